/*
 * Holds one row of a per-customer daily sales report, with the amounts already kept as display
 * text so a table can show them unchanged. The constructor sets the serial number, name and total,
 * and the customer id, due, paid and profit are filled in later through setters. The nested
 * comparator sorts a list so that rows with the same name end up next to each other, and it uses
 * the numeric id only to split equal names.
 */
package com.inventory.sales.invoice.fmcg.storemanager.ui.reports.dto;

import java.util.Comparator;

/**
 * One customer of the daily sales report. Amounts are formatted numbers.
 */
public class DailySalesByCustomer {
    private String sn;
    private String customerName;
    private long customerId;
    private String due;
    private String paid;
    private String profit;
    private String total;

    /**
     * due, paid and profit stay null, and customerId stays 0, until their setters are called.
     */
    public DailySalesByCustomer(String sn, String customerName, String total) {
        this.sn = sn;
        this.customerName = customerName;
        this.total = total;
    }

    public String getSn() {
        return sn;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public String getCustomerName() {
        return customerName;
    }

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }

    public long getCustomerId() {
        return customerId;
    }

    public void setCustomerId(long customerId) {
        this.customerId = customerId;
    }

    public String getDue() {
        return due;
    }

    public void setDue(String due) {
        this.due = due;
    }

    public String getPaid() {
        return paid;
    }

    public void setPaid(String paid) {
        this.paid = paid;
    }

    public String getProfit() {
        return profit;
    }

    public void setProfit(String profit) {
        this.profit = profit;
    }

    public String getTotal() {
        return total;
    }

    public void setTotal(String total) {
        this.total = total;
    }

    /**
     * Orders rows by customer name, then by customer id, so rows of one customer sit together.
     */
    public static class NameAndIdComparator implements Comparator<DailySalesByCustomer> {
        @Override
        public int compare(DailySalesByCustomer one, DailySalesByCustomer another) {
            // String.compareTo is case-sensitive and compares UTF-16 values, so "Zed" sorts before
            // "apple". Both names must be non-null, or this throws NullPointerException.
            int result = one.getCustomerName().compareTo(another.getCustomerName());
            if (result != 0) return result;
            // Long.compare gives the sign without subtracting, so ids far apart cannot overflow an
            // int result.
            return Long.compare(one.getCustomerId(), another.getCustomerId());
        }
    }
}
