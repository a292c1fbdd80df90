/*
 * Shows a dialog for choosing the order's tax type from a spinner and, for some types, a rate. It
 * shares OrderDetailsViewModel with the order details screen through that screen's back stack
 * entry. It reads the current Tax to preset the spinner and rate, and on OK it writes a new Tax
 * built from the spinner position and the typed rate. setUpView must run after the view model is
 * fetched, because it reads the tax LiveData. As in the shipping dialog, OK is handled in onResume
 * so that invalid input keeps the dialog open with an error.
 */
package com.inventory.sales.invoice.fmcg.storemanager.ui.order;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Spinner;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.navigation.NavBackStackEntry;
import androidx.navigation.Navigation;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.inventory.sales.invoice.fmcg.storemanager.R;
import com.inventory.sales.invoice.fmcg.storemanager.ui.order.object.Tax;
import com.inventory.sales.invoice.fmcg.storemanager.ui.utility.InputFilterDecimalDigits;
import com.inventory.sales.invoice.fmcg.storemanager.ui.utility.InputFilterMinMaxDouble;
import com.inventory.sales.invoice.fmcg.storemanager.ui.utility.NumberHelper;
import com.inventory.sales.invoice.fmcg.storemanager.ui.utility.Utils;
import com.inventory.sales.invoice.fmcg.storemanager.viewmodel.order.OrderDetailsViewModel;

public class TaxFragment extends DialogFragment {
    /**
     * Container of the rate field, which the spinner choice hides or shows.
     */
    private View taxEntryView;
    private TextInputLayout taxRate;
    private TextInputEditText taxRateEdittext;
    private Spinner spinner;

    private OrderDetailsViewModel mOrderDetailsViewModel;

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View view = inflater.inflate(R.layout.dialog_fragment_tax, null);

        NavBackStackEntry navBackStackEntry = Navigation.findNavController(requireActivity(), R.id.nav_host_fragment)
                .getBackStackEntry(R.id.nav_order_details);
        // Scoped to the nav_order_details back stack entry so the order details screen sees the
        // tax written here; that entry must exist, or getBackStackEntry throws.
        mOrderDetailsViewModel = new ViewModelProvider(navBackStackEntry).get(OrderDetailsViewModel.class);

        setUpView(view);

        builder
                .setTitle("Tax")
                .setView(view)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // implemented in onResume() (to avoid auto dismiss of AlertDialog)
                    }
                })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });

        return builder.create();
    }

    @Override
    public void onResume() {
        super.onResume();
        final AlertDialog dialog = (AlertDialog) getDialog();
        // Buttons exist once the dialog is shown; this listener replaces the default one, which
        // would dismiss the dialog even on invalid input.
        Button positiveButton = dialog.getButton(Dialog.BUTTON_POSITIVE);
        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(Utils.isValidNumberInputType(taxRateEdittext)) {
                    // The spinner position is stored as the tax type, so the order of the spinner
                    // entries fixes what each type number means.
                    int i = spinner.getSelectedItemPosition();
                    // The rate is read even when its field is hidden; for positions 0 and 1 it is
                    // the text the spinner handler wrote for a rate of 0.
                    String rateAmountText = taxRateEdittext.getText().toString().trim();
                    Tax tax = new Tax();
                    tax.setType(i);
                    tax.setRate(Double.parseDouble(rateAmountText));
                    mOrderDetailsViewModel.setTax(tax);
                    // dismiss the dialog
                    dialog.dismiss();
                } else {
                    // Input is not valid, set error on edit text
                    taxRate.setError("Invalid input!");
                }
            }
        });
    }

    private void setUpView(View view) {
        taxEntryView = view.findViewById(R.id.tax_rate_layout);
        taxRate = view.findViewById(R.id.tax_rate);
        taxRateEdittext = view.findViewById(R.id.tax_rate_edittext);

        // Both filters apply to each edit: InputFilterDecimalDigits with 5 and 3, and
        // InputFilterMinMaxDouble with bounds 0 and 10000.
        taxRateEdittext.setFilters(new InputFilter[]{
                new InputFilterDecimalDigits(5, 3),
                new InputFilterMinMaxDouble(0, 10000)
        });

        taxRateEdittext.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Typing clears any earlier error on the rate field.
                taxRate.setError(null);
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });

        // Read once when the view is built, so the spinner handler below keeps using this snapshot
        // rather than later LiveData values.
        final Tax tax = mOrderDetailsViewModel.getTaxLiveData().getValue();
        spinner = view.findViewById(R.id.spinner);
        // The selection is set before the listener is attached; the spinner still reports it once
        // laid out, which runs the handler and sets the field's visibility and text for the stored
        // type.
        spinner.setSelection(tax.getType());
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                double rate = 0;
                // Types 0 and 1 hide the field and write a rate of 0, while types 2 and 3 show it
                // and restore the stored rate; any other position writes 0 and leaves visibility
                // unchanged. Each selection overwrites what the user typed, so moving from 2 to 3
                // puts back tax.getRate().
                switch (position) {
                    case 0:
                    case 1:
                        taxEntryView.setVisibility(View.GONE);
                        break;
                    case 2:
                    case 3:
                        rate = tax.getRate();
                        taxEntryView.setVisibility(View.VISIBLE);
                        break;
                }
                String rateTxt = NumberHelper.getInstance(getContext())
                        .getDoubleToStringPercentageFormat(rate);
                taxRateEdittext.setText(rateTxt);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

}
