package com.inventory.sales.invoice.fmcg.storemanager.ui.settings.Subscription;

import android.app.Activity;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;

import java.util.ArrayList;
import java.util.List;

/** Handles all the interactions with Play Store (via Billing library), maintains connection to
 * it through BillingClient and caches temporary states/data if needed */
public class BillingManager implements PurchasesUpdatedListener, AcknowledgePurchaseResponseListener {

    /**
     * A reference to BillingClient
     **/
    private BillingClient mBillingClient;

    /**
     * True if billing service is connected now.
     */
    private boolean mIsServiceConnected;

    private final Activity mActivity;
    /**
     * Holds every purchase that passed the signature check, pending ones included. Entries are
     * only ever added, so the listener gets all purchases seen by this instance, not just the
     * latest batch.
     */
    private final List<Purchase> mPurchases = new ArrayList<>();
    private List<String> mSkuList;

    private static final String BASE_64_ENCODED_PUBLIC_KEY = "YOUR_BASE64_ENCODED_PUBLIC_KEY";
    // Default value of mBillingClientResponseCode until BillingManager was not yet initialized
    public static final int BILLING_MANAGER_NOT_INITIALIZED  = -4;

    /**
     * Listener to the updates that happen when the billing client is set up, SKU details arrive
     * or the purchases list is updated
     */
    public interface BillingUpdatesListener {

        void onBillingClientSetupFinished();

        void onSkuDetailsResponse(List<SkuDetails> skuDetails);

        void onPurchasesUpdated(List<Purchase> purchases);

        void onQueryCurrentPurchases(List<Purchase> purchases);

    }
    /**
     * Stays BILLING_MANAGER_NOT_INITIALIZED until the first setup callback arrives. After that it
     * holds the last setup response code, whether or not setup succeeded.
     */
    private int mBillingClientResponseCode = BILLING_MANAGER_NOT_INITIALIZED;
    private final BillingUpdatesListener mBillingUpdatesListener;

    /**
     * Construction starts connecting at once. onBillingClientSetupFinished fires only when setup
     * returns OK, and never fires if setup fails.
     */
    public BillingManager(Activity activity, List<String> skuList, final BillingUpdatesListener updatesListener) {
        mActivity = activity;
        mBillingUpdatesListener = updatesListener;
        mBillingClient = BillingClient.newBuilder(mActivity).enablePendingPurchases().setListener(this).build();
        mSkuList = skuList;
        startServiceConnection(new Runnable() {
            @Override
            public void run() {
                mBillingUpdatesListener.onBillingClientSetupFinished();
            }
        });
    }

    /**
     * Handle a callback that purchases were updated from the Billing library
     */
    @Override
    public void onPurchasesUpdated(BillingResult result, List<Purchase> purchases) {

        // A non-OK result, such as a cancelled flow, or a null list sends nothing to the listener.
        if (result.getResponseCode() == BillingClient.BillingResponseCode.OK
                && purchases != null) {
            for (Purchase purchase : purchases) {
                handlePurchase(purchase);
            }
            // Passes the accumulated list, not only the purchases from this callback.
            mBillingUpdatesListener.onPurchasesUpdated(mPurchases);
        }
    }


    /**
     * Start a purchase flow
     */
    public void initiatePurchaseFlow(final SkuDetails skuDetails) {
        initiatePurchaseFlow(skuDetails, null);
    }

    /**
     * Start a purchase or subscription replace flow
     */
    public void initiatePurchaseFlow(final SkuDetails skuDetails, final String oldSku) {

        executeServiceRequest(new Runnable() {
            @Override
            public void run() {
                BillingFlowParams purchaseParams = BillingFlowParams.newBuilder()
                        .setSkuDetails(skuDetails).setOldSku(oldSku).build();
                mBillingClient.launchBillingFlow(mActivity, purchaseParams);
            }
        });
    }



    /**
     * A purchase that fails the signature check is dropped silently: it is neither acknowledged
     * nor recorded. A pending purchase is recorded but not acknowledged; only PURCHASED ones not
     * yet acknowledged get an acknowledge request.
     */
    private void handlePurchase(Purchase purchase) {
        if (!verifyValidSignature(purchase.getOriginalJson(), purchase.getSignature())) {
            return;
        }

        // If purchase is not acknowledged then acknowledge it.
        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED &&
                !purchase.isAcknowledged()) {
            AcknowledgePurchaseParams params = AcknowledgePurchaseParams.newBuilder()
                    .setPurchaseToken(purchase.getPurchaseToken())
                    .build();
            mBillingClient.acknowledgePurchase(params, this);
        }

        mPurchases.add(purchase);
    }

    /**
     * Start connection to Play Billing service.
     * @param executeOnSuccess action to perform when connection is successful, may be null
     */
    public void startServiceConnection(final Runnable executeOnSuccess) {
        mBillingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                if (billingResult.getResponseCode() ==
                        BillingClient.BillingResponseCode.OK) {
                    mIsServiceConnected = true;
                    if (executeOnSuccess != null) {
                        executeOnSuccess.run();
                    }
                }
                mBillingClientResponseCode = billingResult.getResponseCode();
            }

            @Override
            public void onBillingServiceDisconnected() {
                // After a disconnect, the next executeServiceRequest reconnects before running its
                // request.
                mIsServiceConnected = false;
            }
        });
    }

     /**
     * Query current subscription purchases and deliver the result through the listener
     */
    public void queryPurchases() {
        executeServiceRequest(new Runnable() {
            @Override
            public void run() {
                // Only subscription purchases are queried. A null list delivers nothing.
                Purchase.PurchasesResult purchasesResult = mBillingClient.queryPurchases(BillingClient.SkuType.SUBS);
                if(purchasesResult.getPurchasesList()!=null){
                    mBillingUpdatesListener.onQueryCurrentPurchases(purchasesResult.getPurchasesList());
                }
            }
        });
    }

    /**
     * Execute the runnable if the connection to Google Play is established, otherwise
     * establish it first and run the runnable on success
     */
    private void executeServiceRequest(Runnable executeWhenConnected) {
        if (mIsServiceConnected) {
            executeWhenConnected.run();
        } else {
            startServiceConnection(executeWhenConnected);
        }
    }

    /**
     * Calls the billing client functions to query sku details for the subscription SKUs.
     * SKU details are useful for displaying item names and price lists to the user, and are
     * required to make a purchase.
     */
    public void querySkuDetails() {

        executeServiceRequest(new Runnable() {
            @Override
            public void run() {
                SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
                // Asks for the SKUs given at construction, as subscriptions. A non-OK response or
                // a null list produces no callback, so the listener never learns of the failure.
                params.setSkusList(mSkuList).setType(BillingClient.SkuType.SUBS);
                mBillingClient.querySkuDetailsAsync(params.build(),
                        new SkuDetailsResponseListener() {
                            @Override
                            public void onSkuDetailsResponse(BillingResult responseCode, List<SkuDetails> skuDetailsList) {

                                int response = responseCode.getResponseCode();
                                if (response == BillingClient.BillingResponseCode.OK) {
                                    if (skuDetailsList != null) {
                                        mBillingUpdatesListener.onSkuDetailsResponse(skuDetailsList);
                                    }
                                }
                            }
                        });
            }
        });
    }

    /**
     * Checks if subscriptions are supported for current client
     * <p>Note: This method does not automatically retry for RESULT_SERVICE_DISCONNECTED.
     * </p>
     */
    public boolean areSubscriptionsSupported() {
        BillingResult billingResult = mBillingClient.isFeatureSupported(BillingClient.FeatureType.SUBSCRIPTIONS);
        if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
            return false;
        }
        return true;
    }


    /**
     * Any exception during verification counts as an invalid signature, so the purchase is
     * discarded.
     */
    private boolean verifyValidSignature(String signedData, String signature) {
        try {
            return Security.verifyPurchase(BASE_64_ENCODED_PUBLIC_KEY, signedData, signature);
        } catch (Exception e) {
            return false;
        }
    }
    /**
     * The acknowledge result is ignored, and nothing here retries a failed acknowledge.
     */
    @Override
    public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
    }
}
