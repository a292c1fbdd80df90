/*
 * Supplies the three pager pages: StockListAvailableFragment at position 0,
 * StockListLowStockFragment at 1 and TransactionHistoryFragment at 2.
 */
package com.inventory.sales.invoice.fmcg.storemanager.ui.stock;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;

class StockListPagerAdapter extends FragmentStateAdapter {

    public StockListPagerAdapter(@NonNull Fragment fragment) {
        super(fragment);
    }

    @NonNull
    @Override
    public Fragment createFragment(int position) {
        Fragment fragment;
        switch (position) {
            case 0:
                fragment = new StockListAvailableFragment();
                break;
            case 1:
                fragment = new StockListLowStockFragment();
                break;
            case 2:
                fragment = new TransactionHistoryFragment();
                break;
            // Any position outside 0 to 2 falls back to the available-stock page; getItemCount
            // returns 3, so the pager asks only for 0 to 2.
            default:
                fragment = new StockListAvailableFragment();
        }
        // An empty Bundle gives each page non-null arguments.
        fragment.setArguments(new Bundle());
        return fragment;
    }

    @Override
    public int getItemCount() {
        return 3;
    }

}
