/*
 * Shows a menu of two subscription options and navigates to the matching screen when one is
 * tapped: the remove-ads row goes to the remove-ads destination, and the unlimited-reports row to
 * the unlimited-report destination.
 */
package com.inventory.sales.invoice.fmcg.storemanager.ui.settings.Subscription;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.inventory.sales.invoice.fmcg.storemanager.R;
import com.inventory.sales.invoice.fmcg.storemanager.ui.utility.Utils;

public class SubscriptionsFragment extends Fragment implements View.OnClickListener{

    private View mRootView;
    View removeAds,unlimitedReports;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView =  inflater.inflate(R.layout.fragment_subscriptions, container, false);
        return mRootView;

    }
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        removeAds = view.findViewById(R.id.remove_ads_layout);
        unlimitedReports = view.findViewById(R.id.unlimited_reports_layout);
        // The fragment itself listens to both rows, and onClick tells them apart by view id.
        removeAds.setOnClickListener(this);
        unlimitedReports.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.remove_ads_layout) {
            // Navigation goes through Utils.safeNavigate with the tapped view. Clicks from any
            // other id do nothing.
            Utils.safeNavigate(view, R.id.nav_remove_ads);
        } else if (id == R.id.unlimited_reports_layout) {
            Utils.safeNavigate(view, R.id.nav_unlimited_report);
        }
    }

}
