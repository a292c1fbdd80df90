package com.inventory.sales.invoice.fmcg.storemanager.ui.order.object;

import androidx.room.ColumnInfo;

/**
 * An order's tax, stored in the order row. type: 0 none, 1 percent per item, 2 percent of the
 * discounted subtotal added, 3 the same percent deducted.
 */
public class Tax {
    @ColumnInfo(name = "tax_type")
    private int type;
    private double rate;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public double getRate() {
        return rate;
    }

    public void setRate(double rate) {
        this.rate = rate;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }

        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }

        Tax that = (Tax) obj;
        return type == that.type
                && Double.compare(that.rate, rate) == 0;
    }
}
