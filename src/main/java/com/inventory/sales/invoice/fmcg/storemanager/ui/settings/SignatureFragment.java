/*
 * Fragment that shows the signature layout and has no behaviour of its own beyond inflating that
 * view.
 */
package com.inventory.sales.invoice.fmcg.storemanager.ui.settings;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.inventory.sales.invoice.fmcg.storemanager.R;

public class SignatureFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_signature, container, false);
    }
}
