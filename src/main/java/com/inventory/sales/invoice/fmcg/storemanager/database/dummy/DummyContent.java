/*
 * Seeds the database with generated products, customers and orders, with the counts set on the
 * nested Builder. build(context) calls the private constructor, which runs the three creators in a
 * fixed order: products, then customers, then orders. A creator does nothing when its count is
 * zero or less. When its table already holds data, it inserts nothing and shows a "Reset
 * database!" toast instead. Seeding therefore only fills empty tables, and each batch goes to the
 * database through its repository's insertList.
 */
package com.inventory.sales.invoice.fmcg.storemanager.database.dummy;

import android.app.Application;
import android.content.Context;
import android.widget.Toast;

import com.inventory.sales.invoice.fmcg.storemanager.database.entity.Customer;
import com.inventory.sales.invoice.fmcg.storemanager.database.entity.Order;
import com.inventory.sales.invoice.fmcg.storemanager.database.entity.Product;
import com.inventory.sales.invoice.fmcg.storemanager.database.repository.CustomerRepository;
import com.inventory.sales.invoice.fmcg.storemanager.database.repository.OrderRepository;
import com.inventory.sales.invoice.fmcg.storemanager.database.repository.ProductRepository;
import com.inventory.sales.invoice.fmcg.storemanager.ui.order.object.Discount;
import com.inventory.sales.invoice.fmcg.storemanager.ui.order.object.Tax;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class DummyContent {
    /**
     * Used for the toasts and to reach the application context that each repository is built from.
     */
    private Context mContext;

    private static DummyContent newInstance(Context context, Builder builder) {
        return new DummyContent(context, builder);
    }

    /**
     * Runs inside build(), so creating the object is what seeds the data. Counts never set on the
     * Builder stay 0, and those creators return at once.
     */
    private DummyContent(Context context, Builder builder) {
        this.mContext = context;
        createProduct(builder.mNumberOfProduct);
        createCustomer(builder.mNumberOfCustomer);
        createOrder(builder.mNumberOfOrder);
    }

    private void createProduct(int numberOfProduct) {
        if (numberOfProduct <= 0) {
            return;
        }

        ProductRepository productRepository = new ProductRepository((Application) mContext.getApplicationContext());

        // Any stored product id above zero means the table is not empty. Seeding again would
        // repeat product ids 1..n, so the user is told to reset instead.
        long latestProductId = productRepository.getLatestProductId();
        if (latestProductId > 0) {
            Toast.makeText(mContext, "Reset database!", Toast.LENGTH_LONG).show();

        } else {

            ArrayList<Product> productArrayList = new ArrayList<>();

            // Ids and titles run from 1 to n. For example, n=3 gives "Product No. 1" to "Product
            // No. 3", each with quantity 10, buying price 10.0 and selling price 15.0.
            for (int i = 1; i <= numberOfProduct; i++) {

                Product product = new Product();
                product.setTitle("Product No. " + i);
                product.setProductId(i);
                product.setQuantity((double)10); // Quantity
                product.setBuyingUnitPrice(10.0);
                product.setSellingUnitPrice(15.0);

                productArrayList.add(product);
            }

            productRepository.insertList(productArrayList);
        }
    }

    private void createCustomer(int numberOfCustomer) {
        if (numberOfCustomer <= 0) {
            return;
        }

        CustomerRepository customerRepository = new CustomerRepository((Application) mContext.getApplicationContext());

        // Same guard as for products: an existing customer id blocks seeding.
        long latestCustomerId = customerRepository.getLatestCustomerId();
        if (latestCustomerId > 0) {
            Toast.makeText(mContext, "Reset database!", Toast.LENGTH_LONG).show();

        } else {

            ArrayList<Customer> customerArrayList = new ArrayList<>();

            // Only the name is set. Every other customer field keeps its default.
            for (int i = 1; i <= numberOfCustomer; i++) {

                Customer customer = new Customer();
                customer.setName("Customer No. " + i);
                customerArrayList.add(customer);
            }

            customerRepository.insertList(customerArrayList);
        }
    }

    private void createOrder(int numberOfOrder) {
        if (numberOfOrder <= 0) {
            return;
        }

        OrderRepository orderRepository = new OrderRepository((Application) mContext.getApplicationContext());

        // Orders are guarded by a row count rather than by the latest id.
        long numberOfRows = orderRepository.getNumberOfRowsSync();
        if (numberOfRows > 0) {
            Toast.makeText(mContext, "Reset database!", Toast.LENGTH_LONG).show();

        } else {

            ArrayList<Order> orderArrayList = new ArrayList<>();

            // One Calendar is reused for every order. Setting it back to now at the top of each
            // pass stops the year shifts from adding up.
            Calendar calendar = Calendar.getInstance();

            for (int i = 1; i <= numberOfOrder; i++) {

                Order order = new Order();
                order.setOrderId(i);
                calendar.setTime(new Date());
                // Splits the orders into thirds by year using integer division. For n=9, third=3:
                // orders 1-2 fall last year, 3-6 this year and 7-9 next year, because 6 already
                // matches the middle branch. For n=2, third=0, so every order stays in the current
                // year.
                if (i < numberOfOrder / 3) {
                    calendar.set(Calendar.YEAR, calendar.get(Calendar.YEAR) - 1);
                } else if (i >= numberOfOrder / 3 && i <= numberOfOrder - (numberOfOrder / 3)) {
                    // Sets the year to itself, so orders in the middle band keep the current date.
                    calendar.set(Calendar.YEAR, calendar.get(Calendar.YEAR));
                } else if (i >= numberOfOrder - (numberOfOrder / 3)) {
                    calendar.set(Calendar.YEAR, calendar.get(Calendar.YEAR) + 1);
                }
                order.setDate(calendar.getTime());
                order.setNotes("");
                // Every order gets empty notes and a fresh Discount and Tax with their default
                // values.
                order.setDiscount(new Discount());
                order.setTax(new Tax());

                orderArrayList.add(order);
            }

            orderRepository.insertList(orderArrayList);
        }
    }

    /**
     * Collects the three counts. Each setter returns the builder for chaining, and build() starts
     * the seeding at once.
     */
    @SuppressWarnings("UnusedReturnValue")
    public static class Builder {

        private int mNumberOfProduct;
        private int mNumberOfCustomer;
        private int mNumberOfOrder;

        public Builder setNumberOfProduct(int numberOfProduct) {
            this.mNumberOfProduct = numberOfProduct;
            return this;
        }

        public Builder setNumberOfCustomer(int numberOfCustomer) {
            this.mNumberOfCustomer = numberOfCustomer;
            return this;
        }

        public Builder setNumberOfOrder(int numberOfOrder) {
            this.mNumberOfOrder = numberOfOrder;
            return this;
        }

        public DummyContent build(Context context) {
            return DummyContent.newInstance(context, this);
        }
    }
}
