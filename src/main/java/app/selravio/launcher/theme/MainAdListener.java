/*
 * Shows MainActivity's banner once an ad loads, undoing the hideAd call MainHandler makes right
 * after the request.
 */
package app.selravio.launcher.theme;

import android.view.View;

import com.google.android.gms.ads.AdListener;

class MainAdListener extends AdListener {
	final MainActivity activity;

	MainAdListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onAdLoaded() {
		activity.adView.setVisibility(View.VISIBLE);
	}
}
