/*
 * Reads order lines, alone or with their product through the OrderItemAndProduct result type, as
 * LiveData or blocking lists; writes come from BaseDao.
 */
package com.inventory.sales.invoice.fmcg.storemanager.database.dao;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Query;
import androidx.room.Transaction;

import com.inventory.sales.invoice.fmcg.storemanager.database.entity.OrderItem;
import com.inventory.sales.invoice.fmcg.storemanager.database.relation.OrderItemAndProduct;

import java.util.List;

@Dao
public interface OrderItemDao extends BaseDao<OrderItem> {
    @Query("select * from orderitem")
    LiveData<List<OrderItem>> getAll();

    /**
     * orderId is the Order row id that OrderItem's foreign key references, not Order.orderId, the
     * order number.
     */
    @Query("select * from orderitem where orderId = :orderId")
    LiveData<List<OrderItem>> getOrderItems(Long orderId);

    @Transaction
    @Query("select * from orderitem where orderId = :orderId")
    LiveData<List<OrderItemAndProduct>> getOrderItemAndProduct(Long orderId);

    @Transaction
    @Query("select * from orderitem where orderId = :orderId")
    List<OrderItemAndProduct> getOrderItemAndProductSync(Long orderId);

    @Query("select * from orderitem where id = :id")
    LiveData<OrderItem> getOrderItem(Long id);

    /**
     * Returns null when the table is empty, since max(id) over no rows is NULL.
     */
    @Query("select max(id) from orderitem")
    Long getLatestOrderItemId();
}
