/*
 * Hosts three tabs (apply, themes, icons) in a ViewPager and applies this package's theme through
 * a remote service in the launcher. Intent extras set the home package, the start tab and whether
 * the activity returns a result or launches home. ThemeServiceConnection sets and clears
 * `service`. MainHandler retries the binding (message 2) and applies the banner policy (messages 6
 * and 7). Once a theme is applied, the activity either launches the home package or sets result 5,
 * then finishes.
 */
package app.selravio.launcher.theme;

import android.app.WallpaperInfo;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import app.selravio.launcher.RemoteThemeService;
import app.selravio.launcher.ad.AdFetcher;
import app.selravio.launcher.recommend.NotificationHelper;
import app.selravio.launcher.report.ReportTracker;
import app.selravio.launcher.theme.lib.R;
import app.selravio.launcher.theme.lib.util.LogUtils;
import app.selravio.launcher.theme.lib.util.ScreenUtils;
import app.selravio.launcher.theme.lib.view.PagerSlidingTabStrip;
import app.selravio.launcher.util.AppUtils;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

public class MainActivity extends FragmentActivity {

	/**
	 * Turns on debug logs and stack traces here and in ThemeServiceConnection.
	 */
	static boolean verbose = false;

	ViewPager viewPager;
	private PagerSlidingTabStrip tabStrip;
	private String[] tabTitles;

	private String packageName;// 自己的包名

	private boolean fromLauncher = false;// 是否由桌面跳过来
	/**
	 * When true, applyTheme sets result 5 rather than launching the home package.
	 */
	private boolean onLauncher = false;

	/**
	 * The live wallpaper seen at creation; onActivityResult compares it with the current one to
	 * detect a change.
	 */
	private WallpaperInfo wallpaperInfo;
	/**
	 * Stays true until the end of the first onResume. It suppresses the bind retry on that resume
	 * and limits the notification-tab report to once.
	 */
	private boolean firstLaunch = true;
	public Object lock = new Object();
	Handler handler = new MainHandler(this);
	private String appName;// app名称
	private int initialTab;
	private int startTab;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		AdFetcher.fetch(this);

		firstLaunch = true;
		setContentView(R.layout.main_activity);
		Intent intent = getIntent();
		String fromPackage = intent.getStringExtra("from");
		if ("launcher".equals(fromPackage)) {
			fromLauncher = true;
		}
		onLauncher = intent.getBooleanExtra("onlauncher", false);
		// May be empty; bindRemoteService then falls back to the launcher package if it is
		// installed.
		homePackage = intent.getStringExtra("home");
		appName = getString(R.string.app_name);
		// 0 is the apply tab, 1 themes, 2 icons; initViews clamps the value into range.
		initialTab = intent.getIntExtra("currenttab", 0);

		tabTitles = new String[] { getString(R.string.beautify),
				getString(R.string.themes), getString(R.string.icons) };

		initViews();
		bindRemoteService();
		handler.sendEmptyMessage(3);

		loadWallpaperInfo();
		// Recommendation scheduling is only set up when the launcher is not installed.
		if (!AppUtils.isPackageInstalled(MainActivity.this, "app.selravio.launcher")) {
			checkConfig();
			NotificationHelper.scheduleCheckNew(this);
		}
	}

	/**
	 * An interval of "-1" leaves scheduling untouched. "0" is first saved as "3600" and then
	 * rescheduled. Any other value is rescheduled as it is.
	 */
	private void checkConfig() {
		String interval = NotificationHelper.getInterval(MainActivity.this);
		if ("-1".equals(interval)) {
			// -1 不用操作
		} else if ("0".equals(interval)) {
			NotificationHelper.saveInterval(MainActivity.this, "3600");
			NotificationHelper.rescheduleRecommend(this);
		} else {
			NotificationHelper.rescheduleRecommend(this);
		}
	}

	String homePackage;

	/**
	 * The service intent is limited to homePackage with setPackage. With no home package, nothing
	 * is bound. The result arrives later in ThemeServiceConnection, and MainHandler's message 2
	 * calls this again to retry.
	 */
	public void bindRemoteService() {
		if (TextUtils.isEmpty(homePackage)
				&& AppUtils.isPackageInstalled(this, "app.selravio.launcher")) {
			homePackage = "app.selravio.launcher";
		}

		if (!TextUtils.isEmpty(homePackage)) {
			Intent it = new Intent("app.selravio.launcher.remote_service");
			it.setPackage(homePackage);
			bindService(it, serviceConnection, BIND_AUTO_CREATE);
		}
	}

	private void loadWallpaperInfo() {
		wallpaperInfo = WallpaperManager.getInstance(this).getWallpaperInfo();
	}

	private void initViews() {

		viewPager = (ViewPager) findViewById(R.id.view_pager);
		tabStrip = (PagerSlidingTabStrip) findViewById(R.id.tabs);
		tabStrip.setTabSizes(ScreenUtils.dpToPx(20.0F), ScreenUtils.dpToPx(20.0F),
				ScreenUtils.dpToPx(3.0F));
		tabStrip.setTextSize(ScreenUtils.spToPx(14.0F));
		tabStrip.setTextColorStateList(R.color.theme_tab_title_text_selector);

		viewPager
				.setAdapter(new ThemePagerAdapter(getSupportFragmentManager(), tabTitles));
		// With three tabs, a limit of 3 keeps every tab fragment alive while switching.
		viewPager.setOffscreenPageLimit(3);

		startTab = initialTab;

		// The adapter's getCount() returns the title count. With one tab or fewer the strip is hidden and
		// the start tab is ignored.
		if (viewPager.getAdapter().getCount() > 1) {
			tabStrip.setViewPager(viewPager);
			// Clamps the requested tab into 0..count-1. With three tabs, currenttab 5 gives min(2,
			// max(0, 5)) = 2 and -1 gives 0.
			int current = Math.min(viewPager.getAdapter().getCount() - 1,
					Math.max(0, startTab));
			LogUtils.log("MainActivity", "current:" + current);
			viewPager.setCurrentItem(current);
		} else {
			tabStrip.setVisibility(View.GONE);
		}

		tabStrip.setOnPageChangeListener(new PageChangeListener(this));

		adView = (AdView) findViewById(R.id.admob);
		// arg1 is the retry budget for an unconfigured ad policy. MainHandler re-checks every 500
		// ms, so 15 retries cover about 7.5 s.
		Message message = Message.obtain();
		message.what = 6;
		message.arg1 = 15;
		handler.sendMessage(message);
	}

	/**
	 * Position 0 is ApplyFragment, 1 is factory type 101, 2 is 102, and anything else falls back
	 * to 101. getCount follows the titles, so there are three pages.
	 */
	private class ThemePagerAdapter extends FragmentPagerAdapter {

		private final String[] titles;

		public ThemePagerAdapter(FragmentManager fm, String[] titles) {
			super(fm);
			this.titles = titles;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			return super.instantiateItem(container, position);
		}

		@Override
		public int getItemPosition(Object object) {
			return super.getItemPosition(object);
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return titles[position];
		}

		@Override
		public Fragment getItem(int position) {
			Fragment f;
			if (0 == position) {
				f = new ApplyFragment();
			} else if (1 == position) {
				f = ThemeFragmentFactory.createFragment(101);
			} else if (2 == position) {
				f = ThemeFragmentFactory.createFragment(102);
			} else {
				f = ThemeFragmentFactory.createFragment(101);
			}
			return f;
		}

		@Override
		public int getCount() {
			return titles.length;
		}
	}

	private ServiceConnection serviceConnection = new ThemeServiceConnection(this);

	/**
	 * Null until the service connects and again after it disconnects; every caller checks it
	 * before use.
	 */
	RemoteThemeService service = null;
	AdView adView;

	@Override
	protected void onDestroy() {
		super.onDestroy();
		try {
			// unbindService throws if nothing was bound, for example when homePackage was empty;
			// that exception is ignored.
			unbindService(serviceConnection);
		} catch (Exception e) {
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (verbose)
			Log.d("MainActivity", "onResume");
		// On later resumes without a service, message 2 starts a bind. retryCount is never reset:
		// the first run rebinds at counts 1 and 2, one second apart, and stops at 3. Each later
		// resume therefore gets a single attempt.
		if (!firstLaunch && service == null) {
			handler.sendEmptyMessage(2);
		}
		ReportTracker.getInstance(getApplicationContext()).startSession(this);
		ReportTracker.getInstance(getApplicationContext()).reportOpen();
		// Only the first resume after onCreate reports a notification-opened tab, once per opening.
		if (firstLaunch)
			sendTabNotification();
		firstLaunch = false;
	}

	private void sendTabNotification() {
		if (initialTab != 0) {
			if (initialTab == 1) {
				ReportTracker.getInstance(getApplicationContext())
						.reportTapNotificationTheme();
				Log.i("MainActivity", "--------------sendTabNotificationToThemes");
			} else if (initialTab == 2) {
				ReportTracker.getInstance(getApplicationContext())
						.reportTapNotificationIcon();
				Log.i("MainActivity", "--------------sendTabNotificationToIcons");
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request 111 counts as a success only when a live wallpaper is now set and its component
		// differs from the one recorded in onCreate, or none was recorded. The activity then
		// launches home, applies the theme if connected and finishes.
		if (requestCode == 111) {
			WallpaperInfo currentInfo = WallpaperManager.getInstance(
					MainActivity.this).getWallpaperInfo();
			if (currentInfo != null
					&& (wallpaperInfo == null || !wallpaperInfo
							.getComponent().equals(
									currentInfo.getComponent()))) {
				AppUtils.launchApp(this, homePackage);
				try {
					if (service != null)
						service.applyTheme(packageName);
				} catch (RemoteException e) {
					if (verbose)
						e.printStackTrace();
				}
				finish();
			}
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Sent on every pause, carrying this package name as "pkg".
		Intent it = new Intent("app.selravio.launcher.theme.apk_action.OPENED");
		it.putExtra("pkg", getPackageName());
		sendBroadcast(it);
		ReportTracker.getInstance(getApplicationContext()).stopSession(this);
	}

	public void setHomeLauncher() {
		AppUtils.writeSourceJson(this);
		AppUtils.openStorePageWithReferrer(this, appName);
	}

	/**
	 * If the service is connected and already uses this package, the wallpaper is applied only
	 * when no wallpaper component is found. The user is told and the activity leaves. Otherwise
	 * the theme is applied, result 5 is set and the activity finishes. With no service, the user
	 * is sent to the store instead. A RemoteException skips reportApply.
	 */
	public void applyTheme() {
		try {
			// Saved so onActivityResult can apply the same package later.
			packageName = getPackageName();
			ComponentName component = AppUtils
					.getWallpaperComponent(MainActivity.this);
			if (service != null) {
				if (service.getCurrentTheme().equals(packageName)) {
					if (component == null) {
						service.applyWallpaper();
					}
					Toast.makeText(getApplicationContext(),
							R.string.theme_is_using, Toast.LENGTH_SHORT)
							.show();
					if (!onLauncher) {
						AppUtils.launchApp(this, homePackage);
					} else {
						setResult(5);
					}
					finish();
				} else {
					if (!onLauncher) {
						AppUtils.launchApp(this, homePackage);
					}
					service.applyTheme(packageName);
					setResult(5);
					finish();
				}
			} else {
				setHomeLauncher();
				ReportTracker.getInstance(getApplicationContext())
						.reportInstall();
			}
			ReportTracker.getInstance(getApplicationContext()).reportApply();
		} catch (RemoteException e) {
			if (verbose)
				e.printStackTrace();
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

	/** The number of times we've retried to get the Service bound. */
	int retryCount = 0;

	/**
	 * The listener makes the banner visible once an ad loads. MainHandler hides the view straight
	 * after calling this, so the banner stays hidden until loaded.
	 */
	final void loadAd() {
		AdRequest.Builder b = new AdRequest.Builder();
		adView.loadAd(b.build());
		adView.setAdListener(new MainAdListener(this));
	}

	final void hideAd() {
		adView.setVisibility(View.GONE);
	}

}
