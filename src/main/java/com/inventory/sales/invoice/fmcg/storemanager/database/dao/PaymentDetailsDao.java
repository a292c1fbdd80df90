/*
 * Keeps one payment-details record: reads take the first row, blocking or as LiveData, and
 * deleteAll clears the table.
 */
package com.inventory.sales.invoice.fmcg.storemanager.database.dao;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Query;

import com.inventory.sales.invoice.fmcg.storemanager.database.entity.PaymentDetails;

@Dao
public interface PaymentDetailsDao extends BaseDao<PaymentDetails> {
    @Query("DELETE FROM `PaymentDetails`")
    void deleteAll();

    /**
     * limit 1 returns one row or, on an empty table, null.
     */
    @Query("select * from `PaymentDetails` limit 1")
    PaymentDetails getPaymentDetailsSync();

    @Query("select * from `PaymentDetails` limit 1")
    LiveData<PaymentDetails> getPaymentDetails();
}
