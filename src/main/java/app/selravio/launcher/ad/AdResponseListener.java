/*
 * Applies a parsed ad reply to AdPreferences: it marks ads as configured, then stores each item's
 * duration under its position.
 */
package app.selravio.launcher.ad;

import android.content.Context;

import com.android.volley.Response;

final class AdResponseListener implements Response.Listener<AdResponse> {

    final Context context;

    AdResponseListener(Context ctx) {
        this.context = ctx;
    }

    @Override
    public void onResponse(AdResponse response) {
        applyAds(response);
    }

    public void applyAds(AdResponse response) {

        AdPreferences prefs = AdPreferences.getInstance(context);

        prefs.setConfigured(true);

        // A position listed twice keeps the last duration, since each write replaces the same key.
        for (AdResponse.AdItem item : response.ads) {
            prefs.setDuration(item.position, item.duration);
        }

    }
}
