// Stand-in for Google Mobile Ads (not usable here): the load callback of every ad format.
package com.google.android.gms.ads;

public abstract class AdLoadCallback<T> {
    public void onAdLoaded(T ad) {
    }

    public void onAdFailedToLoad(LoadAdError loadAdError) {
    }

    /** What the stand-in's load does: no ad server answers, so the load fails at once. */
    public static void noFill(AdLoadCallback<?> callback) {
        callback.onAdFailedToLoad(new LoadAdError("No ad to show: ads are not served here."));
    }
}
