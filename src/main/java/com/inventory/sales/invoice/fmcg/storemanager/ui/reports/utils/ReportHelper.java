/*
 * Builds the pieces of a sales report (title, business header, data table and an empty-result
 * message) for an external report-generator library. It reads the chosen report type, subtype,
 * date text and the column list from a shared ReportFilterViewModel. getTable picks one of four
 * table builders from type and subtype, and each builder follows the same path: a bold header row
 * from the checked fields, one cell per checked field for each record, then a closing SUM row with
 * the profit and total sums. Columns are tied to fields by their position in the view model's
 * field list, so that list's order must match each builder's switch cases. getCompany separately
 * builds the business name and address block plus an optional logo block.
 */
package com.inventory.sales.invoice.fmcg.storemanager.ui.reports.utils;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.view.Gravity;

import com.inventory.sales.invoice.fmcg.storemanager.R;
import com.inventory.sales.invoice.fmcg.storemanager.database.entity.BusinessDetails;
import com.inventory.sales.invoice.fmcg.storemanager.database.repository.BusinessDetailsRepository;
import com.inventory.sales.invoice.fmcg.storemanager.ui.reports.dto.DailySalesByCustomer;
import com.inventory.sales.invoice.fmcg.storemanager.ui.reports.dto.DailySalesByOrder;
import com.inventory.sales.invoice.fmcg.storemanager.ui.reports.dto.DailySalesByProduct;
import com.inventory.sales.invoice.fmcg.storemanager.ui.reports.dto.Field;
import com.inventory.sales.invoice.fmcg.storemanager.ui.reports.dto.TotalSales;
import com.inventory.sales.invoice.fmcg.storemanager.ui.reports.viewmodel.ReportFilterViewModel;
import com.inventory.sales.invoice.fmcg.storemanager.ui.utility.DateHelper;
import com.inventory.sales.invoice.fmcg.storemanager.ui.utility.NumberHelper;
import com.inventory.sales.invoice.fmcg.storemanager.ui.utility.PreferenceHelper;
import com.inventory.sales.invoice.fmcg.storemanager.utility.InternalStorageHelper;
import com.syvemex.reportgenerator.elements.Block;
import com.syvemex.reportgenerator.elements.Column;
import com.syvemex.reportgenerator.elements.Header;
import com.syvemex.reportgenerator.elements.Image;
import com.syvemex.reportgenerator.elements.Row;
import com.syvemex.reportgenerator.elements.Table;
import com.syvemex.reportgenerator.utils.Padding;

import java.util.ArrayList;
import java.util.List;

/**
 * Stateless apart from the context and view model it is built with, so each call reflects the view
 * model's current values.
 */
public class ReportHelper {
    /**
     * Source of the report type, subtype, date text and field list; every builder reads it at call
     * time rather than caching it.
     */
    private ReportFilterViewModel mViewModel;
    /**
     * Used for resources, number and date formatting, preferences and loading the business logo.
     */
    private Context mContext;

    public ReportHelper(Context context, ReportFilterViewModel viewModel) {
        mViewModel = viewModel;
        mContext = context;
    }

    /**
     * Returns null for a null or empty list and for any type other than 0 or 1. The caller must
     * pass a list whose element type matches the current type and subtype, because the unchecked
     * casts below only fail later, when an element is read as the wrong class.
     */
    public Table getTable(List<?> allObjects) {
        if (allObjects != null && !allObjects.isEmpty()) {
            // Unboxing a null type or subtype value here throws a NullPointerException.
            switch ((Integer) mViewModel.getType().getValue()) {
                case 0:
                    // Subtype 0, 1 and 2 select the by-product, by-order and by-customer daily
                    // tables.
                    switch ((Integer) mViewModel.getSubType().getValue()) {
                        case 0:
                            return getDailySalesByProduct((List<DailySalesByProduct>) allObjects);
                        case 1:
                            return getDailySalesByOrder((List<DailySalesByOrder>) allObjects);
                        case 2:
                            return getDailySalesByCustomer((List<DailySalesByCustomer>) allObjects);
                    }
                    // unknown sub type falls through to the total sales table
                case 1:
                    return getTotalSales((List<TotalSales>) allObjects);
            }
        }
        return null;
    }

    /**
     * Uses field indices 0 to 3 as date, order count, profit and total; the sums feed the closing
     * row.
     */
    private Table getTotalSales(List<TotalSales> totalSalesList) {
        if (totalSalesList != null && !totalSalesList.isEmpty()) {
            // getHeader applies the same isChecked filter as the loop below, so header cells line
            // up with data cells.
            ArrayList<Column> tableHead = getHeader();
            ArrayList<Field> fields = (ArrayList<Field>) mViewModel.getFields().getValue();
            int rowCount = totalSalesList.size();
            // One entry per field, checked or not, so j is the field's fixed position and not its
            // place among visible columns.
            int columnCount = fields.size();
            Row head = new Row(tableHead);
            ArrayList<Row> rowList = new ArrayList<>();
            double totalSum = 0, profitSum = 0;
            for (int i = 0; i < rowCount; i++) {
                TotalSales totalSales = totalSalesList.get(i);
                ArrayList<Column> columns = new ArrayList<>();
                for (int j = 0; j < columnCount; j++) {
                    // An unchecked field adds no cell and, for profit or total, adds nothing to
                    // the sum either, so a hidden column also has no value in the SUM row.
                    if (fields.get(j).isChecked()) {
                        Column column = new Column();
                        String data = "";
                        switch (j) {
                            case 0:
                                // The date is formatted by DateHelper according to the user's date
                                // preference.
                                data = DateHelper.getInstance(mContext).getFormattedDateOnPreference(totalSales.getDate());
                                break;
                            case 1:
                                data = String.valueOf(totalSales.getTotalOrder());
                                break;
                            case 2:
                                // A profit string that is null or not numeric throws here and
                                // aborts the whole table.
                                double profit = Double.parseDouble(totalSales.getProfit());
                                // The sign is shown by colour, not by a minus: a profit of -12.5
                                // is written as the formatted 12.5 in red, while 12.5 is written
                                // in dark green.
                                if (profit >= 0) {
                                    data = NumberHelper.getInstance(mContext).getDoubleToStringFormat(profit);
                                    column.setTextColor(mContext.getResources().getColor(R.color.colorDarkGreen));
                                } else {
                                    data = NumberHelper.getInstance(mContext).getDoubleToStringFormat(Math.abs(profit));
                                    column.setTextColor(mContext.getResources().getColor(R.color.colorRed));
                                }
                                // The signed value is summed, so rows of 20 and -12.5 give a
                                // profitSum of 7.5.
                                profitSum += profit;
                                break;
                            case 3:
                                data = NumberHelper.getInstance(mContext).getDoubleToStringFormat(totalSales.getTotal());
                                totalSum += totalSales.getTotal();
                                break;
                        }
                        column.setData(data);
                        // Field widths are stored as percentages and the library takes fractions:
                        // a width of 25 becomes 0.25.
                        column.setWidth(fields.get(j).getWidth() / 100f);
                        columns.add(column);
                    }
                }
                // Every data row is added even if no field is checked, in which case it holds no
                // cells.
                rowList.add(new Row(columns));
            }
            if (rowList.size() > 0) {
                // Width already taken by the profit and total cells in the SUM row; whatever the
                // first data row spans beyond this goes to the SUM label.
                float profitTotalWidth = 0;
                ArrayList<Column> columns = new ArrayList<>();
                // Only the profit and total positions produce cells in the SUM row; other checked
                // fields are folded into the label's width.
                for (int j = 0; j < columnCount; j++) {
                    if (fields.get(j).isChecked()) {
                        Column column;
                        switch (j) {
                            case 2:
                                float width = fields.get(j).getWidth() / 100f;
                                column = getProfitColumn(profitSum, width);
                                profitTotalWidth += width;
                                columns.add(column);
                                break;
                            case 3:
                                width = fields.get(j).getWidth() / 100f;
                                column = getTotalColumn(totalSum, width);
                                profitTotalWidth += width;
                                columns.add(column);
                                break;
                        }
                    }
                }
                // For example, a first row spanning 1.0 with profit at 0.15 and total at 0.20
                // leaves 0.65 for the SUM cell.
                Column column = getSumColumn(rowList.get(0).getWidth() - profitTotalWidth);
                // Inserted at index 0 so the label sits at the left, before the profit and total
                // sums.
                columns.add(0, column);
                rowList.add(new Row(columns));
            }
            // rowCount is the number of records, not counting the SUM row that rowList also holds.
            return new Table(rowCount, columnCount, head, rowList);
        }

        return null;
    }

    /**
     * Field positions here are serial number, customer name, due, paid, profit and total, with
     * profit at 4 and total at 5 feeding the SUM row.
     */
    private Table getDailySalesByCustomer(List<DailySalesByCustomer> allObjects) {
        if (allObjects != null && !allObjects.isEmpty()) {
            ArrayList<Column> tableHead = getHeader();
            ArrayList<Field> fields = (ArrayList<Field>) mViewModel.getFields().getValue();
            int rowCount = allObjects.size();
            int columnCount = fields.size();
            Row head = new Row(tableHead);
            ArrayList<Row> rowList = new ArrayList<>();
            double totalSum = 0, profitSum = 0;
            for (int i = 0; i < rowCount; i++) {
                DailySalesByCustomer dailySalesByCustomer = allObjects.get(i);
                ArrayList<Column> columns = new ArrayList<>();
                for (int j = 0; j < columnCount; j++) {
                    if (fields.get(j).isChecked()) {
                        Column column = new Column();
                        String data = "";
                        switch (j) {
                            case 0:
                                data = dailySalesByCustomer.getSn();
                                break;
                            case 1:
                                data = dailySalesByCustomer.getCustomerName();
                                break;
                            case 2:
                                // Due, paid and total are shown as the raw strings from the
                                // record, without NumberHelper formatting.
                                data = dailySalesByCustomer.getDue();
                                break;
                            case 3:
                                data = dailySalesByCustomer.getPaid();
                                break;
                            case 4:
                                // Same sign-by-colour rule as in getTotalSales: the absolute value
                                // is shown, and the signed value is summed.
                                double profit = Double.parseDouble(dailySalesByCustomer.getProfit());
                                if (profit >= 0) {
                                    data = NumberHelper.getInstance(mContext).getDoubleToStringFormat(profit);
                                    column.setTextColor(mContext.getResources().getColor(R.color.colorDarkGreen));
                                } else {
                                    data = NumberHelper.getInstance(mContext).getDoubleToStringFormat(Math.abs(profit));
                                    column.setTextColor(mContext.getResources().getColor(R.color.colorRed));
                                }
                                profitSum += profit;
                                break;
                            case 5:
                                data = dailySalesByCustomer.getTotal();
                                // The total string is shown as it is but parsed for the sum, so a
                                // non-numeric total throws a NumberFormatException here.
                                totalSum += Double.parseDouble(dailySalesByCustomer.getTotal());
                                break;
                        }
                        column.setData(data);
                        column.setWidth(fields.get(j).getWidth() / 100f);
                        columns.add(column);
                    }
                }
                rowList.add(new Row(columns));
            }

            if (rowList.size() > 0) {
                float profitTotalWidth = 0;
                ArrayList<Column> columns = new ArrayList<>();
                // The SUM row uses positions 4 and 5 here, matching the profit and total cases
                // above.
                for (int j = 0; j < columnCount; j++) {
                    if (fields.get(j).isChecked()) {
                        Column column;
                        switch (j) {
                            case 4:
                                float width = fields.get(j).getWidth() / 100f;
                                column = getProfitColumn(profitSum, width);
                                profitTotalWidth += width;
                                columns.add(column);
                                break;
                            case 5:
                                width = fields.get(j).getWidth() / 100f;
                                column = getTotalColumn(totalSum, width);
                                profitTotalWidth += width;
                                columns.add(column);
                                break;
                        }
                    }
                }
                // The label takes the first data row's width minus the profit and total widths, as
                // in the other builders.
                Column column = getSumColumn(rowList.get(0).getWidth() - profitTotalWidth);
                columns.add(0, column);
                rowList.add(new Row(columns));
            }
            return new Table(rowCount, columnCount, head, rowList);
        }
        return null;
    }

    /**
     * Header shown in place of the table when a query returns no rows, since the table builders
     * return null for empty input.
     */
    public Header getEmptyMsg() {
        Header header = new Header();
        header.setTitle("No Records Found!!!");
        return header;
    }

    /**
     * Field positions run serial number, order id, discount, tax, due, paid, profit (6) and total
     * (7); only the last two are summed.
     */
    private Table getDailySalesByOrder(List<DailySalesByOrder> allObjects) {
        if (allObjects != null && !allObjects.isEmpty()) {
            ArrayList<Column> tableHead = getHeader();
            ArrayList<Field> fields = (ArrayList<Field>) mViewModel.getFields().getValue();
            int rowCount = allObjects.size();
            int columnCount = fields.size();
            Row head = new Row(tableHead);
            ArrayList<Row> rowList = new ArrayList<>();
            double totalSum = 0, profitSum = 0;
            for (int i = 0; i < rowCount; i++) {
                DailySalesByOrder dailySalesByOrder = allObjects.get(i);
                ArrayList<Column> columns = new ArrayList<>();
                for (int j = 0; j < columnCount; j++) {
                    if (fields.get(j).isChecked()) {
                        Column column = new Column();
                        String data = "";
                        // Discount, tax, due and paid are copied as raw strings; only profit is
                        // reformatted.
                        switch (j) {
                            case 0:
                                data = dailySalesByOrder.getSn();
                                break;
                            case 1:
                                data = dailySalesByOrder.getOrderId();
                                break;
                            case 2:
                                data = dailySalesByOrder.getDiscount();
                                break;
                            case 3:
                                data = dailySalesByOrder.getTax();
                                break;
                            case 4:
                                data = dailySalesByOrder.getDue();
                                break;
                            case 5:
                                data = dailySalesByOrder.getPaid();
                                break;
                            case 6:
                                // A negative profit prints as its absolute value in red, while
                                // profitSum keeps the sign.
                                double profit = Double.parseDouble(dailySalesByOrder.getProfit());
                                if (profit >= 0) {
                                    data = NumberHelper.getInstance(mContext).getDoubleToStringFormat(profit);
                                    column.setTextColor(mContext.getResources().getColor(R.color.colorDarkGreen));
                                } else {
                                    data = NumberHelper.getInstance(mContext).getDoubleToStringFormat(Math.abs(profit));
                                    column.setTextColor(mContext.getResources().getColor(R.color.colorRed));
                                }
                                profitSum += profit;
                                break;
                            case 7:
                                data = dailySalesByOrder.getTotal();
                                // The total is displayed unformatted but parsed for totalSum; an
                                // unparsable value throws.
                                totalSum += Double.parseDouble(dailySalesByOrder.getTotal());
                                break;
                        }
                        column.setData(data);
                        column.setWidth(fields.get(j).getWidth() / 100f);
                        columns.add(column);
                    }
                }
                rowList.add(new Row(columns));
            }

            if (rowList.size() > 0) {
                float profitTotalWidth = 0;
                ArrayList<Column> columns = new ArrayList<>();
                for (int j = 0; j < columnCount; j++) {
                    if (fields.get(j).isChecked()) {
                        Column column;
                        switch (j) {
                            // Profit and total sit at positions 6 and 7, the same as in the
                            // by-product table.
                            case 6:
                                float width = fields.get(j).getWidth() / 100f;
                                column = getProfitColumn(profitSum, width);
                                profitTotalWidth += width;
                                columns.add(column);
                                break;
                            case 7:
                                width = fields.get(j).getWidth() / 100f;
                                column = getTotalColumn(totalSum, width);
                                profitTotalWidth += width;
                                columns.add(column);
                                break;
                        }
                    }
                }
                Column column = getSumColumn(rowList.get(0).getWidth() - profitTotalWidth);
                columns.add(0, column);
                rowList.add(new Row(columns));
            }
            return new Table(rowCount, columnCount, head, rowList);
        }
        return null;
    }

    /**
     * Same eight field positions as the by-order table, but name, price and quantity take the
     * places of order id, due and paid; price, quantity and total are formatted through
     * NumberHelper.
     */
    public Table getDailySalesByProduct(List<DailySalesByProduct> allObjects) {
        if (allObjects != null && !allObjects.isEmpty()) {
            ArrayList<Column> tableHead = getHeader();
            ArrayList<Field> fields = (ArrayList<Field>) mViewModel.getFields().getValue();
            int rowCount = allObjects.size();
            int columnCount = fields.size();
            Row head = new Row(tableHead);
            ArrayList<Row> rowList = new ArrayList<>();
            double totalSum = 0, profitSum = 0;
            for (int i = 0; i < rowCount; i++) {
                DailySalesByProduct dailySalesByProduct = allObjects.get(i);
                ArrayList<Column> columns = new ArrayList<>();
                for (int j = 0; j < columnCount; j++) {
                    if (fields.get(j).isChecked()) {
                        Column column = new Column();
                        String data = "";
                        switch (j) {
                            case 0:
                                data = dailySalesByProduct.getSn();
                                break;
                            case 1:
                                data = dailySalesByProduct.getProductName();
                                break;
                            case 2:
                                // Price is parsed and reformatted, so it follows the app's number
                                // format rather than the stored text.
                                data = NumberHelper.getInstance(mContext).getDoubleToStringFormat(Double.parseDouble(dailySalesByProduct.getPrice()));
                                break;
                            case 3:
                                // Quantity uses the separate quantity format rather than the money
                                // format.
                                data = NumberHelper.getInstance(mContext).getDoubleToStringQuantityFormat(Double.parseDouble(dailySalesByProduct.getQty()));
                                break;
                            case 4:
                                data = dailySalesByProduct.getDiscount();
                                break;
                            case 5:
                                data = dailySalesByProduct.getTax();
                                break;
                            case 6:
                                double profit = Double.parseDouble(dailySalesByProduct.getProfit());
                                if (profit >= 0) {
                                    data = NumberHelper.getInstance(mContext).getDoubleToStringFormat(profit);
                                    column.setTextColor(mContext.getResources().getColor(R.color.colorDarkGreen));
                                } else {
                                    data = NumberHelper.getInstance(mContext).getDoubleToStringFormat(Math.abs(profit));
                                    column.setTextColor(mContext.getResources().getColor(R.color.colorRed));
                                }
                                profitSum += profit;
                                break;
                            case 7:
                                // The total string is parsed twice, once for display and once for
                                // the sum; both calls throw on non-numeric text.
                                data = NumberHelper.getInstance(mContext).getDoubleToStringFormat(Double.parseDouble(dailySalesByProduct.getTotal()));
                                totalSum += Double.parseDouble(dailySalesByProduct.getTotal());
                                break;
                        }
                        column.setData(data);
                        column.setWidth(fields.get(j).getWidth() / 100f);
                        columns.add(column);
                    }
                }
                rowList.add(new Row(columns));
            }
            if (rowList.size() > 0) {
                float profitTotalWidth = 0;
                ArrayList<Column> columns = new ArrayList<>();
                for (int j = 0; j < columnCount; j++) {
                    if (fields.get(j).isChecked()) {
                        Column column;
                        switch (j) {
                            // The SUM row's profit and total cells use the widths of fields 6 and
                            // 7, the same as their data cells, so they line up.
                            case 6:
                                float width = fields.get(j).getWidth() / 100f;
                                column = getProfitColumn(profitSum, width);
                                profitTotalWidth += width;
                                columns.add(column);
                                break;
                            case 7:
                                width = fields.get(j).getWidth() / 100f;
                                column = getTotalColumn(totalSum, width);
                                profitTotalWidth += width;
                                columns.add(column);
                                break;
                        }
                    }
                }
                // The label spans the rest of the first row, which puts it beneath every checked
                // column other than profit and total.
                Column column = getSumColumn(rowList.get(0).getWidth() - profitTotalWidth);
                columns.add(0, column);
                rowList.add(new Row(columns));
            }
            return new Table(rowCount, columnCount, head, rowList);
        }
        return null;
    }

    /**
     * Label cell at the left of the SUM row; its width is worked out by the caller.
     */
    private Column getSumColumn(float width) {
        Column column = new Column();
        column.setData("SUM");
        column.setWidth(width);
        return column;
    }

    /**
     * Formats the summed total with the same money format as the data cells; no colour is set.
     */
    private Column getTotalColumn(double totalSum, float width) {
        Column column = new Column();
        String data = NumberHelper.getInstance(mContext).getDoubleToStringFormat(totalSum);
        column.setData(data);
        column.setWidth(width);
        return column;
    }

    /**
     * Mirrors the per-row profit cell so the sum follows the same sign-by-colour rule.
     */
    private Column getProfitColumn(double profitSum, float width) {
        Column column = new Column();
        // A sum of exactly zero counts as non-negative and is shown in dark green.
        if (profitSum >= 0) {
            String data = NumberHelper.getInstance(mContext).getDoubleToStringFormat(profitSum);
            column.setData(data);
            column.setTextColor(mContext.getResources().getColor(R.color.colorDarkGreen));
        } else {
            String data = NumberHelper.getInstance(mContext).getDoubleToStringFormat(Math.abs(profitSum));
            column.setData(data);
            column.setTextColor(mContext.getResources().getColor(R.color.colorRed));
        }
        column.setWidth(width);
        return column;
    }

    /**
     * Header cells come from the view model's field list in order, skipping unchecked fields, with
     * the same percentage-to-fraction widths as the data cells.
     */
    private ArrayList<Column> getHeader() {
        ArrayList<Column> tableHead = new ArrayList<>();
        ArrayList<Field> fields = (ArrayList<Field>) mViewModel.getFields().getValue();
        for (int i = 0; i < fields.size(); i++) {
            if (fields.get(i).isChecked()) {
                String text = fields.get(i).getText();
                // Only the title text changes; the field's own text in the view model is left as
                // it is.
                text = modifyColumnTitle(text);
                Column header = new Column(text, fields.get(i).getWidth() / 100f);
                header.setTypeface(Typeface.DEFAULT_BOLD);
                tableHead.add(header);
            }
        }
        return tableHead;
    }

    /**
     * Only a title that is exactly "Total" gets the currency symbol from preferences appended,
     * giving "Total (" plus the symbol plus ")"; all other titles come back unchanged.
     */
    private String modifyColumnTitle(String text) {
        switch (text) {
            case "Total":
                return text + " (" + PreferenceHelper.getCurrencySymbol(mContext) + ")";
            default:
                return text;
        }
    }

    /**
     * Title text depends on the same type and subtype values as getTable; a combination that
     * getTable does not handle leaves the title empty.
     */
    public Header getTitle() {
        Header header = new Header();
        String title = "";
        switch ((Integer) mViewModel.getType().getValue()) {
            case 0:
                // An unknown subtype leaves the title empty here, while getTable sends the same
                // subtype on to the total-sales table.
                switch ((Integer) mViewModel.getSubType().getValue()) {
                    case 0:
                        title = "Daily Sales By Product On " + mViewModel.getDateText().getValue();
                        break;
                    case 1:
                        title = "Daily Sales By Order On " + mViewModel.getDateText().getValue();
                        break;
                    case 2:
                        title = "Daily Sales By Customer On " + mViewModel.getDateText().getValue();
                        break;
                }
                break;
            case 1:
                // "From" rather than "On" is used here, with whatever text the view model holds
                // for the date.
                title = "Total Sales From " + mViewModel.getDateText().getValue();
                break;
        }
        header.setTitle(title);
        return header;
    }

    /**
     * Returns the report's header blocks: a text block taking 0.80 of the width and, when a logo
     * can be loaded, an image block taking 0.20.
     */
    public ArrayList<Block> getCompany() {
        ArrayList<Block> blockList = new ArrayList<>();
        // The business details are read from the repository on the calling thread.
        BusinessDetails businessDetails = new BusinessDetailsRepository((Application) mContext.getApplicationContext()).getBusinessDetailsSync();
        ArrayList<Row> rowList = new ArrayList<>();

        // The address is checked only inside this branch, so a business with an address but no
        // name shows neither.
        if (businessDetails.getName() != null && !businessDetails.getName().isEmpty()) {
            Column nameRow = new Column(businessDetails.getName());
            Padding padding = new Padding();
            padding.bottom = 1;
            padding.right = 1;
            padding.top = 1;
            padding.left = 1;
            nameRow.setPadding(padding);
            // The name and address share one Padding instance of 1 on every side and are
            // left-aligned on a white background.
            nameRow.setGravity(Gravity.LEFT);
            nameRow.setTypeface(Typeface.DEFAULT_BOLD);
            nameRow.setBackgroundColor(mContext.getResources().getColor(R.color.colorWhite));
            rowList.add(getSingleColumnRow(nameRow));

            if (businessDetails.getAddress() != null && !businessDetails.getAddress().isEmpty()) {
                Column addressRow = new Column(businessDetails.getAddress());
                addressRow.setPadding(padding);
                addressRow.setGravity(Gravity.LEFT);
                addressRow.setBackgroundColor(mContext.getResources().getColor(R.color.colorWhite));
                rowList.add(getSingleColumnRow(addressRow));
            }
        }

        // A single empty cell is added when there is no name, so the table always has at least one
        // row.
        if (rowList.size() == 0) {
            Column company = new Column();
            rowList.add(getSingleColumnRow(company));
        }
        // The table has one column and one row per cell collected above.
        Table table = new Table(rowList.size(), 1, rowList);
        // The 0.80 and 0.20 shares add up to the full width when the logo block is present;
        // without it, the text block keeps its 0.80.
        Block data = new Block(table, 0.80f);
        blockList.add(data);


        // A stored image value only marks that a logo exists; the bitmap itself is loaded from
        // internal storage.
        if (businessDetails.getImage() != null && !businessDetails.getImage().isEmpty()) {
            // If loading returns null, the logo block is skipped and only the text block is
            // returned.
            Bitmap businessLogo = InternalStorageHelper.getInstance().getBusinessLogo(mContext);
            if (businessLogo != null) {
                Image image = new Image();
                image.setImage(businessLogo);
                Block logo = new Block(image, 0.20f);
                blockList.add(logo);
            }
        }
        return blockList;
    }

    /**
     * Wraps one cell in a row, as the library's Table takes rows and not bare columns.
     */
    private Row getSingleColumnRow(Column column) {
        ArrayList<Column> columns = new ArrayList<>();
        columns.add(column);
        return new Row(columns);
    }
}
