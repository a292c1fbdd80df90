// Stand-in for the Play billing client 2.x/3.x (no registry serves those versions).
package com.android.billingclient.api;

public interface BillingClientStateListener {
    void onBillingSetupFinished(BillingResult billingResult);

    void onBillingServiceDisconnected();
}
