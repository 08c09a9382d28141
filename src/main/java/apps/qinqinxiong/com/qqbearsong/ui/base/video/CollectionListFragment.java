/*
 * Shows a paged list of video collections for one category and opens a collection's video list
 * when a row is tapped. onCreate reads categoryId from the arguments and creates the adapter, then
 * onCreateView wires the list and asks for the first page. loadPage fetches a page as JSON and
 * parseResult turns it into CollectionModel rows, replacing the list for page 1 and appending for
 * later pages. Stopping a scroll with the last row on screen asks for the next page, while the
 * loading and hasMore flags allow one request at a time and stop once the server reports no more
 * pages.
 */
package apps.qinqinxiong.com.qqbearsong.ui.base.video;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import apps.qinqinxiong.com.qqbearsong.App;
import apps.qinqinxiong.com.qqbearsong.config.URL_TYPE;
import apps.qinqinxiong.com.qqbearsong.config.UrlFactory;
import apps.qinqinxiong.com.qqbearsong.model.CollectionModel;
import apps.qinqinxiong.com.qqbearsong.model.json.ModelParser;
import apps.qinqinxiong.com.qqbearsong.network.JsonRequest;
import apps.qinqinxiong.com.qqbearsong.ui.base.scroll.PauseOnScrollListener;
import apps.qinqinxiong.com.qqbearsong.utils.Callbacks;

import com.solmetec.apps.qqbearsong.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CollectionListFragment extends Fragment implements AdapterView.OnItemClickListener {

    protected boolean viewReady = false;
    public int categoryId;
    protected VideoCollectionAdapter adapter;
    private ListView listView;

    /**
     * Set by loadPage and cleared by every path of parseResult and by the failure callback.
     */
    private Boolean loading = false;
    private Boolean initialized2 = false;
    /**
     * Number of the last page applied to the adapter, taken from the response status; 0 until the
     * first response.
     */
    private int page = 0;
    /**
     * Copied from the status "hasmore" flag; once false, loadPage returns at once for the rest of
     * this fragment's life.
     */
    private boolean hasMore = true;

    private void parseResult(JSONObject jsonObject) {
        try {
            JSONObject status = jsonObject.getJSONObject("status");
            // Only the page after the one shown is appended: a page from the expired cache comes
            // again from the network and is not added twice
            if (status.getInt("page") > 1 && status.getInt("page") != page + 1) {
                loading = false;
                return;
            }
            // Worked case for the check above: with page 2 shown, a response for page 3 passes, a
            // second copy of page 2 is dropped, and page 1 always passes.
            JSONArray jsonList = jsonObject.getJSONArray("list");

            page = status.getInt("page");
            hasMore = status.getBoolean("hasmore");

            List<CollectionModel> cmList = new ArrayList<CollectionModel>();
            // Entries that are not JSON objects are skipped, so there can be fewer rows than array
            // entries.
            for (int i = 0; i < jsonList.length(); i++) {
                JSONObject result = jsonList.optJSONObject(i);
                if (result != null) {
                    CollectionModel cm = ModelParser.parseCollection(result);
                    cmList.add(cm);
                }
            }

            // Page 1 replaces every row, so a repeated first page resets the list instead of
            // doubling it.
            if (1 == page) {
                adapter.setItems(cmList);
            } else {
                adapter.addItems(cmList);
            }

            loading = false;
        } catch (JSONException e) {
            e.printStackTrace();
            loading = false;
        }
    }

    /**
     * Returns at once while a request is pending or after the last page; otherwise builds the URL
     * from categoryId and the page counter. Both value callbacks feed parseResult, and the failure
     * callback shows a short error toast and clears loading so the next scroll to the end can try
     * again.
     */
    private void loadPage() {
        if (loading || hasMore == false) {
            return;
        }

        loading = true;
        String url = UrlFactory.buildUrl(URL_TYPE.E_V_COLLECT, categoryId, page);

        JsonRequest jr = new JsonRequest();
        jr.load(url, new Callbacks.ValueListener<JSONObject>() {
            @Override
            public void onValue(JSONObject item) {
                parseResult(item);
            }
        }, true, new Callbacks.ValueCallback<JSONObject>() {
            @Override
            public void onResult(JSONObject item) {
                parseResult(item);
            }
        }, new Callbacks.VoidCallback() {
            @Override
            public void run() {
                Toast.makeText(App.getAppInstance(), "获取列表失败", Toast.LENGTH_SHORT).show();
                loading = false;
            }
        }, false);
    }

    /**
     * The platform needs an empty public constructor. categoryId is given only by newInstance,
     * in the arguments.
     */
    public CollectionListFragment() {
    }

    /**
     * categoryId travels in the arguments Bundle, which the platform keeps when it recreates the
     * fragment; onCreate reads it back.
     */
    public static CollectionListFragment newInstance(int categoryId) {
        CollectionListFragment fragment = new CollectionListFragment();
        Bundle args = new Bundle();
        args.putInt("categoryId", categoryId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_vc_list, container, false);
        initViews(view);
        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // OnCollectionFragmentListener declares no methods, so this only checks that the host
        // activity is marked with it; any other host fails at attach time.
        if (!(context instanceof OnCollectionFragmentListener)) {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    public void initViews(View view) {
        listView = (ListView) view.findViewById(R.id.vc_list_view);
        listView.setOnScrollListener(new PauseOnScrollListener(new AbsListView.OnScrollListener() {
            // Index just past the last visible row, updated on every scroll event and read when
            // scrolling stops.
            private int visibleEnd;
            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                visibleEnd = firstVisibleItem + visibleItemCount;
            }

            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {
                // Example: first visible row 10 with 8 rows visible gives visibleEnd 18; with 18
                // rows in the adapter the last row is on screen and the next page is requested.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
                        && visibleEnd == listView.getAdapter().getCount()) {
                    loadPage();
                }
            }
        }));

        listView.setOnItemClickListener(this);
        // Returning false leaves long presses unconsumed.
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                return false;
            }
        });
        // The adapter comes from onCreate, which runs before onCreateView, so it is set here.
        listView.setAdapter(adapter);

        viewReady = true;
        loadPage();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() is null when the fragment was not made through newInstance, and this line
        // then throws.
        categoryId = getArguments().getInt("categoryId");
        adapter = new VideoCollectionAdapter(getActivity());
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (position < 0 || position >= adapter.getCount())
            return;
        CollectionModel item = adapter.getItem(position);

        System.out.println(item.strName + " is clicked!!!");

        // Swaps this fragment for the collection's video list in main_layout; addToBackStack lets
        // Back return to this list.
        VideoListFragment vListFragment = VideoListFragment.newInstance(item);
        FragmentTransaction transaction = getFragmentManager().beginTransaction();

        transaction.replace(R.id.main_layout, vListFragment);
        transaction.addToBackStack(null);

        transaction.commit();
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    public interface OnCollectionFragmentListener {
    }
}
