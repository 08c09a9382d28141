/*
 * Supplies a pager's tabs: titles come from the constructor, the page count from their length, and
 * each page's fragment from its position.
 */
package apps.qinqinxiong.com.qqbearsong.ui.base.tab;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

public class MinePagerAdapter extends FragmentPagerAdapter {
	/**
	 * This is static, so each new adapter overwrites it with its own titles length for every
	 * instance.
	 */
	private static int count = 3;

	private String[] titles;

	public MinePagerAdapter(FragmentManager fm, String[] titles) {
		super(fm);
		count = titles.length;
		this.titles = titles;
	}

	@Override
	public Fragment getItem(int position) {
		int id[] = { 1001, 1002, 1004 };
		// Position 0 gives FavorVideoFragment, 1 FavorAudioFragment, 2 SettingFragment; any other
		// position gives null.
		if (2 == position) {
			return SettingFragment.newInstance();
		}

		if (0 == position) {
			return FavorVideoFragment.newInstance();
		} else if (1 == position) {
			return FavorAudioFragment.newInstance();
		}

		return null;
	}

	@Override
	public int getCount() {
		return count;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return titles[position];
	}
}
