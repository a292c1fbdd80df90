// Stand-in for Google Mobile Ads (not usable here).
package com.google.android.gms.ads.rewarded;

public interface RewardItem {
    int getAmount();
}
