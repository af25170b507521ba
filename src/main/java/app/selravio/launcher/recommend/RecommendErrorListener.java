/*
 * On any request failure, clears the shared flag so no new recommendation is reported.
 */
package app.selravio.launcher.recommend;

import android.util.Log;

import com.android.volley.Response;
import com.android.volley.VolleyError;

final class RecommendErrorListener implements Response.ErrorListener {

    @Override
    public void onErrorResponse(VolleyError response) {
        Log.d("xlb", "onErrorResponse:");
        RecommendChecker.hasNewRecommend = false;
    }
}
