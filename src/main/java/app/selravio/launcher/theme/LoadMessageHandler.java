/*
 * Receives the signal sent by sendLoadMessage; both branches call finishLoad, so any message,
 * whatever its what code, ends the load on a later pass of this handler's looper.
 */
package app.selravio.launcher.theme;

import android.os.Handler;
import android.os.Message;

class LoadMessageHandler extends Handler {
    final ThemeListFragment fragment;

    LoadMessageHandler(ThemeListFragment themeListFragment) {
        fragment = themeListFragment;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 0:
                fragment.finishLoad();
                break;
            default:
                fragment.finishLoad();
                break;
        }

    }
}
