/*
 * Public mutable fields for an order's total, profit, paid and due amounts; each starts at 0.0.
 */
package com.inventory.sales.invoice.fmcg.storemanager.ui.order.object;

public class OrderTotal {
    public double total;
    public double profit;
    public double paid;
    public double due;
}
