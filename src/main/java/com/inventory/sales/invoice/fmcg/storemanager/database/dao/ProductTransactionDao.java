/*
 * Declares LiveData reads over the producttransaction table, which refresh when the table changes,
 * and a bulk delete. The per-row writes its implementation overrides are not declared here.
 */
package com.inventory.sales.invoice.fmcg.storemanager.database.dao;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Query;

import com.inventory.sales.invoice.fmcg.storemanager.database.entity.ProductTransaction;

import java.util.List;

@Dao
public interface ProductTransactionDao extends BaseDao<ProductTransaction> {
    @Query("select * from producttransaction")
    LiveData<List<ProductTransaction>> getAll();

    /**
     * Emits null while no row has this id.
     */
    @Query("select * from producttransaction where id = :id")
    LiveData<ProductTransaction> getProductTransaction(long id);

    @Query("delete from producttransaction")
    void deleteAll();
}
