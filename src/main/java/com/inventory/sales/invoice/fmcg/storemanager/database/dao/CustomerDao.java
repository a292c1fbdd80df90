/*
 * Reads customers for lists, lookups and paged screens; writes come from BaseDao. Paged methods
 * return DataSource.Factory objects, which the paging library uses to load rows in pages. Filtered
 * methods take a LIKE pattern from the caller. The due and paid variants join each customer to its
 * orders and count the matching orders per customer.
 */
package com.inventory.sales.invoice.fmcg.storemanager.database.dao;

import androidx.lifecycle.LiveData;
import androidx.paging.DataSource;
import androidx.room.Dao;
import androidx.room.Query;
import androidx.room.Transaction;

import com.inventory.sales.invoice.fmcg.storemanager.database.entity.Customer;
import com.inventory.sales.invoice.fmcg.storemanager.database.relation.CustomerAndDueOrder;
import com.inventory.sales.invoice.fmcg.storemanager.database.relation.CustomerAndOrder;
import com.inventory.sales.invoice.fmcg.storemanager.database.relation.CustomerAndPaidOrder;

import java.util.List;

@Dao
public interface CustomerDao extends BaseDao<Customer> {
    @Query("select * from customer order by name ASC")
    LiveData<List<Customer>> getAll();

    @Query("select * from customer order by id ASC")
    List<Customer> getAllSync();

    @Transaction
    @Query("select * from customer order by id ASC")
    List<CustomerAndOrder> getAllCustomerAndOrderSync();

    @Query("select * from customer where id = :id")
    LiveData<Customer> getCustomer(Long id);

    @Query("select * from customer where id = :id")
    Customer getCustomerSync(Long id);

    @Query("select * from customer order by name ASC")
    DataSource.Factory<Integer, Customer> getAllPaged();

    /**
     * keyword goes into LIKE unchanged, so the caller adds the wildcards: "%ann%" matches
     * "Joanna", while "ann" matches only a name of exactly that text, ignoring ASCII case.
     */
    @Transaction
    @Query("select * from customer where name like :keyword order by name ASC")
    DataSource.Factory<Integer, CustomerAndOrder> getCustomerFilteredAndPaged(String keyword);

    @Query("select * from customer where marked = 1 order by name ASC")
    DataSource.Factory<Integer, Customer> getMarkedCustomersPaged();

    @Transaction
    @Query("select * from customer where marked = 1 and name like :keyword order by name ASC")
    DataSource.Factory<Integer, CustomerAndOrder> getMarkedCustomersFilteredAndPaged(String keyword);

    /**
     * The inner join drops customers with no orders. A customer is kept only if at least one order
     * has total != paid. Example: orders (total 100, paid 100) and (total 50, paid 20) give
     * totalDueOrder 1.
     */
    @Query("select customer.*, count(`order`.id) as totalDueOrder from customer join `order` on `order`.customerId = customer.id where `order`.total != `order`.paid and customer.name like :keyword group by customer.id order by customer.name ASC")
    DataSource.Factory<Integer, CustomerAndDueOrder> getDueCustomerFilteredAndPaged(String keyword);

    /**
     * Keeps customers who have at least one fully paid order, so a customer with both kinds of
     * order appears in this list and in the due list.
     */
    @Query("select customer.*, count(`order`.id) as totalPaidOrder from customer join `order` on `order`.customerId = customer.id where `order`.total = `order`.paid and customer.name like :keyword group by customer.id order by customer.name ASC")
    DataSource.Factory<Integer, CustomerAndPaidOrder> getPaidCustomerFilteredAndPaged(String keyword);

    /**
     * max(id) is NULL on an empty table, which is why the return type is the boxed Long and can be
     * null.
     */
    @Query("select max(id) from customer")
    Long getLatestCustomerId();
}
