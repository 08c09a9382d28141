/*
 * Shows a category's recommended videos as a paged list, with a header of up to three collection
 * covers above the rows. Each JSON page gives media rows for the adapter and may carry a
 * "vCollect" array whose entries are appended to collections; the first three entries feed the
 * cover images and cover buttons. Tapping a row fills the shared PlaybackQueue with the adapter's
 * items and opens the video player, while tapping a cover opens that collection's video list. The
 * fragment is registered with EventBus from onCreate to onDestroy and redraws rows on video
 * download or delete events.
 */
package apps.qinqinxiong.com.qqbearsong.ui.base.video;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.Toast;

import apps.qinqinxiong.com.qqbearsong.App;
import apps.qinqinxiong.com.qqbearsong.config.URL_TYPE;
import apps.qinqinxiong.com.qqbearsong.config.UrlFactory;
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

public class RecoVideoFragment extends Fragment implements AdapterView.OnItemClickListener {
    /**
     * Collections from every accepted response, in arrival order; nothing clears it, so the covers
     * always show the first three entries received.
     */
    private List<CollectionModel> collections = new ArrayList<CollectionModel>();

    protected boolean viewReady = false;
    public int categoryId;
    protected MediaListAdapter adapter;
    private ListView listView;
    private ImageButton leftCoverButton;
    private ImageButton rightTopCoverButton;
    private ImageButton rightBottomCoverButton;

    /**
     * Set by loadNextPage and cleared by handleResponse, its catch block and the failure callback,
     * so only one request is pending at a time.
     */
    private Boolean loading = false;
    private Boolean initialized = false;
    /**
     * Number of the last page applied to the adapter, from the response status; 0 before the first
     * response.
     */
    private int page = 0;
    private boolean hasMore = true;

    private void handleResponse(JSONObject jsonObject) {
        try {
            JSONObject status = jsonObject.getJSONObject("status");
            // Only the page after the one shown is appended: a page from the expired cache comes
            // again from the network and is not added twice
            if (status.getInt("page") > 1 && status.getInt("page") != page + 1) {
                loading = false;
                return;
            }
            // Worked case for the check above: with page 2 shown, a response for page 3 passes, a
            // second copy of page 2 is dropped, and page 1 always passes and replaces all rows.
            JSONArray jsonList = jsonObject.getJSONArray("list");
            JSONArray jsonCollectionList = null;
            // "vCollect" is optional; without it no collections are added and the covers keep what
            // they already show.
            if (jsonObject.has("vCollect")) {
                jsonCollectionList = jsonObject.getJSONArray("vCollect");
            }

            page = status.getInt("page");
            hasMore = status.getBoolean("hasmore");

            if (jsonCollectionList != null && jsonCollectionList.length() != 0) {
                for (int i = 0; i < jsonCollectionList.length(); i++) {
                    JSONObject result = jsonCollectionList.optJSONObject(i);
                    if (result != null) {
                        CollectionModel cm = ModelParser.parseCollection(result);
                        collections.add(cm);
                    }
                }
            }

            List<MediaModel> mmList = new ArrayList<MediaModel>();
            // Entries that are not JSON objects are skipped, so there can be fewer rows than array
            // entries.
            for (int i = 0; i < jsonList.length(); i++) {
                JSONObject result = jsonList.optJSONObject(i);
                if (result != null) {
                    mmList.add(ModelParser.parseMedia(result));
                }
            }

            // Covers are redrawn on every accepted response, before the rows change.
            loadCoverImages();

            // Page 1 replaces the rows; any later page appends to them.
            if (1 == page) {
                adapter.setItems(mmList);
            } else {
                adapter.addItems(mmList);
            }

            // loading is cleared here, or in the catch when parsing fails.
            loading = false;
        } catch (JSONException e) {
            e.printStackTrace();
            loading = false;
        }
    }

    /**
     * Returns at once while a request is pending or once hasMore is false; otherwise requests the
     * current page counter for categoryId. Both value callbacks feed handleResponse, and the
     * failure callback shows an error toast and clears loading so the next scroll to the end
     * retries.
     */
    private void loadNextPage() {
        if (loading || hasMore == false) {
            return;
        }

        loading = true;
        String url = UrlFactory.buildUrl(URL_TYPE.E_V_COLLECT, categoryId, page);

        JsonRequest jr = new JsonRequest();
        jr.load(url, new Callbacks.ValueListener<JSONObject>() {
            @Override
            public void onValue(JSONObject item) {
                handleResponse(item);
            }
        }, true, new Callbacks.ValueCallback<JSONObject>() {
            @Override
            public void onResult(JSONObject item) {
                handleResponse(item);
            }
        }, new Callbacks.VoidCallback() {
            @Override
            public void run() {
                Toast.makeText(App.getAppInstance(), "获取列表失败", Toast.LENGTH_SHORT).show();
                loading = false;
            }
        }, false);
    }

    // 显示3个分类封面
    private void loadCoverImages() {
        // With no collections the covers stay as laid out; with one or two, only that many buttons
        // get an image.
        if (collections.size() == 0)
            return;

        // ImageLoader fills each button asynchronously, using the app-wide display options.
        ImageLoader imageLoader = ImageLoader.getInstance();

        imageLoader.displayImage(collections.get(0).strPic, leftCoverButton, App.getImageOptions());
        if (collections.size() > 1)
            imageLoader.displayImage(collections.get(1).strPic, rightTopCoverButton, App.getImageOptions());
        if (collections.size() > 2)
            imageLoader.displayImage(collections.get(2).strPic, rightBottomCoverButton, App.getImageOptions());
    }

    /**
     * The platform needs an empty public constructor. categoryId is given only by newInstance,
     * in the arguments.
     */
    public RecoVideoFragment() {
        // Required empty public constructor
        page = 0;
        hasMore = true;
    }

    public static RecoVideoFragment newInstance(int categoryId) {
        RecoVideoFragment fragment = new RecoVideoFragment();
        Bundle args = new Bundle();
        args.putInt("categoryId", categoryId);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Runs on the main thread because it touches the adapter; download and delete events redraw
     * the current rows, and every other type is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(EventMessage event) {
        switch (event.getType()) {
            case E_VIDEO_DELETE:
            case E_VIDEO_DOWN:
                adapter.notifyDataSetChanged();
                break;
            default:
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_reco_video, container, false);
        setupViews(view);
        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (!(context instanceof OnRecoVideoFragmentListener)) {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    public void setupViews(View view) {
        listView = (ListView) view.findViewById(R.id.reco_video_list_view);
        listView.setOnScrollListener(new PauseOnScrollListener(new AbsListView.OnScrollListener() {
            private int visibleEnd;
            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Index just past the last visible list position, header included, read when
                // scrolling stops.
                visibleEnd = firstVisibleItem + visibleItemCount;
            }

            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {
                // With a header added, getAdapter() returns the list's header-wrapping adapter,
                // whose count includes the header just as visibleItemCount does. Example: header
                // plus 20 rows gives 21, reached when position 13 is first and 8 positions are
                // visible.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
                        && visibleEnd == listView.getAdapter().getCount()) {
                    loadNextPage();
                }
            }
        }));

        LayoutInflater inflater = getLayoutInflater();
        // Inflated without a parent and added to the list below, so it scrolls with the rows and
        // takes list position 0.
        View headerView = inflater.inflate(R.layout.rec_vc_header, null);
        leftCoverButton = (ImageButton)headerView.findViewById(R.id.btn_rec_vc_l);
        rightTopCoverButton = (ImageButton)headerView.findViewById(R.id.btn_rec_vc_rt);
        rightBottomCoverButton = (ImageButton)headerView.findViewById(R.id.btn_rec_vc_rb);

        leftCoverButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each cover button acts only when the collection at its own index exists.
                if (collections.size() == 0)
                    return;
                // Replaces main_layout with that collection's video list; addToBackStack lets Back
                // return here.
                VideoListFragment vListFragment = VideoListFragment.newInstance(collections.get(0));
                FragmentTransaction transaction = getFragmentManager().beginTransaction();

                transaction.replace(R.id.main_layout, vListFragment);
                transaction.addToBackStack(null);

                transaction.commit();
            }
        });
        rightTopCoverButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (collections.size() <= 1)
                    return;
                VideoListFragment vListFragment = VideoListFragment.newInstance(collections.get(1));
                FragmentTransaction transaction = getFragmentManager().beginTransaction();

                transaction.replace(R.id.main_layout, vListFragment);
                transaction.addToBackStack(null);

                transaction.commit();
            }
        });
        rightBottomCoverButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (collections.size() <= 2)
                    return;
                VideoListFragment vListFragment = VideoListFragment.newInstance(collections.get(2));
                FragmentTransaction transaction = getFragmentManager().beginTransaction();

                transaction.replace(R.id.main_layout, vListFragment);
                transaction.addToBackStack(null);

                transaction.commit();
            }
        });

        // The header is added before setAdapter, an order older Android versions require.
        listView.addHeaderView(headerView);
        listView.setOnItemClickListener(this);
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                return false;
            }
        });
        listView.setAdapter(adapter);

        viewReady = true;
        loadNextPage();

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() is null when the fragment was not made through newInstance, and this line
        // then throws.
        categoryId = getArguments().getInt("categoryId");
        // Registered for the whole fragment life, including while its view is torn down on the
        // back stack; onDestroy unregisters.
        EventBus.getDefault().register(this);
        adapter = new MediaListAdapter(getActivity());
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Position 0 is the header, so list positions 1 to count map to adapter indexes 0 to
        // count-1; example: position 3 is adapter item 2.
        if (position < 1 || position > adapter.getCount())
            return;
        MediaModel item = adapter.getItem(position - 1);

        System.out.println(item.strName + " is clicked!!!");

        // The queue gets every loaded row plus the item's nCid, with the tapped index as its
        // position, so the player's next and previous buttons step from this item.
        PlaybackQueue.getInstance().setList(adapter.getItems(), item.nCid);
        PlaybackQueue.getInstance().setPosition(position - 1);

        Intent intent = new Intent(getActivity(), YKVideoPlayerActivity.class);
        // The player reads its video id from the "vId" extra, and strUrl is what is passed as that
        // id.
        intent.putExtra("vId", item.strUrl);
        startActivity(intent);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    public interface OnRecoVideoFragmentListener {
    }
}
