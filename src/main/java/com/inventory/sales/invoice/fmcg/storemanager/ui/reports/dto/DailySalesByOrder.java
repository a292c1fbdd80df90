/*
 * Holds one order row of the daily sales report, with its amounts kept as display text. The serial
 * number, order id and total come from the constructor, and the discount, tax, due, paid and
 * profit are set afterwards.
 */
package com.inventory.sales.invoice.fmcg.storemanager.ui.reports.dto;

/**
 * One order of the daily sales report. Amounts are formatted numbers.
 */
public class DailySalesByOrder {
    private String sn;
    private String orderId;
    private String discount;
    private String tax;
    private String due;
    private String paid;
    private String profit;
    private String total;

    /**
     * sn and orderId have no setters, so they are fixed once the row is built. The other amounts
     * are null until they are set.
     */
    public DailySalesByOrder(String sn, String orderId, String total) {
        this.sn = sn;
        this.orderId = orderId;
        this.total = total;
    }

    public String getSn() {
        return sn;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getDiscount() {
        return discount;
    }

    public void setDiscount(String discount) {
        this.discount = discount;
    }

    public String getTax() {
        return tax;
    }

    public void setTax(String tax) {
        this.tax = tax;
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
}
