/*
 * Declares Room reads over the transactionhistory table, each ordered by date with the newest
 * first: a full LiveData list, a paged source, and a paged source filtered by product title, plus
 * a bulk delete.
 */
package com.inventory.sales.invoice.fmcg.storemanager.database.dao;

import androidx.lifecycle.LiveData;
import androidx.paging.DataSource;
import androidx.room.Dao;
import androidx.room.Query;

import com.inventory.sales.invoice.fmcg.storemanager.database.entity.TransactionHistory;

import java.util.List;

@Dao
public interface TransactionHistoryDao extends BaseDao<TransactionHistory> {

    /**
     * Loads every row at once with no paging and refreshes when the table changes.
     */
    @Query("select * from transactionhistory order by date desc")
    LiveData<List<TransactionHistory>> getAll();

    /**
     * Newest first.
     */
    @Query("select * from transactionhistory order by date desc")
    DataSource.Factory<Integer, TransactionHistory> getAllPaged();

    /**
     * Newest first. productName is the whole LIKE pattern, so callers add the % wildcards.
     */
    @Query("select * from transactionhistory where productTitle like :productName order by date desc")
    DataSource.Factory<Integer, TransactionHistory> getTransactionHistoryFilteredAndPaged(String productName);

    @Query("delete from transactionhistory")
    void deleteAll();
}
