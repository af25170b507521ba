/*
 * Volley success callback for ApplyFragment's button-text request. It passes the body to the
 * fragment's handler.
 */
package app.selravio.launcher.theme;

import android.os.Message;
import android.text.TextUtils;

import com.android.volley.Response;

class ResponseListener implements Response.Listener<String> {
	final ApplyFragment fragment;

	ResponseListener(ApplyFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onResponse(String response) {
		postResult(response);
	}

	public void postResult(String str) {
		// A null or empty body is dropped, so the button keeps its current label.
		if (TextUtils.isEmpty(str)) {
			return;
		}
		Message msg = new Message();
		msg.obj = str;
		fragment.handler.sendMessage(msg);
	}

}
