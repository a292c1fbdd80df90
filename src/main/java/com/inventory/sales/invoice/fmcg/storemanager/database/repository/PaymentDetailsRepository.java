/*
 * Wraps PaymentDetailsDao from the shared AppDatabase. Writes pass through BaseRepository's
 * generic helpers. Reads return a single PaymentDetails record with no id or filter, either as
 * LiveData or by blocking on a one-shot AsyncTask.
 */
package com.inventory.sales.invoice.fmcg.storemanager.database.repository;

import android.app.Application;
import android.os.AsyncTask;

import androidx.lifecycle.LiveData;

import com.inventory.sales.invoice.fmcg.storemanager.database.AppDatabase;
import com.inventory.sales.invoice.fmcg.storemanager.database.dao.PaymentDetailsDao;
import com.inventory.sales.invoice.fmcg.storemanager.database.entity.PaymentDetails;

import java.util.List;
import java.util.concurrent.ExecutionException;

public class PaymentDetailsRepository extends BaseRepository<PaymentDetails> {
    private PaymentDetailsDao paymentDetailsDao;

    public PaymentDetailsRepository(Application application) {
        AppDatabase database = AppDatabase.getInstance(application);
        paymentDetailsDao = database.paymentDetailsDao();
    }

    /**
     * Gives BaseRepository's generic insert this repository's dao; the update and delete overrides
     * below do the same.
     */
    @Override
    public long insert(PaymentDetails paymentDetails) {
        return super.insert(paymentDetailsDao, paymentDetails);
    }

    @Override
    public void insertList(List<PaymentDetails> paymentList) {
        super.insertList(paymentDetailsDao, paymentList);
    }

    @Override
    public void update(PaymentDetails paymentDetails) {
        super.update(paymentDetailsDao, paymentDetails);
    }

    @Override
    public void update(List<PaymentDetails> paymentList) {
        super.update(paymentDetailsDao, paymentList);
    }

    @Override
    public int delete(PaymentDetails paymentDetails) {
        return super.delete(paymentDetailsDao, paymentDetails);
    }

    /**
     * Takes no argument, so which record comes back is decided entirely by the dao query.
     */
    public LiveData<PaymentDetails> getPaymentDetails() {
        return paymentDetailsDao.getPaymentDetails();
    }

    /**
     * One-shot task that performs the synchronous dao read off the calling thread for
     * getPaymentDetailsSync.
     */
    private class GetPaymentDetailsAsyncTask extends AsyncTask<Void, Void, PaymentDetails> {
        private PaymentDetailsDao paymentDetailsDao;

        public GetPaymentDetailsAsyncTask(PaymentDetailsDao paymentDetailsDao) {
            this.paymentDetailsDao = paymentDetailsDao;
        }

        @Override
        protected PaymentDetails doInBackground(Void... voids) {
            return paymentDetailsDao.getPaymentDetailsSync();
        }

    }

    /**
     * Blocks the calling thread until get() returns the record read by the task. Returns null when
     * the dao finds none, or when the wait is interrupted or the query throws, since both
     * exceptions are only printed.
     */
    public PaymentDetails getPaymentDetailsSync() {
        PaymentDetails paymentDetailsList = null;
        try {
            GetPaymentDetailsAsyncTask task = new GetPaymentDetailsAsyncTask(paymentDetailsDao);
            paymentDetailsList = task.execute().get();
        } catch (ExecutionException e) {
            e.printStackTrace();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return paymentDetailsList;
    }
}
