/*
 * Dialog for entering the paid amount of the order shown on the details screen, writing the result
 * into an OrderDetailsViewModel shared through the nav_order_details back stack entry. It prefills
 * the current paid value and caps input between 0 and the formatted total. A chip sets paid to the
 * full total in one tap. The OK button is rewired in onResume so invalid input shows an error and
 * keeps the dialog open instead of dismissing it.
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
import androidx.navigation.NavController;
import androidx.navigation.Navigation;

import com.google.android.material.chip.Chip;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.inventory.sales.invoice.fmcg.storemanager.R;
import com.inventory.sales.invoice.fmcg.storemanager.ui.utility.InputFilterDecimalDigits;
import com.inventory.sales.invoice.fmcg.storemanager.ui.utility.InputFilterMinMaxDouble;
import com.inventory.sales.invoice.fmcg.storemanager.ui.utility.NumberHelper;
import com.inventory.sales.invoice.fmcg.storemanager.ui.utility.Utils;
import com.inventory.sales.invoice.fmcg.storemanager.viewmodel.order.OrderDetailsViewModel;

public class PaidFragment extends DialogFragment {

    /**
     * Same instance the order details screen uses, so setPaid here updates that screen directly.
     */
    private OrderDetailsViewModel mOrderDetailsViewModel;

    private TextInputLayout mPaidAmount;
    private TextInputEditText mPaidAmountEdittext;
    private Chip mTotalAmount;

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View view = inflater.inflate(R.layout.dialog_fragment_paid, null);
        mPaidAmount = view.findViewById(R.id.paid_amount);
        mPaidAmountEdittext = view.findViewById(R.id.paid_amount_edittext);
        mTotalAmount = view.findViewById(R.id.total_amount);

        NavController navController = Navigation.findNavController(requireActivity(), R.id.nav_host_fragment);
        // Throws if nav_order_details is not on the back stack, so the dialog must be opened from
        // the order details flow.
        NavBackStackEntry backStackEntry = navController.getBackStackEntry(R.id.nav_order_details);

        mOrderDetailsViewModel = new ViewModelProvider(backStackEntry).get(OrderDetailsViewModel.class);

        // Limits and prefilled texts are applied only when a total is already loaded; otherwise
        // the field has no filters and starts empty.
        if (mOrderDetailsViewModel.getTotalLiveData().getValue() != null) {
            // Pass the total through the string format so the maximum matches the formatted precision.
            mPaidAmountEdittext.setFilters(new InputFilter[]{
                    new InputFilterMinMaxDouble(0, Double.parseDouble(NumberHelper.getInstance(getContext()).getDoubleToStringFormat(mOrderDetailsViewModel.getTotalLiveData().getValue()))),
                    new InputFilterDecimalDigits(10, 5)
            });
            // Prefills the current paid value in the same string format used for the maximum, so
            // it fits inside the min/max filter.
            mPaidAmountEdittext.setText(NumberHelper.getInstance(getContext()).getDoubleToStringFormat(mOrderDetailsViewModel.getPaidLiveData().getValue()));
            mTotalAmount.setText("TOTAL: " + NumberHelper.getInstance(getContext()).getDoubleToCurrencyFormat(mOrderDetailsViewModel.getTotalLiveData().getValue()));
        }
        // Tapping the total chip marks the order fully paid with the exact stored total, skipping
        // text parsing and rounding.
        mTotalAmount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mOrderDetailsViewModel.setPaid(mOrderDetailsViewModel.getTotalLiveData().getValue());
                dismiss();
            }
        });
        mPaidAmountEdittext.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Typing clears any error left by a rejected OK press.
                mPaidAmount.setError(null);
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        // Inflate and set the layout for the dialog
        // Pass null as the parent view because its going in the dialog layout
        builder.setTitle("Paid");
        builder.setView(view);
        // Add action buttons
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    // Both handlers are empty: OK is replaced in onResume, and Cancel relies on
                    // AlertDialog dismissing itself after a button click.
                    public void onClick(DialogInterface dialog, int id) {

                    }
                })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                    }
                });

        return builder.create();
    }

    @Override
    public void onResume() {
        super.onResume();
        // By the time onResume runs the AlertDialog has been shown and its buttons exist.
        // Replacing the positive button's View listener bypasses AlertDialog's automatic dismiss,
        // so the dialog closes only through the explicit dismiss below.
        AlertDialog dialog = (AlertDialog) getDialog();
        Button positiveButton = dialog.getButton(Dialog.BUTTON_POSITIVE);
        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Invalid text leaves the dialog open with an error on the input layout.
                if (!Utils.isValidNumberInputType(mPaidAmountEdittext)) {
                    mPaidAmount.setError("Invalid input!");
                    return;
                }
                double n = Double.parseDouble(mPaidAmountEdittext.getText().toString().trim());
                // The filter maximum comes from the formatted total, which can be slightly off the
                // stored total. If formatting turned 10.004 into 10.00, typing 10.00 matches the
                // formatted value and is replaced by 10.004, so due is exactly 0. If formatting
                // rounded up instead, a typed value above the stored total is clamped down to it.
                if (n > mOrderDetailsViewModel.getTotalLiveData().getValue())
                    n = mOrderDetailsViewModel.getTotalLiveData().getValue();
                else if (n == Double.parseDouble(NumberHelper.getInstance(getContext()).getDoubleToStringFormat(mOrderDetailsViewModel.getTotalLiveData().getValue())))
                    n = mOrderDetailsViewModel.getTotalLiveData().getValue();
                // Stores the paid amount on the shared view model before closing the dialog.
                mOrderDetailsViewModel.setPaid(n);
                dialog.dismiss();
            }
        });

    }
}
