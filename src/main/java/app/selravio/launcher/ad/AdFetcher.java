/*
 * Requests ad settings over HTTP with the device query string appended; Volley parses the JSON
 * into AdResponse and hands it to AdResponseListener, which stores the result.
 */
package app.selravio.launcher.ad;

import android.content.Context;

import app.selravio.launcher.theme.lib.GridWidgetApp;
import app.selravio.launcher.theme.util.DeviceUtils;
import app.selravio.launcher.util.mytoolbox.GsonRequest;

import com.android.volley.DefaultRetryPolicy;

public class AdFetcher {

    public static void fetch(Context context) {
        String url = "http://www.themes.example/hitheme/php/themead.php" + DeviceUtils.buildQueryString(context);
        GsonRequest<AdResponse> request = new GsonRequest<>(url, AdResponse.class, null, new AdResponseListener(context), null);
        // Each attempt waits 6000 ms, with up to 2 retries, and a multiplier of 1 keeps every
        // retry's timeout at 6000 ms.
        request.setRetryPolicy(new DefaultRetryPolicy(6000, 2, 1f));
        GridWidgetApp.getRequestQueue().add(request);
             
    }
}
