// Stand-in for Google Mobile Ads (not usable here): no ad server is reached, so nothing ever loads.
package com.google.android.gms.ads;

public class AdRequest {
    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
