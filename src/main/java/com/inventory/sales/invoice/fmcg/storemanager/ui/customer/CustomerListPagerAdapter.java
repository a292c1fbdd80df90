package com.inventory.sales.invoice.fmcg.storemanager.ui.customer;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;

/**
 * Backs the four customer-list tabs in the order CustomerFragment labels them: ALL, DUE, PAID
 * and MARKED.
 */
public class CustomerListPagerAdapter extends FragmentStateAdapter {

    public CustomerListPagerAdapter(@NonNull Fragment fragment) {
        super(fragment);
    }

    @NonNull
    @Override
    public Fragment createFragment(int position) {
        Fragment fragment;
        switch (position) {
            case 0:
                fragment = new CustomerListAllFragment();
                break;
            case 1:
                fragment = new CustomerListDueFragment();
                break;
            case 2:
                fragment = new CustomerListPaidFragment();
                break;
            case 3:
                fragment = new CustomerListMarkedFragment();
                break;
            default:
                fragment = new CustomerListAllFragment();
        }
        // The lists read their arguments with fromBundle, which needs a non-null bundle.
        fragment.setArguments(new Bundle());
        return fragment;
    }

    @Override
    public int getItemCount() {
        return 4;
    }
}
