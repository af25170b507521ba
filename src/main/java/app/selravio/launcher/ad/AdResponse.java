/*
 * Gson target for the ad reply: an "ads" array whose items carry "pos" and "during" values.
 */
package app.selravio.launcher.ad;

import com.google.gson.annotations.SerializedName;

public class AdResponse {

    @SerializedName("ads")
    public AdItem[] ads;

    public static class AdItem {

        @SerializedName("pos")
        public String position;

        @SerializedName("during")
        public int duration;

    }
    
}
