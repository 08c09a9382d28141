/*
 * Shows a paged list of collections for one category and opens a collection's detail page when its
 * row is tapped. newInstance puts the category id in the arguments, and onCreate reads it and
 * builds the adapter before onCreateView calls bindViews. bindViews wires scrolling and clicks,
 * attaches the adapter and requests the first page. loadNextPage is gated by the loading and
 * hasMore flags and sends each JSON response to handleResponse, which replaces the list on page 1,
 * appends later pages and updates the paging state. The hosting activity must implement
 * FragmentInteractionListener, or onAttach throws.
 */
package apps.qinqinxiong.com.qqbearsong.ui.base.audio;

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

public class CollectionListFragment extends Fragment implements AdapterView.OnItemClickListener
{
    public interface FragmentInteractionListener {
    }

    /**
     * Set to true once bindViews has run; nothing in this class reads it.
     */
    protected boolean loaded = false;

    protected CollectionListAdapter adapter;

    private FragmentInteractionListener listener;
    private ListView listView;
    public int categoryId;

    /**
     * Keeps requests from overlapping. It is set only in loadNextPage and cleared on every path
     * out of handleResponse and in the error callback.
     */
    private Boolean loading = false;
    private Boolean refreshPending = false;

    /**
     * currentPage is the last page applied, 0 before any response; its value is passed when the
     * next request URL is built.
     */
    private int currentPage = 0;        /* 当前页 */
    private boolean hasMore = true;     /* 是否有更多 */

    private void handleResponse(JSONObject response)
    {
        try {
            // The status object carries the page number and the hasmore flag that drive all paging
            // decisions below.
            JSONObject status = response.getJSONObject("status");
            // Only the page after the one shown is appended: a page from the expired cache comes
            // again from the network and is not added twice
            if (status.getInt("page") > 1 && status.getInt("page") != currentPage + 1) {
                loading = false;
                return;
            }
            JSONArray videos = response.getJSONArray("list");

            /* update paging info */
            currentPage = status.getInt("page");
            hasMore = status.getBoolean("hasmore");

            List<CollectionModel> temp = new ArrayList<>();
            // Entries that are not JSON objects are skipped, so the number of rows added can be
            // less than the array length.
            for (int i = 0; i < videos.length(); i++) {
                JSONObject json = videos.optJSONObject(i);
                if(null == json) {
                    continue;
                }

                CollectionModel item = ModelParser.parseCollection(json);
                temp.add(item);
            }

            // Page 1 replaces the adapter's items, which resets the list; any later page is
            // appended after the existing rows.
            if(1 == currentPage) {
                adapter.setItems(temp);
            } else {
                adapter.addItems(temp);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        loading = false;
    }

    private void loadNextPage()
    {
        // Returns at once if a request is in flight or the last response said there are no more
        // pages.
        if(loading || !hasMore)
            return;

        loading = true;

        String url = UrlFactory.buildUrl(URL_TYPE.E_A_COLLECT, categoryId, currentPage);

        JsonRequest request = new JsonRequest();

        // Both success callbacks send their JSON to handleResponse. If the same page arrives
        // through both, the page check there keeps it from being added twice.
        request.load(url, new Callbacks.ValueListener<JSONObject>() {
            @Override
            public void onValue(JSONObject value) {
                handleResponse(value);
            }
        }, true, new Callbacks.ValueCallback<JSONObject>() {
            @Override
            public void onResult(JSONObject value) {
                handleResponse(value);
            }
        }, new Callbacks.VoidCallback() {
            @Override
            public void run() {
                // Failure clears loading but leaves currentPage and hasMore unchanged, so the next
                // idle scroll at the end of the list retries the same page.
                loading = false;
                Toast.makeText(App.getAppInstance(), "获取列表失败", Toast.LENGTH_SHORT).show();
            }
        }, false);
    }

    public static CollectionListFragment newInstance(int id) {
        CollectionListFragment fragment = new CollectionListFragment();

        // The category id is read by loadNextPage to pick which list to request. It goes in the
        // arguments, so a recreated page asks for the same list.
        Bundle args = new Bundle();
        args.putInt("categoryId", id);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_ac_list, container, false);
        bindViews(view);
        return view;
    }

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        // Fails fast with a RuntimeException when the host activity does not implement the
        // listener interface.
        if (activity instanceof FragmentInteractionListener) {
            listener = (FragmentInteractionListener) activity;
        } else {
            throw new RuntimeException(activity.toString() + " must implement OnFragmentInteractionListener");
        }
    }

    public void bindViews(View rootView)
    {
        // Must run after onCreate, because it attaches the adapter created there; it ends by
        // requesting the first page.
        listView = (ListView) rootView.findViewById(R.id.ac_list_view);
        // load the next page once the list comes to rest at its last item
        listView.setOnScrollListener(new PauseOnScrollListener(new AbsListView.OnScrollListener() {
            private int scrolledItemsEnd;
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // scrolledItemsEnd is one past the last visible row; for example, first row 10
                // with 8 visible gives 18. When scrolling stops and that equals the adapter count
                // of 18, the last row is on screen, so the next page is requested.
                scrolledItemsEnd = firstVisibleItem + visibleItemCount;
            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState != AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    return;
                }

                if (scrolledItemsEnd == listView.getAdapter().getCount()) {
                    loadNextPage();
                }
            }
        }));


        listView.setOnItemClickListener(this);

        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View itemView, int position, long id) {
                // Long presses are not consumed and trigger nothing here.
                return false;
            }
        });

        listView.setAdapter(adapter);

        loaded = true;

        loadNextPage();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The arguments must hold categoryId, so the fragment has to be created through
        // newInstance.
        categoryId = getArguments().getInt("categoryId");
        adapter = new CollectionListAdapter(getActivity());
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        // Positions outside the adapter's range are ignored before getItem is called.
        if(position < 0 || position >= adapter.getCount()) {
            return;
        }

        CollectionModel item = adapter.getItem(position);
        System.out.println(item.strName+" is clicked!!!");
        AudioListDetailFragment newFragment = AudioListDetailFragment.newInstance(item);
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        // The detail fragment is added on top of this one instead of replacing it, so this list
        // and its loaded pages stay underneath and reappear when the back stack is popped.
        transaction.add(R.id.main_layout, newFragment);
        // Add the transaction to the back stack so the user can navigate back
        transaction.addToBackStack(null);

        // Commit the transaction
        transaction.commit();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // The listener is cleared so the fragment holds no reference to the activity after
        // detaching.
        listener = null;
    }
}
