package app.selravio.launcher;

import android.os.Binder;

/**
 * The binder the widget update service returns to clients that bind it.
 */
public class ServiceBinder extends Binder {
}
