/*
 * Gives the rest of the app one entry point for customer data by wrapping the CustomerDao taken
 * from the shared AppDatabase instance. Writes hand this dao to BaseRepository's generic helpers.
 * Observable reads return LiveData or paging DataSource.Factory objects straight from the dao. The
 * two blocking reads each start a one-shot AsyncTask and wait on it with get(). The dao is fetched
 * once in the constructor and reused by every method and inner task.
 */
package com.inventory.sales.invoice.fmcg.storemanager.database.repository;

import android.app.Application;
import android.os.AsyncTask;

import androidx.lifecycle.LiveData;
import androidx.paging.DataSource;

import com.inventory.sales.invoice.fmcg.storemanager.database.AppDatabase;
import com.inventory.sales.invoice.fmcg.storemanager.database.dao.CustomerDao;
import com.inventory.sales.invoice.fmcg.storemanager.database.entity.Customer;
import com.inventory.sales.invoice.fmcg.storemanager.database.relation.CustomerAndDueOrder;
import com.inventory.sales.invoice.fmcg.storemanager.database.relation.CustomerAndOrder;
import com.inventory.sales.invoice.fmcg.storemanager.database.relation.CustomerAndPaidOrder;

import java.util.List;
import java.util.concurrent.ExecutionException;

public class CustomerRepository extends BaseRepository<Customer> {
    /**
     * Set once in the constructor; every query and each inner task uses this same dao.
     */
    private CustomerDao customerDao;

    public CustomerRepository(Application application) {
        AppDatabase database = AppDatabase.getInstance(application);
        customerDao = database.customerDao();
    }

    /**
     * Supplies the customer dao so BaseRepository's shared generic insert can act on it; the other
     * write overrides below follow the same pattern.
     */
    @Override
    public long insert(Customer customer) {
        return super.insert(customerDao, customer);
    }

    @Override
    public void insertList(List<Customer> customers) {
        super.insertList(customerDao, customers);
    }

    @Override
    public void update(Customer customer) {
        super.update(customerDao, customer);
    }

    @Override
    public void update(List<Customer> customers) {
        super.update(customerDao, customers);
    }

    @Override
    public int delete(Customer customer) {
        return super.delete(customerDao, customer);
    }

    public LiveData<List<Customer>> getAll() {
        return customerDao.getAll();
    }

    /**
     * Runs the query on the calling thread with no AsyncTask, so the caller decides which thread
     * it blocks; the same holds for getAllCustomerAndOrderSync.
     */
    public List<Customer> getAllSync() {
        return customerDao.getAllSync();
    }

    public List<CustomerAndOrder> getAllCustomerAndOrderSync() {
        return customerDao.getAllCustomerAndOrderSync();
    }

    public LiveData<Customer> getCustomer(Long id) {
        return customerDao.getCustomer(id);
    }

    /**
     * One-shot background task behind getCustomerSync; the id arrives as the first varargs
     * element, and the dao is handed in through the constructor.
     */
    private class GetCustomerAsyncTask extends AsyncTask<Long, Void, Customer> {
        CustomerDao customerDao;

        public GetCustomerAsyncTask(CustomerDao customerDao) {
            this.customerDao = customerDao;
        }

        @Override
        protected Customer doInBackground(Long... id) {
            return customerDao.getCustomerSync(id[0]);
        }
    }

    /**
     * Blocks the calling thread until the background lookup finishes, because get() waits for
     * doInBackground. Returns null if the dao finds nothing, or if the wait is interrupted or the
     * query throws, since both exceptions are only printed.
     */
    public Customer getCustomerSync(Long id) {
        Customer customer = null;
        try {
            GetCustomerAsyncTask task = new GetCustomerAsyncTask(customerDao);
            customer = task.execute(id).get();
        } catch (ExecutionException e) {
            e.printStackTrace();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return customer;
    }

    public DataSource.Factory<Integer, Customer> getAllPaged() {
        return customerDao.getAllPaged();
    }

    /**
     * The keyword is forwarded unchanged; any matching rules live in the dao query, as for the
     * other filtered methods below.
     */
    public DataSource.Factory<Integer, CustomerAndOrder> getCustomerFilteredAndPaged(String keyword) {
        return customerDao.getCustomerFilteredAndPaged(keyword);
    }

    public DataSource.Factory<Integer, Customer> getMarkedCustomersPaged() {
        return customerDao.getMarkedCustomersPaged();
    }

    public DataSource.Factory<Integer, CustomerAndOrder> getMarkedCustomersFilteredAndPaged(String keyword) {
        return customerDao.getMarkedCustomersFilteredAndPaged(keyword);
    }

    public DataSource.Factory<Integer, CustomerAndDueOrder> getDueCustomerFilteredAndPaged(String keyword) {
        return customerDao.getDueCustomerFilteredAndPaged(keyword);
    }

    public DataSource.Factory<Integer, CustomerAndPaidOrder> getPaidCustomerFilteredAndPaged(String keyword) {
        return customerDao.getPaidCustomerFilteredAndPaged(keyword);
    }

    private class GetLatestCustomerIdAsyncTask extends AsyncTask<Void, Void, Long> {
        CustomerDao customerDao;

        public GetLatestCustomerIdAsyncTask(CustomerDao customerDao) {
            this.customerDao = customerDao;
        }

        @Override
        protected Long doInBackground(Void... voids) {
            return customerDao.getLatestCustomerId();
        }
    }

    /**
     * Starts at -1, so an ExecutionException or InterruptedException returns -1. If the dao yields
     * null, unboxing it into the primitive long throws NullPointerException and that branch
     * returns 0. For example, a latest id of 42 comes back as 42, and a null comes back as 0.
     */
    public long getLatestCustomerId() {
        long customerId = -1;
        try {
            GetLatestCustomerIdAsyncTask task = new GetLatestCustomerIdAsyncTask(customerDao);
            customerId = task.execute().get();
        } catch (ExecutionException e) {
            e.printStackTrace();
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
            return 0;
        }
        return customerId;
    }
}
