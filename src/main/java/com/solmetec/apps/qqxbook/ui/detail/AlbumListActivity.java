/*
 * Shows a grid of albums for the category passed in the intent, one page at a time. loadAlbums
 * uses the loading and hasMore flags to guard each request; the cached and network JSON responses
 * both go to handleAlbumPage, which either replaces or appends the adapter's albums. The scroll
 * listener calls loadAlbums again whenever the grid stops with its last item on screen. Tapping an
 * album opens AudioListActivity for it. Player events arrive through EventBus from onCreate until
 * onDestroy and keep the bottom player control up to date.
 */
package com.solmetec.apps.qqxbook.ui.detail;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.solmetec.apps.qqbearsong.R;
import com.solmetec.apps.qqxbook.App;
import com.solmetec.apps.qqxbook.model.AlbumParser;
import com.solmetec.apps.qqxbook.model.Category;
import com.solmetec.apps.qqxbook.model.PlayerEvent;
import com.solmetec.apps.qqxbook.model.QqxAlbum;
import com.solmetec.apps.qqxbook.network.AlbumUrlBuilder;
import com.solmetec.apps.qqxbook.network.QqxHttpRequest;
import com.solmetec.apps.qqxbook.network.URL_TYPE;
import com.solmetec.apps.qqxbook.ui.adapter.AlbumAdapter;
import com.solmetec.apps.qqxbook.ui.widgets.AudioPlayerControl;
import com.solmetec.apps.qqxbook.ui.widgets.LoadMoreScrollListener;
import com.solmetec.apps.qqxbook.utils.CacheCallback;
import com.solmetec.apps.qqxbook.utils.CacheListener;
import com.solmetec.apps.qqxbook.utils.ErrorCallback;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 专辑列表
 */
public class AlbumListActivity extends AppCompatActivity implements AdapterView.OnItemClickListener {
    private TextView titleView;
    private ImageButton backButton;
    private GridView albumGrid;
    protected AlbumAdapter albumAdapter;//适配器
    /**
     * Set true when a request starts and cleared on every exit of handleAlbumPage and in the error
     * callback; while true, loadAlbums returns at once, so overlapping scroll triggers start no
     * second request.
     */
    private boolean loading = false;
    /**
     * Page number of the last response that was accepted, 0 before any; it is passed unchanged to
     * the URL builder and only moves when handleAlbumPage accepts a response.
     */
    private int page = 0;
    private boolean hasMore = true;//是否有更多数据可以加载
    private AudioPlayerControl playerControl;
    private Category category;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_album_list);

        albumAdapter = new AlbumAdapter(this);//适配器

        getSupportActionBar().hide();//隐藏原有ActionBar

        //获取传递数据
        category = (Category) getIntent().getSerializableExtra("category");

        //自定义标题栏
        View v_header = findViewById(R.id.album_detail_header);
        backButton = (ImageButton) v_header.findViewById(R.id.btn_sec_back);
        titleView = (TextView)v_header.findViewById(R.id.tv_title_sec);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlbumListActivity.this.finish();
            }
        });

        // The title is set only when both the category and its name are present, so a missing
        // extra leaves the layout's default text.
        if(category != null && category.strName != null){
            titleView.setText(category.strName);
        }

        //设置事件监听器
        albumGrid = (GridView) findViewById(R.id.album_detail_list);
        albumGrid.setOnItemClickListener(this);
        albumGrid.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                return false;
            }
        });
        albumGrid.setOnScrollListener(new LoadMoreScrollListener(new AbsListView.OnScrollListener() {
            // Index one past the last visible item, refreshed on every onScroll call.
            private int lastVisibleEnd;

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == SCROLL_STATE_IDLE) {
                    // Equality with the adapter count means the last item is on screen: with first
                    // visible 10, 8 visible and 18 albums, 10 + 8 = 18 triggers a load.
                    if(lastVisibleEnd == albumGrid.getAdapter().getCount()) {
                        AlbumListActivity.this.loadAlbums();
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                lastVisibleEnd = firstVisibleItem + visibleItemCount;
            }
        }));

        albumGrid.setAdapter(albumAdapter);

        //audio list play control
        playerControl = (AudioPlayerControl)findViewById(R.id.album_audio_play_control);
        playerControl.refreshTrackInfo();

        // First request; with no category it does nothing, and the grid stays empty.
        loadAlbums();//加载数据

        EventBus.getDefault().register(this);//订阅
    }

    private void loadAlbums(){
        if(loading) return;//正在加载
        if(!hasMore) return;//没有更多数据
        if(null == category) return;
        loading = true;//加载开始
        // The request carries the last accepted page number, which starts at 0.
        String str_url = AlbumUrlBuilder.build(URL_TYPE.E_ALBUM_LIST, category.nCid, page);
        QqxHttpRequest request = new QqxHttpRequest();
        // Both the cached copy and the network response go through handleAlbumPage, which adds
        // only the page after the one shown.
        request.fetch(str_url, new CacheCallback<JSONObject>() {
            @Override
            public void onCache(JSONObject response) {
                AlbumListActivity.this.handleAlbumPage(response);
            }
        }, true, new CacheListener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                AlbumListActivity.this.handleAlbumPage(response);
            }
        }, new ErrorCallback() {
            @Override
            public void onError() {
                AlbumListActivity.this.loading = false;//加载完成
                Toast.makeText(App.getContext(), "获取数据失败", Toast.LENGTH_SHORT).show();
            }
        }, false);
    }

    private void handleAlbumPage(JSONObject response){
        try {
            JSONObject ret_status = response.getJSONObject("status");
            // A response for page 1 or below always passes, but a later page is dropped unless it
            // is exactly page + 1: with page 3, a second copy of page 3 is ignored, and page 4 is
            // accepted.
            if(ret_status.getInt("page") > 1 && ret_status.getInt("page") != page + 1){
                loading = false;
                return;
            }
            JSONArray list_albums = response.getJSONArray("list");
            // page and hasMore are updated before the entries are parsed, so an accepted but empty
            // page still advances them.
            page = ret_status.getInt("page");
            hasMore = ret_status.getBoolean("hasmore");//是否有下一页

            List<QqxAlbum> list = new ArrayList<QqxAlbum>();
            for(int n_index=0;n_index<list_albums.length();n_index++){
                JSONObject object = list_albums.getJSONObject(n_index);//获取每个子对象
                // Null entries are skipped, so the list can be shorter than the JSON array.
                if(null != object){
                    QqxAlbum album = AlbumParser.parse(object);
                    list.add(album);
                }
            }

            // An empty page leaves the adapter's current albums untouched.
            if(list.size() == 0){
                this.loading = false;
                return;//页面没有数据
            }

            // Page 1 replaces the list instead of appending, so the cached and network copies of
            // page 1 do not show twice.
            if(1 == page) {
                //取第一页，更新数据显示
                this.albumAdapter.setAlbums(list);
            }else{
                this.albumAdapter.addAlbums(list);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        loading = false;//加载完成
    }

    /**
     * 点击专辑列表项，进入详细页面
     * @param parent
     * @param view
     * @param position
     * @param id
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Guards against positions outside the adapter's albums before getItem is called.
        if(position < 0 || position >= this.albumAdapter.getCount()) return;
        QqxAlbum album_info = this.albumAdapter.getItem(position);

        System.out.println(album_info.strName + " is clicked!");
        //跳转到AudioListActivity
        Intent intent = new Intent(this, AudioListActivity.class);
        // AudioListActivity reads this Serializable extra under the same key "album".
        intent.putExtra("album", album_info);
        startActivity(intent);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Paired with the onResume call below so the analytics library sees each visible period of
        // this screen.
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);//取消订阅
    }

    /**
     * EventBus接收器
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(PlayerEvent event){
        // Start and ready reload the track shown in the control, progress moves its bar, and all
        // other event types are ignored here.
        switch (event.getType()) {
            case E_PLAY_START:
            case E_PLAY_READY:
                playerControl.refreshTrackInfo();
                break;
            case E_PLAY_PROGRESS:
                playerControl.updateProgress(event.getCurrent(), event.getTotal());
                break;
            default:
                break;
        }
    }
}
