/*
 * An Order row plus the customer's name, which Room maps from a customerName column in the query
 * result.
 */
package com.inventory.sales.invoice.fmcg.storemanager.database.relation;

import com.inventory.sales.invoice.fmcg.storemanager.database.entity.Order;

public class OrderAndCustomer extends Order {
    public String customerName;

    public String getCustomerName() {
        return customerName;
    }
}
