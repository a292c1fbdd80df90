/*
 * An Order, embedded as its columns, together with every OrderItem whose orderId equals the
 * order's id. Room fills the item list with a separate query.
 */
package com.inventory.sales.invoice.fmcg.storemanager.database.relation;

import androidx.room.Embedded;
import androidx.room.Relation;

import com.inventory.sales.invoice.fmcg.storemanager.database.entity.Order;
import com.inventory.sales.invoice.fmcg.storemanager.database.entity.OrderItem;

import java.util.List;

public class OrderWithOrderItem {
    @Embedded
    public Order order;
    @Relation(parentColumn = "id",
            entityColumn = "orderId")
    public List<OrderItem> orderItem;
}
