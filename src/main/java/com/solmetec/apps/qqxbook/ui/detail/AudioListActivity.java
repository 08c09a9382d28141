/*
 * Shows one album's tracks below a header with its cover, description and track count, fetching
 * pages through CommonRequest.getTracks by album id, page size and page number. Every non-empty
 * page is merged into one TrackList, and the adapter is reset to that list; scrolling to the end
 * requests the next page. Tapping a track, or the play-all button, passes the merged list and the
 * album to the AudioPlayer singleton. Player events from EventBus redraw the rows of the old and
 * new current track and the bottom control. An interstitial ad may also be loaded at random, shown
 * once rendered and destroyed in onDestroy.
 */
package com.solmetec.apps.qqxbook.ui.detail;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.solmetec.apps.qqbearsong.R;
import com.solmetec.apps.qqxbook.App;
import com.solmetec.apps.qqxbook.config.AppConfig;
import com.solmetec.apps.qqxbook.model.PlayHistory;
import com.solmetec.apps.qqxbook.model.PlayerEvent;
import com.solmetec.apps.qqxbook.model.QqxAlbum;
import com.solmetec.apps.qqxbook.player.AudioPlayer;
import com.solmetec.apps.qqxbook.ui.widgets.AudioPlayerControl;
import com.solmetec.apps.qqxbook.ui.widgets.LoadMoreScrollListener;
import com.umeng.analytics.MobclickAgent;
import com.ximalaya.ting.android.opensdk.datatrasfer.CommonRequest;
import com.ximalaya.ting.android.opensdk.datatrasfer.IDataCallBack;
import com.ximalaya.ting.android.opensdk.model.track.Track;
import com.ximalaya.ting.android.opensdk.model.track.TrackList;

import in.srain.cube.views.GridViewWithHeaderAndFooter;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Track列表，专辑详细
 */
public class AudioListActivity extends AppCompatActivity implements AdapterView.OnItemClickListener {
    private TextView titleView;
    private ImageButton backButton;

    //Grid WithHeaderAndFooter
    private GridViewWithHeaderAndFooter trackGrid;
    private ImageView headerBackImage;//header 背景图片
    private ImageView headerImage;//header 封面图片
    private TextView headerDesc;//专辑描述
    private TextView headerArtist;//艺术家
    private TextView headerCount;//曲目数
    private ImageButton playAllButton;//播放全部

    protected TrackAdapter trackAdapter;
    private boolean loading = false;
    /**
     * Next page to request; it advances only after a non-empty successful response.
     */
    private int page = 1;//第一页开始
    private boolean hasMore = true;//是否有更多数据可以加载
    /**
     * Null until the first non-empty page; later pages are appended into its track list, which
     * then holds every loaded track in order and is read by play-all and item clicks.
     */
    private TrackList tracks = null;
    /**
     * Data id of the track last marked current, 0 before any player event; it lets the previous
     * current row be redrawn when playback moves on.
     */
    private long currentTrackId = 0;
    private AudioPlayerControl playerControl;
    private QqxAlbum album;

    //广告区
    private TTAdNative adNative;
    private TTNativeExpressAd adView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_audio_list);

        trackAdapter = new TrackAdapter(this);

        getSupportActionBar().hide();//隐藏原有ActionBar

        //获取传递数据
        album = (QqxAlbum) getIntent().getSerializableExtra("album");

        //自定义ActionBar
        View view_header = findViewById(R.id.audio_detail_header);
        backButton = (ImageButton)view_header.findViewById(R.id.btn_sec_back);
        titleView = (TextView)view_header.findViewById(R.id.tv_title_sec);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AudioListActivity.this.finish();
            }
        });

        trackGrid = (GridViewWithHeaderAndFooter) findViewById(R.id.audio_detail_list_view);

        //根据屏幕尺寸进行设置，平板2列，手机1列
        if(App.isTablet()) {
            trackGrid.setNumColumns(2);
        }else{
            trackGrid.setNumColumns(1);
        }

        trackGrid.setOnItemClickListener(this);
        trackGrid.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                return false;
            }
        });
        trackGrid.setOnScrollListener(new LoadMoreScrollListener(new AbsListView.OnScrollListener() {
            private int lastVisibleEnd;

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == SCROLL_STATE_IDLE) {
                    // Same end-of-list test as in the album grid, compared against the count of
                    // the adapter the grid reports.
                    if(lastVisibleEnd == trackGrid.getAdapter().getCount()) {
                        AudioListActivity.this.loadTracks();
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                lastVisibleEnd = firstVisibleItem + visibleItemCount;
            }
        }));

        //Trackgrid header view
        View list_header = getLayoutInflater().inflate(R.layout.audio_list_header, null);
        // The header view counts as the grid's first item, which is why refreshTrackItem shifts
        // track indexes by one.
        trackGrid.addHeaderView(list_header);
        headerBackImage = (ImageView)list_header.findViewById(R.id.img_header_back);
        headerImage = (ImageView)list_header.findViewById(R.id.img_header);
        headerDesc = (TextView)list_header.findViewById(R.id.tv_header_desc);
        headerArtist= (TextView)list_header.findViewById(R.id.tv_header_artist);
        headerCount= (TextView)list_header.findViewById(R.id.tv_header_cnt);
        playAllButton = (ImageButton)list_header.findViewById(R.id.btn_play_all);

        //audio list play control
        playerControl = (AudioPlayerControl)findViewById(R.id.audio_list_play_control);
        playerControl.refreshTrackInfo();

        // Runs after the header views are looked up above, since it writes into them.
        updateHeader();

        //绑定适配器
        trackGrid.setAdapter(trackAdapter);

        //加载数据
        loadTracks();

        //播放全部
        playAllButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Until a non-empty page has loaded there is nothing to play, and the tap is
                // ignored.
                if(null == tracks || tracks.getTracks().size() == 0) return;
                // Plays the whole loaded list from its first track.
                com.solmetec.apps.qqxbook.player.AudioPlayer.getInstance(null).playTracks(tracks.getTracks(), album, 0);
            }
        });

        //订阅
        EventBus.getDefault().register(this);

        //加载广告
        loadAd();
    }

    /**
     * 更新头部信息
     */
    private void updateHeader(){
        // Without an album the header keeps its layout defaults.
        if(null == this.album) return;

        //设置图片
        ImageLoader.getInstance().displayImage(this.album.strPic, this.headerImage, App.getImageOptions());
        // The background image is loaded from the same picture URL, posted to the view's message
        // queue so it runs after onCreate has returned.
        this.headerBackImage.post(new Runnable() {
            @Override
            public void run() {
                ImageLoader.getInstance().displayImage(album.strPic, headerBackImage, App.getImageOptions());
            }
        });
        titleView.setText(album.strName);
        headerArtist.setText(album.strName);
        headerDesc.setText(album.strDesc);
        // Builds the count label from nTracks, e.g. 20 gives "共20首".
        headerCount.setText("共" + album.nTracks + "首");

    }

    /**
     * 加载更多Track数据
     */
    private void loadTracks(){
        if(loading) return;
        if(!hasMore) return;
        if(null == album) return;

        loading = true;

        //加载
        Map<String, String> param = new HashMap<String, String>();
        // Numbers are turned into strings by concatenating them with an empty string, since the
        // request map holds only strings.
        param.put("album_id", ""+album.nXid);
        param.put("count", ""+ AppConfig.pageSize);
        param.put("page", ""+page);
        param.put("sort", "asc");//按时间升序

        CommonRequest.getTracks(param, new IDataCallBack<TrackList>() {
            @Override
            public void onSuccess(TrackList object) {
                // Only a non-empty result advances page and merges the tracks; a null or empty one
                // changes nothing else.
                if(object != null && object.getTracks() != null && object.getTracks().size() != 0){
                    page ++;
                    if(null == tracks){
                        tracks = object;
                    }else{
                        // Later pages are appended into the first TrackList's list: 20 tracks on
                        // page 1 and 20 on page 2 leave 40 in tracks.
                        tracks.getTracks().addAll(object.getTracks());
                    }
                    // The adapter is given the same growing list each time, not a copy.
                    trackAdapter.setTracks(tracks.getTracks());
                    loading = false;
                }
            }

            @Override
            public void onError(int code, String message) {
                // Clearing loading lets the next scroll to the end retry the same page, because
                // page was not advanced.
                Toast.makeText(App.getContext(), "网络出问题了~~", Toast.LENGTH_LONG).show();
                loading = false;
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        //播放
        com.solmetec.apps.qqxbook.player.AudioPlayer.getInstance(null).playTracks(tracks.getTracks(), album, position);
        PlayHistory.getInstance().add(this.album);//添加到播放历史
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);//取消订阅
        // Only an ad that actually loaded has a view to destroy.
        if(adView != null)adView.destroy();//广告销毁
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

    /**
     * EventBus接收器
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(PlayerEvent event){
        switch (event.getType()) {
            case E_PLAY_PAUSE:
            case E_PLAY_START:
            case E_PLAY_READY:
            case E_PLAY_STOP:
                //item refresh
                refreshTrackItem(currentTrackId);
                Track current_track = AudioPlayer.getInstance(null).getCurrentTrack();
                // With no current track the handler returns here, skipping the currentTrackId
                // update and the control refresh.
                if(null == current_track) return;
                long cur_id = current_track.getDataId();
                refreshTrackItem(cur_id);
                currentTrackId = cur_id;//更新

                //control area refresh
                playerControl.refreshTrackInfo();
                break;
            case E_PLAY_PROGRESS:
                playerControl.updateProgress(event.getCurrent(), event.getTotal());
                break;
            case E_DOWN_ADD:
            case E_DOWN_DELETE:
                // Adding or deleting a download can change any row, so every row is rebound.
                trackAdapter.notifyDataSetChanged();
                break;
            default:
                break;
        }
    }

    /**
     * trackId 局部刷新
     * @param track_id
     */
    private void refreshTrackItem(long track_id){
        if(null == trackAdapter) return;
        // The index from the adapter is shifted by one for the header; an index of -1 becomes 0
        // and is skipped by the check below.
        int position = trackAdapter.indexOfTrack(track_id);
        //因为header也算一个Item
        position += 1;
        if(0 != position){
            int visible_pos = this.trackGrid.getFirstVisiblePosition(); //第一个可见项索引
            // Only rows at or after the first visible position are rebound, into their on-screen
            // child: track index 4 gives position 5, and with first visible 3 it goes into child
            // 2.
            if(position >= visible_pos){
                int index_on_view = position - visible_pos;
                View view = this.trackGrid.getChildAt(index_on_view);
                // getView rebinds the existing child view in place, refreshing one row without
                // notifying the whole adapter.
                this.trackGrid.getAdapter().getView(position, view, trackGrid);
            }
        }
    }

    /**
     * 加载广告
     */
    private void loadAd(){
        //加载广告
        int num_random = (int)(Math.random() * 100);
        if(App.getInstance().canShowAd() && AppConfig.adEnabled && AppConfig.adInteractionEnabled && num_random <= AppConfig.adPercent){
            // The ad is requested only when the app allows ads and every ad switch in AppConfig is
            // on.
            adNative = TTAdSdk.getAdManager().createAdNative(this);
            AdSlot adSlot = new AdSlot.Builder()
                    .setCodeId(AppConfig.adCodeId)                          //广告id
                    .setSupportDeepLink(true)
                    .setAdCount(1)
                    .setExpressViewAcceptedSize(500,500)
                    .setImageAcceptedSize(500, 500)
                    .build();
            // The first returned ad gets its listeners and is rendered; it is shown only later, in
            // onRenderSuccess.
            adNative.loadInteractionExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
                @Override
                public void onError(int code, String message) {

                }
                @Override
                public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                    if(ads == null || ads.size() == 0){
                        return;
                    }
                    adView = ads.get(0);
                    AudioListActivity.this.bindAdListener(adView);
                    adView.render();
                }
            });
        }
    }

    private void bindAdListener(TTNativeExpressAd ad) {
        ad.setExpressInteractionListener(new TTNativeExpressAd.AdInteractionListener() {
            @Override
            public void onAdDismiss() {

            }

            @Override
            public void onAdClicked(View view, int type) {
                // Clicks, shows and render failures are reported as analytics events under the
                // same "TT_INSERT" id, failures using the SDK's message as the value.
                MobclickAgent.onEvent(App.getContext(), "TT_INSERT", "click");
            }

            @Override
            public void onAdShow(View view, int type) {
                MobclickAgent.onEvent(App.getContext(), "TT_INSERT", "show");
            }

            @Override
            public void onRenderFail(View view, String msg, int code) {
                MobclickAgent.onEvent(App.getContext(), "TT_INSERT", msg);
            }

            @Override
            public void onRenderSuccess(View view, float width, float height) {
                // Render success is the point at which the interstitial is shown over this
                // activity.
                adView.showInteractionExpressAd(AudioListActivity.this);
            }
        });

        //只有下载类广告才设置下载监听
        if (ad.getInteractionType() != 4) {
            return;
        }

        ad.setDownloadListener(new TTAppDownloadListener() {
            @Override
            public void onIdle() {

            }

            @Override
            public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
            }

            @Override
            public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {

            }

            @Override
            public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {

            }

            @Override
            public void onInstalled(String fileName, String appName) {

            }

            @Override
            public void onDownloadFinished(long totalBytes, String fileName, String appName) {

            }
        });
    }
}
