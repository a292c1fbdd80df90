/*
 * Builds the complete data set for an invoice preview from one order id. Setting the id triggers a
 * switchMap that loads the order, its line items with products, its customer, and the business and
 * payment records, and delivers them together in one InvoiceData. Everything is read through the
 * repositories' synchronous methods inside the switchMap function and emitted once as the value of
 * a fresh MutableLiveData. Because of distinctUntilChanged, setting the same id again does not
 * rebuild the invoice.
 */
package com.inventory.sales.invoice.fmcg.storemanager.viewmodel.order;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.arch.core.util.Function;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Transformations;

import com.inventory.sales.invoice.fmcg.storemanager.database.entity.BusinessDetails;
import com.inventory.sales.invoice.fmcg.storemanager.database.entity.Customer;
import com.inventory.sales.invoice.fmcg.storemanager.database.entity.Order;
import com.inventory.sales.invoice.fmcg.storemanager.database.entity.PaymentDetails;
import com.inventory.sales.invoice.fmcg.storemanager.database.relation.OrderItemAndProduct;
import com.inventory.sales.invoice.fmcg.storemanager.database.repository.BusinessDetailsRepository;
import com.inventory.sales.invoice.fmcg.storemanager.database.repository.CustomerRepository;
import com.inventory.sales.invoice.fmcg.storemanager.database.repository.OrderItemRepository;
import com.inventory.sales.invoice.fmcg.storemanager.database.repository.OrderRepository;
import com.inventory.sales.invoice.fmcg.storemanager.database.repository.PaymentDetailsRepository;
import com.inventory.sales.invoice.fmcg.storemanager.ui.order.object.InvoiceData;

import java.util.List;

public class InvoicePreviewViewModel extends AndroidViewModel {

    private LiveData<InvoiceData> mInvoiceData;
    private MutableLiveData<Long> mOrderId;

    public InvoicePreviewViewModel(@NonNull final Application application) {
        super(application);

        init(application);
    }

    private void init(final Application application) {
        mInvoiceData = new MutableLiveData<>();
        mOrderId = new MutableLiveData<>();

        // Each new distinct id replaces the source with a LiveData that already holds the finished
        // InvoiceData, so an observer receives it as soon as it is active.
        mInvoiceData = Transformations.switchMap(
                Transformations.distinctUntilChanged(mOrderId),
                new Function<Long, LiveData<InvoiceData>>() {
                    @Override
                    public LiveData<InvoiceData> apply(Long orderId) {
                        MutableLiveData<InvoiceData> invoiceData = new MutableLiveData<>();
                        invoiceData.setValue(getInvoiceData(orderId));
                        return invoiceData;
                    }

                    // The order is read first because the line items are looked up by its row id
                    // and the customer by its customer id, not by the id passed in. If
                    // getOrderSync returns null, order.getId() throws a NullPointerException.
                    private InvoiceData getInvoiceData(Long orderId) {
                        InvoiceData invoiceData = new InvoiceData();
                        Order order = getOrderDetails(orderId);
                        invoiceData.setOrderDetails(order);

                        List<OrderItemAndProduct> orderItemAndProducts = getOrderItemAndProducts(order.getId());
                        invoiceData.setOrderItemAndProducts(orderItemAndProducts);

                        Customer customer = getCustomerDetails(order.getCustomerId());
                        invoiceData.setCustomerDetails(customer);

                        // Business and payment details take no key, so the same records are
                        // attached to every invoice.
                        BusinessDetails businessDetails = getBusinessDetails();
                        invoiceData.setBusinessDetails(businessDetails);

                        PaymentDetails paymentDetails = getPaymentDetails();
                        invoiceData.setPaymentDetails(paymentDetails);
                        return invoiceData;
                    }

                    // Each helper creates its own repository for a single read; no repository is
                    // kept as a field.
                    private Order getOrderDetails(Long orderId) {
                        OrderRepository orderRepository = new OrderRepository(application);
                        Order order = orderRepository.getOrderSync(orderId);
                        return order;
                    }

                    private Customer getCustomerDetails(long customerId) {
                        CustomerRepository customerRepository = new CustomerRepository(application);
                        Customer customer = customerRepository.getCustomerSync(customerId);
                        return customer;
                    }

                    private List<OrderItemAndProduct> getOrderItemAndProducts(long orderId) {
                        OrderItemRepository orderItemRepository = new OrderItemRepository(application);
                        return orderItemRepository.getOrderItemAndProductSync(orderId);
                    }

                    private PaymentDetails getPaymentDetails() {
                        PaymentDetailsRepository paymentDetailsRepository = new PaymentDetailsRepository(application);
                        return paymentDetailsRepository.getPaymentDetailsSync();
                    }

                    private BusinessDetails getBusinessDetails() {
                        BusinessDetailsRepository businessDetailsRepository = new BusinessDetailsRepository(application);
                        return businessDetailsRepository.getBusinessDetailsSync();
                    }
                }
        );
    }

    /**
     * Uses setValue, so it must be called on the main thread.
     */
    public void setOrderId(Long orderId) {
        mOrderId.setValue(orderId);
    }

    public LiveData<InvoiceData> getInvoiceData() {
        return mInvoiceData;
    }
}
