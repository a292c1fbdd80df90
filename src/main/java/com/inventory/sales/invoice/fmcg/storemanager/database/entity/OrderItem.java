/*
 * Maps one line of an order: the product reference, quantity, unit prices, profit and per-line
 * amounts. The foreign key ties each line to an Order row, and the CASCADE rule removes lines with
 * that order. equals compares every column, doubles through Double.compare.
 */
package com.inventory.sales.invoice.fmcg.storemanager.database.entity;

import androidx.room.Entity;
import androidx.room.ForeignKey;
import androidx.room.Index;
import androidx.room.PrimaryKey;

import java.util.Objects;

/**
 * Room table of order lines. Rows go when their order is deleted.
 */
@Entity(foreignKeys = @ForeignKey(entity = Order.class,
        parentColumns = "id",
        childColumns = "orderId",
        onDelete = ForeignKey.CASCADE),
        indices = @Index("orderId"))
public class OrderItem {
    @PrimaryKey(autoGenerate = true)
    public long id;

    /**
     * Holds Order.id, the order's row id, not Order.orderId; the foreign key rejects values with
     * no matching Order row. It is indexed for the orderId lookups in OrderItemDao.
     */
    public long orderId;
    /**
     * Not backed by a foreign key, so the line keeps its value after the product row is deleted.
     */
    public long productId;
    public String title;
    /**
     * A double, so fractional quantities such as 1.5 can be stored.
     */
    public double quantity;
    public double sellingUnitPrice;
    public double buyingUnitPrice;
    /**
     * Stored as given; nothing in this class computes it from the unit prices.
     */
    public double profit;
    public String notes;
    /**
     * discountAmount and taxAmount are stored per line, apart from the embedded Discount and Tax
     * on Order.
     */
    public double discountAmount;
    public double taxAmount;
    public String image;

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

    public long getProductId() {
        return productId;
    }

    public void setProductId(long productId) {
        this.productId = productId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public double getQuantity() {
        return quantity;
    }

    public void setQuantity(double quantity) {
        this.quantity = quantity;
    }

    public double getSellingUnitPrice() {
        return sellingUnitPrice;
    }

    public void setSellingUnitPrice(double sellingUnitPrice) {
        this.sellingUnitPrice = sellingUnitPrice;
    }

    public double getBuyingUnitPrice() {
        return buyingUnitPrice;
    }

    public void setBuyingUnitPrice(double buyingUnitPrice) {
        this.buyingUnitPrice = buyingUnitPrice;
    }

    public double getProfit() {
        return profit;
    }

    public void setProfit(double profit) {
        this.profit = profit;
    }

    public String getNotes() {
        return notes;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public double getDiscountAmount() {
        return discountAmount;
    }

    public void setDiscountAmount(double discountAmount) {
        this.discountAmount = discountAmount;
    }

    public double getTaxAmount() {
        return taxAmount;
    }

    public void setTaxAmount(double taxAmount) {
        this.taxAmount = taxAmount;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    /**
     * Compares every column, so an edited copy of the same line is unequal even though its id
     * matches.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }

        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }

        OrderItem that = (OrderItem) obj;
        // Objects.equals handles null title, notes and image. Double.compare treats NaN as equal
        // to NaN but 0.0 as different from -0.0.
        return id == that.id
                && orderId == that.orderId
                && productId == that.productId
                && Objects.equals(title, that.title)
                && Double.compare(that.quantity, quantity) == 0
                && Double.compare(that.sellingUnitPrice, sellingUnitPrice) == 0
                && Double.compare(that.buyingUnitPrice, buyingUnitPrice) == 0
                && Double.compare(that.profit, profit) == 0
                && Objects.equals(notes, that.notes)
                && Double.compare(that.discountAmount, discountAmount) == 0
                && Double.compare(that.taxAmount, taxAmount) == 0
                && Objects.equals(image, that.image);
    }
}
