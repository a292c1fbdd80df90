/*
 * Maps one stock movement for a product, with a type, date, quantity and notes. The foreign key
 * ties each row to a Product row, and the CASCADE rule removes the rows when that product is
 * deleted.
 */
package com.inventory.sales.invoice.fmcg.storemanager.database.entity;

import androidx.room.Entity;
import androidx.room.ForeignKey;
import androidx.room.Index;
import androidx.room.PrimaryKey;

import java.util.Date;

/**
 * Room table of stock movements of a product: type 3 is stock in, 4 is stock out. Rows go when
 * their product is deleted.
 */
@Entity(foreignKeys = @ForeignKey(entity = Product.class,
        parentColumns = "id",
        childColumns = "productId",
        onDelete = ForeignKey.CASCADE),
        indices = @Index("productId"))
public class ProductTransaction {
    /**
     * TransactionHistory.productTransactionId may hold this value, but no foreign key ties the two
     * tables.
     */
    @PrimaryKey(autoGenerate = true)
    public long id;

    public int type;
    public Date date;
    /**
     * Holds Product.id, the row id, not Product.productId; the foreign key rejects unknown ids.
     */
    public long productId;
    /**
     * A double, so fractional movements are possible; the direction comes from type, not from the
     * sign.
     */
    public double quantity;
    public String notes;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public long getProductId() {
        return productId;
    }

    public void setProductId(long productId) {
        this.productId = productId;
    }

    public double getQuantity() {
        return quantity;
    }

    public void setQuantity(double quantity) {
        this.quantity = quantity;
    }

    public String getNotes() {
        return notes;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }
}
