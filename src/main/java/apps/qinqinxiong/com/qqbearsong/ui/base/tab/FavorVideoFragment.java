/*
 * Shows favorite video collections and downloaded videos in one ListView, ordered header,
 * collections, header, downloads. reloadData builds the flat items list from CollectionManager and
 * MediaManager. The adapter picks each row's layout by checking which of sectionTitles,
 * collections or medias contains the item. The fragment listens on EventBus from onCreate to
 * onDestroy and rebuilds on favorite, video download and video delete events. Tapping a collection
 * pushes VideoListFragment; tapping a download loads the downloads into PlaybackQueue and starts
 * YKVideoPlayerActivity.
 */
package apps.qinqinxiong.com.qqbearsong.ui.base.tab;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import apps.qinqinxiong.com.qqbearsong.App;
import apps.qinqinxiong.com.qqbearsong.model.CollectionManager;
import apps.qinqinxiong.com.qqbearsong.model.CollectionModel;
import apps.qinqinxiong.com.qqbearsong.model.EventMessage;
import apps.qinqinxiong.com.qqbearsong.model.MediaManager;
import apps.qinqinxiong.com.qqbearsong.model.MediaModel;
import apps.qinqinxiong.com.qqbearsong.model.PlaybackQueue;
import apps.qinqinxiong.com.qqbearsong.ui.base.video.VideoListFragment;
import apps.qinqinxiong.com.qqbearsong.ui.base.video.YKVideoPlayerActivity;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.solmetec.apps.qqbearsong.R;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class FavorVideoFragment extends Fragment implements AdapterView.OnItemClickListener {
	public static FavorVideoFragment newInstance() {
		FavorVideoFragment fragment = new FavorVideoFragment();
		return fragment;
	}

	private ListView listView;
	private VideoAdapter adapter;

	public FavorVideoFragment() {

	}

	/**
	 * This is what the adapter displays. sectionTitles, collections and medias only classify its
	 * entries, so all of them are refreshed together in reloadData.
	 */
	private List<Object> items = new ArrayList<Object>(0);
	private List<String> sectionTitles = new ArrayList<String>(0);
	private List<CollectionModel> collections = new ArrayList<CollectionModel>(0);
	private List<MediaModel> medias = new ArrayList<MediaModel>(0);
	private class VideoAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * A new row is inflated on every call. Membership is tested with contains, headers first.
		 * Collection rows are numbered by raw position because exactly one header precedes them,
		 * so position 1 shows "1.".
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (sectionTitles.contains(getItem(position))) {
				convertView = LayoutInflater.from(App.getAppInstance()).inflate(R.layout.section_header, null);
				TextView header = (TextView) convertView.findViewById(R.id.tv_section_header);
				header.setText((String) getItem(position));
			} else if (collections.contains(getItem(position))) {
				convertView = LayoutInflater.from(App.getAppInstance()).inflate(R.layout.list_item_vc, null);
				ImageView icover = (ImageView) convertView.findViewById(R.id.ivc_cover);
				TextView acName = (TextView) convertView.findViewById(R.id.vc_name);
				TextView acCnt = (TextView) convertView.findViewById(R.id.vc_cnt);

				CollectionModel model = (CollectionModel) getItem(position);
				ImageLoader.getInstance().displayImage(model.strPic, icover, App.getImageOptions());
				acName.setText(position + 1 - 1 + ". " + model.strName);
				acCnt.setText("共" + model.nCnt + "集");
			} else if (medias.contains(getItem(position))) {
				convertView = LayoutInflater.from(App.getAppInstance()).inflate(R.layout.list_item_video, null);
				ImageView iCover = (ImageView) convertView.findViewById(R.id.iv_cover);
				TextView vName = (TextView) convertView.findViewById(R.id.v_name);
				ImageButton vDown = (ImageButton) convertView.findViewById(R.id.v_down);
				// With 2 collections the first download is at position 4 and shows 4 + 1 - 2 - 2 =
				// 1.
				final MediaModel item = (MediaModel) getItem(position);

				ImageLoader.getInstance().displayImage(item.strPic, iCover, App.getImageOptions());
				// Two section headers precede the downloaded items
				vName.setText(position + 1 - 2 - collections.size() + ". " + item.strName);

				vDown.setImageResource(R.mipmap.delete);
				// The row is not removed here; the list changes only when reloadData runs from a
				// handled event.
				vDown.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						MediaManager.getInstance().delete(item);
					}
				});
			}
			return convertView;
		}

		/**
		 * Headers cannot be clicked, so onItemClick only sees collection and download positions.
		 */
		@Override
		public boolean isEnabled(int position) {
			if (sectionTitles.contains(getItem(position))) {
				return false;
			}
			return super.isEnabled(position);
		}
	};

	/**
	 * No playback event is handled because video rows carry no playing-item highlight.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void Event(EventMessage event) {
		switch(event.getType()) {
			case E_COLLECT_FAVOR:
			case E_VIDEO_DELETE:
			case E_VIDEO_DOWN:
				reloadData();
				adapter.notifyDataSetChanged();
				break;
			default:
				break;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_favor_video, container, false);
		return view;
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		EventBus.getDefault().register(this);
	}

	/**
	 * The order header, collections, header, downloads is what the row numbering in getView relies
	 * on.
	 */
	public void reloadData() {
		sectionTitles.clear();
		collections.clear();
		medias.clear();
		items.clear();
		sectionTitles.add(" 收藏");
		sectionTitles.add(" 下载");
		// The manager lists replace these fields instead of being copied in. The clear() calls
		// above act on the previously held lists.
		collections = CollectionManager.getInstance().getVideoCollections();
		medias = MediaManager.getInstance().getVideoList();
		items.add(" 收藏");
		items.addAll(collections);
		items.add(" 下载");
		items.addAll(medias);
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The fragment's view exists here because onCreateView returned it. Data is loaded before
		// the adapter is attached.
		listView = (ListView) getView().findViewById(R.id.list_video_mine);
		reloadData();
		adapter = new VideoAdapter();
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		// Long presses are left unconsumed.
		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				return false;
			}
		});
		listView.setDividerHeight(0);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Object content = items.get(position);
		if (collections.contains(content)) {
			VideoListFragment fragment = VideoListFragment.newInstance((CollectionModel) content);
			FragmentTransaction transaction = getFragmentManager().beginTransaction();
			transaction.add(R.id.main_layout, fragment);
			transaction.addToBackStack(null);
			transaction.commit();
		} else if(medias.contains(content)) {
			// The list is set before the position so the position refers to these downloads.
			// indexOf compares by equals and returns the first match, so no header arithmetic is
			// needed.
			PlaybackQueue.getInstance().setList(medias, 200001L);
			PlaybackQueue.getInstance().setPosition(medias.indexOf(content));
			// The player gets the item's strUrl under the "vId" extra, while the queue set above
			// stays in the PlaybackQueue singleton.
			Intent i = new Intent(getActivity(), YKVideoPlayerActivity.class);
			i.putExtra("vId", ((MediaModel) content).strUrl);
			startActivity(i);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// This pairs with the registration in onCreate, so events stop once the fragment is
		// destroyed.
		EventBus.getDefault().unregister(this);
	}

	@Override
	public void onDetach() {
		super.onDetach();
	}
}
