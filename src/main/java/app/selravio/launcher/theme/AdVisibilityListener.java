/*
 * Once an ad arrives, shows the banner and sets adLoaded, which makes AdRetryHandler skip message
 * 1 from then on.
 */
package app.selravio.launcher.theme;

import android.view.View;

import com.google.android.gms.ads.AdListener;

class AdVisibilityListener extends AdListener {
    final ThemeListFragment fragment;

    AdVisibilityListener(ThemeListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onAdLoaded() {
        fragment.adView.setVisibility(View.VISIBLE);
        fragment.adLoaded = true;
    }
}
