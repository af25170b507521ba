/*
 * Volley error callback for ApplyFragment's button-text request; it does nothing, so the button
 * keeps the label it already has.
 */
package app.selravio.launcher.theme;

import com.android.volley.VolleyError;

class ErrorListener implements com.android.volley.Response.ErrorListener {
	final ApplyFragment fragment;

	ErrorListener(ApplyFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onErrorResponse(VolleyError error) {

	}

}
