/*
 * Plain mutable holder for two title and amount pairs, one for the total and one for the profit.
 * Amounts are kept as ready-made strings, so no arithmetic or formatting happens here, and any
 * field not yet set reads as null.
 */
package com.inventory.sales.invoice.fmcg.storemanager.ui.order.object;

public class OrderSummary {
    private String totalTitle;
    private String totalAmount;
    private String profitTitle;
    private String profitAmount;

    public String getTotalTitle() {
        return totalTitle;
    }

    public void setTotalTitle(String totalTitle) {
        this.totalTitle = totalTitle;
    }

    public String getTotalAmount() {
        return totalAmount;
    }

    public void setTotalAmount(String totalAmount) {
        this.totalAmount = totalAmount;
    }

    public String getProfitTitle() {
        return profitTitle;
    }

    public void setProfitTitle(String profitTitle) {
        this.profitTitle = profitTitle;
    }

    public String getProfitAmount() {
        return profitAmount;
    }

    public void setProfitAmount(String profitAmount) {
        this.profitAmount = profitAmount;
    }
}
