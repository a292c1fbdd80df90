/*
 * Maps a history log entry. Each entry records the product title, quantity and customer name as
 * plain values, so it does not depend on other rows. No foreign keys are declared, so entries stay
 * after their product or transaction is deleted. Indexes on productTitle and date serve lookups
 * and sorts by title and time. clone gives a shallow copy.
 */
package com.inventory.sales.invoice.fmcg.storemanager.database.entity;

import androidx.room.Entity;
import androidx.room.Index;
import androidx.room.PrimaryKey;

import java.util.Date;
import java.util.Objects;

/**
 * Room table of stock history entries. actionType: 1 created, 2 deleted, 3 added, 4 removed, 5
 * sold.
 */
@Entity(indices = {@Index("productTitle"), @Index("date")})
public class TransactionHistory implements Cloneable {
    @PrimaryKey(autoGenerate = true)
    public long id;

    public Date date;
    // A plain number with no foreign key, so it may point at a ProductTransaction that no longer
    // exists.
    public long productTransactionId;
    public long productId;
    // Stored as text rather than looked up, so the entry keeps the title even if the product is
    // later renamed or deleted.
    public String productTitle;
    public double quantity;
    public String customerName;
    public int actionType;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public long getProductTransactionId() {
        return productTransactionId;
    }

    public void setProductTransactionId(long productTransactionId) {
        this.productTransactionId = productTransactionId;
    }

    public long getProductId() {
        return productId;
    }

    public void setProductId(long productId) {
        this.productId = productId;
    }

    public String getProductTitle() {
        return productTitle;
    }

    public void setProductTitle(String productTitle) {
        this.productTitle = productTitle;
    }

    public double getQuantity() {
        return quantity;
    }

    public void setQuantity(double quantity) {
        this.quantity = quantity;
    }

    public String getCustomerName() {
        return customerName;
    }

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }

    public int getActionType() {
        return actionType;
    }

    public void setActionType(int actionType) {
        this.actionType = actionType;
    }

    // Object.clone makes a shallow copy: the copy shares the same Date instance, so mutating date
    // through one object changes the other.
    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    // Compares every column, ids included; two entries with the same data but different ids are
    // unequal.
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }

        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }

        TransactionHistory that = (TransactionHistory) obj;
        return id == that.id
                && Objects.equals(date, that.date)
                && productTransactionId == that.productTransactionId
                && productId == that.productId
                && Objects.equals(productTitle, that.productTitle)
                && Double.compare(that.quantity, quantity) == 0
                && Objects.equals(customerName, that.customerName)
                && actionType == that.actionType;
    }
}
