/*
 * Adapts the generic base repository to ProductTransaction rows. The constructor fetches the DAO
 * from the app database once. Each write method passes that DAO and its own argument to the
 * base-class helper of the same name. The two reads return the DAO's LiveData unchanged.
 */
package com.inventory.sales.invoice.fmcg.storemanager.database.repository;

import android.app.Application;

import androidx.lifecycle.LiveData;

import com.inventory.sales.invoice.fmcg.storemanager.database.AppDatabase;
import com.inventory.sales.invoice.fmcg.storemanager.database.dao.ProductTransactionDao;
import com.inventory.sales.invoice.fmcg.storemanager.database.entity.ProductTransaction;

import java.util.List;

@SuppressWarnings ("ALL")
public class ProductTransactionRepository extends BaseRepository<ProductTransaction> {
    // Assigned only in the constructor, and every method below dereferences it.
    private ProductTransactionDao productTransactionDao;

    public ProductTransactionRepository(Application application) {
        AppDatabase database = AppDatabase.getInstance(application);
        productTransactionDao = database.productTransactionDao();
    }

    // Returns the long that the base helper produces for the inserted item.
    @Override
    public long insert(ProductTransaction item) {
        return super.insert(productTransactionDao, item);
    }

    @Override
    public void insertList(List<ProductTransaction> itemList) {
        super.insertList(productTransactionDao, itemList);
    }

    @Override
    public void update(ProductTransaction item) {
        super.update(productTransactionDao, item);
    }

    @Override
    public void update(List<ProductTransaction> itemlist) {
        super.update(productTransactionDao, itemlist);
    }

    // Returns the int count that the base helper reports for the delete.
    @Override
    public int delete(ProductTransaction item) {
        return super.delete(productTransactionDao, item);
    }

    // Hands back the DAO's LiveData as is, so callers observe it rather than getting a list now.
    public LiveData<List<ProductTransaction>> getAll() {
        return productTransactionDao.getAll();
    }

    public LiveData<ProductTransaction> getProductTransaction(long id) {
        return productTransactionDao.getProductTransaction(id);
    }
}
