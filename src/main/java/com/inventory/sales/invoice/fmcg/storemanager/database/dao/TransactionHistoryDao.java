package com.inventory.sales.invoice.fmcg.storemanager.database.dao;

import androidx.lifecycle.LiveData;
import androidx.paging.DataSource;
import androidx.room.Dao;
import androidx.room.Query;

import com.inventory.sales.invoice.fmcg.storemanager.database.entity.TransactionHistory;

import java.util.List;

@Dao
public interface TransactionHistoryDao extends BaseDao<TransactionHistory> {

    @Query("select * from transactionhistory")
    LiveData<List<TransactionHistory>> getAll();

    /**
     * Oldest first.
     */
    @Query("select * from transactionhistory order by date ASC")
    DataSource.Factory<Integer, TransactionHistory> getAllPaged();

    /**
     * Newest first, unlike getAllPaged. description is lowercased but search is not, so a
     * lowercase search gives case-insensitive matching.
     */
    @Query("select * from transactionhistory where lower(description) like '%' || :search || '%' order by date DESC")
    DataSource.Factory<Integer, TransactionHistory> getTransactionHistoryFilteredAndPaged(String search);

    /**
     * Removes all history rows.
     */
    @Query("delete from transactionhistory")
    void deleteAll();
}
