/*
 * Maps a category row. Categories form a tree through parentId, and order sets each category's
 * place among its siblings. CategoryDao uses both columns to list one level of the tree at a time.
 */
package com.inventory.sales.invoice.fmcg.storemanager.database.entity;

import androidx.room.Entity;
import androidx.room.Index;
import androidx.room.PrimaryKey;

/**
 * Room table of product categories. A parentId of -1 marks a top-level category; order sets the
 * position among siblings.
 */
@Entity(indices = @Index({"parentId", "order"}))
public class Category {
    @PrimaryKey(autoGenerate = true)
    public long id;

    public String title;
    public String description;
    // No foreign key backs this, so a child row survives after its parent is deleted.
    public long parentId;
    // Queries must quote this column as `order`, since it shares its name with an SQL keyword.
    // Ties in this value leave sibling order unspecified.
    public long order;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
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

    public long getParentId() {
        return parentId;
    }

    public void setParentId(long parentId) {
        this.parentId = parentId;
    }

    public long getOrder() {
        return order;
    }

    public void setOrder(long order) {
        this.order = order;
    }
}
