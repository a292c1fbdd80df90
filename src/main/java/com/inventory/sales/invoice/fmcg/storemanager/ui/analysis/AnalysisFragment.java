/*
 * Fragment that only inflates the analysis layout and returns it, with no view wiring or data
 * loading.
 */
package com.inventory.sales.invoice.fmcg.storemanager.ui.analysis;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.inventory.sales.invoice.fmcg.storemanager.R;

@SuppressWarnings ("ALL")
public class AnalysisFragment extends Fragment {

    public View onCreateView(@NonNull LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View root = inflater.inflate(R.layout.fragment_analysis, container, false);
        return root;
    }
}
