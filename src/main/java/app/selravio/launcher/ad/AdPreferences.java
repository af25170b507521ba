/*
 * Keeps ad settings in the private "cobo_theme_ad" preferences file through one shared instance: a
 * flag saying a reply was applied, and one display duration per ad position, each written with a
 * blocking commit.
 */
package app.selravio.launcher.ad;

import android.content.Context;
import android.content.SharedPreferences;

public class AdPreferences {

    private static AdPreferences instance;
    
    private SharedPreferences prefs;

    public static AdPreferences getInstance(Context context) {

        if (instance == null) {
            synchronized (AdPreferences.class) {
                if (instance == null) {
                    // The application context is kept so the singleton does not hold on to
                    // whichever activity asked first.
                    instance = new AdPreferences(context.getApplicationContext());
                }
            }
        }
        
        return instance;
    }

    private AdPreferences(Context context) {
        prefs = context.getSharedPreferences("cobo_theme_ad", Context.MODE_PRIVATE);
    }
    
    public void setConfigured(boolean configured) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("ad_configed", configured);
        editor.commit();
    }
    
    public boolean isConfigured() {
        return prefs.getBoolean("ad_configed", false);
    }
    
    public void setDuration(String pos, int time) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("ad_duration_" + pos, time);
        editor.commit();
    }
    
    public int getDuration(String pos, int defaultTime) {
        return prefs.getInt("ad_duration_" + pos, defaultTime);
    }
    
    public int getDuration(String pos) {
        // -2 comes back for any position with no stored duration.
        return getDuration(pos, -2);
    }
}
