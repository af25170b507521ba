package app.selravio.launcher.theme.util;

import android.content.Context;

public class ResourceLookup {

    /**
     * The id of this package's resource of the given type and name, or 0 if there is none.
     */
    public static int getResourceId(Context context, String type, String name) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
