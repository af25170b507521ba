/*
 * Runs MainActivity's deferred work by message code: 1 launches home and finishes, 2 retries the
 * service bind, 6 applies the "top_tab" ad policy from AdPreferences, and 7 hides the banner.
 */
package app.selravio.launcher.theme;

import android.os.Handler;
import android.os.Message;

import app.selravio.launcher.ad.AdPreferences;
import app.selravio.launcher.util.AppUtils;

class MainHandler extends Handler {
	final MainActivity activity;

	MainHandler(MainActivity activity) {
		this.activity = activity;
	}
	@Override
	public void handleMessage(Message msg) {
		int what = msg.what;
		switch (what) {
		case 1:
			AppUtils.launchApp(activity, activity.homePackage);
			activity.finish();
			break;

		case 2:
			if (activity.service == null) {
				activity.bindRemoteService();
				activity.retryCount++;
				if (activity.retryCount < 3) {
					activity.handler.sendEmptyMessageDelayed(2, 1000);
				}
			}
			break;
		case 6:
			AdPreferences ap = AdPreferences
					.getInstance(activity);
			// -1 loads the ad and keeps it once shown. 0 never shows it. -2 means no policy is
			// configured yet. A positive N shows the ad for N seconds.
			int tab = ap.getDuration("top_tab");
			switch (tab) {
			case -1: //永远显示
				activity.loadAd();
				activity.hideAd();
				break;
			case -2: //未配置tab时
				if(msg.arg1 > 0) {
					// The message is copied because the original is recycled after handling. With
					// a budget of 15, this repeats up to 15 times, 500 ms apart.
					Message tmpLoadAdConfig = Message.obtain(msg);
					tmpLoadAdConfig.arg1 = msg.arg1 - 1;
					sendMessageDelayed(tmpLoadAdConfig, 500);
					activity.hideAd();
					break;
				}
				// Once the budget is used up, a configured policy keeps the ad hidden; otherwise
				// the ad is loaded anyway.
				if(ap.isConfigured()) {
					activity.hideAd();
				} else {
					activity.loadAd();
					activity.hideAd();
				}
				break;
			case 0: //从不显示
				
				activity.hideAd();
				break;
			default:
				if(tab > 0) {
					activity.loadAd();
					// For example, tab 10 loads the ad and hides it 10000 ms later through message
					// 7. Values below -2 only hide.
					sendEmptyMessageDelayed(7, tab*1000);
					
				}
				activity.hideAd();
			}
			break;
		case 7:
			activity.hideAd();
		default:
			break;
		}
	}
}
