/*
 * Mutable holder that gathers the business details, payment details, order, customer and the
 * order's item-and-product rows, so one object can carry everything an invoice needs. Each setter
 * only stores the reference it is given and each getter returns that same reference, with no
 * copying, checks or defaults. A field read before its setter has run is therefore null.
 */
package com.inventory.sales.invoice.fmcg.storemanager.ui.order.object;

import com.inventory.sales.invoice.fmcg.storemanager.database.entity.BusinessDetails;
import com.inventory.sales.invoice.fmcg.storemanager.database.entity.Customer;
import com.inventory.sales.invoice.fmcg.storemanager.database.entity.Order;
import com.inventory.sales.invoice.fmcg.storemanager.database.entity.PaymentDetails;
import com.inventory.sales.invoice.fmcg.storemanager.database.relation.OrderItemAndProduct;

import java.util.List;

public class InvoiceData {
    private BusinessDetails mBusinessDetails;
    private PaymentDetails mPaymentDetails;
    private Order mOrderDetails;
    private Customer mCustomerDetails;
    /**
     * The list is kept as passed in, so later changes the caller makes through that list are seen
     * here too.
     */
    private List<OrderItemAndProduct> mOrderItemAndProducts;

    public BusinessDetails getBusinessDetails() {
        return mBusinessDetails;
    }

    public void setBusinessDetails(BusinessDetails businessDetails) {
        mBusinessDetails = businessDetails;
    }

    public PaymentDetails getPaymentDetails() {
        return mPaymentDetails;
    }

    public void setPaymentDetails(PaymentDetails paymentDetails) {
        mPaymentDetails = paymentDetails;
    }

    public Order getOrderDetails() {
        return mOrderDetails;
    }

    public void setOrderDetails(Order orderDetails) {
        mOrderDetails = orderDetails;
    }

    public Customer getCustomerDetails() {
        return mCustomerDetails;
    }

    public void setCustomerDetails(Customer customerDetails) {
        mCustomerDetails = customerDetails;
    }

    public void setOrderItemAndProducts(List<OrderItemAndProduct> orderItemAndProducts) {
        mOrderItemAndProducts = orderItemAndProducts;
    }

    public List<OrderItemAndProduct> getOrderItemAndProducts() {
        return mOrderItemAndProducts;
    }
}
