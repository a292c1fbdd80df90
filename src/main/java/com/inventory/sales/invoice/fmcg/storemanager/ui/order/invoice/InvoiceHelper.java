/*
 * Builds the pieces of an invoice report from one InvoiceData object, as Table, Row, Column, Block
 * and Image elements of the report generator library. getOrderItemDetails lays out the item lines
 * with optional per-item tax and discount columns, then the order totals. getDiscountAmount and
 * getTaxAmount supply the order-level figures for that totals section. getCompanyDetails,
 * getCustomerAndOrderInfo and getPaymentDetails each return a list of Blocks with width fractions.
 * The single-column info tables all share one row helper, which sets padding and a white
 * background. The methods only read the invoice data they were given, so they can be called in any
 * order.
 */
package com.inventory.sales.invoice.fmcg.storemanager.ui.order.invoice;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.view.Gravity;

import com.inventory.sales.invoice.fmcg.storemanager.R;
import com.inventory.sales.invoice.fmcg.storemanager.database.entity.BusinessDetails;
import com.inventory.sales.invoice.fmcg.storemanager.database.entity.Customer;
import com.inventory.sales.invoice.fmcg.storemanager.database.entity.Order;
import com.inventory.sales.invoice.fmcg.storemanager.database.entity.PaymentDetails;
import com.inventory.sales.invoice.fmcg.storemanager.database.relation.OrderItemAndProduct;
import com.inventory.sales.invoice.fmcg.storemanager.ui.order.object.Discount;
import com.inventory.sales.invoice.fmcg.storemanager.ui.order.object.InvoiceData;
import com.inventory.sales.invoice.fmcg.storemanager.ui.order.object.Tax;
import com.inventory.sales.invoice.fmcg.storemanager.ui.utility.DateHelper;
import com.inventory.sales.invoice.fmcg.storemanager.ui.utility.NumberHelper;
import com.inventory.sales.invoice.fmcg.storemanager.utility.InternalStorageHelper;
import com.syvemex.reportgenerator.elements.Block;
import com.syvemex.reportgenerator.elements.Column;
import com.syvemex.reportgenerator.elements.Image;
import com.syvemex.reportgenerator.elements.Row;
import com.syvemex.reportgenerator.elements.Table;
import com.syvemex.reportgenerator.utils.Padding;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds no state besides its two constructor arguments, so each public method rebuilds its
 * elements from the current invoice data on every call.
 */
public class InvoiceHelper {

    /**
     * Used for colour resources, the NumberHelper and DateHelper formatters, and loading the
     * business logo from internal storage.
     */
    private Context mContext;
    /**
     * Supplies the order, its items, the business, customer and payment details that every method
     * reads.
     */
    private InvoiceData mInvoiceData;

    public InvoiceHelper(Context context, InvoiceData invoiceData) {
        mContext = context;
        mInvoiceData = invoiceData;
    }

    /**
     * Returns null when the order has no items, so callers must check before adding the table.
     * Otherwise the table has a header row and one row per item, followed by a divider, up to
     * seven label and amount rows, and a closing divider. The rows count passed to Table is the
     * item count only.
     */
    public Table getOrderItemDetails() {

        if (mInvoiceData.getOrderItemAndProducts() == null || mInvoiceData.getOrderItemAndProducts().size() == 0)
            return null;

        // The starting value is always replaced by the branch below, which sets 6, 5 or 4 from the
        // discount and tax types.
        int cols = 6;

        /*Table header in the report*/
        ArrayList<Column> arrColumns = new ArrayList<>();
        // Both types are read once and then steer the column count, the per-item maths, which
        // cells are skipped and which total rows appear.
        Discount discountObj = mInvoiceData.getOrderDetails().getDiscount();
        Tax taxObj = mInvoiceData.getOrderDetails().getTax();
        // type 1: discount / tax applied per item
        if(discountObj.getType()==1 && taxObj.getType()==1){
            cols = 6;
        }
        else if(discountObj.getType()==1 || taxObj.getType()==1){
            cols = 5;
        }
        else{
            cols = 4;
        }

        // Each width set sums to 1.0. The four-column layout gives the description the extra room
        // left by the dropped tax and discount columns.
        float[] columnsWidth;
        if(cols ==6)
            columnsWidth = new float[]{0.25f, 0.15f, 0.15f, 0.15f, 0.15f,0.15f};
        else if(cols ==5)
            columnsWidth = new float[]{0.28f, 0.18f, 0.18f, 0.18f, 0.18f};
        else
            columnsWidth = new float[]{0.52f, 0.16f, 0.16f, 0.16f};

        // Loops over all six possible columns, and the continue in cases 3 and 4 drops TAX or
        // DISCOUNT without adding a Column. This way the header length matches cols. For example,
        // discount type 1 with tax type 0 gives DESCRIPTION, QTY, RATE, DISCOUNT, AMOUNT.
        for (int i = 0; i < 6; i++) {
            String data = "";
            switch (i) {
                case 0:
                    data = "DESCRIPTION";
                    break;
                case 1:
                    data = "QTY";
                    break;
                case 2:
                    data = "RATE";
                    break;
                case 3:
                    if (taxObj.getType() == 1) {
                        data = "TAX";
                        break;
                    } else {
                        continue;
                    }
                case 4:
                    if (discountObj.getType() == 1) {
                        data = "DISCOUNT";
                        break;
                    } else {
                        continue;
                    }
                case 5:
                    data = "AMOUNT";
                    break;
            }
            Column column = new Column();
            column.setData(data);
            column.setTypeface(Typeface.DEFAULT_BOLD);
            column.setTextColor(mContext.getResources().getColor(R.color.white));
            column.setBackgroundColor(mContext.getResources().getColor(R.color.colorPrimary));
            arrColumns.add(column);
        }
        // Widths are applied by position after skipping, so in the five-column example DISCOUNT
        // gets the fourth width, 0.18, and AMOUNT gets the fifth.
        for (int i = 0; i < arrColumns.size(); i++)
            arrColumns.get(i).setWidth(columnsWidth[i]);

        Row headerRow = new Row(arrColumns);

        /*Products in the order*/
        List<OrderItemAndProduct> orderItemAndProducts = mInvoiceData.getOrderItemAndProducts();
        int rows = orderItemAndProducts.size();

        ArrayList<Row> dataRows = new ArrayList<>();
        double itemTotalTaxAmount = 0;
        double itemTotalDiscountAmount = 0;

        // Per-item figures are computed before the cells so the TAX, DISCOUNT and AMOUNT cells of
        // the same row can show them. The discount is taken first, and tax is charged on the
        // already discounted amount.
        for (int row = 0; row < orderItemAndProducts.size(); row++) {
            double itemTotalAmount = orderItemAndProducts.get(row).orderItem.getSellingUnitPrice() * orderItemAndProducts.get(row).orderItem.getQuantity();
            if(discountObj.getType() == 1) {
                // Example: a unit price of 10 and a quantity of 3 give 30, and a 10 percent item
                // discount gives 3, leaving 27.
                itemTotalDiscountAmount = (orderItemAndProducts.get(row).orderItem.getDiscountAmount() / 100d) * itemTotalAmount;
                itemTotalAmount -= itemTotalDiscountAmount;
            }
            if(taxObj.getType() == 1){
                // Continuing the example, a 5 percent item tax on 27 is 1.35, so the AMOUNT cell
                // shows 28.35. These two running variables are overwritten for each item only when
                // their type is 1, which is also the only case in which their cells are printed.
                itemTotalTaxAmount = (orderItemAndProducts.get(row).orderItem.getTaxAmount() / 100d) * itemTotalAmount;
                itemTotalAmount += itemTotalTaxAmount;
            }

            ArrayList<Column> arrCell = new ArrayList<>();
            // Uses the same six-way switch as the header, with the same continue skips, so each
            // data row has as many cells as the header and lines up with columnsWidth.
            for (int col = 0; col < 6; col++) {
                String data = "";
                Column cell = new Column();
                switch (col) {
                    case 0:
                        cell.setGravity(Gravity.LEFT);
                        data = orderItemAndProducts.get(row).orderItem.title;
                        break;
                    case 1:
                        data = NumberHelper.getInstance(mContext).getDoubleToStringQuantityFormat(orderItemAndProducts.get(row).orderItem.quantity);
                        break;
                    case 2:
                        data = NumberHelper.getInstance(mContext).getDoubleToCurrencyFormat(orderItemAndProducts.get(row).orderItem.sellingUnitPrice);
                        break;
                    case 3:
                        // Shows the tax amount of this item followed by its percentage in
                        // brackets, for example "1.35 (5%)" in formatted form.
                        if(taxObj.getType()==1)  {
                            data = NumberHelper.getInstance(mContext).getDoubleToCurrencyFormat(itemTotalTaxAmount) + " ("
                                    + NumberHelper.getInstance(mContext).getDoubleToStringPercentageFormat(orderItemAndProducts.get(row).orderItem.getTaxAmount())+"%)";
                        }
                        else{
                            continue;
                        }
                        break;
                    case 4:
                        if(discountObj.getType()==1) {
                            data = NumberHelper.getInstance(mContext).getDoubleToCurrencyFormat(itemTotalDiscountAmount) + " ("
                                    + NumberHelper.getInstance(mContext).getDoubleToStringPercentageFormat(orderItemAndProducts.get(row).orderItem.getDiscountAmount()) + "%)";
                        }
                        else{
                            continue;
                        }
                        break;
                    case 5:
                        data = NumberHelper.getInstance(mContext).getDoubleToCurrencyFormat(itemTotalAmount);
                        break;
                }
                cell.setData(data);
                cell.setBackgroundColor(mContext.getResources().getColor(R.color.colorWhite));
                arrCell.add(cell);
            }

            // Applied after building so the widths follow the header's position mapping for the
            // skipped cells.
            for (int i = 0; i < arrCell.size(); i++)
                arrCell.get(i).setWidth(columnsWidth[i]);

            Row dataRow = new Row(arrCell);
            dataRows.add(dataRow);
        }

        /*Divider Row*/
        ArrayList<Column> arrDividerColumns = new ArrayList<>();
        // The divider spans the same widths as the item columns and uses the primary colour at
        // height 2, drawing a line under the items.
        for (int col = 0; col < columnsWidth.length; col++) {
            Column column = new Column();
            column.setWidth(columnsWidth[col]);
            column.setHeight(2);
            column.setBackgroundColor(mContext.getResources().getColor(R.color.colorPrimary));
            arrDividerColumns.add(column);
        }

        Row divider = new Row(arrDividerColumns);
        dataRows.add(divider);

        /*Amount section*/
        float[] columnsWidth2 = {0.50f, 0.25f, 0.25f};
        // The totals rows use their own three-column layout: an empty spacer at half width, then a
        // label and an amount. Rows 1 to 3 may be skipped, so between four and seven rows are
        // added.
        for (int row = 0; row < 7; row++) {
            ArrayList<Column> arrCell = new ArrayList<>();
            String labelData="";
            String amountData="";
            switch (row) {
                case 0:
                    labelData="Subtotal";
                    amountData = NumberHelper.getInstance(mContext).getDoubleToCurrencyFormat(mInvoiceData.getOrderDetails().getSubtotal());
                    break;
                case 1:
                    // Only types 2 and 3 produce an order-level discount row. Type 1 discounts are
                    // already shown per item, and type 0 contributes nothing here.
                    if(discountObj.getType()==0 || discountObj.getType()==1)
                        continue;
                    labelData = "Discount";
                    // Only the percentage type shows its rate in the label. For type 3 the label
                    // is just "Discount" with the flat amount.
                    if(discountObj.getType()==2)
                        labelData += " (" + NumberHelper.getInstance(mContext).getDoubleToStringPercentageFormat(discountObj.getValue()) + "%)" ;
                    amountData = NumberHelper.getInstance(mContext).getDoubleToCurrencyFormat(getDiscountAmount());
                    break;
                case 2:
                    if(taxObj.getType()==0 || taxObj.getType()==1)
                        continue;
                    labelData = "Tax";
                    // Both order-level tax types show the rate. For type 3 the amount column shows
                    // the negative value from getTaxAmount.
                    if(taxObj.getType()==2 || taxObj.getType()==3)
                        labelData += " (" + NumberHelper.getInstance(mContext).getDoubleToStringPercentageFormat(taxObj.getRate()) + "%)" ;
                    amountData = NumberHelper.getInstance(mContext).getDoubleToCurrencyFormat(getTaxAmount());
                    break;
                case 3:
                    // Shipping appears only when it is strictly positive, so a zero or negative
                    // shipping amount leaves no row.
                    if(mInvoiceData.getOrderDetails().getShippingAmount() <= 0)
                        continue;
                    labelData = "Shipping";
                    amountData = NumberHelper.getInstance(mContext).getDoubleToCurrencyFormat(mInvoiceData.getOrderDetails().getShippingAmount());
                    break;
                case 4:
                    labelData = "Total";
                    amountData = NumberHelper.getInstance(mContext).getDoubleToCurrencyFormat(mInvoiceData.getOrderDetails().getTotal());
                    break;
                case 5:
                    labelData = "Paid";
                    amountData = NumberHelper.getInstance(mContext).getDoubleToCurrencyFormat(mInvoiceData.getOrderDetails().getPaid());
                    break;
                case 6:
                    labelData = "Due";
                    // Due is not stored but derived. For example, a total of 120 with 50 paid
                    // shows 70 due, and overpayment shows a negative figure.
                    amountData = NumberHelper.getInstance(mContext).getDoubleToCurrencyFormat(mInvoiceData.getOrderDetails().getTotal() - mInvoiceData.getOrderDetails().getPaid());
                    break;
            }
            // Column 0 gets no data and stays as the blank spacer, which pushes the label and
            // amount into the right half of the page.
            for (int col = 0; col < 3; col++) {
                Column cell = new Column();
                switch (col) {
                    case 1:
                        cell.setData(labelData);
                        break;
                    case 2:
                        cell.setData(amountData);
                        break;
                }

                // Every totals cell, including the spacer, gets a white background, left gravity
                // and padding of 2 on each side.
                cell.setWidth(columnsWidth2[col]);
                cell.setBackgroundColor(mContext.getResources().getColor(R.color.white));
                cell.setGravity(Gravity.LEFT);
                Padding pad = new Padding();
                pad.bottom = 2;
                pad.right = 2;
                pad.top = 2;
                pad.left = 2;
                cell.setPadding(pad);
                arrCell.add(cell);
            }

            Row dataRow = new Row(arrCell);
            dataRows.add(dataRow);
        }

        /*Divider Row*/
        ArrayList<Column> arrDividerColumns2 = new ArrayList<>();
        // The closing divider is white under the spacer and primary colour under the label and
        // amount. The line therefore appears only beneath the totals block.
        for (int col = 0; col < 3; col++) {
            Column column = new Column();
            column.setWidth(columnsWidth2[col]);
            column.setHeight(2);
            if(col == 0){
                column.setBackgroundColor(mContext.getResources().getColor(R.color.colorWhite));
            }
            else{
                column.setBackgroundColor(mContext.getResources().getColor(R.color.colorPrimary));
            }
            arrDividerColumns2.add(column);
        }

        Row divider2 = new Row(arrDividerColumns2);
        dataRows.add(divider2);

        return new Table(rows, cols, headerRow, dataRows);
    }

    /**
     * Returns the order-level discount from the subtotal. Types 0 and 1 give 0, and any type not
     * in the switch also falls through with 0. Example: a subtotal of 200 with type 2 and value 10
     * gives 20, while type 3 with value 15 gives 15 whatever the subtotal.
     */
    public double getDiscountAmount() {
        Discount discount = mInvoiceData.getOrderDetails().getDiscount();
        int discountType = discount.getType();
        double discountValue = discount.getValue();
        double subtotal = mInvoiceData.getOrderDetails().getSubtotal();
        double amount = 0;
        switch (discountType) {
            case 0:
            case 1:
                amount = 0;
                break;
            // percentage of the subtotal
            case 2:
                // The value is read as a percentage, so 10 means 10 percent.
                amount = (discountValue / 100d) * subtotal;
                break;
            // flat amount
            case 3:
                amount = discountValue;
                break;
        }
        return amount;
    }

    /**
     * Applies the tax rate to the subtotal minus the order-level discount, so the discount must be
     * taken before tax. With a subtotal of 200 and a discount of 20, a rate of 5 gives 9 for type
     * 2. Types 0 and 1, and unlisted types, give 0.
     */
    private double getTaxAmount() {
        Tax tax = mInvoiceData.getOrderDetails().getTax();
        int taxType = tax.getType();
        double taxRate = tax.getRate();
        double subtotal = mInvoiceData.getOrderDetails().getSubtotal();
        // Reuses the public discount calculation, so any change to discount rules also moves the
        // tax base.
        double discountAmount = getDiscountAmount();
        double amount = 0.0d;
        switch (taxType) {
            case 0:
            case 1:
                amount = 0.0d;
                break;
            case 2:
                amount = ((subtotal - discountAmount) * (taxRate / 100d));
                break;
            case 3:
                // Same base and rate as type 2, but the sign is flipped. In the example above it
                // returns -9, and the totals row prints that negative amount.
                amount = -((subtotal - discountAmount) * (taxRate / 100d));
                break;
        }
        return amount;
    }

    /**
     * Returns the company text block at 70 percent width and, when available, a logo block at 30
     * percent.
     */
    public ArrayList<Block> getCompanyDetails(){
        ArrayList<Block> arrBlock = new ArrayList<>();

        Table table = getCompanyInfo();
        // An empty company table is swapped for a one-row table holding a blank cell. This keeps a
        // 70 percent block in place so the logo position stays the same.
        if(table.getData().size()==0){
            ArrayList<Row> rows = new ArrayList<>();
            rows.add(getSingleColumnRow(new Column()));
            Table wTable = new Table(rows.size(), 1, rows);
            arrBlock.add(new Block(wTable, 0.7f));
        }
        else{
            arrBlock.add(new Block(table, 0.7f));
        }

        // The logo is added only when the business has a non-empty image value and the bitmap
        // loads. A failed load leaves just the text block.
        if(mInvoiceData.getBusinessDetails().getImage()!= null && !mInvoiceData.getBusinessDetails().getImage().isEmpty()) {
            Bitmap bitmap = InternalStorageHelper.getInstance().getBusinessLogo(mContext);
            if(bitmap!=null) {
                Image image = new Image();
                image.setImage(bitmap);
                arrBlock.add(new Block(image, 0.3f));
            }
        }
        return arrBlock;
    }

    /**
     * When the customer table is empty, the order info takes the full width. Otherwise the
     * customer gets 60 percent and the order info 40 percent.
     */
    public ArrayList<Block> getCustomerAndOrderInfo(){
        Table customerTable = getCustomerInfo();
        Table invoiceTable = getOrderInfo();
        ArrayList<Block> arrBlock = new ArrayList<>();
        // getCustomerInfo is empty only when there is no customer, because a present customer
        // always yields at least the "Bill To" row.
        if(customerTable.getData().size()==0){
            arrBlock.add(new Block(invoiceTable, 1.0f));
        }
        else {
            arrBlock.add(new Block(customerTable, 0.6f));
            arrBlock.add(new Block(invoiceTable, 0.4f));
        }
        return arrBlock;
    }

    /**
     * Builds a left-aligned one-column table: a bold "Bill To" heading, then one row per non-empty
     * field in the fixed order name, address, mobile, phone, fax, email. Fields that are null or
     * empty are left out without a gap.
     */
    private Table getCustomerInfo(){
        ArrayList<Row> rows = new ArrayList<>();
        Column column;
        Customer customerDetails = mInvoiceData.getCustomerDetails();
        if(customerDetails!=null) {
            column = new Column("Bill To");
            column.setTypeface(Typeface.DEFAULT_BOLD);
            column.setGravity(Gravity.LEFT);
            rows.add(getSingleColumnRow(column));

            if (customerDetails.name != null && !customerDetails.name.isEmpty()) {
                column = new Column(customerDetails.name);
                column.setGravity(Gravity.LEFT);
                rows.add(getSingleColumnRow(column));
            }
            if (customerDetails.address != null && !customerDetails.address.isEmpty()) {
                column = new Column(customerDetails.address);
                column.setGravity(Gravity.LEFT);
                rows.add(getSingleColumnRow(column));
            }
            if (customerDetails.mobile != null && !customerDetails.mobile.isEmpty()) {
                column = new Column("Mobile: " + customerDetails.mobile);
                column.setGravity(Gravity.LEFT);
                rows.add(getSingleColumnRow(column));
            }
            if (customerDetails.phone != null && !customerDetails.phone.isEmpty()) {
                column = new Column("Phone: " + customerDetails.phone);
                column.setGravity(Gravity.LEFT);
                rows.add(getSingleColumnRow(column));
            }
            if (customerDetails.fax != null && !customerDetails.fax.isEmpty()) {
                column = new Column("Fax: " + customerDetails.fax);
                column.setGravity(Gravity.LEFT);
                rows.add(getSingleColumnRow(column));
            }
            if (customerDetails.email != null && !customerDetails.email.isEmpty()) {
                column = new Column("Email: " + customerDetails.email);
                column.setGravity(Gravity.LEFT);
                rows.add(getSingleColumnRow(column));
            }
        }
        // With no customer, this returns a table with zero rows, which the caller checks for.
        return new Table(rows.size(), 1, rows);
    }

    /**
     * Always produces exactly two right-aligned rows, the bold order number and the date.
     */
    public Table getOrderInfo(){
        Order invoice = mInvoiceData.getOrderDetails();
        ArrayList<Row> rows = new ArrayList<>();
        Column column;

        column = new Column("ORDER NO: " + invoice.getOrderId());
        column.setTypeface(Typeface.DEFAULT_BOLD);
        column.setGravity(Gravity.RIGHT);
        rows.add(getSingleColumnRow(column));

        // The date text comes from DateHelper, which formats it by the stored preference, so the
        // printed format can change without any change here.
        String invoiceFormattedDate = DateHelper.getInstance(mContext).getFormattedDateOnPreference(invoice.getDate());
        column = new Column("Date: " + invoiceFormattedDate);
        column.setGravity(Gravity.RIGHT);
        rows.add(getSingleColumnRow(column));

        return new Table(rows.size(), 1, rows);
    }

    /**
     * Lists the business fields in a fixed order, with the name in bold and only non-empty values.
     * The registration number, phones, fax and email get text prefixes, while the name, address
     * and website are printed as they are.
     */
    private Table getCompanyInfo(){
        BusinessDetails profile = mInvoiceData.getBusinessDetails();
        ArrayList<Row> rows = new ArrayList<>();

        Column column;
        if(profile.getName()!=null && !profile.getName().isEmpty()) {
            column = new Column(profile.getName());
            column.setTypeface(Typeface.DEFAULT_BOLD);
            column.setGravity(Gravity.LEFT);
            rows.add(getSingleColumnRow(column));
        }
        if(profile.getRegistrationNumber()!=null && !profile.getRegistrationNumber().isEmpty()) {
            column = new Column("Registration Number: " + profile.getRegistrationNumber());
            column.setGravity(Gravity.LEFT);
            rows.add(getSingleColumnRow(column));
        }
        if(profile.getAddress()!=null && !profile.getAddress().isEmpty()) {
            column = new Column(profile.getAddress());
            column.setGravity(Gravity.LEFT);
            rows.add(getSingleColumnRow(column));
        }
        if(profile.getMobile()!=null && !profile.getMobile().isEmpty()) {
            column = new Column("Mobile: " + profile.getMobile());
            column.setGravity(Gravity.LEFT);
            rows.add(getSingleColumnRow(column));
        }
        if(profile.getPhone()!=null && !profile.getPhone().isEmpty()) {
            column = new Column("Phone: " + profile.getPhone());
            column.setGravity(Gravity.LEFT);
            rows.add(getSingleColumnRow(column));
        }
        if(profile.getFax()!=null && !profile.getFax().isEmpty()) {
            column = new Column("Fax: " + profile.getFax());
            column.setGravity(Gravity.LEFT);
            rows.add(getSingleColumnRow(column));
        }
        if(profile.getEmail()!=null && !profile.getEmail().isEmpty()) {
            column = new Column("Email: " + profile.getEmail());
            column.setGravity(Gravity.LEFT);
            rows.add(getSingleColumnRow(column));
        }
        if(profile.getWebsite()!=null && !profile.getWebsite().isEmpty()) {
            column = new Column(profile.getWebsite());
            column.setGravity(Gravity.LEFT);
            rows.add(getSingleColumnRow(column));
        }
        // May return a table with no rows when every field is empty, which getCompanyDetails
        // replaces with a blank row.
        return new Table(rows.size(), 1, rows);
    }

    /**
     * Always returns one full-width block, even when the payment table is empty.
     */
    public ArrayList<Block> getPaymentDetails(){
        ArrayList<Block> arrBlock = new ArrayList<>();
        Table table = getPaymentInfo();
        arrBlock.add(new Block(table, 1.0f));
        return arrBlock;
    }

    /**
     * Returns an empty table unless at least one payment method has text. Otherwise it returns a
     * bold heading followed by one row per method that is filled in.
     */
    private Table getPaymentInfo(){
        ArrayList<Row> rows = new ArrayList<>();
        Column column;

        PaymentDetails paymentDetails = mInvoiceData.getPaymentDetails();
        if (!isValidPaymentDetails(paymentDetails)){
            return new Table(rows.size(), 1, rows);
        }

        column = new Column("Payment Information");
        column.setTypeface(Typeface.DEFAULT_BOLD);
        column.setGravity(Gravity.LEFT);
        rows.add(getSingleColumnRow(column));

        if (paymentDetails.paypalAddress != null && !paymentDetails.paypalAddress.isEmpty()) {
            // Each method is printed as its name, a line break, then the stored text, so both
            // lines sit in the same cell.
            column = new Column("PayPal" + "\n" + paymentDetails.paypalAddress);
            column.setGravity(Gravity.LEFT);
            rows.add(getSingleColumnRow(column));
        }

        if (paymentDetails.bankTransfer != null && !paymentDetails.bankTransfer.isEmpty()) {
            column = new Column("Bank Transfer" + "\n" + paymentDetails.bankTransfer);
            column.setGravity(Gravity.LEFT);
            rows.add(getSingleColumnRow(column));
        }

        if (paymentDetails.checks != null && !paymentDetails.checks.isEmpty()) {
            column = new Column("Cheque" + "\n" + paymentDetails.checks);
            column.setGravity(Gravity.LEFT);
            rows.add(getSingleColumnRow(column));
        }

        if (paymentDetails.others != null && !paymentDetails.others.isEmpty()) {
            column = new Column("Other" + "\n" + paymentDetails.others);
            column.setGravity(Gravity.LEFT);
            rows.add(getSingleColumnRow(column));
        }

        return new Table(rows.size(), 1, rows);
    }

    /**
     * Returns true when the details are present and at least one of the four payment fields is
     * non-null and non-empty. This decides whether the heading row is printed at all.
     */
    private boolean isValidPaymentDetails(PaymentDetails paymentDetails) {
        if (paymentDetails == null) {
            return false;
        }
        return (paymentDetails.getPaypalAddress() != null && !paymentDetails.getPaypalAddress().isEmpty())
                || (paymentDetails.getBankTransfer() != null && !paymentDetails.getBankTransfer().isEmpty())
                || (paymentDetails.getChecks() != null && !paymentDetails.getChecks().isEmpty())
                || (paymentDetails.getOthers() != null && !paymentDetails.getOthers().isEmpty());
    }

    /**
     * Wraps one column in a row. It changes the passed column by setting padding of 1 on each side
     * and a white background, which replaces any background set earlier.
     */
    private Row getSingleColumnRow(Column column){
        ArrayList<Column> columns = new ArrayList<>();
        Padding padding = new Padding();
        padding.bottom = 1;
        padding.right = 1;
        padding.top = 1;
        padding.left = 1;
        column.setPadding(padding);
        column.setBackgroundColor(mContext.getResources().getColor(R.color.colorWhite));
        columns.add(column);
        return new Row(columns);
    }
}
