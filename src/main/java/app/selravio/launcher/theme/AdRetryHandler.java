/*
 * Drives the banner ad from queued messages. Message 1 does nothing once an ad has loaded.
 * Otherwise it reads the stored duration for the fragment's cacheKey, then requests an ad,
 * schedules message 2 or polls again. Message 2 hides the banner, and other codes are ignored.
 */
package app.selravio.launcher.theme;

import android.os.Handler;
import android.os.Message;

import app.selravio.launcher.ad.AdPreferences;

class AdRetryHandler extends Handler {
    final ThemeListFragment fragment;

    AdRetryHandler(ThemeListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                if (!fragment.adLoaded) {
                    AdPreferences prefs = AdPreferences.getInstance(fragment.activity);
                    int duration = prefs.getDuration(fragment.cacheKey);
                    switch (duration) {
                        case -2: // 广告时间还不知道，等0.5秒后再判断
                            // arg1 is the remaining poll budget, and each recheck copies the
                            // message with arg1 lowered by one: arg1 = 3 allows at most three
                            // rechecks over 1.5 seconds.
                            if (msg.arg1 > 0) {
                                Message newMsg = Message.obtain(msg);
                                newMsg.arg1 = msg.arg1 - 1;
                                sendMessageDelayed(newMsg, 500);
                                break;
                            }
                            if (prefs.isConfigured()) {
                                fragment.hideAd();
                            }
                            break;
                        case -1:
                            fragment.loadAd();
                            break;
                        case 0: // 广告时间为0，不显示广告
                            fragment.hideAd();
                            break;
                        default: // 显示广告，duration秒后隐藏
                            if (duration > 0) {
                                fragment.loadAd();
                                // Duration is in seconds, so 5 schedules message 2 after 5000 ms.
                                sendEmptyMessageDelayed(2, duration * 1000);
                            }
                            break;
                    }
                    // Leaving the outer switch here reaches the hideAd call below, so each path
                    // taken while no ad has loaded ends with the banner GONE until onAdLoaded
                    // shows it.
                    break;
                }
                return;
            case 2:
                break;
            default:
                return;
        }
        fragment.hideAd();
    }
}
