/*
 * Queries orders for reports, lookups and paged lists. Most list queries restrict order.date to an
 * inclusive [startDate, endDate] range. Several queries left-join the customer table to add
 * customerName, and paged methods return DataSource.Factory objects for the paging library. An
 * order counts as due when total and paid differ and as paid when they are exactly equal.
 * getTotalAmount adds up the money columns for a date range.
 */
package com.inventory.sales.invoice.fmcg.storemanager.database.dao;

import androidx.lifecycle.LiveData;
import androidx.paging.DataSource;
import androidx.room.Dao;
import androidx.room.Query;

import com.inventory.sales.invoice.fmcg.storemanager.database.entity.Order;
import com.inventory.sales.invoice.fmcg.storemanager.database.relation.OrderAndCustomer;
import com.inventory.sales.invoice.fmcg.storemanager.database.relation.OrderWithOrderItem;
import com.inventory.sales.invoice.fmcg.storemanager.ui.order.object.OrderTotal;

import java.util.List;

@Dao
public interface OrderDao extends BaseDao<Order> {
    /**
     * Removes every order; OrderItem's CASCADE foreign key on Order.id takes their lines with
     * them.
     */
    @Query("DELETE FROM `order`")
    void deleteAll();

    /**
     * Matches orderId, the order number, not the row id; if several rows share that number, only
     * the first one read is returned.
     */
    @Query("select * from `order` where orderId = :id")
    Order getOrderSync(Long id);

    /**
     * exists yields 1 or 0 and stops at the first match, so this is cheaper than counting.
     */
    @Query("select exists(select 1 from `order` where orderId = :id limit 1)")
    int isExistSync(Long id);

    @Query("select count(*) from `order`")
    Long getNumberOfRowsSync();

    @Query("select * from `order` order by `order`.date asc")
    List<OrderWithOrderItem> getAllOrderWithOrderItemSync();

    @Query("select * from `order`")
    LiveData<List<Order>> getAll();

    @Query("select * from `order` where orderId = :orderId")
    LiveData<Order> getOrder(Long orderId);

    /**
     * total() returns 0.0 rather than NULL when no row matches, so an empty range gives zeros.
     * Example: orders (total 100, paid 60) and (total 50, paid 50) give total 150, paid 110, due
     * 40.
     */
    @Query("select total(`total`) as total, total(`paid`) as paid, total(`total`) - total(`paid`) as due, total(profit) as profit from `order` where `order`.date between :startDate and :endDate")
    LiveData<OrderTotal> getTotalAmount(long startDate, long endDate);

    @Query("select * from `order` where `order`.date between :startDate and :endDate order by `order`.date asc")
    LiveData<List<OrderWithOrderItem>> getOrderWithOrderItem(long startDate, long endDate);

    @Query("select * from `order` where `order`.date between :startDate and :endDate order by `order`.date asc")
    LiveData<List<Order>> getOrderByDateRange(long startDate, long endDate);

    /**
     * The left outer join keeps orders whose customerId matches no customer row, with customerName
     * null for them.
     */
    @Query("select `order`.*, customer.name as customerName from `order` left outer join customer on `order`.customerId = customer.id where `order`.date between :startDate and :endDate order by `order`.date desc")
    LiveData<List<OrderAndCustomer>> getOrderByCustomer(long startDate, long endDate);

    @Query("select * from `order` order by date desc")
    DataSource.Factory<Integer, Order> getAllPaged();

    @Query("select `order`.*, customer.name as customerName from `order` left outer join customer on `order`.customerId = customer.id where `order`.date between :startDate and :endDate order by `order`.date desc")
    DataSource.Factory<Integer, OrderAndCustomer> getAllOrderAndCustomerPaged(long startDate, long endDate);

    /**
     * The comparison is exact on doubles, so any difference between total and paid, however small,
     * puts the order in this list.
     */
    @Query("select `order`.*, customer.name as customerName from `order` left outer join customer on `order`.customerId = customer.id where total != paid and `order`.date between :startDate and :endDate order by `order`.date desc")
    DataSource.Factory<Integer, OrderAndCustomer> getDueOrderAndCustomerPaged(long startDate, long endDate);

    @Query("select `order`.*, customer.name as customerName from `order` left outer join customer on `order`.customerId = customer.id where total = paid and `order`.date between :startDate and :endDate order by `order`.date desc")
    DataSource.Factory<Integer, OrderAndCustomer> getPaidOrderAndCustomerPaged(long startDate, long endDate);

    /**
     * Unlike the due and paid lists, the marked list ignores dates: marked = 1 alone decides.
     */
    @Query("select `order`.*, customer.name as customerName from `order` left outer join customer on `order`.customerId = customer.id where `order`.marked = 1 order by `order`.date desc")
    DataSource.Factory<Integer, OrderAndCustomer> getMarkedOrderAndCustomerPaged();

    /**
     * userQuery goes into LIKE as given, so the caller supplies the % wildcards; orders with null
     * notes never match.
     */
    @Query("select * from `order` where notes like :userQuery order by date desc")
    DataSource.Factory<Integer, Order> getOrderFilteredAndPaged(String userQuery);

    /**
     * customerName here is the select alias. Orders without a matching customer have a null name,
     * which LIKE never matches, so they drop out of every filtered list even though the unfiltered
     * lists show them.
     */
    @Query("select `order`.*, customer.name as customerName from `order` left outer join customer on `order`.customerId = customer.id where customerName like :customerName and `order`.date between :startDate and :endDate order by `order`.date desc")
    DataSource.Factory<Integer, OrderAndCustomer> getAllOrderAndCustomerFilteredAndPaged(String customerName, long startDate, long endDate);

    @Query("select `order`.*, customer.name as customerName from `order` left outer join customer on `order`.customerId = customer.id where total != paid and customerName like :customerName and `order`.date between :startDate and :endDate order by `order`.date desc")
    DataSource.Factory<Integer, OrderAndCustomer> getDueOrderAndCustomerFilteredAndPaged(String customerName, long startDate, long endDate);

    @Query("select `order`.*, customer.name as customerName from `order` left outer join customer on `order`.customerId = customer.id where total = paid and customerName like :customerName and `order`.date between :startDate and :endDate order by `order`.date desc")
    DataSource.Factory<Integer, OrderAndCustomer> getPaidOrderAndCustomerFilteredAndPaged(String customerName, long startDate, long endDate);

    @Query("select `order`.*, customer.name as customerName from `order` left outer join customer on `order`.customerId = customer.id where `order`.marked = 1 and customerName like :customerName order by `order`.date desc")
    DataSource.Factory<Integer, OrderAndCustomer> getMarkedOrderAndCustomerFilteredAndPaged(String customerName);

    /**
     * This uses an inner join, so nothing is returned if the customer row no longer exists.
     */
    @Query("select `order`.*, customer.name as customerName from `order` join customer on `order`.customerId = customer.id where `order`.customerId = :customerId order by `order`.date desc")
    DataSource.Factory<Integer, OrderAndCustomer> getAllOrderAndCustomerByCustomerIdFilteredAndPaged(long customerId);
}
