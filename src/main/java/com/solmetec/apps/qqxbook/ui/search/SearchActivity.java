/*
 * Search entry screen: a grid of hot keywords fetched once in onCreate, plus a text box. Either a
 * typed query or a tapped keyword opens SearchResultActivity with the text under "search_key". The
 * player bar follows PlayerEvents received over EventBus between onCreate and onDestroy.
 */
package com.solmetec.apps.qqxbook.ui.search;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.Toast;

import com.solmetec.apps.qqbearsong.R;
import com.solmetec.apps.qqxbook.App;
import com.solmetec.apps.qqxbook.config.AppConfig;
import com.solmetec.apps.qqxbook.config.ConfigStore;
import com.solmetec.apps.qqxbook.model.PlayerEvent;
import com.solmetec.apps.qqxbook.network.AlbumUrlBuilder;
import com.solmetec.apps.qqxbook.network.QqxHttpRequest;
import com.solmetec.apps.qqxbook.network.URL_TYPE;
import com.solmetec.apps.qqxbook.ui.widgets.AudioPlayerControl;
import com.solmetec.apps.qqxbook.utils.CacheCallback;
import com.solmetec.apps.qqxbook.utils.CacheListener;
import com.solmetec.apps.qqxbook.utils.ErrorCallback;
import com.solmetec.apps.qqxbook.utils.InputUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchActivity extends AppCompatActivity implements AdapterView.OnItemClickListener{
    private ImageButton backButton;
    private EditText searchInput;
    private Button searchButton;

    private SearchHotKeyAdapter adapter;
    private GridView gridView;

    private AudioPlayerControl playControl;
    /**
     * Set while the hot-key fetch is pending, so a second call to requestHotKeys returns at once;
     * only the error callback clears it.
     */
    private Boolean requesting = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getSupportActionBar().hide();

        setContentView(R.layout.activity_search);

        this.adapter = new SearchHotKeyAdapter(this);

        View v_header = findViewById(R.id.search_header);
        this.backButton = (ImageButton) v_header.findViewById(R.id.btn_search_back);
        this.searchInput = (EditText) v_header.findViewById(R.id.et_search_input);

        InputUtils.setupInput(searchInput);

        this.searchButton = (Button) v_header.findViewById(R.id.btn_search);

        this.backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SearchActivity.this.finish();
            }
        });

        this.searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Leading and trailing spaces are dropped, so "  cats " searches for "cats", and
                // input made only of spaces is ignored without any message.
                String str_input = SearchActivity.this.searchInput.getText().toString().trim();

                if(0 == str_input.length()) {
                    return;
                }

                Log.i("search key ", str_input);

                System.out.println("search button clicked!!!");

                // One exact phrase also switches dev mode on, both in AppConfig.devMode and in
                // ConfigStore under KEY_DEV_MODE. The search then still goes ahead with that
                // phrase as the key.
                if(str_input.equalsIgnoreCase("会当凌绝顶一览众山小")) {
                    AppConfig.devMode = 1;
                    ConfigStore.getInstance().putInt("StrQQXSongConfigGroup", AppConfig.KEY_DEV_MODE, 1);
                }

                // The application context is enough to build the intent, because startActivity is
                // called on the activity itself.
                Intent intent = new Intent(App.getContext(), SearchResultActivity.class);
                intent.putExtra("search_key", str_input);

                SearchActivity.this.startActivity(intent);
            }
        });


        this.gridView = (GridView) findViewById(R.id.sk_grid_view);

        // Three columns of keywords on tablets, two on phones.
        if(App.isPad()) {
            this.gridView.setNumColumns(3);
        } else {
            this.gridView.setNumColumns(2);
        }

        this.gridView.setOnItemClickListener(this);
        this.gridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, int i, long l) {
                return false;
            }
        });

        this.gridView.setAdapter(this.adapter);

        playControl = (AudioPlayerControl) findViewById(R.id.search_key_play_control);
        playControl.refreshState();

        this.requesting = false;

        EventBus.getDefault().register(this);

        this.requestHotKeys();
    }

    private void requestHotKeys() {
        if(this.requesting) {
            return;
        }

        this.requesting = true;

        String str_url = AlbumUrlBuilder.buildUrl(URL_TYPE.E_HOTKEY, 0L, 0);
        QqxHttpRequest request = new QqxHttpRequest();

        // Both the cached copy and the network response are passed to showHotKeys, so the grid can
        // be set twice, once from each source.
        request.fetch(str_url, new CacheCallback<JSONObject>() {
            @Override
            public void onCacheResult(JSONObject jsonObject) {
                SearchActivity.this.showHotKeys(jsonObject);
            }
        }, true, new CacheListener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                SearchActivity.this.showHotKeys(jsonObject);
            }
        }, new ErrorCallback() {
            @Override
            public void onError() {
                // Clearing the flag lets a later requestHotKeys call try again.
                SearchActivity.this.requesting = false;
                Toast.makeText(App.getContext(), "获取数据失败", Toast.LENGTH_LONG).show();
            }
        }, false);


    }

    /**
     * Expects an object whose "list" array holds objects with a "name" string, and keeps the
     * server's order. A missing field throws a JSONException, which is printed. Because setKeys
     * runs only after the whole loop, the adapter then keeps its previous keys.
     */
    private void showHotKeys(JSONObject jsonObject) {
        try {
            JSONArray list_keys = jsonObject.getJSONArray("list");
            List<String> list_data = new ArrayList<String>();

            for(int n_index = 0; n_index<list_keys.length(); ++n_index) {
                JSONObject object = list_keys.getJSONObject(n_index);

                if(null == object) {
                    continue;
                }

                String str_key = object.getString("name");
                list_data.add(str_key);
            }

            this.adapter.setKeys(list_data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // Rejects positions outside the adapter's range before getItem is called.
        if(i<0 || i>= this.adapter.getCount()) {
            return;
        }

        String str_key = this.adapter.getItem(i);

        System.out.println(str_key + " is clicked!!!");

        System.out.println("search button clicked!!!");

        Intent intent = new Intent(App.getContext(), SearchResultActivity.class);
        intent.putExtra("search_key", str_key);

        SearchActivity.this.startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN) //确定接受的线程，这里为主线程，不订阅的时候此方法不会执行
    public void Event(PlayerEvent event){
        // Only play-state events matter here; other event types pass through the switch unhandled.
        switch (event.getType()) {
            case E_PLAY_READY:
            case E_PLAY_START: {
                playControl.refreshState();
            }
            break;
            case E_PLAY_PROGRESS: {
                playControl.updateProgress(event.getProgress(), event.getDuration());
            }
            break;
        }
    }
}
