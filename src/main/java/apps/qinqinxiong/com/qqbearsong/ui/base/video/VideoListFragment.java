/*
 * Shows one collection's videos: a header with the collection's picture, description and episode
 * count, followed by a paged, numbered list of its media. onCreate reads the collection from the
 * arguments, registers on the EventBus and creates the adapter, and initViews uses both. initViews
 * wires up the back and favourite buttons and the list, then requests the first page. Further
 * pages load when scrolling stops at the end of the list, with parseResult either replacing or
 * extending the adapter's items. Tapping a row hands the whole list and the row's index to
 * PlaybackQueue and opens the player.
 */
package apps.qinqinxiong.com.qqbearsong.ui.base.video;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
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
import apps.qinqinxiong.com.qqbearsong.config.URL_TYPE;
import apps.qinqinxiong.com.qqbearsong.config.UrlFactory;
import apps.qinqinxiong.com.qqbearsong.model.CollectionManager;
import apps.qinqinxiong.com.qqbearsong.model.CollectionModel;
import apps.qinqinxiong.com.qqbearsong.model.EventMessage;
import apps.qinqinxiong.com.qqbearsong.model.MediaModel;
import apps.qinqinxiong.com.qqbearsong.model.PlaybackQueue;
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

public class VideoListFragment extends Fragment implements AdapterView.OnItemClickListener {

    protected MediaListAdapter adapter;

    private CollectionModel collection;
    private ImageButton backButton;
    private ImageButton favorButton;
    private TextView titleView;
    private ListView listView;

    private ImageView headerImage;
    private ImageView headerBack;
    private TextView headerDesc;
    private TextView headerCount;

    private OnFragmentInteractionListener listener;

    /**
     * loading blocks overlapping requests; page is the last page number received (0 before any
     * response); hasMore stops requests once the server reports no further pages.
     */
    protected boolean initialized = false;
    private Boolean loading = false;
    private Boolean refreshing = false;
    private int page = 0;
    private boolean hasMore = true;


    public VideoListFragment() {
        // Required empty public constructor
    }


    /**
     * onCreate reads the collection back under the same "collection" key.
     */
    public static VideoListFragment newInstance(CollectionModel collection) {
        VideoListFragment fragment = new VideoListFragment();
        Bundle args = new Bundle();
        args.putSerializable("collection", collection);
        fragment.setArguments(args);
        return fragment;
    }


    private void parseResult(JSONObject json) {
        try {
            JSONObject status = json.getJSONObject("status");
            // Only the page after the one shown is appended: a page from the expired cache comes
            // again from the network and is not added twice
            if (status.getInt("page") > 1 && status.getInt("page") != page + 1) {
                loading = false;
                return;
            }
            JSONArray mediaJson = json.getJSONArray("list");
            page = status.getInt("page");
            hasMore = status.getBoolean("hasmore");

            List<MediaModel> medias = new ArrayList<>();
            for (int i = 0; i < mediaJson.length(); i++) {
                JSONObject j = mediaJson.optJSONObject(i);
                if (null == j) continue;
                medias.add(ModelParser.parseMedia(j));
            }
            // A first page replaces the list and later pages are appended. For example, with page
            // 2 shown, a response for page 3 is appended, a repeated page 2 is dropped by the
            // check above, and any page 1 response is always let through and resets the list.
            if (1 == page) {
                adapter.setItems(medias);
            } else {
                adapter.addItems(medias);
            }
            // loading is cleared on every outcome, including a parse failure, so a later scroll
            // can request again.
            loading = false;
        } catch (JSONException e) {
            e.printStackTrace();
            loading = false;
        }
    }

    private void loadPage() {
        // Returns at once while a request is in flight or after the server has reported no more
        // pages.
        if (loading || !hasMore) {
            return;
        }

        loading = true;

        // The request carries the last page number received, which is 0 for the first call.
        String url = UrlFactory.buildUrl(URL_TYPE.E_V_LIST, collection.nCid, page);

        // Both the value listener and the result callback feed parseResult, so one request can
        // deliver two payloads; the page check in parseResult keeps the list from getting
        // duplicate entries.
        new JsonRequest().load(url, new Callbacks.ValueListener<JSONObject>() {
            @Override
            public void onValue(JSONObject value) {
                VideoListFragment.this.parseResult(value);
            }
        }, true, new Callbacks.ValueCallback<JSONObject>() {
            @Override
            public void onResult(JSONObject value) {
                VideoListFragment.this.parseResult(value);
            }
        }, new Callbacks.VoidCallback() {
            // On failure a toast is shown and loading is cleared, so scrolling to the end again
            // retries.
            @Override
            public void run() {
                Toast.makeText(App.getAppInstance(), "获取列表失败", Toast.LENGTH_SHORT).show();
                loading = false;
            }
        }, false);
    }

    private void bindHeader() {
        ImageLoader.getInstance().displayImage(collection.strPic, headerImage, App.getImageOptions());
        // The second image load is posted to the view's message queue rather than run at once.
        headerBack.post(new Runnable() {
            @Override
            public void run() {
                ImageLoader.getInstance().displayImage(collection.strPic, headerBack, App.getImageOptions());
            }
        });
        headerDesc.setText(collection.strDesc);
        headerCount.setText("共" + collection.nCnt + "集");
    }

    /**
     * Download and delete events change MediaManager's state, so the rows are redrawn to update
     * their download buttons.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(EventMessage msg) {

        switch (msg.getType()) {
            case E_VIDEO_DOWN:
            case E_VIDEO_DELETE:
                adapter.notifyDataSetChanged();
                break;
            default:
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_video_list_detail, container, false);
        initViews(view);
        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement OnFragmentInteractionListener, otherwise attaching
        // throws.
        if (context instanceof OnFragmentInteractionListener) {
            listener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    public interface OnFragmentInteractionListener {
    }

    /**
     * Called from onCreateView; it needs the collection and adapter that onCreate has already set.
     */
    public void initViews(View view) {
        View vl = view.findViewById(R.id.vl_detail_header);

        backButton = (ImageButton) vl.findViewById(R.id.btn_sec_back);
        favorButton = (ImageButton) vl.findViewById(R.id.btn_sec_favor);
        titleView = (TextView) vl.findViewById(R.id.tv_title_sec);

        if (null != collection && null != collection.strName) {
            titleView.setText(collection.strName);
        } else {
            titleView.setText("亲亲熊儿歌");
        }
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FragmentManager fm = getActivity().getSupportFragmentManager();
                int entryCount = fm.getBackStackEntryCount();
                // If the back stack is empty, nothing happens. Otherwise the top entry is popped
                // by its name, inclusive, which removes that entry and any above it with the same
                // name.
                if (entryCount <= 0) {
                    return;
                }
                String tag = fm.getBackStackEntryAt(entryCount - 1).getName();
                fm.popBackStack(tag, FragmentManager.POP_BACK_STACK_INCLUSIVE);
            }
        });

        // The favourite icon starts from CollectionManager's state, and each click checks that
        // state again before adding or removing.
        if (CollectionManager.getInstance().isCollected(collection.nCid)) {
            favorButton.setImageResource(R.mipmap.favor_selected);
        } else {
            favorButton.setImageResource(R.mipmap.favor_normal);
        }
        favorButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (CollectionManager.getInstance().isCollected(collection.nCid)) {
                    CollectionManager.getInstance().removeCollection(collection);
                    favorButton.setImageResource(R.mipmap.favor_normal);
                } else {
                    CollectionManager.getInstance().addCollection(collection);
                    favorButton.setImageResource(R.mipmap.favor_selected);
                }
            }
        });


        listView = (ListView) view.findViewById(R.id.video_detail_list_view);
        listView.setOnItemClickListener(this);
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, int i, long l) {
                return false;
            }
        });
        // The listener is wrapped in PauseOnScrollListener. lastVisible is the first visible
        // position plus the visible count. The list adapter's count includes the header, so with
        // 20 items (count 21), first visible 11 and 10 visible, lastVisible is 21 and the next
        // page loads once scrolling becomes idle.
        listView.setOnScrollListener(new PauseOnScrollListener(new AbsListView.OnScrollListener() {
            private int lastVisible;

            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {
                if (SCROLL_STATE_IDLE == scrollState
                        && lastVisible == VideoListFragment.this.listView.getAdapter().getCount()) {
                    loadPage();
                }
            }

            @Override
            public void onScroll(AbsListView absListView, int i, int i1, int i2) {
                lastVisible = i + i1;
            }
        }));

        View header = getLayoutInflater().inflate(R.layout.video_list_header, null);
        headerBack = (ImageView) header.findViewById(R.id.img_vl_header_back);
        headerImage = (ImageView) header.findViewById(R.id.img_vl_header);
        headerDesc = (TextView) header.findViewById(R.id.tv_vl_header_desc);
        headerCount = (TextView) header.findViewById(R.id.tv_vl_header_cnt);

        bindHeader();

        // The header is added before setAdapter, so the list's adapter is a wrapper whose
        // positions and count include the header row.
        listView.addHeaderView(header);
        listView.setAdapter(adapter);

        // Marks the views as built, then requests the first page.
        initialized = true;
        loadPage();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        collection = (CollectionModel) getArguments().getSerializable("collection");
        EventBus.getDefault().register(this);
        adapter = new MediaListAdapter(getActivity());
    }

    @Override
    public void onStart() {
        super.onStart();
        // Sets the title again on every start, falling back to a fixed name when the collection or
        // its name is null.
        if (null != collection && null != collection.strName) {
            titleView.setText(collection.strName);
        } else {
            titleView.setText("亲亲熊儿歌");
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // Position 0 is the header and positions past the item count are ignored. Item positions
        // are shifted by one: a tap at position 3 selects item 2.
        if (i < 1 || i > adapter.getCount()) {
            return;
        }
        MediaModel v = adapter.getItem(i - 1);
        PlaybackQueue.getInstance().setList(adapter.getItems(), v.nCid);
        PlaybackQueue.getInstance().setPosition(i - 1);
        System.out.println(v.strUrl + "-----" + i + " is clicked!!!");
        // The player receives the media's strUrl under the "vId" extra.
        Intent intent = new Intent(getActivity(), YKVideoPlayerActivity.class);
        intent.putExtra("vId", v.strUrl);
        startActivity(intent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the register call in onCreate.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }


}
