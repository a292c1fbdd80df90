/*
 * Tests the subscriptions screens reached from the drawer through Settings, plus purchase
 * signature checks. Without a billing shadow, both subscription screens must show the unavailable
 * state and set no flags. With PaidBillingClient, the store reports an owned, acknowledged monthly
 * unlimited-reports purchase, and only the unlimited-reports flag must turn on.
 * Security.verifyPurchase is checked with freshly generated RSA key pairs. BillingManager is
 * checked to drop a signed purchase that fails against the app's own key, and neither to deliver
 * nor to acknowledge it. AppTestSupport.reset runs before and after every test.
 */
package com.inventory.sales.invoice.fmcg.storemanager.ui.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.google.android.material.navigation.NavigationView;
import com.inventory.sales.invoice.fmcg.storemanager.AppTestSupport;
import com.inventory.sales.invoice.fmcg.storemanager.MainActivity;
import com.inventory.sales.invoice.fmcg.storemanager.R;
import com.inventory.sales.invoice.fmcg.storemanager.ui.settings.Subscription.BillingManager;
import com.inventory.sales.invoice.fmcg.storemanager.ui.settings.Subscription.Security;
import com.inventory.sales.invoice.fmcg.storemanager.ui.utility.PreferenceHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** From the app's start: Settings in the drawer, then Subscriptions. */
@RunWith(RobolectricTestRunner.class)
public class SubscriptionsTest {

    /** A store that answers as for a user who owns the monthly unlimited-reports plan. Tests only. */
    @Implements(BillingClient.class)
    public static class PaidBillingClient {
        /**
         * Counts acknowledgePurchase calls; static, so tests must zero it after startup.
         */
        static int sAcknowledged;

        @Implementation
        protected void startConnection(final BillingClientStateListener listener) {
            // The OK setup result is posted to the main looper, so it arrives only when the looper
            // is idled, not during startConnection itself.
            new Handler(Looper.getMainLooper()).post(() ->
                    listener.onBillingSetupFinished(new BillingResult(BillingClient.BillingResponseCode.OK)));
        }

        @Implementation
        protected Purchase.PurchasesResult queryPurchases(String skuType) throws Exception {
            // One owned purchase with an empty signature, marked already acknowledged.
            Purchase owned = new Purchase("{\"productId\":\"unlimited.report.monthly\",\"acknowledged\":true}", "");
            return new Purchase.PurchasesResult(new BillingResult(BillingClient.BillingResponseCode.OK),
                    Collections.singletonList(owned));
        }

        @Implementation
        protected void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener listener) {
            // Only counts; the listener is never called back.
            sAcknowledged++;
        }
    }

    /**
     * The same reset runs before and after each test so no state leaks between tests.
     */
    @Before
    @After
    public void reset() {
        AppTestSupport.reset();
    }

    /**
     * Opens Settings from the drawer, clicks the subscriptions preference, and returns the
     * navigation host view so callers can find the subscription rows.
     */
    private static View openSubscriptions(Activity activity) {
        ((NavigationView) activity.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_settings, 0);
        AppTestSupport.idle();
        SettingsFragment settings = (SettingsFragment) ((FragmentActivity) activity).getSupportFragmentManager()
                .findFragmentById(R.id.nav_host_fragment).getChildFragmentManager().getPrimaryNavigationFragment();
        settings.findPreference(activity.getString(R.string.pref_key_subscriptions)).performClick();
        AppTestSupport.idle();
        return activity.findViewById(R.id.nav_host_fragment);
    }

    private static void assertNotAvailable(Activity activity) {
        // The unavailable state shows the internet check and clear-cache views and hides both plan
        // cards.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.internet_check).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.clear_cache).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.monthly_cardview).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.yearly_cardview).getVisibility());
    }

    @Test
    public void subscriptionScreensShowTheStoreUnavailableAndSetNoFlag() {
        MainActivity activity = AppTestSupport.startApp().get();
        openSubscriptions(activity).findViewById(R.id.remove_ads_layout).performClick();
        AppTestSupport.idle();
        assertEquals(activity.getString(R.string.remove_ads_description),
                ((TextView) activity.findViewById(R.id.subs_description)).getText().toString());
        assertNotAvailable(activity);

        // Going back returns to the subscription list so the second row can be opened.
        activity.onBackPressed();
        AppTestSupport.idle();
        activity.findViewById(R.id.unlimited_reports_layout).performClick();
        AppTestSupport.idle();
        assertNotAvailable(activity);
        // Neither flag is set when the store cannot be reached.
        assertFalse(PreferenceHelper.getSubscription(activity));
        assertFalse(PreferenceHelper.getUnlimitedReportsSubscription(activity));
    }

    @Test
    @Config(shadows = PaidBillingClient.class)
    public void anOwnedUnlimitedReportsPlanSetsTheFlagReportsRead() {
        MainActivity activity = AppTestSupport.startApp().get();
        openSubscriptions(activity).findViewById(R.id.unlimited_reports_layout).performClick();
        AppTestSupport.idle();

        // For the owned plan, the purchase button is hidden and the purchased status is shown
        // instead.
        assertEquals(View.GONE, activity.findViewById(R.id.monthly_subscription_btn).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.monthly_purchase_status).getVisibility());
        assertTrue(PreferenceHelper.getUnlimitedReportsSubscription(activity));
        // Owning the reports plan leaves the remove-ads flag off.
        assertFalse(PreferenceHelper.getSubscription(activity));
    }

    @Test
    public void securityAcceptsOnlyDataSignedByTheKey() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(2048);
        KeyPair key = generator.generateKeyPair();
        KeyPair otherKey = generator.generateKeyPair();
        String publicKey = Base64.encodeToString(key.getPublic().getEncoded(), Base64.NO_WRAP);
        String data = "{\"productId\":\"unlimited.report.monthly\"}";

        assertTrue(Security.verifyPurchase(publicKey, data, sign(key, data)));
        // A single appended space changes the data, so the original signature no longer matches.
        assertFalse(Security.verifyPurchase(publicKey, data + " ", sign(key, data)));
        assertFalse(Security.verifyPurchase(publicKey, data, sign(otherKey, data)));
        // The placeholder text cannot be parsed as a public key, so verification throws instead of
        // returning false.
        assertThrows(Exception.class, () -> Security.verifyPurchase("YOUR_BASE64_ENCODED_PUBLIC_KEY", data, sign(key, data)));
    }

    /** The app's key is a placeholder, so even a signed purchase the store reports is dropped. */
    @Test
    @Config(shadows = PaidBillingClient.class)
    public void billingManagerDropsAPurchaseThatFailsTheSignatureCheck() throws Exception {
        MainActivity activity = AppTestSupport.startApp().get();
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(2048);
        KeyPair key = generator.generateKeyPair();
        String json = "{\"productId\":\"unlimited.report.monthly\",\"purchaseToken\":\"t\",\"acknowledged\":false}";
        final List<List<Purchase>> delivered = new ArrayList<>();
        BillingManager manager = new BillingManager(activity, Collections.singletonList("unlimited.report.monthly"),
                new BillingManager.BillingUpdatesListener() {
                    public void onBillingClientSetupFinished() { }
                    public void onSkuDetailsResponse(List<SkuDetails> skuDetails) { }
                    public void onPurchasesUpdated(List<Purchase> purchases) { delivered.add(new ArrayList<>(purchases)); }
                    public void onQueryCurrentPurchases(List<Purchase> purchases) { }
                });
        // Idling lets the posted setup callback finish before the acknowledgement counter is
        // zeroed.
        AppTestSupport.idle();
        PaidBillingClient.sAcknowledged = 0;

        manager.onPurchasesUpdated(new BillingResult(BillingClient.BillingResponseCode.OK),
                Collections.singletonList(new Purchase(json, sign(key, json))));

        // Exactly one update is delivered, and it holds no purchases; an acknowledgement count of
        // 0 shows none was attempted.
        assertEquals(Collections.singletonList(Collections.emptyList()), delivered);
        assertEquals(0, PaidBillingClient.sAcknowledged);
    }

    private static String sign(KeyPair key, String data) throws Exception {
        // SHA1withRSA over the UTF-8 bytes, Base64 without line breaks: the format verifyPurchase
        // accepts in the first assertion.
        Signature signature = Signature.getInstance("SHA1withRSA");
        signature.initSign(key.getPrivate());
        signature.update(data.getBytes(StandardCharsets.UTF_8));
        return Base64.encodeToString(signature.sign(), Base64.NO_WRAP);
    }
}
