/*
 * Shows one audio collection as a scrolling list, with a header (cover image, description, track
 * count, play-all button) and a title bar with back and favourite buttons. onCreate reads the
 * collection from the arguments, registers with EventBus and creates the adapter. onCreateView
 * then calls initViews, which wires the views, fills the header, attaches the adapter and requests
 * the first page. loadPage and parseResult share the loading, page and hasMore fields: loadPage
 * starts nothing while a request is running or once no pages remain, and parseResult advances the
 * page and clears loading. Taps fill the shared AudioPlaylist from the adapter's items and start
 * playback, and play, delete and download events redraw the rows.
 */
package apps.qinqinxiong.com.qqbearsong.ui.base.audio;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import apps.qinqinxiong.com.qqbearsong.App;
import apps.qinqinxiong.com.qqbearsong.bootstrap.AudioPlayer;
import apps.qinqinxiong.com.qqbearsong.config.URL_TYPE;
import apps.qinqinxiong.com.qqbearsong.config.UrlFactory;
import apps.qinqinxiong.com.qqbearsong.model.AudioPlaylist;
import apps.qinqinxiong.com.qqbearsong.model.CollectionManager;
import apps.qinqinxiong.com.qqbearsong.model.CollectionModel;
import apps.qinqinxiong.com.qqbearsong.model.EventMessage;
import apps.qinqinxiong.com.qqbearsong.model.MediaModel;
import apps.qinqinxiong.com.qqbearsong.model.json.ModelParser;
import apps.qinqinxiong.com.qqbearsong.network.JsonRequest;
import apps.qinqinxiong.com.qqbearsong.ui.base.scroll.PauseOnScrollListener;
import apps.qinqinxiong.com.qqbearsong.utils.Callbacks;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.solmetec.apps.qqbearsong.R;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AudioListDetailFragment extends Fragment implements AdapterView.OnItemClickListener {

    private TextView titleText;
    private ImageButton backButton2;
    private ImageButton favorButton2;
    /**
     * Set true in initViews once the adapter is attached, just before the first page is requested.
     */
    protected boolean inited = false;
    private AudioPlayerControl playControl;

    private ImageView headerImage;
    private ImageView headerBackImage;
    private TextView descText;
    private TextView countText;
    private ImageButton playAllButton;

    /**
     * True from the start of loadPage until parseResult or the failure callback clears it, so
     * repeated scroll stops cannot start overlapping requests.
     */
    private Boolean loading = false;
    private Boolean loadingMore = false;
    /**
     * Number of the last page applied to the adapter; 0 before any response. It is passed to
     * UrlFactory.buildUrl for each request and checked by parseResult to accept only the next
     * page.
     */
    private int page = 0;
    /**
     * Taken from the response's hasmore flag; once it is false, loadPage returns at once and
     * scrolling loads nothing more.
     */
    private boolean hasMore = true;
    private OnFragmentInteractionListener listener2;
    private CollectionModel collection;
    protected AudioListAdapter adapter;
    private ListView listView;

    public AudioListDetailFragment() {
        // Required empty public constructor
    }

    /**
     * The collection goes in the arguments, so the fragment must be built here: initViews,
     * bindHeader and loadPage all read it, also after the fragment is recreated.
     */
    public static AudioListDetailFragment newInstance(CollectionModel collectionModel) {
        AudioListDetailFragment fragment = new AudioListDetailFragment();
        Bundle args = new Bundle();
        args.putSerializable("collection", collectionModel);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Expects {"status":{"page":int,"hasmore":bool},"list":[...]}. Null entries in list are
     * skipped. loading is reset after a response parses fully or fails to parse.
     */
    private void parseResult(JSONObject obj) {
        try {
            JSONObject status = obj.getJSONObject("status");
            // Only the page after the one shown is appended: a page from the expired cache comes
            // again from the network and is not added twice
            if (status.getInt("page") > 1 && status.getInt("page") != page + 1) {
                loading = false;
                return;
            }
            JSONArray array = obj.getJSONArray("list");
            // page and hasMore change only after the list array has been found, so a response
            // without list leaves both unchanged and ends in the catch block.
            page = status.getInt("page");
            hasMore = status.getBoolean("hasmore");

            List<MediaModel> list = new ArrayList<MediaModel>();
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.optJSONObject(i);
                if (null != item) {
                    list.add(ModelParser.parseMedia(item));
                }
            }

            // Page 1 replaces all rows, so a repeated first page does not duplicate them. For
            // example, with page 1 shown, a response with page 2 passes the check above (2 == 1 +
            // 1) and is appended; a later copy of page 2 fails it (2 != 3) and is dropped.
            if (1 == page) {
                this.adapter.setItems(list);
            } else {
                this.adapter.addItems(list);
            }
            loading = false;

        } catch (JSONException e) {
            e.printStackTrace();
            // The same toast is shown when a response cannot be parsed and when the request itself
            // fails.
            Toast.makeText(App.getAppInstance(), "获取列表失败", Toast.LENGTH_SHORT).show();
            loading = false;
        }
    }

    /**
     * Requests the next page of this collection through JsonRequest. Both value listeners passed
     * to load hand their JSON to parseResult, so one request can be parsed twice, and the page
     * check there keeps a repeat from being added.
     */
    private void loadPage() {
        if (loading || !hasMore) {
            return;
        }
        // Set before the request goes out, so a second scroll stop while it runs returns at the
        // guard above.
        loading = true;

        final String url = UrlFactory.buildUrl(URL_TYPE.E_A_LIIST, collection.nCid, page);
        JsonRequest request = new JsonRequest();
        request.load(url, // 请求URL
                new Callbacks.ValueListener<JSONObject>() {
                    @Override
                    public void onValue(JSONObject result) {
                        parseResult(result);
                    }
                }, true, new Callbacks.ValueCallback<JSONObject>() {
                    @Override
                    public void onResult(JSONObject result) {
                        parseResult(result);
                    }
                }, new Callbacks.VoidCallback() {
                    // 请求失败返回
                    @Override
                    public void run() {
                        // Clearing loading lets a later scroll stop retry the same page, because
                        // page and hasMore are left unchanged.
                        Toast.makeText(App.getAppInstance(), "获取列表失败", Toast.LENGTH_SHORT).show();
                        loading = false;
                    }
                }, false);
    }

    private void bindHeader() {
        ImageLoader.getInstance().displayImage(collection.strPic, headerImage, App.getImageOptions());
        // The back image is loaded from a Runnable posted to that view, so the load starts on a
        // later pass of the UI thread rather than inline with the front image.
        headerBackImage.post(new Runnable() {
            @Override
            public void run() {
                ImageLoader.getInstance().displayImage(collection.strPic, headerBackImage, App.getImageOptions());
            }
        });
        descText.setText(collection.strDesc);
        // Shows the stored track count nCnt from the collection, not the number of rows loaded so
        // far.
        countText.setText("共" + collection.nCnt + "首");
    }

    /**
     * Runs on the main thread because it touches the adapter. Play start, delete and download
     * events redraw the rows so their state stays current; other event types are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(EventMessage message) {
        switch (message.getType()) {
            case E_PLAY_START:
            case E_AUDIO_DELETE:
            case E_AUDIO_DOWN:
                this.adapter.notifyDataSetChanged();
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                               Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_audio_list_detail, container, false);
        initViews(view);

        return view;
    }

    @Override
    public void onAttach(Context context) {

        super.onAttach(context);
        // The host activity must implement the listener interface; any other host makes attach
        // throw.
        if (context instanceof OnFragmentInteractionListener) {
            listener2 = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString() + " must implement OnFragmentInteractionListener");
        }
    }

    /**
     * Must run after onCreate, because it reads collection and adapter, which onCreate sets.
     */
    public void initViews(View mainSecView) {
        View header = mainSecView.findViewById(R.id.al_detail_header);
        backButton2 = (ImageButton) header.findViewById(R.id.btn_sec_back);
        favorButton2 = (ImageButton) header.findViewById(R.id.btn_sec_favor);
        titleText = (TextView) header.findViewById(R.id.tv_title_sec);
        titleText.setText(collection.strName);
        backButton2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getFragmentManager().popBackStack();
            }
        });
        // The icon shows the favourite state at creation. The click handler checks
        // CollectionManager again on each tap, so repeated taps alternate between remove and add.
        if (CollectionManager.getInstance().isCollected(collection.nCid)) {
            favorButton2.setImageResource(R.mipmap.favor_selected);
        } else {
            favorButton2.setImageResource(R.mipmap.favor_normal);
        }
        favorButton2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (CollectionManager.getInstance().isCollected(collection.nCid)) {
                    CollectionManager.getInstance().removeCollection(collection);
                    favorButton2.setImageResource(R.mipmap.favor_normal);
                } else {
                    CollectionManager.getInstance().addCollection(collection);
                    favorButton2.setImageResource(R.mipmap.favor_selected);
                }
            }
        });

        // initialize header view
        View listHeader = getLayoutInflater().inflate(R.layout.audio_list_header, null);
        headerBackImage = (ImageView) listHeader.findViewById(R.id.img_al_header_back);
        headerImage = (ImageView) listHeader.findViewById(R.id.img_al_header);
        descText = (TextView) listHeader.findViewById(R.id.tv_al_header_desc);
        countText = (TextView) listHeader.findViewById(R.id.tv_al_header_cnt);
        playAllButton = (ImageButton) listHeader.findViewById(R.id.btn_audio_play_all);

        // this is the audio play control
        playControl = (AudioPlayerControl) mainSecView.findViewById(R.id.sec_audio_play_control);

        // this is header listener for this fragment
        backButton2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getFragmentManager().popBackStack();
            }
        });

        listView = (ListView) mainSecView.findViewById(R.id.audio_detail_list_view);
        listView.setOnItemClickListener(this);
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, final View view, int position, long id) {
                return false;
            }
        });

        // PauseOnScrollListener wraps the paging listener below, which records the last visible
        // position and loads more when scrolling stops.
        listView.setOnScrollListener(new PauseOnScrollListener(new AbsListView.OnScrollListener() {
            private int lastVisible;

            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {
                // load the next page once the list stops at its last row
                if (scrollState == SCROLL_STATE_IDLE && lastVisible == listView.getAdapter().getCount()) {
                    loadPage();
                }
            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                lastVisible = firstVisibleItem + visibleItemCount;
            }
        }));

        bindHeader();
        listView.addHeaderView(listHeader);
        listView.setAdapter(adapter);
        inited = true;
        // The first page is requested only after the adapter is attached, so parseResult always
        // has rows to fill.
        loadPage();

        playAllButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Play-all does nothing while no tracks are loaded (null or empty list).
                if (null == adapter.getItems() || adapter.getItems().size() == 0) {
                    return;
                }
                // The playlist is tagged with the collection's id and starts at index 0; the
                // player then plays whatever getCurrent returns for that index.
                AudioPlaylist.getInstance().setPlaylist(adapter.getItems(), collection.getNCid());
                AudioPlaylist.getInstance().setIndex(0);
                AudioPlayer.getInstance(App.getAppInstance()).play(AudioPlaylist.getInstance().getCurrent());
            }
        });

        // The layout may lack the play control; its timer is started here and stopped in
        // onDestroy.
        if (null != playControl) {
            playControl.setTimerRunning(true);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needs the arguments set by newInstance; the adapter is created here so it exists before
        // initViews attaches it.
        collection = (CollectionModel) getArguments().getSerializable("collection");
        // Registered here and unregistered in onDestroy, so events keep arriving while the view is
        // gone and only the fragment remains.
        EventBus.getDefault().register(this);

        adapter = new AudioListAdapter(getActivity());
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // Position 0 is the header, so valid track positions run from 1 to getCount(). Tapping the
        // third track gives position 3 and adapter index 2.
        if (position < 1 || position > adapter.getCount()) {
            return;
        }
        MediaModel item = this.adapter.getItem(position - 1);
        System.out.println(item.strName + " is clicked!!!");

        // set Playlist
        AudioPlaylist.getInstance().setPlaylist(adapter.getItems(), item.nCid);
        AudioPlaylist.getInstance().setIndex(position - 1);
        // start play from playlist
        AudioPlayer.getInstance(getActivity()).play(item);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if (null != playControl) {
            playControl.setTimerRunning(false);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // The host reference is dropped on detach so the fragment holds no activity after leaving
        // it.
        listener2 = null;
    }

    public interface OnFragmentInteractionListener {
    }
}
