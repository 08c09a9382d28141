/*
 * Hosts the video section: a ViewPager holding one page per category with a TabLayout bound to it.
 * Once the activity is created, it builds a VideoPagerAdapter from a fixed list of tab titles,
 * attaches it to the pager, selects the first page and links the tabs to the pager.
 */
package apps.qinqinxiong.com.qqbearsong.ui.base.video;

import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.solmetec.apps.qqbearsong.R;

public class VideoFragment extends Fragment {
    private TabLayout tabs;
    private ViewPager pager;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_video, null);

        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The views are looked up here because getView() only returns the layout after
        // onCreateView has run.
        pager = (ViewPager) getView().findViewById(R.id.video_pager);
        tabs = (TabLayout) getView().findViewById(R.id.tl_video_fragment);

        // The number and order of these titles set the page count and tab labels in
        // VideoPagerAdapter, and they must line up with that adapter's per-position ids.
        String[] titles = {"热门", "动画片", "儿歌", "故事", "国学", "英语", "绘本"};
        VideoPagerAdapter adapter = new VideoPagerAdapter(getFragmentManager(), titles);
        pager.setAdapter(adapter);

        pager.setCurrentItem(0);

        tabs.setTabTextColors(Color.BLACK, Color.RED);
        // This runs after the adapter is set, so the tabs take their labels from the adapter's
        // getPageTitle.
        tabs.setupWithViewPager(pager);

    }


}
