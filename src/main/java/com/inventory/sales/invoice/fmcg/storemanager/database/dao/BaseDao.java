/*
 * Declares the Room write operations that each DAO here inherits for its own entity type, with
 * Room generating the SQL for each.
 */
package com.inventory.sales.invoice.fmcg.storemanager.database.dao;

import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.Update;

import java.util.List;

public interface BaseDao<T> {
    @Insert
    long insert(T t);

    @Insert
    void insertList(List<T> list);

    /**
     * Matches the row by primary key and returns how many rows were removed, so 0 means no row had
     * that id.
     */
    @Delete
    int delete(T t);

    @Update
    void update(T t);

    @Update
    void update(List<T> list);
}
