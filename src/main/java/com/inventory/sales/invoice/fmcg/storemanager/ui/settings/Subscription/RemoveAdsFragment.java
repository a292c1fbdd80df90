/*
 * Shows the two ad-removal subscriptions, monthly and yearly, and lets the user buy, switch or
 * manage them through BillingManager. Each onResume builds the SKU list and a fresh
 * BillingManager. Once its connection is set up, onBillingClientSetupFinished asks for SKU details
 * and current purchases, which come back through onSkuDetailsResponse and onQueryCurrentPurchases.
 * The first fills both cards and wires the buy buttons. The second swaps buy buttons for status
 * text and manage buttons, and stores in PreferenceHelper whether either SKU is owned. The buy
 * buttons read that flag to choose between a new purchase and a switch from the other plan.
 */
package com.inventory.sales.invoice.fmcg.storemanager.ui.settings.Subscription;

import android.content.Context;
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

public class RemoveAdsFragment extends Fragment implements BillingManager.BillingUpdatesListener{



    private CardView mMonthlyCardView,mYearlyCardView;
    private TextView mMonthlyTitleTv,mMonthlyDescriptionTv,mMonthlyPeriodTv,mMonthlyPriceTv;
    private TextView mYearlyTitleTv,mYearlyDescriptionTv,mYearlyPeriodTv,mYearlyPriceTv;
    private TextView mInternetCheckTv,mClearCacheTv,mSubsDescriptionTv,mMonthlyPurchaseStatusTv,mYearlyPurchaseStatusTv;
    private Button mMonthlyBtn,mYearlyBtn,mMonthlySubscriptionDeepLinkBtn,mYearlySubscriptionDeepLinkBtn;

    /**
     * Order matters: index 0 drives the monthly card and index 1 the yearly card in every callback
     * below, so swapping the entries swaps which card a product lands on.
     */
    private List<String> skuList;
    /**
     * Replaced on every onResume; callbacks and click handlers use whichever instance is current.
     */
    private BillingManager mBillingManager;



    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.layout_subscriptions, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mMonthlyCardView = (CardView)view.findViewById(R.id.monthly_cardview);
        mYearlyCardView = (CardView)view.findViewById(R.id.yearly_cardview);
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


        mSubsDescriptionTv.setText(getString(R.string.remove_ads_description));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rebuilt on each resume, so returning to the fragment sets billing up again and refreshes
        // both cards and purchase states.
        skuList = new ArrayList<> ();
        skuList.add("remove.advertisement.monthly");
        skuList.add("remove.advertisement.yearly");
        setUpBilling(skuList);
    }

    private void setUpBilling(List<String> skuList){
        // The constructor starts the service connection at once, and this fragment gets
        // onBillingClientSetupFinished only if that connection reports OK.
        mBillingManager = new BillingManager(getActivity(), skuList, this);
    }

    private void initiatePurchaseFlow(final SkuDetails skuDetails,String oldSku) {
        // Checked at click time without retrying a dropped connection, so any non-OK result, a
        // disconnect included, shows the toast instead of starting the flow.
        if(mBillingManager.areSubscriptionsSupported()){
            mBillingManager.initiatePurchaseFlow(skuDetails, oldSku);
        }else{
            Toast.makeText(getContext(), "Subscription feature is not supported in this device.", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onBillingClientSetupFinished() {
        // querySkuDetails answers later through its asynchronous listener, but queryPurchases runs
        // its query straight away because the connected flag is already set.
        // onQueryCurrentPurchases therefore fires before this method returns, as long as the list
        // is non-null.
        mBillingManager.querySkuDetails();
        mBillingManager.queryPurchases();
    }

    @Override
    public void onPurchasesUpdated(List<Purchase> purchases) {
        // The passed list is ignored and all current subscriptions are queried again, so
        // onQueryCurrentPurchases redraws both cards from the store's full state rather than from
        // this update alone.
        mBillingManager.queryPurchases();
    }

    @Override
    public void onSkuDetailsResponse(List<SkuDetails> skuDetailsList) {
        // Parallel arrays: the period code at index i is shown with the label at the same index. A
        // code not listed leaves the period text unchanged.
        String[] periodCodeArray =  {"P1W","P1M","P3M","P6M", "P1Y"};
        String[] periodCodeValueArray =  {"Weekly","Monthly","3 Months","6 Months", "Yearly"};
        Context context = getContext();
        // The response can arrive after the fragment is detached, where getString below would
        // throw, so nothing is drawn then.
        if(context == null){
            return;
        }
        // The connection and cache hints stay visible when no product came back.
        if(skuDetailsList.size() > 0) {
            mInternetCheckTv.setVisibility(View.INVISIBLE);
            mClearCacheTv.setVisibility(View.INVISIBLE);
        }
        for (SkuDetails skuDetails : skuDetailsList) {
            // Products whose SKU matches neither list entry are skipped.
            if(skuDetails.getSku().equals(skuList.get(0))){

                mMonthlyCardView.setVisibility(View.VISIBLE);
                String title = skuDetails.getTitle();
                String appName = (getString(R.string.app_name));
                // Keeps the text before the first "(" that is followed by the app name. For
                // example, "Remove Ads (Store App)" with app name "Store App" becomes "Remove Ads
                // ". A title without that text is kept whole.
                title = title.split("\\("+appName)[0];
                mMonthlyTitleTv.setText(title);
                mMonthlyDescriptionTv.setText(skuDetails.getDescription());
                mMonthlyDescriptionTv.setVisibility(View.GONE);
                String periodCode = skuDetails.getSubscriptionPeriod();
                for (int i =0; i< periodCodeArray.length ; i++) {
                    if(periodCode.equals(periodCodeArray[i])){
                        mMonthlyPeriodTv.setText("Billing Period : "+periodCodeValueArray[i]);
                        break;
                    }
                }
                mMonthlyPriceTv.setText(skuDetails.getPrice());

                // The listener captures this SkuDetails, so a later response rewires the button
                // with fresh details.
                mMonthlyBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // When the stored flag says a subscription is owned, the yearly SKU is
                        // passed as the old SKU so the purchase replaces that plan. Otherwise a
                        // plain new purchase starts.
                        if(PreferenceHelper.getSubscription(getContext())){
                            initiatePurchaseFlow(skuDetails,skuList.get(1));
                        } else {
                            initiatePurchaseFlow(skuDetails, null);
                        }
                    }
                });

            } else if(skuDetails.getSku().equals(skuList.get(1))){

                mYearlyCardView.setVisibility(View.VISIBLE);
                String title = skuDetails.getTitle();
                String appName = (getString(R.string.app_name));
                title = title.split("\\("+appName)[0];
                mYearlyTitleTv.setText(title);
                mYearlyDescriptionTv.setText(skuDetails.getDescription());
                mYearlyDescriptionTv.setVisibility(View.GONE);
                String periodCode = skuDetails.getSubscriptionPeriod();
                for (int i =0; i< periodCodeArray.length ; i++) {
                    if(periodCode.equals(periodCodeArray[i])){
                        mYearlyPeriodTv.setText("Billing Period : "+periodCodeValueArray[i]);
                        break;
                    }
                }
                Double monthlyPrice;
                String originalPrice = skuDetails.getPrice();
                // For example, "$120.00" with currency code USD is stripped to "120.00" and
                // divided by 12 to 10.0. It is rounded to 10.00 and shown as "$120.00 ( USD 10.00
                // / Month ) ". If nothing parseable remains, the catch shows the raw price.
                try {
                    // Strip the currency symbols from the yearly price and show the per-month amount
                    monthlyPrice = Double.parseDouble(originalPrice.replaceAll("[^\\d.]+|\\.(?!\\d)", "")) / 12;
                    // Going through String.valueOf rounds the short decimal form of the double,
                    // e.g. 8.333333333333334 becomes 8.33, not its exact binary expansion.
                    BigDecimal bigDecimal = new BigDecimal(String.valueOf(monthlyPrice)).setScale(2, RoundingMode.HALF_UP);
                    originalPrice = originalPrice+" ( "+skuDetails.getPriceCurrencyCode()+" "+bigDecimal.toString()+" / Month ) ";
                    mYearlyPriceTv.setText(originalPrice);
                }catch (Exception e){
                    mYearlyPriceTv.setText(skuDetails.getPrice());
                }
                mYearlyBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Mirror of the monthly button: with a stored subscription, the monthly
                        // SKU is passed as the old SKU to switch plans.
                        if(PreferenceHelper.getSubscription(getContext())){
                            initiatePurchaseFlow(skuDetails,skuList.get(0));
                        } else {
                            initiatePurchaseFlow(skuDetails, null);
                        }
                    }
                });
            }
        }
    }

    @Override
    public void onQueryCurrentPurchases(List<Purchase> purchases) {
        Context context = getContext();
        if(context == null){
            return;
        }
        // Stays false unless a purchase matches one of the two SKUs, so an empty list clears the
        // stored flag.
        boolean isSubscribed = false;
        for (Purchase purchase : purchases) {
            if(purchase.getSku().equals(skuList.get(0))){
                // Owning the monthly plan replaces its buy button with status text and a manage
                // button.
                mMonthlyBtn.setVisibility(View.GONE);
                mMonthlyPurchaseStatusTv.setVisibility(View.VISIBLE);
                mMonthlySubscriptionDeepLinkBtn.setVisibility(View.VISIBLE);
                mMonthlySubscriptionDeepLinkBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Opens the store's subscription management page for this SKU and the
                        // app's package through an ACTION_VIEW intent.
                        String url = "https://play.google.com/store/account/subscriptions?sku="+skuList.get(0)+"&package="+getContext().getPackageName();
                        Intent i = new Intent(Intent.ACTION_VIEW);
                        i.setData(Uri.parse(url));
                        startActivity(i);
                    }
                });
                // A hidden yearly button means the yearly plan was marked owned earlier, so the
                // yearly card is reset to its buy state. If the list holds both SKUs, whichever
                // comes later resets the other card.
                if(mYearlyBtn.getVisibility() == View.GONE) {
                    mYearlyBtn.setVisibility(View.VISIBLE);
                    mYearlySubscriptionDeepLinkBtn.setVisibility(View.GONE);
                    mYearlyPurchaseStatusTv.setVisibility(View.GONE);
                }
                isSubscribed = true;
            } else if(purchase.getSku().equals(skuList.get(1))){
                mYearlyBtn.setVisibility(View.GONE);
                mYearlyPurchaseStatusTv.setVisibility(View.VISIBLE);
                mYearlySubscriptionDeepLinkBtn.setVisibility(View.VISIBLE);
                mYearlySubscriptionDeepLinkBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        String url = "https://play.google.com/store/account/subscriptions?sku="+skuList.get(1)+"&package="+getContext().getPackageName();
                        Intent i = new Intent(Intent.ACTION_VIEW);
                        i.setData(Uri.parse(url));
                        startActivity(i);
                    }
                });
                // Same reset for the monthly card when the yearly plan is the one owned.
                if(mMonthlyBtn.getVisibility() == View.GONE) {
                    mMonthlyBtn.setVisibility(View.VISIBLE);
                    mMonthlySubscriptionDeepLinkBtn.setVisibility(View.GONE);
                    mMonthlyPurchaseStatusTv.setVisibility(View.GONE);
                }
                isSubscribed = true;
            }
        }
        // The buy buttons read this persisted flag to choose between a new purchase and a plan
        // switch.
        PreferenceHelper.setSubscription(requireContext(),isSubscribed);
    }
}
