/*
 * Builds the mine section the same way AudioFragment builds the audio section. It inflates
 * fragment_mine, then in onActivityCreated gives the pager a MinePagerAdapter with three tags and
 * links it to a TabLayout. A host implementing the method-less MineFragmentCallback is held from
 * onAttach to onDetach.
 */
package apps.qinqinxiong.com.qqbearsong.main;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import apps.qinqinxiong.com.qqbearsong.ui.base.tab.MinePagerAdapter;

import com.solmetec.apps.qqbearsong.R;

public class MineFragment extends Fragment {
    private ViewPager minePager;
    private TabLayout tabLayout;
    private MineFragmentCallback callback;

    public MineFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_mine, container, false);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof  MineFragmentCallback) {
            callback = (MineFragmentCallback)context;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // getView() returns the layout only after onCreateView, so lookups wait until here; both
        // ids must exist in fragment_mine.
        minePager = (ViewPager)getView().findViewById(R.id.mine_pager);
        tabLayout = (TabLayout)getView().findViewById(R.id.tl_mine_fragment);

        /*set up view pager*/
        String[] tags = new String[]{"动画片", "音乐", "设置"};
        // Three tags go to the adapter, and the pager starts on the first.
        minePager.setAdapter(new MinePagerAdapter(getFragmentManager(), tags));
        minePager.setCurrentItem(0);

        tabLayout.setTabTextColors(Color.BLACK, Color.RED);
        // Linked after setAdapter so the tabs come from the current adapter; the selected tab text
        // is red and the others are black.
        tabLayout.setupWithViewPager(minePager);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Releases the host reference taken in onAttach.
        callback = null;
    }

    public interface MineFragmentCallback {

    }
}
