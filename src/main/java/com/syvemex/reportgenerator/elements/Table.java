package com.syvemex.reportgenerator.elements;

import java.util.ArrayList;

/**
 * Data rows with an optional header row (null when none). PDFView draws getData() row by row;
 * the row and column counts given by callers are not needed for that.
 */
public class Table {

    private Row header;
    private ArrayList<Row> data;

    public Table(int rows, int cols, ArrayList<Row> data) {
        this(rows, cols, null, data);
    }

    public Table(int rows, int cols, Row header, ArrayList<Row> data) {
        this.header = header;
        this.data = data;
    }

    public ArrayList<Row> getData() {
        return data;
    }

    public Row getHeader() {
        return header;
    }
}
