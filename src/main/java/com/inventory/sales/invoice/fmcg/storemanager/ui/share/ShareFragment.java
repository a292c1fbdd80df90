/*
 * Displays the share screen by inflating its layout as it is; it has no state, listeners or
 * arguments of its own.
 */
package com.inventory.sales.invoice.fmcg.storemanager.ui.share;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.inventory.sales.invoice.fmcg.storemanager.R;

public class ShareFragment extends Fragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_share, container, false);
    }
}
