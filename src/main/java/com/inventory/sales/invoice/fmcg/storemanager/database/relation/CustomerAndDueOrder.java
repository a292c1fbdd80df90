/*
 * A Customer row plus a totalDueOrder count, which Room fills from a query result column of the
 * same name.
 */
package com.inventory.sales.invoice.fmcg.storemanager.database.relation;

import com.inventory.sales.invoice.fmcg.storemanager.database.entity.Customer;

public class CustomerAndDueOrder extends Customer {
    public int totalDueOrder;

    public int getTotalDueOrder() {
        return totalDueOrder;
    }
}
