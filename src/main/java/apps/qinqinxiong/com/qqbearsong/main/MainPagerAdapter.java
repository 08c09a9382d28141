/*
 * Supplies the main screen's three pages in a fixed order: video at 0, audio at 1 and the mine
 * page at 2. The count of 3 in getCount() must stay in step with the cases in getItem's switch.
 */
package apps.qinqinxiong.com.qqbearsong.main;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import apps.qinqinxiong.com.qqbearsong.ui.base.video.VideoFragment;

public class MainPagerAdapter extends FragmentPagerAdapter {
    public MainPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment = null;

        // A position outside 0..2 falls to default and returns null; the count of 3 keeps the
        // pager from asking for one.
        switch (position) {
            case 0:
                fragment = new VideoFragment();
                break;
            case 1:
                fragment = new AudioFragment();
                break;
            case 2:
                fragment = new MineFragment();
                break;
            default:
                break;
        }

        return fragment;
    }

    @Override
    public int getCount() {
        return 3;
    }
}
