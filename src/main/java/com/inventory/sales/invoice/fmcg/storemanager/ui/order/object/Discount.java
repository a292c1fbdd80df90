package com.inventory.sales.invoice.fmcg.storemanager.ui.order.object;

import androidx.room.ColumnInfo;

/**
 * An order's discount, stored in the order row. type: 0 none, 1 percent per item, 2 percent of the
 * subtotal, 3 fixed amount.
 */
public class Discount {
    @ColumnInfo(name = "discount_type")
    private int type;
    private double value;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public double getValue() {
        return value;
    }

    public void setValue(double value) {
        this.value = value;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }

        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }

        Discount that = (Discount) obj;
        return type == that.type
                && Double.compare(that.value, value) == 0;
    }
}
