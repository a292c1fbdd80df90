/*
 * Reads the one business-details row, either blocking or as LiveData that re-emits after each
 * change; writes come from BaseDao.
 */
package com.inventory.sales.invoice.fmcg.storemanager.database.dao;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Query;

import com.inventory.sales.invoice.fmcg.storemanager.database.entity.BusinessDetails;

@Dao
public interface BusinessDetailsDao extends BaseDao<BusinessDetails> {
    /**
     * limit 1 returns at most one row; when the table is empty Room returns null here and LiveData
     * emits null.
     */
    @Query("select * from businessdetails limit 1")
    BusinessDetails getBusinessDetailsSync();

    @Query("select * from businessdetails limit 1")
    LiveData<BusinessDetails> getBusinessDetails();
}
