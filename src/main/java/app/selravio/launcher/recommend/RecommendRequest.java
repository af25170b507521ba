package app.selravio.launcher.recommend;

import android.content.Context;

import app.selravio.launcher.theme.util.DeviceUtils;

import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;

import java.util.Map;

import org.json.JSONObject;

/**
 * JSON request that keeps the caller's context for building its params.
 */
final class RecommendRequest extends JsonObjectRequest {

    final Context context;

    /**
     * A null jsonRequest makes Volley send it as GET.
     */
    RecommendRequest(String url, JSONObject jsonRequest, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener, Context ctx) {
        // A GET has no body, so the device details of getParams go in the URL's query.
        super(url + DeviceUtils.buildQueryString(ctx), jsonRequest, listener, errorListener);
        this.context = ctx;
    }

    @Override
    protected Map<String, String> getParams() {
        return DeviceUtils.buildParams(context);
    }
}
