/*
 * Shows the user's favorite audio collections and downloaded audio in one ListView, as a flat
 * list: a header, the collections, a second header, then the downloads. reloadData rebuilds that
 * list from CollectionManager and MediaManager. The adapter picks each row's layout by testing
 * which of sectionTitles, collections or medias holds the item. The fragment is on EventBus from
 * onCreate to onDestroy, and favorite, download, delete and play-start events rebuild the list on
 * the main thread. Tapping a collection pushes its detail fragment; tapping a download makes the
 * downloads the AudioPlaylist and plays it.
 */
package apps.qinqinxiong.com.qqbearsong.ui.base.tab;

import android.content.Context;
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
import apps.qinqinxiong.com.qqbearsong.bootstrap.AudioPlayer;
import apps.qinqinxiong.com.qqbearsong.model.AudioPlaylist;
import apps.qinqinxiong.com.qqbearsong.model.CollectionManager;
import apps.qinqinxiong.com.qqbearsong.model.CollectionModel;
import apps.qinqinxiong.com.qqbearsong.model.EventMessage;
import apps.qinqinxiong.com.qqbearsong.model.MediaManager;
import apps.qinqinxiong.com.qqbearsong.model.MediaModel;
import apps.qinqinxiong.com.qqbearsong.ui.base.audio.AudioListDetailFragment;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.solmetec.apps.qqbearsong.R;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.Subscribe;

public class FavorAudioFragment extends Fragment implements AdapterView.OnItemClickListener {
	public static FavorAudioFragment newInstance() {
		FavorAudioFragment fragment = new FavorAudioFragment();
		return fragment;
	}

	private ListView listView;
	private AudioAdapter adapter;

	public FavorAudioFragment() {

	}

	/**
	 * This is the flat list the adapter shows. The other three lists serve membership tests and
	 * index arithmetic, so all four must be rebuilt together.
	 */
	private List<Object> items = new ArrayList<Object>(0);
	private List<String> sectionTitles = new ArrayList<String>(0);
	private List<CollectionModel> collections = new ArrayList<CollectionModel>(0);
	private List<MediaModel> medias = new ArrayList<MediaModel>(0);
	private class AudioAdapter extends BaseAdapter {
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
		 * convertView is never reused; every call inflates a fresh row. Row kinds are found with
		 * contains, which compares by equals, and headers are tested first. Example with 3
		 * collections: items are header, c0, c1, c2, header, m0, m1, so position 2 shows "2." for
		 * c1.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (sectionTitles.contains(getItem(position))) {
				convertView = LayoutInflater.from(App.getAppInstance()).inflate(R.layout.section_header, null);
				TextView header = (TextView) convertView.findViewById(R.id.tv_section_header);
				header.setText((String) getItem(position));
			} else if (collections.contains(getItem(position))) {
				convertView = LayoutInflater.from(App.getAppInstance()).inflate(R.layout.list_item_ac, null);
				ImageView icover = (ImageView) convertView.findViewById(R.id.iac_cover);
				TextView acName = (TextView) convertView.findViewById(R.id.ac_name);
				TextView acCnt = (TextView) convertView.findViewById(R.id.ac_cnt);
				TextView acDesc = (TextView) convertView.findViewById(R.id.ac_desc);
				CollectionModel model = (CollectionModel) getItem(position);
				ImageLoader.getInstance().displayImage(model.strPic, icover, App.getImageOptions());
				acName.setText(position + 1 - 1 + ". " + model.strName);
				acDesc.setText(model.strDesc);
				acCnt.setText("共" + model.nCnt + "集");
			} else if (medias.contains(getItem(position))) {
				convertView = LayoutInflater.from(App.getAppInstance()).inflate(R.layout.list_item_audio, null);
				TextView audioName = (TextView) convertView.findViewById(R.id.audio_name);
				TextView audioAlbum = (TextView) convertView.findViewById(R.id.audio_album);
				ImageButton audioDown = (ImageButton) convertView.findViewById(R.id.audio_down);
				// With 3 collections the first download sits at position 5 and is numbered 5 + 1 -
				// 2 - 3 = 1.
				final MediaModel item = (MediaModel) getItem(position);

				// Highlight the item that is currently playing
				MediaModel running = AudioPlaylist.getInstance().getCurrent();
				// Matching is by nRid, so a row is highlighted even when the playing model is a
				// different object with the same id.
				if(null != running && running.nRid == item.nRid) {
					audioName.setTextColor(App.getAppInstance().getResources().getColor(R.color.seg_high_color));
				} else {
					audioName.setTextColor(App.getAppInstance().getResources().getColor(R.color.video_item_title));
				}
				// Two section headers precede the downloaded items
				audioName.setText(position + 1 - 2 - collections.size() + ". " + item.strName);
				audioAlbum.setText(item.strAlbum);

				audioDown.setImageResource(R.mipmap.delete);
				// Deleting does not edit this adapter's lists; rows change only when reloadData
				// runs, as Event does for the events it handles.
				audioDown.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						MediaManager.getInstance().delete(item);
					}
				});
			}
			return convertView;
		}

		/**
		 * Header rows are disabled, so onItemClick never receives a header position.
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
	 * E_PLAY_START is handled so the playing-item highlight moves. Each handled event rebuilds all
	 * four lists before the adapter redraws.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void Event(EventMessage event) {
		switch(event.getType()) {
			case E_COLLECT_FAVOR:
			case E_AUDIO_DELETE:
			case E_AUDIO_DOWN:
			case E_PLAY_START:
				reloadData();
				adapter.notifyDataSetChanged();
				break;
			default:
				break;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_favor_audio, container, false);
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
	 * The rows are numbered in getView and the playlist index is computed in onItemClick, and both
	 * depend on this order: header, collections, header, downloads.
	 */
	public void reloadData() {
		sectionTitles.clear();
		collections.clear();
		medias.clear();
		items.clear();
		sectionTitles.add(" 收藏");
		sectionTitles.add(" 下载");
		// The lists returned by the managers replace these fields. The clear() calls above
		// therefore act on the lists held from the previous load.
		collections = CollectionManager.getInstance().getAudioCollections();
		medias = MediaManager.getInstance().getAudioList();
		items.add(" 收藏");
		items.addAll(collections);
		items.add(" 下载");
		items.addAll(medias);
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// getView() is non-null here because onCreateView returned the inflated layout. The data
		// is loaded before the adapter is created so the first layout pass already sees it.
		listView = (ListView) getView().findViewById(R.id.list_audio_mine);
		reloadData();
		adapter = new AudioAdapter();
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		// Returning false leaves long presses unconsumed.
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
		// Positions map straight into items because the adapter shows items unchanged.
		Object content = items.get(position);
		if (collections.contains(content)) {
			AudioListDetailFragment fragment = AudioListDetailFragment.newInstance((CollectionModel) content);
			FragmentTransaction transaction = getFragmentManager().beginTransaction();
			transaction.add(R.id.main_layout, fragment);
			transaction.addToBackStack(null);
			transaction.commit();
		} else if(medias.contains(content)) {
			// The playlist is set before the index so that setIndex applies to the download list.
			// position - 2 - collections.size() is the index in medias; for example, position 5
			// with 3 collections gives 0.
			AudioPlaylist.getInstance().setPlaylist(medias, 100001L);
			AudioPlaylist.getInstance().setIndex(position - 2 - collections.size());
			AudioPlayer.getInstance(getActivity()).play((MediaModel) content);
			// Redraws the rows so the highlight follows the newly played item.
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Unregistering mirrors the registration in onCreate, so the bus keeps no reference to a
		// destroyed fragment.
		EventBus.getDefault().unregister(this);
	}

	@Override
	public void onDetach() {
		super.onDetach();
	}
}
