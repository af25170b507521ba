/*
 * Receives a failed theme request from Volley, logs it and flips the fragment to its error page,
 * which holds the retry view.
 */
package app.selravio.launcher.theme;

import android.util.Log;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class ThemeErrorListener implements Response.ErrorListener {
    final ThemeListFragment fragment;

    ThemeErrorListener(ThemeListFragment f) {
        fragment = f;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        Log.d(ThemeListFragment.LOG_TAG, "error:" + error);
        fragment.showError(error);
    }
}
