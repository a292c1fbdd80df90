/*
 * Shows a dialog in which the user types the order's shipping amount. It reads and writes the same
 * OrderDetailsViewModel as the order details screen, scoped to that screen's back stack entry, so
 * a value set here is visible there after the dialog closes. The field starts with the current
 * shipping value, is limited by an input filter, and loses its error as the user types. The OK
 * button is rewired in onResume so that invalid input shows an error and keeps the dialog open,
 * while valid input is parsed and stored before the dialog is dismissed.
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
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.navigation.NavBackStackEntry;
import androidx.navigation.Navigation;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.inventory.sales.invoice.fmcg.storemanager.R;
import com.inventory.sales.invoice.fmcg.storemanager.ui.utility.InputFilterDecimalDigits;
import com.inventory.sales.invoice.fmcg.storemanager.ui.utility.NumberHelper;
import com.inventory.sales.invoice.fmcg.storemanager.ui.utility.PreferenceHelper;
import com.inventory.sales.invoice.fmcg.storemanager.ui.utility.Utils;
import com.inventory.sales.invoice.fmcg.storemanager.viewmodel.order.OrderDetailsViewModel;

public class ShippingFragment extends DialogFragment {
    private TextInputLayout mShippingAmount;
    private TextInputEditText mShippingAmountEdittext;
    private OrderDetailsViewModel mOrderDetailsViewModel;


    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View view = inflater.inflate(R.layout.dialog_fragment_shipping, null);
        mShippingAmount = view.findViewById(R.id.shipping_amount);
        mShippingAmountEdittext = view.findViewById(R.id.shipping_amount_edittext);

        // Taking the view model from the nav_order_details entry rather than from this dialog
        // shares one instance with that screen; that destination must be on the back stack, or
        // getBackStackEntry throws.
        NavBackStackEntry navBackStackEntry = Navigation.findNavController(requireActivity(), R.id.nav_host_fragment)
                .getBackStackEntry(R.id.nav_order_details);
        mOrderDetailsViewModel = new ViewModelProvider(navBackStackEntry).get(OrderDetailsViewModel.class);

        // The allowed decimal places come from the fractional-digits preference, and 10 is passed
        // as the other limit.
        mShippingAmountEdittext.setFilters(new InputFilter[]{
                new InputFilterDecimalDigits(10, PreferenceHelper.getFractionalPart(getContext()))
        });

        mShippingAmountEdittext.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Any edit removes an earlier "Invalid input!" error.
                mShippingAmount.setError(null);
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });

        // The field is prefilled only when a shipping value already exists; otherwise it starts
        // empty.
        if (mOrderDetailsViewModel.getShippingLiveData().getValue() != null) {
            mShippingAmountEdittext.setText(NumberHelper.getInstance(getContext())
                    .getDoubleToStringFormat(mOrderDetailsViewModel.getShippingLiveData()
                                    .getValue()));
        }

        builder
                .setTitle("Shipping")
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
        // Dialog buttons exist only once the dialog is shown, which has happened by onResume;
        // replacing the click listener here stops the default dismiss on every OK press.
        Button positiveButton = dialog.getButton(Dialog.BUTTON_POSITIVE);
        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Parsing happens only after the validity check and on trimmed text, so
                // Double.parseDouble only gets input the check accepted.
                if( Utils.isValidNumberInputType(mShippingAmountEdittext)) {
                    String shippingText = mShippingAmountEdittext.getText().toString().trim();
                    mOrderDetailsViewModel.setShipping(Double.parseDouble(shippingText));
                    // dismiss the dialog
                    dialog.dismiss();
                } else {
                    // Input is not valid, set error on edit text
                    mShippingAmount.setError("Invalid input!");
                }
            }
        });
    }
}
