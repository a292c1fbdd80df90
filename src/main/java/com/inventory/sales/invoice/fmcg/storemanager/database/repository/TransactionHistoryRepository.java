/*
 * Adapts the generic base repository to TransactionHistory rows. Writes go through the base-class
 * helpers with this repository's DAO. Reads come straight from the DAO, either as LiveData for the
 * whole table or as paging DataSource factories, one of them filtered by a mode string.
 */
package com.inventory.sales.invoice.fmcg.storemanager.database.repository;

import android.app.Application;

import androidx.lifecycle.LiveData;
import androidx.paging.DataSource;

import com.inventory.sales.invoice.fmcg.storemanager.database.AppDatabase;
import com.inventory.sales.invoice.fmcg.storemanager.database.dao.TransactionHistoryDao;
import com.inventory.sales.invoice.fmcg.storemanager.database.entity.TransactionHistory;

import java.util.List;

@SuppressWarnings ("ALL")
public class TransactionHistoryRepository extends BaseRepository<TransactionHistory> {
    // Set once in the constructor from the app database; all methods use it.
    private TransactionHistoryDao transactionHistoryDao;

    public TransactionHistoryRepository(Application application) {
        AppDatabase database = AppDatabase.getInstance(application);
        transactionHistoryDao = database.transactionHistoryDao();
    }

    @Override
    public long insert(TransactionHistory item) {
        return super.insert(transactionHistoryDao, item);
    }

    @Override
    public void insertList(List<TransactionHistory> itemList) {
        super.insertList(transactionHistoryDao, itemList);
    }

    @Override
    public void update(TransactionHistory item) {
        super.update(transactionHistoryDao, item);
    }

    @Override
    public void update(List<TransactionHistory> itemlist) {
        super.update(transactionHistoryDao, itemlist);
    }

    // Returns the int count from the base helper.
    @Override
    public int delete(TransactionHistory item) {
        return super.delete(transactionHistoryDao, item);
    }

    public LiveData<List<TransactionHistory>> getAll() {
        return transactionHistoryDao.getAll();
    }

    // Returns a factory rather than data, so a paging list builder can create fresh Integer-keyed
    // sources over all history rows whenever the data is invalidated.
    public DataSource.Factory<Integer, TransactionHistory> getAllPaged() {
        return transactionHistoryDao.getAllPaged();
    }

    // The mode string reaches the DAO unchanged. Which values match, and how, is set by the DAO's
    // query, not here.
    public DataSource.Factory<Integer, TransactionHistory> getTransactionHistoryFilteredAndPaged(String mode) {
        return transactionHistoryDao.getTransactionHistoryFilteredAndPaged(mode);
    }
}
