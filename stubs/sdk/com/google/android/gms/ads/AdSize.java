// Stand-in for the ad SDK's banner sizes.
package com.google.android.gms.ads;

public final class AdSize {
    public static final AdSize g = new AdSize();
}
