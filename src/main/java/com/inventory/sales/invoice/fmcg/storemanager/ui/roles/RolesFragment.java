package com.inventory.sales.invoice.fmcg.storemanager.ui.roles;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.inventory.sales.invoice.fmcg.storemanager.R;

/**
 * A simple {@link Fragment} subclass.
 */
public class RolesFragment extends Fragment {

    public RolesFragment() {
        // Required empty public constructor
    }


    /**
     * Passing false lets the fragment manager attach the returned view; true would also add it to
     * the container here.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_roles, container, false);
    }
}
