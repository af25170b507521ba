/*
 * Reports tab selections and sends a message to the list fragment of the selected tab.
 */
package app.selravio.launcher.theme;

import android.os.Message;
import android.support.v4.view.ViewPager;

import app.selravio.launcher.report.ReportTracker;

class PageChangeListener implements ViewPager.OnPageChangeListener {
	final MainActivity activity;

	PageChangeListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPageSelected(int position) {
		if (position == 1) {
			ReportTracker.getInstance(activity.getApplicationContext())
					.reportTapThemes();
		} else if (position == 2) {
			ReportTracker.getInstance(activity.getApplicationContext())
					.reportTapIcons();
		}

		if (position == 1 || position == 2) {
			Message m = Message.obtain();
			m.what = 1;
			m.arg1 = 15;
			// On a FragmentPagerAdapter, instantiateItem returns the fragment already added for
			// that position, so this reaches the live tab. Tabs 1 and 2 must be ThemeListFragment
			// for the cast to succeed.
			ThemeListFragment currentFragment = (ThemeListFragment) activity.viewPager.getAdapter().instantiateItem(activity.viewPager, position);
			currentFragment.uiHandler.sendMessage(m);
		}
		
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}
}
