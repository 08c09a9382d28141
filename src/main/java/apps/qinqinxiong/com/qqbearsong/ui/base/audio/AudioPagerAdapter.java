/*
 * Supplies the tabs of a ViewPager: each position gets a new CollectionListFragment for a fixed
 * collection id, with titles and page count taken from the caller's array.
 */
package apps.qinqinxiong.com.qqbearsong.ui.base.audio;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

public class AudioPagerAdapter extends FragmentPagerAdapter {
    private int pageCount = 5;
    private String titles[];

    public AudioPagerAdapter(FragmentManager fm, String[] titles) {
        super(fm);
        // The page count always comes from the titles array, so the initial value of 5 never takes
        // effect.
        this.pageCount = titles.length;
        this.titles = titles;
    }

    @Override
    public Fragment getItem(int pos) {
        // collection id shown on each tab, in tab order
        int collectionId[] = {1001, 1002, 1004, 1003, 1006};
        return CollectionListFragment.newInstance(collectionId[pos]);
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
