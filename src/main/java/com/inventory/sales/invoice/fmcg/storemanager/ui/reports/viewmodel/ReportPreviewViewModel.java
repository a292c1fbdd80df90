/*
 * Builds report rows for a date range from order data in OrderRepository, and the type and subtype
 * given at construction choose which report. getList picks one of four builders. Each builder
 * wraps a repository query in Transformations.map, so its rows are rebuilt on every emission of
 * that query. Every builder turns raw records into display rows whose amounts NumberHelper formats
 * as strings. Three of them then merge neighbouring rows that share a key, which is why amounts
 * are parsed back from strings during merging. Whether discount and tax enter the computed totals
 * depends on the checked state of the selected fields.
 */
package com.inventory.sales.invoice.fmcg.storemanager.ui.reports.viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.arch.core.util.Function;
import androidx.core.util.Pair;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Transformations;

import com.inventory.sales.invoice.fmcg.storemanager.database.entity.Order;
import com.inventory.sales.invoice.fmcg.storemanager.database.entity.OrderItem;
import com.inventory.sales.invoice.fmcg.storemanager.database.relation.OrderAndCustomer;
import com.inventory.sales.invoice.fmcg.storemanager.database.relation.OrderWithOrderItem;
import com.inventory.sales.invoice.fmcg.storemanager.database.repository.OrderRepository;
import com.inventory.sales.invoice.fmcg.storemanager.ui.order.object.Tax;
import com.inventory.sales.invoice.fmcg.storemanager.ui.reports.dto.DailySalesByCustomer;
import com.inventory.sales.invoice.fmcg.storemanager.ui.reports.dto.DailySalesByOrder;
import com.inventory.sales.invoice.fmcg.storemanager.ui.reports.dto.DailySalesByProduct;
import com.inventory.sales.invoice.fmcg.storemanager.ui.reports.dto.Field;
import com.inventory.sales.invoice.fmcg.storemanager.ui.reports.dto.TotalSales;
import com.inventory.sales.invoice.fmcg.storemanager.ui.utility.NumberHelper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class ReportPreviewViewModel extends AndroidViewModel {
    int mType;
    int mSubtype;
    /**
     * Report columns chosen by the user. The is...Checked helpers look them up by their lowercased
     * text.
     */
    ArrayList<Field> mFields;

    OrderRepository mOrderRepository;

    LiveData<List<?>> list;

    public ReportPreviewViewModel(@NonNull Application application, int type, int subType, ArrayList<Field> fields) {
        super(application);
        mType = type;
        mSubtype = subType;
        mFields = fields;
        init(application);
    }

    private void init(Application application) {
        mOrderRepository = new OrderRepository(application);
    }

    /**
     * With type 0 the subtype chooses the report: 0 gives products, 1 gives orders, 2 gives
     * customers, and any other subtype gives per-day totals. Type 1 always gives per-day totals,
     * and any other type returns null. Each call wraps a new repository call in a new mapped
     * LiveData.
     */
    public LiveData<List<?>> getList(Pair<Long, Long> dateRange) {
        switch (mType) {
            case 0:
                switch (mSubtype) {
                    case 0:
                        return getDailySalesByProduct(dateRange);
                    case 1:
                        return getDailySalesByOrder(dateRange);
                    case 2:
                        return getDailySalesByCustomer(dateRange);
                    default:
                        return getTotalSales(dateRange);
                }
            case 1:
                return  getTotalSales(dateRange);
        }
        return null;
    }

    /**
     * Starts with one row per order holding a count of 1. Orders from the same calendar day are
     * then merged into one row, with their count, total and profit summed.
     */
    private LiveData<List<?>> getTotalSales(Pair<Long, Long> dateRange) {
        LiveData<List<?>> list = Transformations.map(
                mOrderRepository.getOrderByDateRange(dateRange.first, dateRange.second),
                new Function<List<Order>, List<?>>() {
            @Override
            public List<?> apply(List<Order> input) {
                return processData(input);
            }

            private List<?> processData(List<Order> input) {
                List<TotalSales> returnList = convert(input);
                returnList = combine(returnList);
                return returnList;
            }

            // Only neighbours are compared, and no sort comes first, so a day's orders form one
            // row only if the input lists them next to each other. After a merge the next row is
            // removed and i steps back, so the merged row is compared again with its new
            // neighbour. For example, days [D1, D1, D1, D2] become [D1 with count 3, D2].
            private List<TotalSales> combine(List<TotalSales> list) {
                if (list.size() < 2) return list;

                for (int i = 0; i < (list.size() - 1); i++) {
                    TotalSales ts = list.get(i);
                    TotalSales ts_withNext = list.get(i + 1);
                    if (isSameDay(ts.getDate(), ts_withNext.getDate())) {
                        // The code adds 1 instead of the neighbour's count. This is exact because
                        // the row at i + 1 has never been merged into, so its count is still the 1
                        // set in convert.
                        int totalOrder = ts.getTotalOrder() + 1;

                        double total = ts.getTotal() + ts_withNext.getTotal();
                        // Profit is stored as a formatted string, so it is parsed back before
                        // summing and the sum is formatted again below.
                        double profit = Double.parseDouble(ts.getProfit()) + Double.parseDouble(ts_withNext.getProfit());

                        ts.setTotalOrder(totalOrder);
                        ts.setTotal(total);
                        ts.setProfit(NumberHelper.getInstance(getApplication()).getDoubleToStringFormat(profit));

                        list.remove(i+1);
                        i--;
                    }
                }
                return list;
            }

            // Compares year and day of year in the default calendar and time zone. Two orders
            // match when they fall on the same local date, whatever their times.
            private boolean isSameDay(Date d1, Date d2) {
                Calendar cal1 = Calendar.getInstance();
                Calendar cal2 = Calendar.getInstance();
                cal1.setTimeInMillis(d1.getTime());
                cal2.setTimeInMillis(d2.getTime());
                return  cal1.get(Calendar.YEAR) == cal2.get(Calendar.YEAR) &&
                        cal1.get(Calendar.DAY_OF_YEAR) == cal2.get(Calendar.DAY_OF_YEAR);
            }

            // Each order becomes one row with its date, its total, a count of 1 and its profit
            // formatted as a string.
            private List<TotalSales> convert(List<Order> input) {
                List<TotalSales> returnList = new ArrayList<>();
                for (int i = 0; i < input.size(); i++) {
                    Order order = input.get(i);
                    TotalSales ts = new TotalSales(order.getDate(), order.getTotal());

                    ts.setTotalOrder(1);
                    ts.setProfit(NumberHelper.getInstance(getApplication()).
                            getDoubleToStringFormat(order.getProfit()));

                    returnList.add(ts);
                }
                return returnList;
            }
        }) ;

        return list;
    }

    /**
     * Builds one row per order with its customer, then merges the rows per customer, summing due,
     * paid, total and profit and rewriting the serial numbers.
     */
    private LiveData<List<?>> getDailySalesByCustomer(Pair<Long, Long> dateRange) {

        LiveData<List<?>> list = Transformations.map(
                mOrderRepository.getOrderByCustomer(dateRange.first, dateRange.second),
                new Function<List<OrderAndCustomer>, List<?>>() {
            @Override
            public List<?> apply(List<OrderAndCustomer> input) {
                return processData(input);
            }

            private List<?> processData(List<OrderAndCustomer> input) {
                List<DailySalesByCustomer> returnList = convert(input);
                // The sort must come before combine, because combine merges only rows that are
                // next to each other.
                Collections.sort(returnList, new DailySalesByCustomer.NameAndIdComparator());
                returnList = combine(returnList);
                return returnList;
            }

            // Two neighbours merge when their names match and either the name is N/A or the
            // customer ids are equal. Every order without a customer name therefore lands in one
            // N/A row whatever its id. Two customers who share a name but have different ids stay
            // apart.
            private List<DailySalesByCustomer> combine(List<DailySalesByCustomer> list) {
                if (list.size() <2) return list;

                NumberHelper numberHelper = NumberHelper.getInstance(getApplication());

                for (int i = 0; i < (list.size() - 1); i++) {
                    DailySalesByCustomer ts = list.get(i);
                    DailySalesByCustomer ts_withNext = list.get(i + 1);
                    // The serial number is set to the row's final position before a possible
                    // merge. After i-- the same row comes round again and receives the same
                    // number, so the early assignment does no harm.
                    ts.setSn(String.valueOf(i + 1));
                    if (ts.getCustomerName().equals(ts_withNext.getCustomerName())) {
                        if (ts.getCustomerName().equals("N/A") || ts.getCustomerId() == ts_withNext.getCustomerId()) {
                            double due = Double.parseDouble(ts.getDue()) + Double.parseDouble(ts_withNext.getDue());
                            double paid = Double.parseDouble(ts.getPaid()) + Double.parseDouble(ts_withNext.getPaid());
                            double total = Double.parseDouble(ts.getTotal()) + Double.parseDouble(ts_withNext.getTotal());
                            double profit = Double.parseDouble(ts.getProfit()) + Double.parseDouble(ts_withNext.getProfit());

                            ts.setDue(numberHelper.getDoubleToStringFormat(due));
                            ts.setPaid(numberHelper.getDoubleToStringFormat(paid));
                            ts.setTotal(numberHelper.getDoubleToStringFormat(total));
                            ts.setProfit(numberHelper.getDoubleToStringFormat(profit));

                            list.remove(i + 1);
                            i--;
                        }
                    }
                }
                // The last row is never the left side of a pair in the loop, so it is numbered
                // here, after the loop.
                list.get(list.size() - 1).setSn(String.valueOf(list.size()));
                return list;
            }

            // Serial numbers count up from 1 in input order, and combine overwrites them once two
            // or more rows exist. A null or empty name becomes N/A, which combine relies on to
            // group nameless orders. Due is total minus paid: for example, total 120 and paid 80
            // give 40.
            private List<DailySalesByCustomer> convert(List<OrderAndCustomer> input) {
                int counter = 0;
                List<DailySalesByCustomer> returnList = new ArrayList<>();
                NumberHelper numberHelper = NumberHelper.getInstance(getApplication());

                for (int i = 0; i < input.size(); i++) {
                    OrderAndCustomer orderAndCustomer = input.get(i);
                    DailySalesByCustomer ds = new DailySalesByCustomer(
                            String.valueOf(++counter), orderAndCustomer.getCustomerName(),
                            numberHelper.getDoubleToStringFormat(orderAndCustomer.getTotal()));

                    if (orderAndCustomer.getCustomerName() == null || orderAndCustomer.getCustomerName().isEmpty()) {
                        ds.setCustomerName("N/A");
                    }

                    ds.setCustomerId(orderAndCustomer.getCustomerId());
                    ds.setDue(numberHelper.getDoubleToStringFormat(orderAndCustomer.getTotal() - orderAndCustomer.getPaid()));
                    ds.setPaid(numberHelper.getDoubleToStringFormat(orderAndCustomer.getPaid()));
                    ds.setProfit(NumberHelper.getInstance(getApplication()).
                            getDoubleToStringFormat(orderAndCustomer.getProfit()));

                    returnList.add(ds);
                }
                return returnList;
            }
        });
        return list;
    }

    /**
     * Builds one row per order in query order, without merging. The total shown is recomputed from
     * the subtotal instead of being taken from the order: the subtotal, minus the discount if that
     * field is checked, plus the tax if that field is checked, plus shipping.
     */
    private LiveData<List<?>> getDailySalesByOrder(Pair<Long, Long> dateRange) {
        LiveData<List<?>> list = Transformations.map(mOrderRepository.getOrderByDateRange(dateRange.first, dateRange.second),
                new Function<List<Order>, List<?>>() {
            @Override
            public List<?> apply(List<Order> input) {
                return processData(input);
            }

            private List<?> processData(List<Order> input) {
                List<DailySalesByOrder> returnList = convert(input);
                return returnList;
            }

            private List<DailySalesByOrder> convert(List<Order> input) {
                List<DailySalesByOrder> returnList = new ArrayList<>();

                int counter = 0;
                // These stay 0 while the matching field is unchecked, so the discount and tax
                // columns then show 0.
                double discountAmount = 0;
                double taxAmount = 0;
                NumberHelper numberHelper = NumberHelper.getInstance(getApplication());

                for (int i = 0; i < input.size(); i++) {
                    // The total passed here is the stored order total. setTotal below replaces it
                    // with the recomputed one.
                    DailySalesByOrder ds = new DailySalesByOrder(String.valueOf(++counter),
                            String.valueOf(input.get(i).getOrderId()),
                            numberHelper.getDoubleToStringFormat(input.get(i).getTotal()));

                    // Example: subtotal 100, a type 2 discount of 10, a type 2 tax at rate 5 and
                    // shipping 2. The discount is 10, the tax is (100 − 10) × 5 / 100 = 4.5, and
                    // the total is 100 − 10 + 4.5 + 2 = 96.5.
                    double total = input.get(i).getSubtotal();
                    if (isDiscountChecked()) {
                        discountAmount = getDiscountAmount(input.get(i));
                        total = total - discountAmount;
                    }
                    if (isTaxChecked()) {
                        taxAmount = getTaxAmount(input.get(i));
                        total = total + taxAmount;
                    }
                    total = total + input.get(i).getShippingAmount();

                    ds.setDiscount(numberHelper.getDoubleToStringFormat(discountAmount));
                    ds.setTax(numberHelper.getDoubleToStringFormat(taxAmount));
                    // Due is the stored order total minus paid, not the recomputed total minus
                    // paid.
                    ds.setDue(numberHelper.getDoubleToStringFormat(input.get(i).getTotal() - input.get(i).getPaid()));
                    ds.setPaid(numberHelper.getDoubleToStringFormat(input.get(i).getPaid()));
                    ds.setTotal(numberHelper.getDoubleToStringFormat(total));
                    ds.setProfit(NumberHelper.getInstance(getApplication()).
                            getDoubleToStringFormat(input.get(i).getProfit()));

                    returnList.add(ds);
                }
                return returnList;
            }

            // Types 0 and 1, and any unknown type, give no discount. For example, type 2 with
            // value 15 on a subtotal of 200 gives 15 / 100 × 200 = 30, while type 3 with value 15
            // gives 15.
            private double getDiscountAmount(Order order) {
                int type = order.getDiscount().getType();
                double value = order.getDiscount().getValue();
                // type 2 is a percentage of the subtotal, type 3 a plain amount
                switch (type) {
                    case 0:
                    case 1:
                        return 0;
                    case 2:
                        return value/100 * order.getSubtotal();
                    case 3:
                        return value;
                }
                return 0;
            }

            // Tax is charged on the subtotal after discount, and the discount is computed here
            // whether or not the discount field is checked. A type 3 result is negative, so it
            // lowers the total it is added to. Types 0 and 1, and any unknown type, give 0. For
            // example, subtotal 200, discount 30 and rate 10 give 17 for type 2 and −17 for type
            // 3.
            private double getTaxAmount(Order order) {
                double amount = 0;
                final Tax tax = order.getTax();
                final int type = tax.getType();
                final double rate = tax.getRate();
                final double subtotal = order.getSubtotal();
                final double discount = getDiscountAmount(order);

                // type 2 adds the tax on the discounted subtotal, type 3 subtracts it
                switch (type) {
                    case 0:
                    case 1:
                        return 0;
                    case 2:
                        return (subtotal - discount) * (rate/100);
                    case 3:
                        return - ((subtotal - discount) * (rate/100));
                }
                return amount;
            }
        });
        return list;
    }

    /**
     * Builds one row per order item across all orders, then merges rows with the same product
     * name. When the unit price field is checked, the price must match as well.
     */
    private LiveData<List<?>> getDailySalesByProduct(Pair<Long, Long> dateRange) {

        LiveData<List<?>> list = Transformations.map(
                mOrderRepository.getOrderWithOrderItem(dateRange.first, dateRange.second),
                new Function<List<OrderWithOrderItem>, List<?>>() {
            @Override
            public List<?> apply(List<OrderWithOrderItem> input) {
                return processData(input);
            }
            private List<?> processData(List<OrderWithOrderItem> input) {
                List<DailySalesByProduct> returnList = convert(input);
                // The sort places matching items next to each other, and the merge below depends
                // on that.
                Collections.sort(returnList, new DailySalesByProduct.NameAndUnitPriceComparator());
                returnList = combine(returnList);
                return returnList;
            }

            // For example, with unit price unchecked, the sorted rows [Soap, Soap, Tea] become
            // [Soap, Tea]. At i = 0 the two Soap rows merge and i steps back. Soap and Tea then
            // differ, so Soap gets serial 1, and after the loop Tea gets serial 2.
            private List<DailySalesByProduct> combine(List<DailySalesByProduct> list) {
                if (list.size() <2) {
                    return list;
                }
                for (int i = 0; i < (list.size() - 1); i++) {
                    DailySalesByProduct ds = list.get(i);
                    DailySalesByProduct ds_withNext = list.get(i + 1);

                    // Prices were formatted as strings in convert, so they are parsed back and
                    // compared by numeric value with compareTo.
                    Double ds_unitPrice = Double.valueOf(ds.getPrice());
                    Double ds_withNextUnitPrice = Double.valueOf(ds_withNext.getPrice());
                    ds.setSn(String.valueOf(i + 1));

                    if (isUnitPriceChecked()) {
                        if (ds.getProductName().equals(ds_withNext.getProductName()) &&
                                ds_unitPrice.compareTo(ds_withNextUnitPrice) == 0) {
                            combineItems(ds, ds_withNext);
                            list.remove(i + 1);
                            i--;
                        }
                    } else {
                        if (ds.getProductName().equals(ds_withNext.getProductName())) {
                            combineItems(ds, ds_withNext);
                            list.remove(i + 1);
                            i--;
                        }
                    }
                }
                list.get(list.size() - 1).setSn(String.valueOf(list.size()));
                return list;
            }

            // Adds the quantity, discount, tax, total and profit of another into one. The price of
            // one is left as it is, so a merged row shows the price of the row that sorted first.
            private void combineItems(DailySalesByProduct one, DailySalesByProduct another) {
                NumberHelper numberHelper = NumberHelper.getInstance(getApplication());

                double qty = Double.valueOf(one.getQty());
                double anotherQty = Double.valueOf(another.getQty());

                double discount = Double.valueOf(one.getDiscount());
                double anotherDiscount = Double.valueOf(another.getDiscount());

                double tax = Double.valueOf(one.getTax());
                double anotherTax = Double.valueOf(another.getTax());

                double total = Double.valueOf(one.getTotal());
                double anotherTotal = Double.valueOf(another.getTotal());

                double profit = Double.valueOf(one.getProfit());
                double anotherProfit = Double.valueOf(another.getProfit());

                one.setQty(numberHelper.getDoubleToStringQuantityFormat(qty + anotherQty));
                one.setDiscount(numberHelper.getDoubleToStringFormat(discount + anotherDiscount));
                one.setTax(numberHelper.getDoubleToStringFormat(tax + anotherTax));
                one.setTotal(numberHelper.getDoubleToStringFormat(total + anotherTotal));
                one.setProfit(numberHelper.getDoubleToStringFormat(profit + anotherProfit));
            }

            // Flattens every order's items into rows numbered from 1 in input order. Each item's
            // discountAmount and taxAmount are read as percentages.
            private List<DailySalesByProduct> convert(List<OrderWithOrderItem> input) {
                int counter = 0;
                double discountAmount = 0;
                double taxAmount = 0;
                List<DailySalesByProduct> returnList = new ArrayList<>();

                for (int i = 0; i < input.size(); i++) {
                    List<OrderItem> items = input.get(i).orderItem;
                    for (int j = 0; j < items.size(); j++) {
                        DailySalesByProduct ds = new DailySalesByProduct(
                                String.valueOf(++counter),
                                items.get(j).title,
                                String.valueOf(0));

                        double price = items.get(j).sellingUnitPrice;
                        double qty = items.get(j).quantity;
                        // Example: price 10 and quantity 3 give 30. A discount of 10 removes 3,
                        // leaving 27. A tax of 5 on that adds 1.35, giving 28.35. Tax is applied
                        // after discount, so it uses the discounted amount when discount is
                        // checked.
                        double total = price * qty;

                        if (isDiscountChecked()) {
                            discountAmount = total * items.get(j).discountAmount / 100;
                            total = total - discountAmount;
                        }
                        if (isTaxChecked()) {
                            taxAmount = total * items.get(j).taxAmount / 100;
                            total = total + taxAmount;
                        }


                        // Amounts are stored as formatted strings, which combineItems parses back
                        // with Double.valueOf.
                        ds.setPrice(NumberHelper.getInstance(getApplication()).getDoubleToStringFormat(price));
                        ds.setQty(NumberHelper.getInstance(getApplication()).getDoubleToStringQuantityFormat(qty));
                        ds.setDiscount(NumberHelper.getInstance(getApplication()).getDoubleToStringFormat(discountAmount));
                        ds.setTax(NumberHelper.getInstance(getApplication()).getDoubleToStringFormat(taxAmount));
                        ds.setTotal(NumberHelper.getInstance(getApplication()).getDoubleToStringFormat(total));
                        ds.setProfit(NumberHelper.getInstance(getApplication()).getDoubleToStringFormat(items.get(j).profit));
                        returnList.add(ds);
                    }
                }
                return returnList;
            }
        }) ;

        return list;
    }

    /**
     * Finds the first field whose lowercased text is "discount" and returns its checked state. If
     * no such field exists, the discount counts as unchecked. The tax, unit price and qty helpers
     * below work the same way with their own texts.
     */
    private boolean isDiscountChecked() {
        for (int i = 0; i < mFields.size(); i++) {
            if (mFields.get(i).getText().toLowerCase().equals("discount")) {
                 return mFields.get(i).isChecked();
            }
        }
        return false;
    }

    private boolean isTaxChecked() {
        for (int i = 0; i < mFields.size(); i++) {
            if (mFields.get(i).getText().toLowerCase().equals("tax")) {
                return mFields.get(i).isChecked();
            }
        }
        return false;
    }

    /**
     * Decides, in the product merge, whether unit price is part of the merge key.
     */
    private boolean isUnitPriceChecked() {
        for (int i = 0; i < mFields.size(); i++) {
            if (mFields.get(i).getText().toLowerCase().equals("unit price")) {
                return mFields.get(i).isChecked();
            }
        }
        return false;
    }

    private boolean isQtyChecked() {
        for (int i = 0; i < mFields.size(); i++) {
            if (mFields.get(i).getText().toLowerCase().equals("qty")) {
                return mFields.get(i).isChecked();
            }
        }
        return false;
    }
}
