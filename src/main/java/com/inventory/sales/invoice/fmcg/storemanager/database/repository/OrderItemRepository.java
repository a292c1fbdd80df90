/*
 * Wraps the OrderItemDao from the shared AppDatabase so callers can write order items through
 * BaseRepository's generic helpers and read them either as LiveData or by blocking on a one-shot
 * AsyncTask. Each blocking method builds a fresh task, passes it the dao and waits on get() for
 * the result.
 */
package com.inventory.sales.invoice.fmcg.storemanager.database.repository;

import android.app.Application;
import android.os.AsyncTask;

import androidx.lifecycle.LiveData;

import com.inventory.sales.invoice.fmcg.storemanager.database.AppDatabase;
import com.inventory.sales.invoice.fmcg.storemanager.database.dao.OrderItemDao;
import com.inventory.sales.invoice.fmcg.storemanager.database.entity.OrderItem;
import com.inventory.sales.invoice.fmcg.storemanager.database.relation.OrderItemAndProduct;

import java.util.List;
import java.util.concurrent.ExecutionException;

public class OrderItemRepository extends BaseRepository<OrderItem>{
    private OrderItemDao orderItemDao;

    public OrderItemRepository(Application application) {
        AppDatabase database = AppDatabase.getInstance(application);
        orderItemDao = database.OrderItemDao();
    }

    /**
     * Passes this repository's dao to the generic insert in BaseRepository; the update and delete
     * overrides below do the same.
     */
    @Override
    public long insert(OrderItem orderItem) {
        return super.insert(orderItemDao, orderItem);
    }

    @Override
    public void insertList(List<OrderItem> orderItems) {
        super.insertList(orderItemDao, orderItems);
    }

    @Override
    public void update(OrderItem orderItem) {
        super.update(orderItemDao, orderItem);
    }

    @Override
    public void update(List<OrderItem> orderItems) {
        super.update(orderItemDao, orderItems);
    }

    @Override
    public int delete(OrderItem orderItem) {
        return super.delete(orderItemDao, orderItem);
    }

    public LiveData<List<OrderItem>> getAll() {
        return orderItemDao.getAll();
    }

    /**
     * Lists the items belonging to one order, keyed by the order id rather than an item id.
     */
    public LiveData<List<OrderItem>> getOrderItems(Long orderId) {
        return orderItemDao.getOrderItems(orderId);
    }

    public LiveData<List<OrderItemAndProduct>> getOrderItemAndProduct(Long orderItemId) {
        return orderItemDao.getOrderItemAndProduct(orderItemId);
    }

    /**
     * Background task behind getOrderItemAndProductSync; it reads the order id from the first
     * varargs element.
     */
    private class GetOrderItemAndProductList extends AsyncTask<Long, Void, List<OrderItemAndProduct>> {
        OrderItemDao orderItemDao;

        public GetOrderItemAndProductList(OrderItemDao orderItemDao) {
            this.orderItemDao = orderItemDao;
        }

        @Override
        protected List<OrderItemAndProduct> doInBackground(Long... orderId) {
            return orderItemDao.getOrderItemAndProductSync(orderId[0]);
        }
    }

    /**
     * Blocks until the joined item-and-product rows for the order are loaded. Returns null when
     * the wait is interrupted or the query throws, so callers have to handle null as well as an
     * empty list.
     */
    public List<OrderItemAndProduct> getOrderItemAndProductSync(Long orderId) {
        List<OrderItemAndProduct> orderItemAndProductList = null;
        try {
            GetOrderItemAndProductList task = new GetOrderItemAndProductList(orderItemDao);
            orderItemAndProductList = task.execute(orderId).get();
        } catch (ExecutionException e) {
            e.printStackTrace();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return orderItemAndProductList;
    }

    public LiveData<OrderItem> getOrderItem(Long orderItemId) {
        return orderItemDao.getOrderItem(orderItemId);
    }

    /**
     * One-shot task that reads the latest order item id on a background thread for
     * getLatestOrderItemId.
     */
    private class GetLatestOrderItemIdAsyncTask extends AsyncTask<Void, Void, Long> {
        OrderItemDao orderItemDao;

        public GetLatestOrderItemIdAsyncTask(OrderItemDao orderItemDao) {
            this.orderItemDao = orderItemDao;
        }

        @Override
        protected Long doInBackground(Void... voids) {
            return orderItemDao.getLatestOrderItemId();
        }
    }

    /**
     * There are three outcomes. A non-null id from the dao is returned as is. A null from the dao
     * gives 0, because the ternary falls back to orderItemId. A failed get() gives -1. A null
     * result is handled by the ternary rather than by the NullPointerException branch.
     */
    public long getLatestOrderItemId() {
        long orderItemId = 0;
        try {
            GetLatestOrderItemIdAsyncTask task = new GetLatestOrderItemIdAsyncTask(orderItemDao);
            Long tmpOrderItemId = task.execute().get();
            return tmpOrderItemId != null ? tmpOrderItemId : orderItemId;
        } catch (ExecutionException e) {
            e.printStackTrace();
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
            return 0;
        }
        return -1;
    }
}
