/*
 * Fragment that only inflates the contact layout and returns it as its view.
 */
package com.inventory.sales.invoice.fmcg.storemanager.ui.contact;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.inventory.sales.invoice.fmcg.storemanager.R;

@SuppressWarnings ("ALL")
public class ContactUsFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Passing false for attachToRoot leaves adding the view to the fragment manager.
        View root = inflater.inflate(R.layout.fragment_contact_us, container, false);
        return root;
    }
}
