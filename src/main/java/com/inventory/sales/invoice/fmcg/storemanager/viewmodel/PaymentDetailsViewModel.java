package com.inventory.sales.invoice.fmcg.storemanager.viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;

import com.inventory.sales.invoice.fmcg.storemanager.database.entity.PaymentDetails;
import com.inventory.sales.invoice.fmcg.storemanager.database.repository.PaymentDetailsRepository;

/**
 * Payment details View model store the payment related data and provide method to retrieve and
 * update the payment data
 */
public class PaymentDetailsViewModel extends AndroidViewModel {
    private PaymentDetails mPaymentDetails;
    private PaymentDetailsRepository mPaymentDetailsRepository;


    public PaymentDetailsViewModel(@NonNull Application application) {
        super(application);
        init(application);
    }

    /**
     * Initialize the data.
     * Creating the object of PaymentDetails repository and load the payment details from database
     *
     * @param application   Application
     */
    private void init(Application application) {
        mPaymentDetailsRepository = new PaymentDetailsRepository(application);
        loadPaymentDetails();
    }

    /**
     * Load Payment details from database using the payment details repository.
     */
    private void loadPaymentDetails() {
        // Fetched synchronously, so creating the ViewModel waits for the read. The result is a
        // snapshot that does not follow later database changes.
        mPaymentDetails = mPaymentDetailsRepository.getPaymentDetailsSync();
    }

    /**
     * Return the payment details object
     *
     * @return  PaymentDetails object
     */
    public PaymentDetails getPaymentDetails() {
        return mPaymentDetails;
    }

    /**
     * Update the payment details to database using the payment details repository
     *
     * @param paymentDetails    PaymentDetails
     */
    public void update(PaymentDetails paymentDetails) {
        // The cached mPaymentDetails is not reloaded here. getPaymentDetails keeps returning the
        // object loaded at construction.
        mPaymentDetailsRepository.update(paymentDetails);
    }
    @Override
    protected void onCleared() {
        super.onCleared();
    }
}
