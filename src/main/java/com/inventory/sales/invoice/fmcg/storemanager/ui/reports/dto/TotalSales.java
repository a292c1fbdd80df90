/*
 * Holds one day of the total sales report. The date and total are numeric, while profit is display
 * text. The order count and profit are set after construction.
 */
package com.inventory.sales.invoice.fmcg.storemanager.ui.reports.dto;

import java.util.Date;

/**
 * One day of the total sales report: its order count, total and profit (a formatted number).
 */
public class TotalSales {
    private Date date;
    /**
     * This is 0 until setTotalOrder is called, and profit is null until it is set.
     */
    private int totalOrder;
    private double total;
    private String profit;

    public TotalSales(Date date, double total) {
        this.date = date;
        this.total = total;
    }

    public Date getDate() {
        return date;
    }

    public int getTotalOrder() {
        return totalOrder;
    }

    public void setTotalOrder(int totalOrder) {
        this.totalOrder = totalOrder;
    }

    public double getTotal() {
        return total;
    }

    public void setTotal(double total) {
        this.total = total;
    }

    public String getProfit() {
        return profit;
    }

    public void setProfit(String profit) {
        this.profit = profit;
    }
}
