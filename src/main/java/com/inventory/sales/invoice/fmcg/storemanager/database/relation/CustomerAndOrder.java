/*
 * Room relation result: one Customer embedded as its columns, plus every Order whose customerId
 * matches that customer's id. Room loads the orders with a second query. equals treats two results
 * as equal only when both the customer and its order list are equal.
 */
package com.inventory.sales.invoice.fmcg.storemanager.database.relation;

import androidx.room.Embedded;
import androidx.room.Relation;

import com.inventory.sales.invoice.fmcg.storemanager.database.entity.Customer;
import com.inventory.sales.invoice.fmcg.storemanager.database.entity.Order;

import java.util.List;

public class CustomerAndOrder {
    @Embedded
    public Customer customer;
    /**
     * Orders are matched on Order.customerId against Customer.id. A customer with no orders gets
     * an empty list.
     */
    @Relation(parentColumn = "id",
            entityColumn = "customerId",
            entity = Order.class)
    public List<Order> orders;

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }

        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }

        CustomerAndOrder customerAndOrder = (CustomerAndOrder) obj;
        // Both fields must be non-null, as Room sets them. List equality then depends on
        // Order.equals for each element, in order.
        return (customer.equals(customerAndOrder.customer) && orders.equals(customerAndOrder.orders));
    }
}
