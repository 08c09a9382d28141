/*
 * Shows one album's videos as a paged grid under an album header and opens YKVideoPlayerActivity
 * for a chosen video. The album arrives as the serializable "album" extra. loadVideoList requests
 * a page, both the cached and the network responses go through parseVideoList, and scrolling to
 * the end at rest asks for more. The loading, page and hasMore fields shared by these methods gate
 * new requests and stop paging once the server reports no more. On create, an interstitial ad may
 * also be loaded and shown at a configured rate.
 */
package com.solmetec.apps.qqxbook.video;

import android.content.Intent;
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
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.solmetec.apps.qqbearsong.R;
import com.solmetec.apps.qqxbook.App;
import com.solmetec.apps.qqxbook.config.AppConfig;
import com.solmetec.apps.qqxbook.model.AlbumParser;
import com.solmetec.apps.qqxbook.model.PlaylistManager;
import com.solmetec.apps.qqxbook.model.QqxAlbum;
import com.solmetec.apps.qqxbook.model.Song;
import com.solmetec.apps.qqxbook.network.AlbumUrlBuilder;
import com.solmetec.apps.qqxbook.network.QqxHttpRequest;
import com.solmetec.apps.qqxbook.network.URL_TYPE;
import com.solmetec.apps.qqxbook.ui.widgets.LoadMoreScrollListener;
import com.solmetec.apps.qqxbook.utils.CacheCallback;
import com.solmetec.apps.qqxbook.utils.CacheListener;
import com.solmetec.apps.qqxbook.utils.ErrorCallback;
import com.solmetec.apps.qqxbook.utils.PlayRecorder;
import com.umeng.analytics.MobclickAgent;

import in.srain.cube.views.GridViewWithHeaderAndFooter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VideoListActivity extends AppCompatActivity implements AdapterView.OnItemClickListener{

	private SongListAdapter adapter;
	private GridViewWithHeaderAndFooter gridView;
	private QqxAlbum album;
	private boolean loading = false;
	private ImageButton backButton;
	private TextView titleView;
	private ImageView headerBackView;
	private ImageView headerImage;
	private ImageButton playAllButton;
	private TextView descView;
	private TextView artistView;
	private TextView countView;
	
	/**
	 * Last page number accepted from the server. It is 0 until the first response arrives, and
	 * page 1 replaces the grid rather than appending to it.
	 */
	private int page = 0;
	/**
	 * Cleared when a response says hasmore is false, after which loadVideoList does nothing.
	 */
	private boolean hasMore = true;
	private TTAdNative adNative;//广告
	private TTNativeExpressAd expressAd;//广告
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_video_list);
		this.getSupportActionBar().hide();
		
		adapter = new SongListAdapter(this);
		album = (QqxAlbum) this.getIntent().getSerializableExtra("album");
		
		View view = this.findViewById(R.id.video_detail_header);
		backButton = (ImageButton) view.findViewById(R.id.btn_sec_back);
		titleView = (TextView) view.findViewById(R.id.tv_title_sec);
		
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				VideoListActivity.this.finish();
			}
		});

		gridView = (GridViewWithHeaderAndFooter) this.findViewById(R.id.video_detail_list_view);
        if (App.isLargeScreen()) {
            gridView.setNumColumns(3);
        } else {
            gridView.setNumColumns(2);
        }
		gridView.setOnItemClickListener(this);		
		gridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> adapterView, View view, int i, long l) {
				// Returning false leaves the long press unconsumed.
				return false;
			}
		});
		gridView.setOnScrollListener(new LoadMoreScrollListener(new AbsListView.OnScrollListener() {
			private int lastVisibleEnd;

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Loads the next page only when scrolling has stopped with the last item visible.
				// For example, first visible 14 plus 6 visible gives 20, which matches a 20-item
				// adapter.
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && lastVisibleEnd == gridView.getAdapter().getCount()) {
					loadVideoList();
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				lastVisibleEnd = firstVisibleItem + visibleItemCount;
			}
		}));
		
		View header = this.getLayoutInflater().inflate(R.layout.video_list_header, null);
		gridView.d(header);
		headerBackView = (ImageView) header.findViewById(R.id.vimg_header_back);
		headerImage = (ImageView) header.findViewById(R.id.vimg_header);
		descView = (TextView) header.findViewById(R.id.tv_vheader_desc);
		artistView = (TextView) header.findViewById(R.id.tv_vheader_artist);
		countView = (TextView) header.findViewById(R.id.tv_vheader_cnt);
		playAllButton = (ImageButton) header.findViewById(R.id.vbtn_play_all);
		
		bindAlbumHeader();
		gridView.setAdapter(adapter);
		loadVideoList();
		playAllButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Does nothing without an album or before any video has loaded. Otherwise it opens
				// the first video and records the album as played.
				if (null == album || adapter.getCount() == 0)
					return;
				Song song = (Song) adapter.getItem(0);
				Intent intent = new Intent(VideoListActivity.this, YKVideoPlayerActivity.class);
				intent.putExtra("vId", song.url);
				VideoListActivity.this.startActivity(intent);
				PlayRecorder.onAlbumPlayed(album.nAid);
			}
		});
		loadInteractionAd();//广告
	}
	//广告
	private void loadInteractionAd() {
        // Math.random gives [0,1), so this is 0 to 99. With insertAdRate 30 the check passes for 0
        // to 30, which is 31 chances in 100, and every ad switch must also be on.
        int num_random = (int)(java.lang.Math.random()*100);
        if (App.getInstance().isAdEnabled() && AppConfig.ttAdEnabled && AppConfig.insertAdEnabled && num_random <= AppConfig.insertAdRate) {
            adNative = TTAdSdk.getAdManager().createAdNative(this);
            AdSlot adSlot = new AdSlot.Builder()
                    .setCodeId(AppConfig.insertAdCodeId)
                    .setSupportDeepLink(true)
                    .setAdCount(1)
                    .setExpressViewAcceptedSize(500, 500)
                    .setImageAcceptedSize(500, 500)
                    .build();

            adNative.loadInteractionExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
                @Override
                public void onError(int code, String message) {}

                @Override
                public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                    // Only the first ad is used, and a null or empty result shows nothing.
                    if (ads == null || ads.size() == 0) return;

                    expressAd = ads.get(0);
                    // Listeners are bound before render() so the render callback that shows the ad
                    // is already in place.
                    bindInteractionAd(expressAd);
                    expressAd.render();//调用render方法进行渲染
                }
            });
        }
	}
	//广告
	private void bindInteractionAd(TTNativeExpressAd ad) {
		ad.setExpressInteractionListener(new TTNativeExpressAd.AdInteractionListener() {
			@Override
			public void onAdClicked(View view, int type) {
				// Clicks, shows and render failures are reported to analytics under TT_INSERT; a
				// failure uses its message as the label.
				MobclickAgent.onEvent(App.getAppContext(), "TT_INSERT", "click");
			}

			@Override
			public void onAdShow(View view, int type) {
				MobclickAgent.onEvent(App.getAppContext(), "TT_INSERT", "show");
			}

			@Override
			public void onRenderFail(View view, String msg, int code) {
				MobclickAgent.onEvent(App.getAppContext(), "TT_INSERT", msg);
			}

			@Override
			public void onRenderSuccess(View view, float width, float height) {
				// The ad is shown only once rendering succeeds, using the field rather than the
				// callback's view.
				expressAd.showInteractionExpressAd(VideoListActivity.this);
			}

			@Override
			public void onAdDismiss() {
			}
		});
		//可选，下载监听器
		if (ad.getInteractionType() != TTAdConstant.INTERACTION_TYPE_DOWNLOAD) {
			return;
		}
		// The download listener is attached only to ads whose interaction type is a download, and
		// its callbacks are empty.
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
			public void onDownloadFinished(long totalBytes, String fileName, String appName) {
			}

			@Override
			public void onInstalled(String fileName, String appName) {
			}
		});
	}
	
	private void bindAlbumHeader() {
		// Without an album the header keeps its layout defaults.
		if(null == album)
			return;
		ImageLoader.getInstance().c(album.strPic, headerImage, App.getDisplayOptions());
		// The back image is set through post, so it runs later from the view's queue rather than
		// during onCreate.
		headerBackView.post(new Runnable() {
			@Override
			public void run() {
				ImageLoader.getInstance().c(album.strPic, headerBackView, App.getDisplayOptions());
			}
		});
		titleView.setText(album.strName);
		descView.setText(album.strDesc);
		artistView.setText(album.strName);
		// Shows the album's track count; for example, nTracks 12 gives 共12集.
		countView.setText("共" + album.nTracks + "集");
	}
	
	private void loadVideoList() {
		// Skips while a request is pending or after the last page. Every path in parseVideoList
		// and the error callback clears loading; otherwise paging would stop for good.
		if(loading || !hasMore)
			return;
		if(null == album)
			return;
		
		loading = true;
		String str_url = AlbumUrlBuilder.buildUrl(URL_TYPE.E_VIDEO_LIST, album.nAid, page);
		QqxHttpRequest request = new QqxHttpRequest();
        // Both the cached copy and the network result are parsed, and the page check in
        // parseVideoList stops the second one from appending the same page twice.
        request.requestJson(str_url,new CacheCallback<JSONObject>() {
            @Override
            public void onCache(JSONObject response) {
                parseVideoList(response);
            }
        }, true, new CacheListener<JSONObject>() {
            @Override
            public void onResult(JSONObject response) {
                parseVideoList(response);

            }
        }, new ErrorCallback() {
            @Override
            public void onError() {
                Toast.makeText(App.getAppContext(), "获取列表失败", Toast.LENGTH_SHORT).show();
                // Clearing loading lets a later scroll retry, because page and hasMore are
                // unchanged.
                loading = false;
            }
        }, false );

	}
	private void parseVideoList(JSONObject response){
		try {
			JSONObject ret_status = response.getJSONObject("status");
			// Accepts page 1 or the page right after the current one. With page 2 stored, a
			// response for page 3 is appended. A repeat of page 2, such as the network copy after
			// the cached one, is dropped and only clears loading.
			if (ret_status.getInt("page") > 1 && ret_status.getInt("page") != page + 1) {
				loading = false;
				return;
			}
			JSONArray list_video = response.getJSONArray("list");
			page = ret_status.getInt("page");
			hasMore = ret_status.getBoolean("hasmore");
			
			List<Song> list_data = new ArrayList<Song>();
			for (int n_index = 0; n_index < list_video.length(); n_index ++) {
				JSONObject object = list_video.getJSONObject(n_index);
				// Null entries are skipped instead of failing the whole page.
				if(null == object)
					continue;
				Song song = AlbumParser.parseSong(object);
				list_data.add(song);
			}
			// Page 1 replaces the grid, so a cached first page followed by the network first page
			// leaves one copy; later pages append.
			if (1 == page)
				adapter.setData(list_data);
			else
				adapter.addData(list_data);
			loading = false;
		} catch (JSONException e) {
			e.printStackTrace();
			Toast.makeText(App.getAppContext(), "获取列表失败", Toast.LENGTH_SHORT).show();
			loading = false;
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int i, long l){
		if(i < 0 || i >= adapter.getCount())
			return;
		// The whole loaded list becomes the playlist, with the tapped position as current, before
		// the player starts.
		PlaylistManager.getInstance().setPlaylist(adapter.getData(), album.nAid);
		PlaylistManager.getInstance().setCurrentIndex(i);
		Song song = (Song) adapter.getItem(i);
		Intent intent = new Intent(this, YKVideoPlayerActivity.class);
		intent.putExtra("vId", song.url);
		this.startActivity(intent);
		PlayRecorder.onAlbumPlayed(album.nAid);
	}

	@Override
	protected void onPause() {
		super.onPause();

	}

	@Override
	protected void onResume() {
		super.onResume();

	}
	@Override
	protected void onDestroy() {//广告
		super.onDestroy();
		// Releases the interstitial ad if one loaded; expressAd stays null when the random draw or
		// a switch skipped loading.
		if (expressAd != null) {
			expressAd.destroy();
		}
	}

}
