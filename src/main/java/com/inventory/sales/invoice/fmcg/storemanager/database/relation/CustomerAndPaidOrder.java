/*
 * A Customer row plus a totalPaidOrder count, which Room fills from a query result column of the
 * same name.
 */
package com.inventory.sales.invoice.fmcg.storemanager.database.relation;

import com.inventory.sales.invoice.fmcg.storemanager.database.entity.Customer;

public class CustomerAndPaidOrder extends Customer {
    public int totalPaidOrder;

    public int getTotalPaidOrder() {
        return totalPaidOrder;
    }
}
