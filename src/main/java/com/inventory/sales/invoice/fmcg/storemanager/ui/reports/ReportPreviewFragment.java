/*
 * Builds the report preview from the filter chosen on the reports screen. The filter model on the
 * nav_reports back stack entry supplies the type, subtype and fields, which a factory hands to the
 * preview model. Its date or range, through getDateRange, selects the list that getList loads.
 * Each list it emits is turned by ReportHelper into a title, a company block and a table or empty
 * message, which are added to the PDF view before construct is called. nav_reports must be on the
 * back stack, as getBackStackEntry throws otherwise.
 */
package com.inventory.sales.invoice.fmcg.storemanager.ui.reports;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.util.Pair;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.navigation.NavBackStackEntry;
import androidx.navigation.Navigation;

import com.inventory.sales.invoice.fmcg.storemanager.R;
import com.inventory.sales.invoice.fmcg.storemanager.ui.reports.utils.ReportHelper;
import com.inventory.sales.invoice.fmcg.storemanager.ui.reports.viewmodel.ReportFilterViewModel;
import com.inventory.sales.invoice.fmcg.storemanager.ui.reports.viewmodel.ReportPreviewViewModel;
import com.inventory.sales.invoice.fmcg.storemanager.ui.reports.viewmodel.ReportPreviewViewModelFactory;
import com.syvemex.reportgenerator.elements.Table;
import com.syvemex.reportgenerator.views.PDFView;

import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneId;
import java.util.List;

/**
 * Shows the report chosen on the reports screen: title, company block and the table, or the empty
 * message when the period has no orders.
 */
public class ReportPreviewFragment extends Fragment {

    private PDFView mPdfView;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_report_preview, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mPdfView = view.findViewById(R.id.pdf_view);

        // The filter lives on the nav_reports back stack entry, shared with the reports screen.
        NavBackStackEntry navBackStackEntry = Navigation.findNavController(requireActivity(), R.id.nav_host_fragment)
                .getBackStackEntry(R.id.nav_reports);
        // The factory receives the filter values as they are now. Because ViewModelProvider
        // returns the existing model after recreation, the factory is only used the first time.
        final ReportFilterViewModel filter = new ViewModelProvider(navBackStackEntry).get(ReportFilterViewModel.class);
        ReportPreviewViewModel viewModel = new ViewModelProvider(this, new ReportPreviewViewModelFactory(
                requireActivity().getApplication(), filter.getType().getValue(),
                filter.getSubType().getValue(), filter.getFields().getValue()))
                .get(ReportPreviewViewModel.class);

        // The date range is computed once here, when the view is created, and passed to getList.
        viewModel.getList(getDateRange(filter)).observe(getViewLifecycleOwner(), new Observer<List<?>>() {
            @Override
            public void onChanged(List<?> list) {
                // A new helper is built for each emitted list, reading the filter's current
                // values.
                ReportHelper helper = new ReportHelper(requireContext(), filter);
                mPdfView.addContent(helper.getTitle());
                mPdfView.addContent(helper.getCompany());
                Table table = helper.getTable(list);
                // A null table means getTable had nothing to show, so the empty message fills the
                // body instead.
                if (table != null) {
                    mPdfView.addContent(table);
                } else {
                    mPdfView.addContent(helper.getEmptyMsg());
                }
                mPdfView.construct();
            }
        });
    }

    /**
     * Daily reports cover the whole local day of the chosen date; total sales use the chosen range.
     */
    private Pair<Long, Long> getDateRange(ReportFilterViewModel filter) {
        // Only type 1 returns the stored range as it is. Every other type falls through to the
        // single-day range below.
        if (filter.getType().getValue() == 1) {
            return filter.getDateRange().getValue();
        }
        ZoneId zoneId = ZoneId.systemDefault();
        // The millisecond timestamp is read in the system zone, so a value late in the local
        // evening still gives that local date.
        LocalDate day = Instant.ofEpochMilli(filter.getDate().getValue()).atZone(zoneId).toLocalDate();
        // The start is local midnight, converted through seconds to milliseconds. The end is
        // LocalTime.MAX truncated to milliseconds, so on a 24-hour day the pair spans midnight to
        // midnight plus 86,399,999 ms, both ends inclusive.
        return new Pair<>(day.atTime(LocalTime.MIN).atZone(zoneId).toEpochSecond() * 1000,
                day.atTime(LocalTime.MAX).atZone(zoneId).toInstant().toEpochMilli());
    }
}
