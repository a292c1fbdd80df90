/*
 * Shows a dialog for choosing an order discount type from a spinner and, for two of the types,
 * entering an amount. It shares OrderDetailsViewModel with the order details screen by scoping it
 * to that screen's back-stack entry, so a discount saved here is what that screen observes. The
 * dialog is built in onCreateDialog and setUpView, and the OK button's real handling is attached
 * in onResume after the dialog exists. That handler validates the field, stores a new Discount and
 * dismisses the dialog; on invalid input it shows an error and stays open.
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
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.navigation.NavBackStackEntry;
import androidx.navigation.Navigation;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.inventory.sales.invoice.fmcg.storemanager.R;
import com.inventory.sales.invoice.fmcg.storemanager.ui.order.object.Discount;
import com.inventory.sales.invoice.fmcg.storemanager.ui.utility.InputFilterDecimalDigits;
import com.inventory.sales.invoice.fmcg.storemanager.ui.utility.InputFilterMinMaxDouble;
import com.inventory.sales.invoice.fmcg.storemanager.ui.utility.NumberHelper;
import com.inventory.sales.invoice.fmcg.storemanager.ui.utility.PreferenceHelper;
import com.inventory.sales.invoice.fmcg.storemanager.ui.utility.Utils;
import com.inventory.sales.invoice.fmcg.storemanager.viewmodel.order.OrderDetailsViewModel;

public class DiscountFragment extends DialogFragment {

    private TextView discountText;
    private TextInputLayout discountAmount;
    private TextInputEditText discountAmountEdittext;
    private View discountEntryView;
    private Spinner spinner;
    /**
     * Taken from the order-details back-stack entry rather than from this fragment, so reads and
     * writes reach the same instance as that screen.
     */
    private OrderDetailsViewModel mOrderDetailsViewModel;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // Get the layout inflater
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View view = inflater.inflate(R.layout.dialog_fragment_discount, null);

        // getBackStackEntry throws if nav_order_details is not on the back stack, so the dialog
        // may only be opened from within that flow.
        NavBackStackEntry backStackEntry = Navigation.findNavController(requireActivity(),
                R.id.nav_host_fragment).getBackStackEntry(R.id.nav_order_details);
        mOrderDetailsViewModel = new ViewModelProvider(backStackEntry).get(OrderDetailsViewModel.class);
        setUpView(view);

        builder.setTitle("Discount");
        builder.setView(view);
        // Add action buttons
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        // empty listener; validation is attached in onResume
                    }
                }).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                    }
                });

        return builder.create();
    }

    @Override
    public void onResume() {
        super.onResume();

        // getButton returns the button only once the dialog is shown, which is why this runs in
        // onResume. Replacing the button's own click listener stops AlertDialog from dismissing on
        // its own, so dismiss is called explicitly only on valid input.
        final AlertDialog dialog = (AlertDialog) getDialog();
        Button positiveButton = dialog.getButton(Dialog.BUTTON_POSITIVE);
        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (Utils.isValidNumberInputType(discountAmountEdittext)) {
                    // The spinner position is stored directly as the discount type, so the order
                    // of spinner entries must match the type numbers (0 to 3).
                    int type = spinner.getSelectedItemPosition();
                    String value = discountAmountEdittext.getText().toString().trim();
                    Discount discount = new Discount();
                    discount.setType(type);
                    // For types 0 and 1 the field is hidden but still validated and parsed, so its
                    // formatted zero ends up as the saved value.
                    discount.setValue(Double.parseDouble(value));
                    mOrderDetailsViewModel.setDiscount(discount);
                    dialog.dismiss();
                } else {
                    discountAmount.setError("Invalid input!");
                }
            }
        });
    }

    private void setUpView(View view) {

        discountEntryView = view.findViewById(R.id.discount_layout);
        discountText = view.findViewById(R.id.discount_text);
        discountAmount = view.findViewById(R.id.discount_amount);
        discountAmountEdittext = view.findViewById(R.id.discount_amount_edittext);
        // The view model must already hold a discount, because getType and getValue are called on
        // it below without a null check.
        Discount discount = mOrderDetailsViewModel.getDiscountLiveData().getValue();
        discountAmountEdittext.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Clears a shown "Invalid input!" error as soon as the text changes, including
                // when the spinner listener rewrites the field.
                discountAmount.setError(null);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        spinner = view.findViewById(R.id.spinner);
        // The selection is set before the listener is attached. The spinner still reports its
        // initial selection once laid out, so the field and label are set up for the stored type.
        spinner.setSelection(discount.getType());
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Types 0 and 1 leave this at 0, so the hidden field is reset to zero. Types 2 and
                // 3 reload the stored value, which discards anything typed before the type
                // changed.
                double value = 0;
                switch (position) {
                    case 0:
                    case 1:
                        discountEntryView.setVisibility(View.GONE);
                        break;
                    case 2:
                        // setFilters replaces the whole filter list. Switching from type 2 to type
                        // 3 drops the 0 to 100 range limit.
                        discountAmountEdittext.setFilters(new InputFilter[]{
                                new InputFilterDecimalDigits(
                                        5, 3),
                                new InputFilterMinMaxDouble(0.00, 100.00)});
                        value = discount.getValue();
                        discountEntryView.setVisibility(View.VISIBLE);
                        discountText.setText(getString(R.string.discount_text_percentage).toUpperCase());
                        break;
                    case 3:
                        discountAmountEdittext.setFilters(new InputFilter[]{
                                new InputFilterDecimalDigits(
                                        10, PreferenceHelper.getFractionalPart(getContext()))});
                        value = discount.getValue();
                        discountEntryView.setVisibility(View.VISIBLE);
                        discountText.setText(getString(R.string.discount_text).toUpperCase());
                        break;
                }
                // The new text passes through the filters that were just set, so a value from one
                // type is limited by the other type's filters.
                discountAmountEdittext.setText(NumberHelper
                        .getInstance(getContext()).getDoubleToStringPercentageFormat(value));
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

    }


}
