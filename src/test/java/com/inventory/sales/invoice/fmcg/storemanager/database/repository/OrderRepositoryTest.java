/*
 * Checks the order repository against the app's database. It covers storing an order with its item
 * lines and customer, summing totals over a date range, and the three paged lists of due, paid and
 * marked orders. Rows are built through the customer, product and item repositories. Synchronous
 * getters are read directly, and LiveData and paged results go through the base class's await and
 * firstPage. seedOrders places five orders around the [START, END] window, so the list tests can
 * show which bounds count as inside it.
 */
package com.inventory.sales.invoice.fmcg.storemanager.database.repository;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.inventory.sales.invoice.fmcg.storemanager.database.entity.Customer;
import com.inventory.sales.invoice.fmcg.storemanager.database.entity.Order;
import com.inventory.sales.invoice.fmcg.storemanager.database.entity.OrderItem;
import com.inventory.sales.invoice.fmcg.storemanager.database.entity.Product;
import com.inventory.sales.invoice.fmcg.storemanager.database.relation.OrderAndCustomer;
import com.inventory.sales.invoice.fmcg.storemanager.database.relation.OrderItemAndProduct;
import com.inventory.sales.invoice.fmcg.storemanager.ui.order.object.OrderTotal;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class OrderRepositoryTest extends RepositoryTestBase {
    /**
     * One day in milliseconds: 24 * 60 * 60 * 1000 = 86,400,000.
     */
    private static final long DAY = 24L * 60 * 60 * 1000;
    /**
     * A fixed instant in epoch milliseconds, so the range never depends on the clock running the
     * tests.
     */
    private static final long START = 1_600_000_000_000L;
    /**
     * Seven days after START (604,800,000 ms later); the tests treat both START and END as inside
     * the range.
     */
    private static final long END = START + 7 * DAY;

    private OrderRepository orders;
    private CustomerRepository customers;

    @Before
    public void setUp() {
        orders = new OrderRepository(app);
        customers = new CustomerRepository(app);
    }

    @Test
    public void storesAnOrderWithItsLinesAndCustomerAndTotalsItsRange() {
        OrderItemRepository items = new OrderItemRepository(app);
        Product rice = new Product();
        rice.setTitle("rice");
        long riceId = new ProductRepository(app).insert(rice);
        long anaId = customer("Ana");
        // rowId is the database id returned by insert, separate from the order number 7; item
        // lines link to the row id, while getOrderSync looks up by order number.
        long rowId = orders.insert(order(7, anaId, START, 150, 100, false));
        items.insert(item(rowId, riceId, 2, 50));
        items.insert(item(rowId, riceId, 1, 50));
        // Order 8 lies one millisecond past END and totals 999, so a range sum that counted it
        // would give 1149 instead of 150.
        orders.insert(order(8, anaId, END + 1, 999, 0, false));

        // Looked up by order number 7; the next assertion ties it back to the row id that insert
        // returned.
        Order stored = orders.getOrderSync(7);
        assertEquals(rowId, stored.getId());
        assertEquals("Ana", customers.getCustomerSync(stored.getCustomerId()).getName());
        List<OrderItemAndProduct> lines = items.getOrderItemAndProductSync(rowId);
        assertEquals(2, lines.size());
        assertEquals("rice", lines.get(0).product.getTitle());
        // The two lines hold quantities 2 and 1, which sum to 3 whichever order they come back in;
        // a delta of 0 needs exact equality.
        assertEquals(3, lines.get(0).orderItem.getQuantity() + lines.get(1).orderItem.getQuantity(), 0);

        // Only order 7 is in range: total 150 and paid 100, so due is 150 - 100 = 50.
        OrderTotal total = await(orders.getTotalAmount(START, END));
        assertEquals(150, total.total, 0);
        assertEquals(100, total.paid, 0);
        assertEquals(50, total.due, 0);
    }

    @Test
    public void dueListHoldsUnsettledOrdersOfTheRangeNewestFirstWithOrWithoutCustomer() {
        seedOrders();
        // Orders 2 (40 of 100 paid) and 3 (10 of 60 paid) are unsettled in range; 2, dated END, is
        // newer than 3 at START + DAY and comes first; order 1 is settled and orders 4 and 5 lie
        // outside.
        List<OrderAndCustomer> due = firstPage(orders.getDueOrderAndCustomerPaged(START, END));
        assertEquals(List.of(2L, 3L), orderIds(due));
        assertEquals("Ana", due.get(0).getCustomerName());
        // Order 3 was stored with customer id 0 and comes back with a null name, yet it stays in
        // the list.
        assertNull(due.get(1).getCustomerName());
    }

    @Test
    public void paidListHoldsSettledOrdersOfTheRangeOnly() {
        seedOrders();
        // Order 1 is the only settled order in range; order 5 is settled too but falls one
        // millisecond before START.
        assertEquals(List.of(1L), orderIds(firstPage(orders.getPaidOrderAndCustomerPaged(START, END))));
    }

    @Test
    public void markedListHoldsMarkedOrdersOfAnyDate() {
        seedOrders();
        // Orders 2 and 4 are marked; 4 lies past END but still appears, and it comes first because
        // it is newer.
        assertEquals(List.of(4L, 2L), orderIds(firstPage(orders.getMarkedOrderAndCustomerPaged())));
    }

    /** Orders 1-3 fall in [START, END] (1 and 2 on its ends), 4 and 5 just outside it. */
    private void seedOrders() {
        long anaId = customer("Ana");
        orders.insert(order(1, anaId, START, 100, 100, false));
        orders.insert(order(2, anaId, END, 100, 40, true));
        orders.insert(order(3, 0, START + DAY, 60, 10, false));
        orders.insert(order(4, anaId, END + 1, 80, 0, true));
        orders.insert(order(5, anaId, START - 1, 50, 50, false));
    }

    private long customer(String name) {
        Customer customer = new Customer();
        customer.setName(name);
        return customers.insert(customer);
    }

    /**
     * Fills the order number, customer, date in epoch milliseconds, amounts and marked flag, and
     * leaves the row id for insert to assign.
     */
    private static Order order(long orderId, long customerId, long date, double total, double paid, boolean marked) {
        Order order = new Order();
        order.setOrderId(orderId);
        order.setCustomerId(customerId);
        order.setDate(new Date(date));
        order.setTotal(total);
        order.setPaid(paid);
        order.setMarked(marked);
        return order;
    }

    /**
     * orderRowId must be the row id returned by inserting the order, not its order number.
     */
    private static OrderItem item(long orderRowId, long productId, double quantity, double price) {
        OrderItem item = new OrderItem();
        item.setOrderId(orderRowId);
        item.setProductId(productId);
        item.setQuantity(quantity);
        item.setSellingUnitPrice(price);
        return item;
    }

    /**
     * Keeps the list's order, so assertions on the result check ordering as well as membership.
     */
    private static List<Long> orderIds(List<OrderAndCustomer> list) {
        List<Long> ids = new ArrayList<>();
        for (OrderAndCustomer order : list) ids.add(order.getOrderId());
        return ids;
    }
}
