package app.selravio.launcher.recommend;

import android.content.Context;
import android.text.TextUtils;

import app.selravio.launcher.theme.lib.R;
import app.selravio.launcher.theme.util.DateUtils;
import app.selravio.launcher.util.UrlConfig;

import com.android.volley.Response;

import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Raises a notification when an item in the reply's "data" array is dated today.
 */
final class RecommendResponseListener implements Response.Listener<JSONObject> {

    final String category;

    final Context context;

    /**
     * category holds the request url and is matched against UrlConfig to choose the notification
     * text.
     */
    RecommendResponseListener(String category, Context ctx) {
        this.category = category;
        this.context = ctx;
    }

    @Override
    public void onResponse(JSONObject response) {
        handleResponse(response);
    }

    public void handleResponse(JSONObject response) {

        String todaystr = null;
        // Each response starts from false, so only an item dated today in this reply notifies.
        RecommendChecker.hasNewRecommend = false;

        try {

            if (!TextUtils.isEmpty(response.toString())) {

                JSONArray jarray = response.getJSONArray("data");

                for (int i = 0; i < jarray.length(); i++) {

                    JSONObject json = jarray.getJSONObject(i);

                    if (json == null) {
                        continue;
                    }

                    // get throws JSONException when "t" is absent, which ends the whole scan in
                    // the catch below.
                    if (json.get("t") == null) {
                        continue;
                    }

                    // Today's date as yyyy-MM-dd; "t" must equal it exactly as a string.
                    todaystr = DateUtils
                            .formatDate(Calendar.getInstance().getTimeInMillis(),
                                    "yyyy-MM-dd");

                    // Overwritten for each item, so a non-match clears the flag until a later
                    // match breaks out. With an empty array the flag stays false.
                    RecommendChecker.hasNewRecommend = todaystr.equals(json
                            .get("t"));

                    if (RecommendChecker.hasNewRecommend) {
                        break;
                    }

                }

            }

        } catch (JSONException e) {
            // A parse error comes before any match, so the flag is false and nothing is notified.
            e.printStackTrace();
        }

        // Responses for any url other than the two in UrlConfig raise nothing.
        if (RecommendChecker.hasNewRecommend && !TextUtils.isEmpty(category)) {

            if (category.equals(UrlConfig.themeRecommendUrl)) {
                NotificationHelper.showNotification(context,
                        context.getString(R.string.themes_notification_content),
                        "recommend_themes");
                return;
            }

            if (category.equals(UrlConfig.iconRecommendUrl)) {
                NotificationHelper.showNotification(context,
                        context.getString(R.string.icons_notification_content),
                        "recommend_iconpacks");
                return;
            }
        }

    }
}
