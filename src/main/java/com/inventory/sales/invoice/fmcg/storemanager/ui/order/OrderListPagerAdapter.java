/*
 * Supplies a ViewPager2 with four order-list pages, building a new fragment for each tab position:
 * all, due, paid and marked orders, in that order.
 */
package com.inventory.sales.invoice.fmcg.storemanager.ui.order;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;

public class OrderListPagerAdapter extends FragmentStateAdapter {

    public OrderListPagerAdapter(@NonNull Fragment fragment) {
        super(fragment);
    }

    @NonNull
    @Override
    public Fragment createFragment(int position) {
        Fragment fragment;
        // Positions outside 0 to 3 fall back to the all-orders list, but with an item count of 4
        // the pager never asks for them.
        switch (position) {
            case 0:
                fragment = new OrderListAllFragment();
                break;
            case 1:
                fragment = new OrderListDueFragment();
                break;
            case 2:
                fragment = new OrderListPaidFragment();
                break;
            case 3:
                fragment = new OrderListMarkedFragment();
                break;
            default:
                fragment = new OrderListAllFragment();
        }
        // Each page gets an empty argument bundle, so the fragments read no per-page arguments
        // from here.
        Bundle args = new Bundle();
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public int getItemCount() {
        // Must stay equal to the number of cases in createFragment, or extra positions would show
        // the all-orders page.
        return 4;
    }
}
