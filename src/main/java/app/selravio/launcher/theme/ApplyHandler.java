/*
 * Moves remote button text from ResponseListener to ApplyFragment.setButtonText on the handler's
 * own thread.
 */
package app.selravio.launcher.theme;

import android.os.Handler;
import android.os.Message;

class ApplyHandler extends Handler {
	final ApplyFragment fragment;

	ApplyHandler(ApplyFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void handleMessage(Message msg) {
		// msg.obj must be non-null; ResponseListener posts only non-empty strings.
		String title = msg.obj.toString();
		fragment.setButtonText(title);

	}
}
