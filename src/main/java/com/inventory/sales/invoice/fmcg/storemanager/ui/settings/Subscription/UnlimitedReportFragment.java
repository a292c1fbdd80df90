/*
 * Shows the monthly and yearly unlimited-report subscription plans and lets the user buy, switch
 * or manage them through a BillingManager. On each resume it builds the two-entry SKU list
 * (monthly at index 0, yearly at index 1) and a new BillingManager with this fragment as listener.
 * When the manager reports that setup has finished, the fragment asks for SKU details and current
 * purchases. onSkuDetailsResponse fills each plan card and wires its buy button.
 * onQueryCurrentPurchases swaps buy buttons for owned-status views and stores in preferences
 * whether any plan is owned, and the buy buttons read that flag to choose the SKU being replaced.
 */
package com.inventory.sales.invoice.fmcg.storemanager.ui.settings.Subscription;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.inventory.sales.invoice.fmcg.storemanager.R;
import com.inventory.sales.invoice.fmcg.storemanager.ui.utility.PreferenceHelper;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;

public class UnlimitedReportFragment extends Fragment implements BillingManager.BillingUpdatesListener {

    private TextView mMonthlyTitleTv,mInternetCheckTv,mClearCacheTv,mSubsDescriptionTv,mMonthlyDescriptionTv,mMonthlyPeriodTv,mMonthlyPriceTv,mMonthlyPurchaseStatusTv;
    private TextView mYearlyTitleTv,mYearlyDescriptionTv,mYearlyPeriodTv,mYearlyPriceTv,mYearlyPurchaseStatusTv;
    private CardView mMonthlyCardView,mYearlyCardView;
    private Button mMonthlyBtn,mYearlyBtn;
    private Button mMonthlySubscriptionDeepLinkBtn,mYearlySubscriptionDeepLinkBtn;
    private BillingManager mBillingManager;
    /**
     * Positions matter: index 0 is the monthly SKU and index 1 the yearly one, and every lookup,
     * deep link and old-SKU choice below reads them by index.
     */
    private List<String> skuList;

    public UnlimitedReportFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.layout_subscriptions, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mMonthlyCardView = (CardView) view.findViewById(R.id.monthly_cardview);
        mYearlyCardView = (CardView) view.findViewById(R.id.yearly_cardview);

        mMonthlyTitleTv = (TextView) view.findViewById(R.id.monthly_title_tv);
        mMonthlyDescriptionTv = (TextView) view.findViewById(R.id.monthly_description_tv);
        mMonthlyPeriodTv = (TextView) view.findViewById(R.id.monthly_period_tv);
        mMonthlyPriceTv = (TextView) view.findViewById(R.id.monthly_price_tv);

        mYearlyTitleTv = (TextView) view.findViewById(R.id.yearly_title_tv);
        mYearlyDescriptionTv = (TextView) view.findViewById(R.id.yearly_description_tv);
        mYearlyPeriodTv = (TextView) view.findViewById(R.id.yearly_period_tv);
        mYearlyPriceTv = (TextView) view.findViewById(R.id.yearly_price_tv);

        mInternetCheckTv = (TextView) view.findViewById(R.id.internet_check);
        mClearCacheTv = (TextView) view.findViewById(R.id.clear_cache);
        mSubsDescriptionTv = (TextView) view.findViewById(R.id.subs_description);

        mMonthlyPurchaseStatusTv = (TextView) view.findViewById(R.id.monthly_purchase_status);
        mYearlyPurchaseStatusTv = (TextView) view.findViewById(R.id.yearly_purchase_status);

        mMonthlyBtn = (Button) view.findViewById(R.id.monthly_subscription_btn);
        mYearlyBtn = (Button) view.findViewById(R.id.yearly_subscription_btn);

        mMonthlySubscriptionDeepLinkBtn = (Button) view.findViewById(R.id.monthly_subscription_deeplink_btn);
        mYearlySubscriptionDeepLinkBtn = (Button) view.findViewById(R.id.yearly_subscription_deeplink_btn);

        mSubsDescriptionTv.setText(getString(R.string.unlimited_report_description));
    }

    @Override
    public void onResume() {
        super.onResume();
        // The list and the billing manager are rebuilt on every resume, so returning to this
        // screen queries prices and purchases again.
        skuList = new ArrayList<>();
        skuList.add("unlimited.report.monthly");
        skuList.add("unlimited.report.yearly");
        setUpBilling(skuList);
    }

    private void setUpBilling(List<String> skuList) {
        // The callbacks below and the buy buttons all call back into the manager held in this
        // field.
        mBillingManager = new BillingManager(getActivity(), skuList, this);
    }

    private void initiatePurchaseFlow(SkuDetails skuDetails, String oldSku) {
        // When subscriptions are unavailable on the device, only a long toast is shown and no
        // purchase starts. oldSku is null for a first purchase, or the other plan's SKU when one
        // is already owned.
        if (mBillingManager.areSubscriptionsSupported()) {
            mBillingManager.initiatePurchaseFlow(skuDetails, oldSku);
        } else {
            Toast.makeText(getContext(),
                    "Subscription feature is not supported in this device.", Toast.LENGTH_LONG).show();
        }
    }


    @Override
    public void onBillingClientSetupFinished() {
        // The two queries answer through onSkuDetailsResponse and onQueryCurrentPurchases.
        mBillingManager.querySkuDetails();
        mBillingManager.queryPurchases();
    }

    @Override
    public void onPurchasesUpdated(List<Purchase> purchases) {
        // The list passed in is ignored, and purchases are re-read instead, so the UI and the
        // stored flag are always refreshed through onQueryCurrentPurchases.
        mBillingManager.queryPurchases();
    }

    /**
     * Called by the BillingManager when the queryPurchases request is done.
     *
     * @param purchases List of all purchases that user own
     */
    @Override
    public void onQueryCurrentPurchases(List<Purchase> purchases) {
        // Callbacks can arrive after the fragment has left its host, when getContext is null;
        // returning here avoids touching views and preferences then.
        if (getContext() == null) {
            return;
        }
        // Becomes true when any purchase matches either plan SKU, and purchases of other SKUs
        // leave it unchanged. It is written to preferences after the loop even when false, so an
        // empty purchase list clears the stored flag.
        boolean isSubscribed = false;
        for (Purchase purchase : purchases) {
            if (purchase.getSku().equals(skuList.get(0))) {
                mMonthlyBtn.setVisibility(View.GONE);
                mMonthlyPurchaseStatusTv.setVisibility(View.VISIBLE);
                mMonthlySubscriptionDeepLinkBtn.setVisibility(View.VISIBLE);

                // Opens the store's subscription management page for this SKU and this app's
                // package in whatever app handles the view intent.
                mMonthlySubscriptionDeepLinkBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        String url = "https://play.google.com/store/account/subscriptions?sku=" + skuList.get(0) + "&package=" + getContext().getPackageName();
                        Intent i = new Intent(Intent.ACTION_VIEW);
                        i.setData(Uri.parse(url));
                        startActivity(i);
                    }
                });

                // Only one plan is shown as owned at a time, so if the yearly card was in its
                // owned state it is reset to a buy button. When both SKUs are in the list,
                // whichever comes last keeps the owned state.
                if (mYearlyBtn.getVisibility() == View.GONE) {
                    mYearlyBtn.setVisibility(View.VISIBLE);
                    mYearlySubscriptionDeepLinkBtn.setVisibility(View.GONE);
                    mYearlyPurchaseStatusTv.setVisibility(View.GONE);
                }
                isSubscribed = true;

            } else if (purchase.getSku().equals(skuList.get(1))) {
                mYearlyBtn.setVisibility(View.GONE);
                mYearlyPurchaseStatusTv.setVisibility(View.VISIBLE);

                mYearlySubscriptionDeepLinkBtn.setVisibility(View.VISIBLE);
                mYearlySubscriptionDeepLinkBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        String url = "https://play.google.com/store/account/subscriptions?sku=" + skuList.get(1) + "&package=" + getContext().getPackageName();
                        Intent i = new Intent(Intent.ACTION_VIEW);
                        i.setData(Uri.parse(url));
                        startActivity(i);
                    }
                });

                if (mMonthlyBtn.getVisibility() == View.GONE) {
                    mMonthlyBtn.setVisibility(View.VISIBLE);
                    mMonthlySubscriptionDeepLinkBtn.setVisibility(View.GONE);
                    mMonthlyPurchaseStatusTv.setVisibility(View.GONE);
                }
                isSubscribed = true;
            }
        }
        //save subscription state to shared preferences
        PreferenceHelper.setUnlimitedReportsSubscription(requireContext(),isSubscribed);
    }

    @Override
    public void onSkuDetailsResponse(List<SkuDetails> skuDetailsList) {
        if (getContext() == null) {
            return;
        }

        // Subscription periods arrive as ISO 8601 durations, and matching by index turns, for
        // example, P1Y into Yearly. A period outside these five leaves the period text as the
        // layout set it.
        final String[] periodStrings = {"P1W","P1M","P3M","P6M","P1Y"};
        final String[] period = {"Weekly", "Monthly", "3 Months", "6 Months", "Yearly"};

        // Any returned details mean the store answered, so the connectivity and cache hints are
        // hidden. With an empty list they are left as they are, and this method shows no card.
        if(skuDetailsList.size() > 0) {
            mInternetCheckTv.setVisibility(View.INVISIBLE);
            mClearCacheTv.setVisibility(View.INVISIBLE);
        }
        for (final SkuDetails skuDetails : skuDetailsList) {
            if (skuDetails.getSku().equals(skuList.get(0))) {
                mMonthlyCardView.setVisibility(View.VISIBLE);

                // Keeps only the text before an opening parenthesis followed by the app name, so a
                // title like "Monthly (AppName)" shows as "Monthly ".
                mMonthlyTitleTv.setText(skuDetails.getTitle().split("\\(" + getString(R.string.app_name))[0]);

                mMonthlyDescriptionTv.setText(skuDetails.getDescription());
                mMonthlyDescriptionTv.setVisibility(View.GONE);

                for (int i = 0; i < 5; i++){
                    if(skuDetails.getSubscriptionPeriod().equals(periodStrings[i])) {
                        mMonthlyPeriodTv.setText("Billing Period : " + period[i]);
                        break;
                    }
                }

                String price = skuDetails.getPrice();
                mMonthlyPriceTv.setText(price);

                mMonthlyBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // When a plan is already owned, the other plan's SKU is passed as the old
                        // SKU so the purchase switches plans; otherwise it is a fresh purchase.
                        // The flag is read at click time, so it reflects the last
                        // onQueryCurrentPurchases.
                        if(PreferenceHelper.getUnlimitedReportsSubscription(getContext())) {
                            initiatePurchaseFlow(skuDetails, skuList.get(1));
                        }else{
                            initiatePurchaseFlow(skuDetails, null);
                        }
                    }
                });
            } else if (skuDetails.getSku().equals(skuList.get(1))) {
                mYearlyCardView.setVisibility(View.VISIBLE);

                mYearlyTitleTv.setText(skuDetails.getTitle().split("\\(" + getString(R.string.app_name))[0]);

                mYearlyDescriptionTv.setText(skuDetails.getDescription());
                mYearlyDescriptionTv.setVisibility(View.GONE);

                for (int i = 0; i < 5; i++){
                    if(skuDetails.getSubscriptionPeriod().equals(periodStrings[i])) {
                        mYearlyPeriodTv.setText("Billing Period : " + period[i]);
                        break;
                    }
                }

                String price = skuDetails.getPrice();
                try {
                    // Removes every run of characters other than digits and dots, and any dot not
                    // followed by a digit, leaving a parseable number: "Rs. 1,200.00" becomes
                    // "1200.00".
                    String p1 = price.replaceAll("[^\\d.]+|\\.(?!\\d)", "");
                    // Computes the monthly equivalent of the yearly price, rounded half up to two
                    // decimals: 1200.00 / 12 gives 100.00, and 59.99 / 12 = 4.99916... gives 5.00.
                    double temp = Double.parseDouble(p1) / 12.0;
                    String cal = new BigDecimal(String.valueOf(temp)).setScale(2, RoundingMode.HALF_UP).toString();
                    String str = price + " ( " + skuDetails.getPriceCurrencyCode() + " " + cal + " / Month ) ";
                    mYearlyPriceTv.setText(str);
                } catch (Exception e) {
                    // Any parse failure, such as a price with no digits, falls back to the plain
                    // store price without the per-month part.
                    mYearlyPriceTv.setText(price);
                }

                mYearlyBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if(PreferenceHelper.getUnlimitedReportsSubscription(getContext())) {
                            initiatePurchaseFlow(skuDetails, skuList.get(0));
                        }else{
                            initiatePurchaseFlow(skuDetails, null);
                        }
                    }
                });
            }
        }
    }
}
