/*
 * Edits the four payment-method texts of a PaymentDetails record. onViewCreated binds the fields,
 * then gets a fragment-scoped PaymentDetailsViewModel and copies the record it returns into the
 * fields. The floating button copies field text back into that same object, passes it to the view
 * model's update and navigates up. If the view model returns no record, the fields stay as laid
 * out and nothing is updated.
 */
package com.inventory.sales.invoice.fmcg.storemanager.ui.settings;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.navigation.Navigation;

import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton;
import com.google.android.material.textfield.TextInputEditText;
import com.inventory.sales.invoice.fmcg.storemanager.R;
import com.inventory.sales.invoice.fmcg.storemanager.database.entity.PaymentDetails;
import com.inventory.sales.invoice.fmcg.storemanager.ui.utility.Utils;
import com.inventory.sales.invoice.fmcg.storemanager.viewmodel.PaymentDetailsViewModel;

public class PaymentDetailsFragment extends Fragment implements View.OnClickListener {
    private PaymentDetailsViewModel mPaymentDetailsViewModel;

    private ExtendedFloatingActionButton mFab;
    private TextInputEditText mPaypalAddress,mBankTransfer,mChecks,mOthers;

    /**
     * Record shown and edited in place; when it is null, nothing is loaded or saved.
     */
    private PaymentDetails mPaymentDetails;

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_payment_details, container, false);
    }

    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mPaypalAddress=view.findViewById(R.id.paypal_edittext);
        mBankTransfer=view.findViewById(R.id.bank_transfer_edittext);
        mChecks=view.findViewById(R.id.checks_edittext);
        mOthers=view.findViewById(R.id.others_edittext);
        mFab = view.findViewById(R.id.fab);
        mFab.setOnClickListener(this);

        setUpViewModel();
    }

    private void setUpViewModel() {
        mPaymentDetailsViewModel = new ViewModelProvider(PaymentDetailsFragment.this).get(PaymentDetailsViewModel.class);
        // The record is read once here; the fragment doesn't observe later changes to it.
        mPaymentDetails =mPaymentDetailsViewModel.getPaymentDetails();
        updateLayout();
    }

    private void updateLayout() {
        if(mPaymentDetails==null)
            return;

        setEditTextData(mPaypalAddress,mPaymentDetails.getPaypalAddress());
        setEditTextData(mBankTransfer,mPaymentDetails.getBankTransfer());
        setEditTextData(mChecks,mPaymentDetails.getChecks());
        setEditTextData(mOthers,mPaymentDetails.getOthers());
    }

    private void setUpData() {
        if(mPaymentDetails==null)
            return;

        // Fields that Utils.isNull flags after trimming are skipped, so the record keeps its
        // earlier value for them rather than being cleared.
        if(!Utils.isNull(mPaypalAddress.getText().toString().trim()))
            mPaymentDetails.setPaypalAddress(mPaypalAddress.getText().toString().trim());
        if(!Utils.isNull(mBankTransfer.getText().toString().trim()))
            mPaymentDetails.setBankTransfer(mBankTransfer.getText().toString().trim());
        if(!Utils.isNull(mChecks.getText().toString().trim()))
            mPaymentDetails.setChecks(mChecks.getText().toString().trim());
        if(!Utils.isNull(mOthers.getText().toString().trim()))
            mPaymentDetails.setOthers(mOthers.getText().toString().trim());

    }

    private void setEditTextData(TextInputEditText editText, String text) {
        // Values that Utils.isNull flags, or that are empty, leave the field as laid out.
        if(Utils.isNull(text) || text.isEmpty())
            return;
        editText.setText(text);
    }

    @Override
    public void onClick(View view) {
        if(R.id.fab==view.getId()){
            setUpData();
            if(mPaymentDetails!=null)
                mPaymentDetailsViewModel.update(mPaymentDetails);
            // Navigates up even when there was no record to update.
            Navigation.findNavController(view).navigateUp();
        }

    }
}
