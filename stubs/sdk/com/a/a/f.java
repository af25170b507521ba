// Stand-in for the analytics SDK: each call is recorded as one log line (tag "Analytics": event, then value).
package com.a.a;

import android.content.Context;
import android.util.Log;

public final class f {
    private static final String TAG = "Analytics";

    public static void a(boolean enabled) {
        Log.i(TAG, "enabled " + enabled);
    }

    public static void a(Context context) {
        Log.i(TAG, "session_end");
    }

    public static void b(Context context) {
        Log.i(TAG, "session_start");
    }

    public static void a(String page) {
        Log.i(TAG, "page_start " + page);
    }

    public static void b(String page) {
        Log.i(TAG, "page_end " + page);
    }

    public static void a(Context context, String event) {
        Log.i(TAG, event);
    }

    public static void a(Context context, String event, String value) {
        Log.i(TAG, event + " " + value);
    }

    public static void a(Context context, Throwable e) {
        Log.i(TAG, "error " + e);
    }
}
