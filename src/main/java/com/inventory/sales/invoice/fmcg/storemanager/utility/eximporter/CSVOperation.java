/*
 * Builds three CSV exports (stock, customers and orders) and writes each to a content Uri chosen
 * by the caller. Each public csv method builds the whole text in one StringBuilder, a header row
 * of localized column titles followed by one row per record read synchronously from a repository,
 * then writes it in a single call and returns false only on an IOException. Separators and line
 * ends come from string resources read once in the constructor, and free-text cells pass through
 * quote. For stock rows, setCategories and appendCategories share the categories field, which is
 * rebuilt for each product.
 */
package com.inventory.sales.invoice.fmcg.storemanager.utility.eximporter;

import android.app.Application;
import android.content.Context;
import android.net.Uri;

import com.inventory.sales.invoice.fmcg.storemanager.R;
import com.inventory.sales.invoice.fmcg.storemanager.database.entity.Category;
import com.inventory.sales.invoice.fmcg.storemanager.database.entity.Customer;
import com.inventory.sales.invoice.fmcg.storemanager.database.entity.Order;
import com.inventory.sales.invoice.fmcg.storemanager.database.entity.OrderItem;
import com.inventory.sales.invoice.fmcg.storemanager.database.entity.Product;
import com.inventory.sales.invoice.fmcg.storemanager.database.relation.CustomerAndOrder;
import com.inventory.sales.invoice.fmcg.storemanager.database.relation.OrderWithOrderItem;
import com.inventory.sales.invoice.fmcg.storemanager.database.repository.CategoryRepository;
import com.inventory.sales.invoice.fmcg.storemanager.database.repository.CustomerRepository;
import com.inventory.sales.invoice.fmcg.storemanager.database.repository.OrderRepository;
import com.inventory.sales.invoice.fmcg.storemanager.database.repository.ProductRepository;
import com.inventory.sales.invoice.fmcg.storemanager.ui.order.object.Discount;
import com.inventory.sales.invoice.fmcg.storemanager.ui.order.object.Tax;
import com.inventory.sales.invoice.fmcg.storemanager.ui.utility.NumberHelper;

import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class CSVOperation {
    private Context mContext;
    /**
     * Column separator, row terminator and the label for products without a category, all read
     * from string resources once when the object is built.
     */
    private String comma, newLine, unassigned;

    public static CSVOperation mInstance;

    public static CSVOperation getInstance(Context context) {
        if (mInstance == null) {
            synchronized (CSVOperation.class) {
                if (mInstance == null) {
                    return new CSVOperation(context);
                }
            }
        }

        return mInstance;
    }

    private CSVOperation(Context context) {
        mContext = context;

        // The same separator string is what quote looks for, so changing this resource also
        // changes which cells get quoted.
        comma = mContext.getString(R.string.comma);
        newLine = mContext.getString(R.string.new_line);
        unassigned = mContext.getString(R.string.unassigned);
    }

    /**
     * Writes the stock sheet to uri. The text is built fully in memory before the single write, so
     * no partial rows are written if a database read fails. Only IOException is turned into false;
     * any other exception reaches the caller.
     */
    public Boolean csvStock(Uri uri) {
        try (OutputStream outputStream = mContext.getContentResolver().openOutputStream(uri);
             OutputStreamWriter outputStreamWriter = new OutputStreamWriter(outputStream)) {
            StringBuilder data = new StringBuilder();

            generateStockHeader(data);
            generateStockData(data);

            // An OutputStreamWriter created without a charset encodes with the platform default.
            outputStreamWriter.write(data.toString());

            // The resources close in reverse order, the writer before the stream, so its buffered
            // characters are flushed into the stream first.
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }

        return true;
    }

    /**
     * Header for the seven stock columns, in the same order that generateCSVProduct writes its
     * cells, so a change to one needs the same change in the other.
     */
    private void generateStockHeader(StringBuilder data) {
        data.append(mContext.getString(R.string.title));
        data.append(comma);
        data.append(mContext.getString(R.string.description));
        data.append(comma);
        data.append(mContext.getString(R.string.category));
        data.append(comma);
        data.append(mContext.getString(R.string.quantity));
        data.append(comma);
        data.append(mContext.getString(R.string.low_stock_limit));
        data.append(comma);
        data.append(mContext.getString(R.string.selling_unit_price));
        data.append(comma);
        data.append(mContext.getString(R.string.buying_unit_price));
        data.append(newLine);
    }

    /**
     * Category chain of the product being written, from its own category up through its parents.
     * setCategories fills it and appendCategories reads it, and it is cleared before each product.
     */
    ArrayList<Category> categories;

    /**
     * Binary search for categoryID, so categoryList must be sorted by id ascending or matches are
     * missed. On a hit it adds that category and recurses with its parent id, so the chain grows
     * child first. It stops when an id is not in the list, as when a top-level category's parent
     * id matches no row. A category id that matches nothing leaves the chain empty.
     */
    private void setCategories(List<Category> categoryList, long categoryID) {
        int left = 0;
        int right = categoryList.size() - 1;

        int mid;
        while (left <= right) {
            // Left plus half the gap, rather than (left + right) / 2, keeps the sum from
            // overflowing int.
            mid = (right - left) / 2 + left;

            if (categoryList.get(mid).getId() == categoryID) {
                categories.add(categoryList.get(mid));
                setCategories(categoryList, categoryList.get(mid).getParentId());

                break;
            } else if (categoryList.get(mid).getId() < categoryID) {
                left = mid + 1;
            } else {
                right = mid - 1;
            }
        }
    }

    /**
     * Loads all products and all categories once, then for each product rebuilds its category
     * chain and appends its row.
     */
    private void generateStockData(StringBuilder data) {
        ProductRepository productRepository = new ProductRepository((Application) mContext.getApplicationContext());
        List<Product> productList = productRepository.getAllSync();

        CategoryRepository categoryRepository = new CategoryRepository((Application) mContext.getApplicationContext());
        List<Category> categoryList = categoryRepository.getAllSync();

        categories = new ArrayList<>();

        DecimalFormat numberFormat = NumberHelper.getInstance(mContext).getDoubleToDecimalFormat();

        // Quantities print with up to three decimals, trailing zeros dropped, and a period as the
        // decimal separator whatever the device locale: 2.5 prints as 2.5, 3.0 as 3 and 1.2344 as
        // 1.234. The pattern has no grouping, so 1234.5 prints as 1234.5.
        DecimalFormat decimalFormat = new DecimalFormat("##.###");
        DecimalFormatSymbols symbols = new DecimalFormatSymbols(Locale.US);
        decimalFormat.setDecimalFormatSymbols(symbols);

        for (int i = 0; i < productList.size(); i++) {
            // Clearing is needed here because setCategories only appends.
            categories.clear();

            setCategories(categoryList, productList.get(i).getCategoryId());

            generateCSVProduct(productList.get(i), data, numberFormat, decimalFormat);
        }
    }

    /**
     * Cells follow the header order. A null title or description leaves its cell empty, and quote
     * is only called on non-null text.
     */
    private void generateCSVProduct(Product product, StringBuilder data, DecimalFormat numberFormat, DecimalFormat decimalFormat) {
        if (isNotNull(product.getTitle())) {
            data.append(quote(product.getTitle()));
        }
        data.append(comma);

        if (isNotNull(product.getDescription())) {
            data.append(quote(product.getDescription()));
        }
        data.append(comma);

        appendCategories(data);

        data.append(decimalFormat.format(product.getQuantity()));
        data.append(comma);

        data.append(decimalFormat.format(product.getLowStockLimit()));
        data.append(comma);
        // Prices use NumberHelper's shared format, unlike the quantity columns above.
        data.append(numberFormat.format(product.getSellingUnitPrice()));
        data.append(comma);
        data.append(numberFormat.format(product.getBuyingUnitPrice()));
        data.append(newLine);
    }

    /**
     * Writes the category cell together with its trailing separator. categories holds the child
     * first, so walking it backwards prints the root first: a chain [Chips, Snacks, Food] becomes
     * Food -> Snacks -> Chips. An empty chain writes the unassigned label instead.
     */
    private void appendCategories(StringBuilder data) {
        StringBuilder path = new StringBuilder();
        if (categories.size() == 0) {
            path.append(unassigned);
        } else {
            for (int i = categories.size() - 1; i >= 0; i--) {
                path.append(categories.get(i).getTitle());

                if (i > 0) {
                    path.append(" -> ");
                }
            }
        }

        data.append(quote(path.toString()));
        data.append(comma);
    }

    /**
     * Same flow as csvStock, for the customer sheet: header, one row per customer, one write.
     */
    public Boolean csvCustomer(Uri uri) {
        try (OutputStream outputStream = mContext.getContentResolver().openOutputStream(uri);
             OutputStreamWriter outputStreamWriter = new OutputStreamWriter(outputStream)) {
            StringBuilder data = new StringBuilder();

            generateCustomerHeader(data);
            generateCustomerData(data);

            outputStreamWriter.write(data.toString());
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }

        return true;
    }

    /**
     * Ten columns in the same order as the cells of generateCSVCustomer. The last three are counts
     * of orders, not money amounts.
     */
    private void generateCustomerHeader(StringBuilder data) {
        data.append(mContext.getString(R.string.name));
        data.append(comma);
        data.append(mContext.getString(R.string.email));
        data.append(comma);
        data.append(mContext.getString(R.string.mobile));
        data.append(comma);
        data.append(mContext.getString(R.string.phone));
        data.append(comma);
        data.append(mContext.getString(R.string.fax));
        data.append(comma);
        data.append(mContext.getString(R.string.address));
        data.append(comma);
        data.append(mContext.getString(R.string.notes));
        data.append(comma);
        data.append(mContext.getString(R.string.total_order));
        data.append(comma);
        data.append(mContext.getString(R.string.paid_order));
        data.append(comma);
        data.append(mContext.getString(R.string.due_order));
        data.append(newLine);
    }

    /**
     * Each CustomerAndOrder pairs a customer with its orders, and those orders supply the three
     * count columns.
     */
    private void generateCustomerData(StringBuilder data) {
        CustomerRepository customerRepository = new CustomerRepository((Application) mContext.getApplicationContext());
        List<CustomerAndOrder> customerAndOrderList = customerRepository.getAllCustomerAndOrderSync();

        for (int i = 0; i < customerAndOrderList.size(); i++) {
            generateCSVCustomer(customerAndOrderList.get(i), data);
        }
    }

    /**
     * Seven text cells, each left empty when null, then the number of orders, the fully paid count
     * and the due count.
     */
    private void generateCSVCustomer(CustomerAndOrder customerAndOrder, StringBuilder data) {
        if (isNotNull(customerAndOrder.customer.name)) {
            data.append(quote(customerAndOrder.customer.name));
        }
        data.append(comma);

        if (isNotNull(customerAndOrder.customer.email)) {
            data.append(quote(customerAndOrder.customer.email));
        }
        data.append(comma);

        if (isNotNull(customerAndOrder.customer.mobile)) {
            data.append(quote(customerAndOrder.customer.mobile));
        }
        data.append(comma);

        if (isNotNull(customerAndOrder.customer.phone)) {
            data.append(quote(customerAndOrder.customer.phone));
        }
        data.append(comma);

        if (isNotNull(customerAndOrder.customer.fax)) {
            data.append(quote(customerAndOrder.customer.fax));
        }
        data.append(comma);

        if (isNotNull(customerAndOrder.customer.address)) {
            data.append(quote(customerAndOrder.customer.address));
        }
        data.append(comma);

        if (isNotNull(customerAndOrder.customer.notes)) {
            data.append(quote(customerAndOrder.customer.notes));
        }
        data.append(comma);

        data.append(customerAndOrder.orders.size());
        data.append(comma);

        data.append(getTotalPaid(customerAndOrder.orders));
        data.append(comma);

        data.append(getTotalDue(customerAndOrder.orders));
        data.append(newLine);
    }

    /**
     * Counts orders whose paid amount equals the total exactly under Double.compare, so a total of
     * 100.0 against 99.999 paid counts as due, not paid.
     */
    private int getTotalPaid(List<Order> orderList) {
        int count = 0;

        for (int i = 0; i < orderList.size(); i++) {
            if (Double.compare(orderList.get(i).getTotal(), orderList.get(i).getPaid()) == 0) {
                count = count + 1;
            }
        }

        return count;
    }

    /**
     * Counts orders whose total is above what was paid. For (total, paid) pairs (100, 100), (100,
     * 40) and (100, 120), this gives 1 due and getTotalPaid gives 1 paid, because an overpaid
     * order matches neither count.
     */
    private int getTotalDue(List<Order> orderList) {
        int count = 0;

        for (int i = 0; i < orderList.size(); i++) {
            if (Double.compare(orderList.get(i).getTotal(), orderList.get(i).getPaid()) > 0) {
                count = count + 1;
            }
        }

        return count;
    }

    /**
     * Same flow as csvStock, for the order sheet.
     */
    public Boolean csvOrder(Uri uri) {
        try (OutputStream outputStream = mContext.getContentResolver().openOutputStream(uri);
             OutputStreamWriter outputStreamWriter = new OutputStreamWriter(outputStream)) {
            StringBuilder data = new StringBuilder();

            generateOrderHeader(data);
            generateOrderData(data);

            outputStreamWriter.write(data.toString());
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }

        return true;
    }

    /**
     * Thirteen columns in the same order as generateCSVOrder writes them. The products column
     * packs every line item of an order into one cell.
     */
    private void generateOrderHeader(StringBuilder data) {
        data.append(mContext.getString(R.string.order_id));
        data.append(comma);
        data.append(mContext.getString(R.string.date));
        data.append(comma);
        data.append(mContext.getString(R.string.customer));
        data.append(comma);
        data.append(mContext.getString(R.string.products_export_title));
        data.append(comma);
        data.append(mContext.getString(R.string.subtotal));
        data.append(comma);
        data.append(mContext.getString(R.string.discount));
        data.append(comma);
        data.append(mContext.getString(R.string.tax));
        data.append(comma);
        data.append(mContext.getString(R.string.shipping));
        data.append(comma);
        data.append(mContext.getString(R.string.total));
        data.append(comma);
        data.append(mContext.getString(R.string.paid));
        data.append(comma);
        data.append(mContext.getString(R.string.due));
        data.append(comma);
        data.append(mContext.getString(R.string.profit));
        data.append(comma);
        data.append(mContext.getString(R.string.notes));
        data.append(newLine);
    }

    /**
     * Loads every order with its items and every customer once, then matches each order to its
     * customer by binary search rather than with one query per order.
     */
    private void generateOrderData(StringBuilder data) {
        OrderRepository orderRepository = new OrderRepository((Application) mContext.getApplicationContext());
        List<OrderWithOrderItem> orderWithOrderItemList = orderRepository.getAllOrderWithOrderItemSync();

        CustomerRepository customerRepository = new CustomerRepository((Application) mContext.getApplicationContext());
        List<Customer> customerList = customerRepository.getAllSync();

        DecimalFormat numberFormat = NumberHelper.getInstance(mContext).getDoubleToDecimalFormat();

        // Same quantity format as in generateStockData, used here for line-item quantities.
        DecimalFormat decimalFormat = new DecimalFormat("##.###");
        DecimalFormatSymbols symbols = new DecimalFormatSymbols(Locale.US);
        decimalFormat.setDecimalFormatSymbols(symbols);

        for (int i = 0; i < orderWithOrderItemList.size(); i++) {
            Customer customer = getCustomer(customerList, orderWithOrderItemList.get(i).order.customerId);
            generateCSVOrder(orderWithOrderItemList.get(i), customer, numberFormat, decimalFormat, data);
        }
    }

    /**
     * Binary search by id, so customerList must be sorted by id ascending. It returns null when no
     * customer has customerID, which leaves that order's customer cell empty.
     */
    private Customer getCustomer(List<Customer> customerList, long customerID) {
        int left = 0;
        int right = customerList.size() - 1;

        int mid;
        while (left <= right) {
            mid = (right - left) / 2 + left;

            if (customerList.get(mid).getId() == customerID) {
                return customerList.get(mid);
            } else if (customerList.get(mid).getId() < customerID) {
                left = mid + 1;
            } else {
                right = mid - 1;
            }
        }

        return null;
    }

    /**
     * Writes one order row. Discount and tax amounts are recomputed from the stored settings and
     * the subtotal. Due is total minus paid, so an overpaid order shows a negative due. Notes end
     * the row with no separator after them.
     */
    private void generateCSVOrder(OrderWithOrderItem orderWithOrderItem, Customer customer, DecimalFormat numberFormat, DecimalFormat decimalFormat, StringBuilder data) {
        // Order id and date are appended in StringBuilder's default text form and do not pass
        // through quote.
        data.append(orderWithOrderItem.order.orderId);
        data.append(comma);

        data.append(orderWithOrderItem.order.date);
        data.append(comma);

        if (isNotNull(customer) && isNotNull(customer.name)) {
            data.append(quote(customer.name));
        }
        data.append(comma);

        data.append(quote(getProducts(orderWithOrderItem, decimalFormat, numberFormat).toString()));
        data.append(comma);

        data.append(numberFormat.format(orderWithOrderItem.order.subtotal));
        data.append(comma);

        // The discount has to be worked out first, because the tax base is the subtotal less this
        // discount.
        double discountAmount = getDiscountAmount(orderWithOrderItem.order.discount, orderWithOrderItem.order.subtotal);
        data.append(numberFormat.format(discountAmount));
        data.append(comma);

        double taxAmount = getTaxAmount(orderWithOrderItem.order.tax, orderWithOrderItem.order.subtotal, discountAmount);
        data.append(numberFormat.format(taxAmount));
        data.append(comma);

        data.append(numberFormat.format(orderWithOrderItem.order.shippingAmount));
        data.append(comma);

        data.append(numberFormat.format(orderWithOrderItem.order.total));
        data.append(comma);

        data.append(numberFormat.format(orderWithOrderItem.order.paid));
        data.append(comma);

        data.append(numberFormat.format(orderWithOrderItem.order.total - orderWithOrderItem.order.paid));
        data.append(comma);

        data.append(numberFormat.format(orderWithOrderItem.order.profit));
        data.append(comma);

        if (isNotNull(orderWithOrderItem.order.notes)) {
            data.append(quote(orderWithOrderItem.order.notes));
        }

        data.append(newLine);
    }

    /**
     * With subtotal 200, discount 20 and rate 5, type 2 or 3 gives (200 - 20) * 5 / 100 = 9. Types
     * 0 and 1 give 0, as does any type the switch does not list, since there is no default branch.
     */
    private double getTaxAmount(Tax tax, double subtotal, double discountAmount) {
        double taxAmount = 0.0;

        // only tax types 2 and 3 apply their rate to the discounted subtotal
        switch (tax.getType()) {
            case 0:
            case 1:
                break;
            case 2:
            case 3:
                taxAmount = (subtotal - discountAmount) * tax.getRate() / 100;
                break;
        }

        return taxAmount;
    }

    /**
     * For subtotal 200, type 2 with value 10 gives 20, and type 3 with value 15 gives 15. Types 0
     * and 1, and any unlisted type, give 0; type 1 is instead worked out per item in getProducts.
     */
    private double getDiscountAmount(Discount discount, double subtotal) {
        double discountAmount = 0.0;

        // type 2 is a percentage of the subtotal, type 3 a fixed value
        switch (discount.getType()) {
            case 2:
                discountAmount = subtotal * discount.getValue() / 100;
                break;
            case 3:
                discountAmount = discount.getValue();
                break;
            case 0:
            case 1:
                break;
        }

        return discountAmount;
    }

    /**
     * Packs all line items into one string, each written as {title;quantity;selling price;buying
     * price;discount;tax;profit;notes;}, with items placed back to back and nothing between them.
     * The discount and tax fields stay empty unless the order's type for them is 1. Title and
     * notes go in as they are, and the caller quotes the whole string once.
     */
    private StringBuilder getProducts(OrderWithOrderItem orderWithOrderItem, DecimalFormat decimalFormat, DecimalFormat numberFormat) {
        StringBuilder products = new StringBuilder("");

        // discountAmount lives outside the loop and starts at 0. When the discount type is not 1
        // it stays 0, so each item's tax base is its full line value; for type 1 it is recomputed
        // for each item before the tax uses it.
        double discountAmount = 0, taxAmount;
        for (int i = 0; i < orderWithOrderItem.orderItem.size(); i++) {
            OrderItem orderItem = orderWithOrderItem.orderItem.get(i);

            products.append('{');

            products.append(orderItem.title);
            products.append(';');

            products.append(decimalFormat.format(orderItem.quantity));
            products.append(';');

            products.append(numberFormat.format(orderItem.sellingUnitPrice));
            products.append(';');

            products.append(numberFormat.format(orderItem.buyingUnitPrice));
            products.append(';');

            // per-item discount percentage
            if (orderWithOrderItem.order.discount.getType() == 1) {
                // Quantity 2 at a price of 50 with a 10 percent item discount gives 0.10 * 100 =
                // 10.
                discountAmount = (orderItem.discountAmount / 100.0) * (orderItem.quantity * orderItem.sellingUnitPrice);
                products.append(numberFormat.format(discountAmount));
            }
            products.append(';');

            // per-item tax percentage
            if (orderWithOrderItem.order.tax.getType() == 1) {
                // Continuing that example, a 5 percent item tax applies to 100 - 10 = 90, which
                // gives 4.5.
                taxAmount = (orderItem.taxAmount / 100.0) * (orderItem.quantity * orderItem.sellingUnitPrice - discountAmount);
                products.append(numberFormat.format(taxAmount));
            }
            products.append(';');

            products.append(numberFormat.format(orderItem.profit));
            products.append(';');

            if (isNotNull(orderItem.notes)) {
                products.append(orderItem.notes);
            }
            products.append(';');

            products.append('}');
        }

        return products;
    }

    /**
     * A cell that holds the separator, a quote or a line break is put in quotes, with its own quotes
     * doubled, so it stays one cell. For example, 4" bar, soap is written as "4"" bar, soap".
     */
    private String quote(String cell) {
        // A lone carriage return is checked on its own, so it forces quoting whatever the newLine
        // resource holds.
        if (cell.contains(comma) || cell.contains("\"") || cell.contains(newLine) || cell.contains("\r")) {
            return "\"" + cell.replace("\"", "\"\"") + "\"";
        }
        return cell;
    }

    /**
     * Guards each text cell before quote, which calls methods on its argument and would throw on
     * null.
     */
    private boolean isNotNull(Object object) {
        return object != null;
    }
}
