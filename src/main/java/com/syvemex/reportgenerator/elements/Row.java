/*
 * A table row: an ordered list of cells whose widths act as weights within the row.
 */
package com.syvemex.reportgenerator.elements;

import java.util.ArrayList;

public class Row {

    private ArrayList<Column> columns;

    public Row(ArrayList<Column> columns) {
        this.columns = columns;
    }

    public ArrayList<Column> getColumns() {
        return columns;
    }

    /**
     * The sum of the column widths.
     */
    public float getWidth() {
        // Adds up the weights; for example, cells of 1, 2 and 1 give 4, and an empty list gives 0.
        float width = 0;
        for (Column column : columns) {
            width += column.getWidth();
        }
        return width;
    }
}
