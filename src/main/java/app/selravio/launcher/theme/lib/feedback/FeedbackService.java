package app.selravio.launcher.theme.lib.feedback;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * The feedback service, run in its own process ":cobo_service_new" while the launcher is
 * installed.
 */
public class FeedbackService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
