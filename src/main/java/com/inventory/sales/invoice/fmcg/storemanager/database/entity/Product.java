/*
 * Maps a stock item: stock level, low-stock threshold, unit prices and a stored per-unit profit.
 * profit is not kept in step by the price setters; it changes only through setProfit or the
 * no-argument setProfit. The indexes on date, categoryId and quantity support lookups and sorts on
 * those columns. equals compares every column.
 */
package com.inventory.sales.invoice.fmcg.storemanager.database.entity;

import androidx.room.Entity;
import androidx.room.Index;
import androidx.room.PrimaryKey;

import java.util.Date;
import java.util.Objects;

/**
 * Room table of stock items. id is the row id; productId is the id the user or a barcode gives. A
 * categoryId of -1 means no category.
 */
@Entity(indices = {@Index("date"), @Index("categoryId"), @Index("quantity")})
public class Product {
    // ProductTransaction.productId references this row id through its CASCADE foreign key.
    @PrimaryKey(autoGenerate = true)
    public long id;

    public long productId;
    public String title;
    public String description;
    // No foreign key to Category, so deleting a category leaves this value in place.
    public long categoryId;
    // A double, so it can hold fractional stock such as 2.5.
    public double quantity;
    public double lowStockLimit;
    public double sellingUnitPrice;
    public double buyingUnitPrice;
    // Per-unit margin, as the no-argument setProfit derives it.
    public double profit;
    public Date date;
    public String image;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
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

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public long getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(long categoryId) {
        this.categoryId = categoryId;
    }

    public double getQuantity() {
        return quantity;
    }

    public void setQuantity(double quantity) {
        this.quantity = quantity;
    }

    public double getLowStockLimit() {
        return lowStockLimit;
    }

    public void setLowStockLimit(double lowStockLimit) {
        this.lowStockLimit = lowStockLimit;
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

    // Overwrites profit as given, with no check against the unit prices.
    public void setProfit(double profit) {
        this.profit = profit;
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    // Recomputes the per-unit margin from the current prices, so call it after both prices are
    // set. Example: selling 12.5 and buying 10.0 give profit 2.5; a buying price above the selling
    // price gives a negative profit.
    public void setProfit() {
        this.profit = sellingUnitPrice - buyingUnitPrice;
    }

    // Compares every column, profit and quantity included, so a change in stock alone makes two
    // instances unequal.
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }

        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }

        Product that = (Product) obj;
        return id == that.id
                && productId == that.productId
                && Objects.equals(title, that.title)
                && Objects.equals(description, that.description)
                && categoryId == that.categoryId
                && Double.compare(that.quantity, quantity) == 0
                && Double.compare(that.lowStockLimit, lowStockLimit) == 0
                && Double.compare(that.sellingUnitPrice, sellingUnitPrice) == 0
                && Double.compare(that.buyingUnitPrice, buyingUnitPrice) == 0
                && Double.compare(that.profit, profit) == 0
                && Objects.equals(date, that.date)
                && Objects.equals(image, that.image);
    }
}
