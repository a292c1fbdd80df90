/*
 * Maps an order row with money totals, a customer link and a bookmark. Discount and Tax are
 * embedded, so their fields become extra columns in the same table. OrderDao reads date for its
 * range filters, compares total and paid to decide due or paid, and sums total, paid and profit.
 * OrderItem rows reference this table's id.
 */
package com.inventory.sales.invoice.fmcg.storemanager.database.entity;

import androidx.room.Embedded;
import androidx.room.Entity;
import androidx.room.Index;
import androidx.room.PrimaryKey;

import com.inventory.sales.invoice.fmcg.storemanager.ui.order.object.Discount;
import com.inventory.sales.invoice.fmcg.storemanager.ui.order.object.Tax;

import java.util.Date;
import java.util.Objects;

/**
 * Room table of orders. The table name is an SQL keyword, so SQL must quote it as `order`. marked
 * holds the bookmark as 1 or 0.
 */
@Entity(indices = {@Index("date"), @Index("customerId")})
public class Order {
    // Row id that OrderItem.orderId references; it differs from orderId, the order number.
    @PrimaryKey(autoGenerate = true)
    public long id;

    // OrderDao.getOrderSync and isExistSync look orders up by this value, not by id. No unique
    // index is declared on it.
    public long orderId;
    // Matched against customer.id. No foreign key backs it, so it may name a customer that no
    // longer exists, and the left joins in OrderDao still return such orders.
    public long customerId;
    // The index on date serves the range filters and date sorts in OrderDao.
    public Date date;
    public double shippingAmount;
    public double subtotal;
    // OrderDao treats an order as fully paid only when paid equals total exactly, and takes due as
    // total minus paid.
    public double total;
    // Stored as given; nothing here derives it from the items.
    public double profit;
    public double paid;
    public String notes;
    public int marked;
    // @Embedded stores Discount's fields as columns of this row; when all of them read as null,
    // Room leaves discount null.
    @Embedded
    public Discount discount;
    // Embedded like discount: its fields are columns of this table.
    @Embedded
    public Tax tax;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getOrderId() {
        return orderId;
    }

    public void setOrderId(long orderId) {
        this.orderId = orderId;
    }

    public long getCustomerId() {
        return customerId;
    }

    public void setCustomerId(long customerId) {
        this.customerId = customerId;
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public double getShippingAmount() {
        return shippingAmount;
    }

    public void setShippingAmount(double shippingAmount) {
        this.shippingAmount = shippingAmount;
    }

    public double getSubtotal() {
        return subtotal;
    }

    public void setSubtotal(double subtotal) {
        this.subtotal = subtotal;
    }

    public double getTotal() {
        return total;
    }

    public void setTotal(double total) {
        this.total = total;
    }

    public double getProfit() {
        return profit;
    }

    public void setProfit(double profit) {
        this.profit = profit;
    }

    public double getPaid() {
        return paid;
    }

    public void setPaid(double paid) {
        this.paid = paid;
    }

    public String getNotes() {
        return notes;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public Discount getDiscount() {
        return discount;
    }

    public void setDiscount(Discount discount) {
        this.discount = discount;
    }

    public Tax getTax() {
        return tax;
    }

    public void setTax(Tax tax) {
        this.tax = tax;
    }

    public boolean isMarked() {
        return marked == 1;
    }

    public void setMarked(boolean marked) {
        this.marked = marked ? 1 : 0;
    }

    // Compares every column, the embedded Discount and Tax by their own equals.
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }

        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }

        Order that = (Order) obj;
        // Double.compare treats NaN as equal to NaN and 0.0 as different from -0.0, unlike ==.
        // Example: paid 0.0 versus -0.0 makes two orders unequal.
        return id == that.id
                && orderId == that.orderId
                && customerId == that.customerId
                && Objects.equals(date, that.date)
                && Double.compare(that.shippingAmount, shippingAmount) == 0
                && Double.compare(that.subtotal, subtotal) == 0
                && Double.compare(that.total, total) == 0
                && Double.compare(that.profit, profit) == 0
                && Double.compare(that.paid, paid) == 0
                && Objects.equals(notes, that.notes)
                && marked == that.marked
                && Objects.equals(discount, that.discount)
                && Objects.equals(tax, that.tax);
    }
}
