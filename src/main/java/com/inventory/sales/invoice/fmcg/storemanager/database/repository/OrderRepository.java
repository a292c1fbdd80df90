/*
 * Gives the order screens one access point over the OrderDao taken from the shared AppDatabase.
 * Writes go through BaseRepository's generic helpers with this dao. Reports and lists come back as
 * LiveData or paging factories, filtered by a start/end date pair, a keyword, a customer, or due,
 * paid and marked states. Three lookups block the caller by running a one-shot AsyncTask and
 * waiting on get(); each prints and swallows ExecutionException and InterruptedException and
 * returns its preset default.
 */
package com.inventory.sales.invoice.fmcg.storemanager.database.repository;

import android.app.Application;
import android.os.AsyncTask;

import androidx.lifecycle.LiveData;
import androidx.paging.DataSource;

import com.inventory.sales.invoice.fmcg.storemanager.database.AppDatabase;
import com.inventory.sales.invoice.fmcg.storemanager.database.dao.OrderDao;
import com.inventory.sales.invoice.fmcg.storemanager.database.entity.Order;
import com.inventory.sales.invoice.fmcg.storemanager.database.relation.OrderAndCustomer;
import com.inventory.sales.invoice.fmcg.storemanager.database.relation.OrderWithOrderItem;
import com.inventory.sales.invoice.fmcg.storemanager.ui.order.object.OrderTotal;

import java.util.List;
import java.util.concurrent.ExecutionException;

public class OrderRepository extends BaseRepository<Order> {
    /**
     * Set once in the constructor and shared by every query and inner task.
     */
    private OrderDao orderDao;

    public OrderRepository(Application application) {
        AppDatabase database = AppDatabase.getInstance(application);
        orderDao = database.orderDao();
    }

    /**
     * Hands this dao to BaseRepository's generic insert; the update and delete overrides below
     * follow the same pattern.
     */
    @Override
    public long insert(Order order) {
        return super.insert(orderDao, order);
    }

    @Override
    public void insertList(List<Order> orders) {
        super.insertList(orderDao, orders);
    }

    @Override
    public void update(Order order) {
        super.update(orderDao, order);
    }

    @Override
    public void update(List<Order> orders) {
        super.update(orderDao, orders);
    }

    @Override
    public int delete(Order order) {
        return super.delete(orderDao, order);
    }

    public LiveData<List<Order>> getAll() {
        return orderDao.getAll();
    }

    public LiveData<Order> getOrder(Long orderId) {
        return orderDao.getOrder(orderId);
    }

    /**
     * Start and end dates are passed through unchanged; the range's bounds and units are decided
     * by the dao query.
     */
    public LiveData<OrderTotal> getTotalAmount(long startDate, long endDate) {
        return orderDao.getTotalAmount(startDate, endDate);
    }

    public LiveData<List<OrderWithOrderItem>> getOrderWithOrderItem(long startDate, long endDate) {
        return orderDao.getOrderWithOrderItem(startDate, endDate);
    }

    public LiveData<List<Order>> getOrderByDateRange(long startDate, long endDate) {
        return orderDao.getOrderByDateRange(startDate, endDate);
    }

    public LiveData<List<OrderAndCustomer>> getOrderByCustomer(long customerId, long customerDueId) {
        return orderDao.getOrderByCustomer(customerId, customerDueId);
    }

    /**
     * Background task behind getOrderSync; only the first varargs id is used.
     */
    private class GetOrderAsyncTask extends AsyncTask<Long, Void, Order> {
        OrderDao orderDao;

        public GetOrderAsyncTask(OrderDao orderDao) {
            this.orderDao = orderDao;
        }

        @Override
        protected Order doInBackground(Long... orderId) {
            return orderDao.getOrderSync(orderId[0]);
        }
    }

    /**
     * Boxes the primitive orderId into the task's Long varargs and blocks until the row is read.
     * Returns null when no order matches or when the wait fails.
     */
    public Order getOrderSync(long orderId) {
        Order order = null;
        try {
            GetOrderAsyncTask task = new GetOrderAsyncTask(orderDao);
            order = task.execute(orderId).get();
        } catch (ExecutionException e) {
            e.printStackTrace();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return order;
    }

    /**
     * Runs directly on the calling thread, unlike getOrderSync, so the caller picks the thread it
     * blocks.
     */
    public List<OrderWithOrderItem> getAllOrderWithOrderItemSync() {
        return orderDao.getAllOrderWithOrderItemSync();
    }

    private class IsOrderExistsAsyncTask extends AsyncTask<Long, Void, Boolean> {
        private OrderDao orderDao;

        private IsOrderExistsAsyncTask(OrderDao orderDao) {
            this.orderDao = orderDao;
        }

        @Override
        protected Boolean doInBackground(Long... longs) {
            // Maps the dao result to true only when it equals exactly 1; 0, or any other value
            // such as 2, gives false.
            return orderDao.isExistSync(longs[0]) == 1;
        }
    }

    /**
     * Defaults to false, so an interrupted or failed check reports the order as absent. The task's
     * Boolean comes from a comparison and so is never null, which means unboxing it here cannot
     * throw.
     */
    public boolean isAlreadyExists(long orderId) {
        boolean isAlreadyExists = false;
        try {
            IsOrderExistsAsyncTask task = new IsOrderExistsAsyncTask(orderDao);
            isAlreadyExists = task.execute(orderId).get();
        } catch (ExecutionException e) {
            e.printStackTrace();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return isAlreadyExists;
    }

    private class GetNumberOfRowsAsyncTask extends AsyncTask<Void, Void, Long> {
        private OrderDao orderDao;

        private GetNumberOfRowsAsyncTask(OrderDao orderDao) {
            this.orderDao = orderDao;
        }

        @Override
        protected Long doInBackground(Void... voids) {
            return orderDao.getNumberOfRowsSync();
        }
    }

    /**
     * Returns 0 on ExecutionException or InterruptedException. The task result is assigned to a
     * Long without unboxing, so a null from the dao is passed on as null rather than replaced by
     * 0.
     */
    public Long getNumberOfRowsSync() {
        Long numberOfRows = 0L;
        try {
            GetNumberOfRowsAsyncTask task = new GetNumberOfRowsAsyncTask(orderDao);
            numberOfRows = task.execute().get();
        } catch (ExecutionException e) {
            e.printStackTrace();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return numberOfRows;
    }

    public DataSource.Factory<Integer, Order> getAllPaged() {
        return orderDao.getAllPaged();
    }

    /**
     * The date-range paged queries below take startDate and endDate in the same order and pass
     * them to the dao unchanged.
     */
    public DataSource.Factory<Integer, OrderAndCustomer> getAllOrderAndCustomerPaged(long startDate, long endDate) {
        return orderDao.getAllOrderAndCustomerPaged(startDate, endDate);
    }

    public DataSource.Factory<Integer, OrderAndCustomer> getDueOrderAndCustomerPaged(long startDate, long endDate) {
        return orderDao.getDueOrderAndCustomerPaged(startDate, endDate);
    }

    public DataSource.Factory<Integer, OrderAndCustomer> getPaidOrderAndCustomerPaged(long startDate, long endDate) {
        return orderDao.getPaidOrderAndCustomerPaged(startDate, endDate);
    }

    public DataSource.Factory<Integer, OrderAndCustomer> getMarkedOrderAndCustomerPaged() {
        return orderDao.getMarkedOrderAndCustomerPaged();
    }

    public DataSource.Factory<Integer, Order> getOrderFilteredAndPaged(String keyword) {
        return orderDao.getOrderFilteredAndPaged(keyword);
    }

    public DataSource.Factory<Integer, OrderAndCustomer> getAllOrderAndCustomerFilteredAndPaged(String keyword, long startDate, long endDate) {
        return orderDao.getAllOrderAndCustomerFilteredAndPaged(keyword, startDate, endDate);
    }

    /**
     * Only the customer id is passed; no keyword or date range is taken here.
     */
    public DataSource.Factory<Integer, OrderAndCustomer> getAllOrderAndCustomerByCustomerIdFilteredAndPaged(long customerId) {
        return orderDao.getAllOrderAndCustomerByCustomerIdFilteredAndPaged(customerId);
    }

    public DataSource.Factory<Integer, OrderAndCustomer> getDueOrderAndCustomerFilteredAndPaged(String keyword, long startDate, long endDate) {
        return orderDao.getDueOrderAndCustomerFilteredAndPaged(keyword, startDate, endDate);
    }

    public DataSource.Factory<Integer, OrderAndCustomer> getPaidOrderAndCustomerFilteredAndPaged(String keyword, long startDate, long endDate) {
        return orderDao.getPaidOrderAndCustomerFilteredAndPaged(keyword, startDate, endDate);
    }

    /**
     * Marked orders are filtered by keyword only, with no date range, like
     * getMarkedOrderAndCustomerPaged, which takes no dates.
     */
    public DataSource.Factory<Integer, OrderAndCustomer> getMarkedOrderAndCustomerFilteredAndPaged(String keyword) {
        return orderDao.getMarkedOrderAndCustomerFilteredAndPaged(keyword);
    }
}
