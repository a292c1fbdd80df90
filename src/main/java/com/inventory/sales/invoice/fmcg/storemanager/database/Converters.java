/*
 * Lets Room store Date fields as epoch-millisecond Long values and read them back, with null
 * mapping to null in both directions.
 */
package com.inventory.sales.invoice.fmcg.storemanager.database;

import androidx.room.TypeConverter;

import java.util.Date;

public class Converters {
    @TypeConverter
    public static Date timestampToDate(Long value) {
        return value == null ? null : new Date(value);
    }

    @TypeConverter
    public static Long dateToTimestamp(Date date) {
        return date == null ? null : date.getTime();
    }
}
