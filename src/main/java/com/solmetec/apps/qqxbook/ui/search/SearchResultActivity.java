/*
 * Paged album search for one keyword: the keyword arrives as "search_key", loadAlbums fetches the
 * next page, and handleAlbumResponse replaces or extends the adapter. The fields keyword, page,
 * hasMore and requesting are shared by the search button, the scroll listener and the fetch
 * callbacks. The requesting flag keeps one fetch in flight, and each callback first checks that
 * the keyword it was started for is still current. Tapping an album opens AudioListActivity, and
 * PlayerEvents keep the player bar in step.
 */
package com.solmetec.apps.qqxbook.ui.search;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.Toast;

import com.solmetec.apps.qqbearsong.R;
import com.solmetec.apps.qqxbook.App;
import com.solmetec.apps.qqxbook.model.AlbumParser;
import com.solmetec.apps.qqxbook.model.PlayerEvent;
import com.solmetec.apps.qqxbook.model.QqxAlbum;
import com.solmetec.apps.qqxbook.network.AlbumUrlBuilder;
import com.solmetec.apps.qqxbook.network.QqxHttpRequest;
import com.solmetec.apps.qqxbook.ui.detail.AudioListActivity;
import com.solmetec.apps.qqxbook.ui.widgets.AudioPlayerControl;
import com.solmetec.apps.qqxbook.ui.widgets.LoadMoreScrollListener;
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

public class SearchResultActivity extends AppCompatActivity implements AdapterView.OnItemClickListener{
    private ImageButton backButton;
    private EditText searchInput;
    private Button searchButton;

    private GridView albumGrid;

    private String keyword;
    /**
     * True while a fetch is pending; loadAlbums returns at once while it is set, and each response
     * path clears it.
     */
    private Boolean requesting = false;
    /**
     * Last page number accepted from the server, 0 before the first response. It is sent with the
     * next request and used to reject pages that arrive out of order.
     */
    private int page = 0;
    /**
     * Taken from the response's "hasmore"; once it is false, scrolling to the end no longer
     * requests anything.
     */
    private boolean hasMore = true;

    protected SearchAlbumAdapter adapter;

    private AudioPlayerControl playControl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getSupportActionBar().hide();

        setContentView(R.layout.activity_search_result);

        this.adapter = new SearchAlbumAdapter(this);

        // SearchActivity puts a String under this key; a missing extra leaves keyword null, and
        // loadAlbums then does nothing.
        this.keyword = (String) getIntent().getSerializableExtra("search_key");

        View v_head = findViewById(R.id.search_result_header);
        this.backButton = (ImageButton) v_head.findViewById(R.id.btn_search_back);
        this.searchInput = (EditText) v_head.findViewById(R.id.et_search_input);

        InputUtils.setupInput(searchInput);

        this.searchButton = (Button) v_head.findViewById(R.id.btn_search);

        this.backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SearchResultActivity.this.finish();
            }
        });

        this.searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String str_input = SearchResultActivity.this.searchInput.getText().toString().trim();

                if(0 == str_input.length()) {
                    Toast.makeText(App.getContext(), "请输入要搜索的内容~", Toast.LENGTH_SHORT).show();
                    return;
                }

                // Re-entering the current keyword, even with different letter case, only shows a
                // hint and keeps the present results.
                if(str_input.equalsIgnoreCase(SearchResultActivity.this.keyword)) {
                    Toast.makeText(App.getContext(), "搜索一下新的内容吧~", Toast.LENGTH_SHORT).show();
                    return;
                }

                //重置状态，清空列表，执行搜索
                SearchResultActivity.this.page = 0;
                // The flag is cleared even if a fetch for the old keyword is still pending. That
                // fetch's callbacks are dropped by the keyword check in loadAlbums, so the new
                // search can start at once.
                SearchResultActivity.this.requesting = false;
                SearchResultActivity.this.hasMore = true;
                SearchResultActivity.this.keyword = str_input;

                SearchResultActivity.this.adapter.clearAlbums();
                SearchResultActivity.this.searchInput.clearFocus();
                SearchResultActivity.this.loadAlbums();
            }
        });

        this.albumGrid = (GridView) findViewById(R.id.search_album_list);

        if(App.isPad()) {
            this.albumGrid.setNumColumns(2);
        } else {
            this.albumGrid.setNumColumns(1);
        }

        this.albumGrid.setOnItemClickListener(this);
        this.albumGrid.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, int i, long l) {
                return false;
            }
        });

        this.albumGrid.setOnScrollListener(new LoadMoreScrollListener(new AbsListView.OnScrollListener() {
            private int lastVisibleItem;

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

                // Loads the next page when scrolling stops with the last row on screen. With 20
                // albums, first visible 14 and 6 rows shown, lastVisibleItem is 20, equal to the
                // count, so loadAlbums runs; the guards in loadAlbums stop repeated requests.
                if(scrollState == SCROLL_STATE_IDLE && this.lastVisibleItem == albumGrid.getAdapter().getCount()) {
                    loadAlbums();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                this.lastVisibleItem = firstVisibleItem + visibleItemCount;
            }
        }));

        this.albumGrid.setAdapter(this.adapter);

        playControl = (AudioPlayerControl) findViewById(R.id.search_result_play_control);
        playControl.refreshState();

        this.requesting = false;
        this.page = 0;

        EventBus.getDefault().register(this);

        this.loadAlbums();
    }

    private void loadAlbums() {
        if(requesting || !hasMore)
            return;

        if(null == this.keyword || 0 == this.keyword.trim().length()) {
            return;
        }

        this.requesting = true;

        // Captured so that each callback can compare it with the keyword at the time it fires and
        // ignore the results of an abandoned search.
        final String req_keyword = this.keyword;
        String str_url = AlbumUrlBuilder.buildSearchUrl(this.keyword, page);
        QqxHttpRequest request = new QqxHttpRequest();

        // Cached and network results both go to handleAlbumResponse; the page check there drops
        // the second copy of any page after the first.
        request.fetch(str_url, new CacheCallback<JSONObject>() {
            @Override
            public void onCacheResult(JSONObject jsonObject) {
                if(!req_keyword.equals(SearchResultActivity.this.keyword)) return;
                SearchResultActivity.this.handleAlbumResponse(jsonObject);

            }
        }, true, new CacheListener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                if(!req_keyword.equals(SearchResultActivity.this.keyword)) return;
                SearchResultActivity.this.handleAlbumResponse(jsonObject);

            }
        }, new ErrorCallback() {
            @Override
            public void onError() {
                if(!req_keyword.equals(SearchResultActivity.this.keyword)) return;
                SearchResultActivity.this.requesting = false;
                // hasMore is set back to true so that scrolling to the end again retries the
                // failed page.
                SearchResultActivity.this.hasMore = true;
                Toast.makeText(App.getContext(), "获取数据失败", Toast.LENGTH_SHORT).show();
            }
        }, false);
    }

    private void handleAlbumResponse(JSONObject jsonObject) {
        try {
            JSONObject ret_status = jsonObject.getJSONObject("status");
            // Page 1 is always accepted; a later page is accepted only if it directly follows the
            // last one. With page at 2, a response for page 3 is taken and page becomes 3. A
            // second copy of page 3 arriving afterwards, say from the network after the cache, is
            // then dropped.
            if(ret_status.getInt("page") > 1 && ret_status.getInt("page") != this.page + 1) {
                this.requesting = false;
                return;
            }
            JSONArray list_albums = jsonObject.getJSONArray("list");

            // page and hasMore are updated before the list is checked, so an empty page still
            // advances them.
            this.page = ret_status.getInt("page");
            this.hasMore = ret_status.getBoolean("hasmore");

            List<QqxAlbum> list = new ArrayList<QqxAlbum>();

            for(int n_index = 0; n_index<list_albums.length(); ++n_index) {
                JSONObject albumObj = list_albums.getJSONObject(n_index);

                if(albumObj == null) {
                    continue;
                }

                QqxAlbum album = AlbumParser.parse(albumObj);
                list.add(album);
            }

            // An empty page leaves the adapter as it is.
            if(0 == list.size()) {
                this.requesting = false;
                return;
            }

            // The first page replaces whatever was shown; later pages are appended.
            if(1 == this.page) {
                this.adapter.setAlbums(list);
            } else {
                this.adapter.addAlbums(list);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Also reached after a JSONException, so a malformed response does not block later loads.
        this.requesting = false;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // Positions outside the adapter's range are ignored.
        if(position >= 0 && position < this.adapter.getCount()) {
            QqxAlbum album_info = this.adapter.getItem(position);

            System.out.println(album_info.strName + " is clicked!");

            Intent intent = new Intent(this, AudioListActivity.class);
            // The whole QqxAlbum goes to AudioListActivity under the "album" key.
            intent.putExtra("album", album_info);
            SearchResultActivity.this.startActivity(intent);
        }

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
