/*
 * Pairs one OrderItem, embedded as its columns, with the Product whose id equals the item's
 * productId. Room loads the product with a separate query and leaves it null when no product
 * matches.
 */
package com.inventory.sales.invoice.fmcg.storemanager.database.relation;

import androidx.room.Embedded;
import androidx.room.Relation;

import com.inventory.sales.invoice.fmcg.storemanager.database.entity.OrderItem;
import com.inventory.sales.invoice.fmcg.storemanager.database.entity.Product;

public class OrderItemAndProduct {
    @Embedded
    public OrderItem orderItem;
    @Relation(parentColumn = "productId",
            entityColumn = "id")
    public Product product;
}
