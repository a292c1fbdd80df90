/*
 * Holds one product row of the daily sales report, with its amounts kept as display text. The
 * constructor sets the serial number, name and unit price, and the quantity, discount, tax, profit
 * and total are filled in afterwards. The nested comparator groups rows by name and then orders
 * them by price as a number, so one product sold at two prices gives two adjacent rows in
 * ascending price order.
 */
package com.inventory.sales.invoice.fmcg.storemanager.ui.reports.dto;

import java.util.Comparator;

/**
 * One product of the daily sales report. Amounts are formatted numbers.
 */
public class DailySalesByProduct {
    private String sn;
    private String productName;
    private String price;
    private String qty;
    private String discount;
    private String tax;
    private String profit;
    private String total;

    /**
     * productName has no setter, so it is fixed at construction. Fields not passed here stay null
     * until set.
     */
    public DailySalesByProduct(String sn, String productName, String price) {
        this.sn = sn;
        this.productName = productName;
        this.price = price;
    }

    public String getSn() {
        return sn;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public String getProductName() {
        return productName;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getQty() {
        return qty;
    }

    public void setQty(String qty) {
        this.qty = qty;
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
     * Orders rows by product name, then by unit price, so equal products at equal prices sit
     * together.
     */
    public static class NameAndUnitPriceComparator implements Comparator<DailySalesByProduct> {
        @Override
        public int compare(DailySalesByProduct one, DailySalesByProduct another) {
            // This is a case-sensitive lexical order, so "Zinc" sorts before "apple". Both names
            // must be non-null.
            int result = one.getProductName().compareTo(another.getProductName());
            if (result != 0) return result;
            // Prices are compared as numbers, not as text. "9.75" sorts before "12.5", while a
            // string comparison would put "12.5" first. Each price must be text that
            // Double.parseDouble accepts, or this throws NumberFormatException.
            return Double.compare(Double.parseDouble(one.getPrice()), Double.parseDouble(another.getPrice()));
        }
    }
}
