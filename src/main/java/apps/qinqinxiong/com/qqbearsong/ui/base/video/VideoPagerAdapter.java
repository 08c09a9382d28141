/*
 * Supplies the pages for the video section's ViewPager: position 0 is a RecoVideoFragment, and
 * every other position is a CollectionListFragment for the id at that position in a fixed table.
 * The page count and tab titles come from the titles array passed to the constructor.
 */
package apps.qinqinxiong.com.qqbearsong.ui.base.video;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

public class VideoPagerAdapter extends FragmentPagerAdapter {
    /**
     * The field is static, so each new adapter overwrites it with its own titles' length.
     */
    private static int pageCount = 7; // 热门、动画、儿歌、故事、国学、英语、绘本
    private String[] titles;

    public VideoPagerAdapter(FragmentManager fm, String[] objs) {
        super(fm);
        pageCount = objs.length;
        titles = objs;
    }


    @Override
    public Fragment getItem(int position) {
        // Indexed by position, so any position must have an entry here as well as a title.
        int[] collectionId = {2000, 2004, 2001, 2002, 2003, 2005, 2007};
        if (0 == position) {
            return RecoVideoFragment.newInstance(collectionId[0]);
        } else {
            return CollectionListFragment.newInstance(collectionId[position]);
        }
    }

    @Override
    public int getCount() {
        return pageCount;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position];
    }

}
