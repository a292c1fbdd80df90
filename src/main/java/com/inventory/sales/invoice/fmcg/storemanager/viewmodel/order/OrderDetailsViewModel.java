/*
 * Holds one order being viewed or edited: a MediatorLiveData copy of the Order plus a LiveData for
 * each editable field (date, customer, discount, tax, shipping, subtotal, total, paid, profit and
 * notes). setOrderId must be called first. It picks or generates the order number, and loadOrder
 * reads or creates the row. After that, every setter updates its LiveData and writes the Order
 * back only when the new value differs from the one held. Totals are derived on request:
 * calculateSubtotal applies per-item percentages, calculateTotalAmount adds order-level tax and
 * shipping and removes the order-level discount, and updateProfit refreshes the profit of each
 * item and of the order.
 */
package com.inventory.sales.invoice.fmcg.storemanager.viewmodel.order;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.arch.core.util.Function;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Transformations;

import com.inventory.sales.invoice.fmcg.storemanager.database.entity.Customer;
import com.inventory.sales.invoice.fmcg.storemanager.database.entity.Order;
import com.inventory.sales.invoice.fmcg.storemanager.database.entity.OrderItem;
import com.inventory.sales.invoice.fmcg.storemanager.database.entity.Product;
import com.inventory.sales.invoice.fmcg.storemanager.database.relation.OrderItemAndProduct;
import com.inventory.sales.invoice.fmcg.storemanager.database.repository.CustomerRepository;
import com.inventory.sales.invoice.fmcg.storemanager.database.repository.OrderItemRepository;
import com.inventory.sales.invoice.fmcg.storemanager.database.repository.OrderRepository;
import com.inventory.sales.invoice.fmcg.storemanager.database.repository.ProductRepository;
import com.inventory.sales.invoice.fmcg.storemanager.ui.order.object.Discount;
import com.inventory.sales.invoice.fmcg.storemanager.ui.order.object.Tax;
import com.inventory.sales.invoice.fmcg.storemanager.ui.utility.Utils;

import java.util.Date;
import java.util.List;

public class OrderDetailsViewModel extends AndroidViewModel {

    private LiveData<List<OrderItemAndProduct>> mOrderItemAndProduct;

    private MutableLiveData<Long> mOrderId;
    private MutableLiveData<Double> mSubtotal;
    private MutableLiveData<Double> mProfit;
    private MutableLiveData<Double> mTotal;
    private MutableLiveData<Double> mPaid;
    private MutableLiveData<Double> mShipping;
    private MutableLiveData<Date> mDate;
    private MutableLiveData<String> mNotes;
    private OrderItemRepository mOrderItemRepository;
    private OrderRepository mOrderRepository;
    private ProductRepository mProductRepository;
    /**
     * In-memory Order. Every setter below changes its value in place and reads it with no null
     * check, so all of them need loadOrder to have run.
     */
    private MediatorLiveData<Order> mOrder;
    private LiveData<Order> mOrderLiveData;
    private CustomerRepository mCustomerRepository;
    private LiveData<Customer> mCustomer;
    private MutableLiveData<Long> mCustomerId;
    /**
     * Plain field, not LiveData, so no observer is told when it changes.
     */
    private Boolean mMarked;
    private MutableLiveData<Discount> mDiscount;
    private MutableLiveData<Tax> mTax;
    private long mRandomId = -1;
    /**
     * Passed to setOrderId to ask for a newly generated order number instead of an existing one.
     */
    private final long DEFAULT_ORDER_ID = -1;

    public OrderDetailsViewModel(@NonNull Application application) {
        super(application);

        init(application);
    }

    private void init(Application application) {
        mOrderRepository = new OrderRepository(application);
        mOrderItemRepository = new OrderItemRepository(application);
        mProductRepository = new ProductRepository(application);
        mCustomerRepository = new CustomerRepository(application);

        mOrder = new MediatorLiveData<>();
        mOrderId = new MutableLiveData<>();
        mDiscount = new MutableLiveData<>();
        mTax = new MutableLiveData<>();
        mShipping = new MutableLiveData<>();
        mSubtotal = new MutableLiveData<>();
        mTotal = new MutableLiveData<>();
        mProfit = new MutableLiveData<>();
        mPaid = new MediatorLiveData<>();
        mDate = new MutableLiveData<>();
        mNotes = new MutableLiveData<>();
        mCustomerId = new MutableLiveData<>();
        // Queries the customer again only when a different id is set.
        mCustomer = Transformations.switchMap(
                Transformations.distinctUntilChanged(mCustomerId),
                new Function<Long, LiveData<Customer>>() {
                    @Override
                    public LiveData<Customer> apply(Long customerId) {
                        return mCustomerRepository.getCustomer(customerId);
                    }
                }
        );
    }

    /**
     * Row id of the loaded order, which is separate from the order number held in mOrderId; it
     * needs setOrderId to have run.
     */
    public long getId() {
        return mOrder.getValue().getId();
    }
    /**
     * With the default id, a number is generated only if none is held yet, so a repeated call
     * keeps the number already chosen. After loading, if the loaded order's number differs from
     * mOrderId, it is overwritten and saved.
     */
    public void setOrderId(Long orderId) {
        if (orderId == DEFAULT_ORDER_ID) {
            if (mOrderId.getValue()==null)
                mOrderId.setValue(generateOrderId());
        } else {
            mOrderId.setValue(orderId);
        }

        loadOrder();

        if (mOrderId.getValue()!=mOrder.getValue().getOrderId()) {
            mOrder.getValue().setOrderId(mOrderId.getValue());
            update(mOrder.getValue());
        }
    }

    /**
     * The body runs only while mOrder is null. It reads the order by number, or inserts a new one
     * with an empty discount, tax and notes and the current date, then reads it back so the stored
     * row and its id are used. Each field is then pushed through its setter. Since the values
     * match mOrder, those calls update the LiveData without writing to the database.
     */
    private void loadOrder() {
        long orderId = mOrderId.getValue();
        if (mOrder.getValue() == null) {
            Order order = mOrderRepository.getOrderSync(orderId);

            if (order == null) {
                order = new Order();
                Discount discount = new Discount();
                Tax tax = new Tax();
                Date date = new Date();
                order.setDiscount(discount);
                order.setTax(tax);
                order.setOrderId(orderId);
                order.setDate(date);
                order.setNotes("");
                insert(order);
                order =  mOrderRepository.getOrderSync(orderId);
            }

            mOrder.setValue(order);
            setDate(order.getDate());
            setCustomerId(order.getCustomerId());
            setDiscount(order.getDiscount());
            setTax(order.getTax());
            setShipping(order.getShippingAmount());
            setSubtotal(order.getSubtotal());
            setTotal(order.getTotal());
            setPaid(order.getPaid());
            setNotes(order.getNotes());
            setMarked(order.isMarked());
            loadOrderItemAndProduct(order.getId());
        }
    }

    /**
     * Same pattern as the other setters: the LiveData always gets the value, and the database is
     * written only when Utils.areTheItemsEqual reports a change.
     */
    public void setDate(Date date) {
        mDate.setValue(date);
        if (!Utils.areTheItemsEqual(mOrder.getValue().getDate(), date)) {
            mOrder.getValue().setDate(date);
            update(mOrder.getValue());
        }
    }

    public void setCustomerId(long customerId) {
        mCustomerId.setValue(customerId);
        if (mOrder.getValue().getCustomerId()!= customerId) {
            mOrder.getValue().setCustomerId(customerId);
            update(mOrder.getValue());
        }
    }

    public LiveData<Customer> getCustomer() {
        return mCustomer;
    }

    public LiveData<Date> getDate() {
        return mDate;
    }

    /**
     * Starts just past the row count and steps up until a number is unused. Example: 3 rows
     * numbered 1, 2 and 4 try 4, which exists, then 5, which is returned.
     */
    private long generateOrderId() {
        long numberOfRows = mOrderRepository.getNumberOfRowsSync();
        while (true) {
            numberOfRows+=1;
            if (isAlreadyExists(numberOfRows)) {
                continue;
            } else {
                break;
            }
        }

        return numberOfRows;
    }

    public boolean isAlreadyExists(long orderId) {
        return mOrderRepository.isAlreadyExists(orderId);
    }

    public Long getOrderId() {
        return mOrderId.getValue();
    }

    public LiveData<Long> getOrderIdLiveData() {
        return mOrderId;
    }

    public LiveData<Order> getOrder() {
        return mOrder;
    }

    /**
     * Keyed by the order's row id and fetched only once, so later calls keep the first LiveData.
     */
    private void loadOrderItemAndProduct(long orderId) {
        if (mOrderItemAndProduct == null) {
            mOrderItemAndProduct = mOrderItemRepository.getOrderItemAndProduct(orderId);
        }
    }

    public LiveData<List<OrderItemAndProduct>> getOrderItemAndProduct() {
        return mOrderItemAndProduct;
    }

    public void setSubtotal(double subtotal) {
        mSubtotal.setValue(subtotal);
        if (!Utils.areTheItemsEqual(mOrder.getValue().getSubtotal(), subtotal)) {
            mOrder.getValue().setSubtotal(subtotal);
            update(mOrder.getValue());
        }
    }

    /**
     * Starts the value at 0.0 when none is held, so callers can unbox it.
     */
    public LiveData<Double> getSubtotal() {
        if (mSubtotal.getValue()==null) {
            mSubtotal.setValue(0.0);
        }
        return mSubtotal;
    }

    /**
     * Reads the current list; getOrderItemAndProduct() returns null until loadOrder has run. A
     * null list leaves the subtotal unchanged.
     */
    public void calculateSubtotal() {
        List<OrderItemAndProduct> orderItemAndProducts = getOrderItemAndProduct().getValue();
        calculateSubtotal(orderItemAndProducts);
    }
    public void calculateSubtotal(List<OrderItemAndProduct> orderItemAndProducts) {
        if (orderItemAndProducts==null) {
            return;
        }
        double subtotal = 0;
        // An item total is quantity times selling price. With an item-level discount the
        // percentage comes off first, and item tax is then added on the reduced amount. Example: 2
        // x 10 = 20, 10% off gives 18, and 5% tax gives 18.9.
        for (int i = 0; i < orderItemAndProducts.size(); i++) {
            OrderItem orderItem = orderItemAndProducts.get(i).orderItem;
            double quantity = orderItem.getQuantity();
            double unitPrice = orderItem.getSellingUnitPrice();
            double discountAmount = orderItem.getDiscountAmount();
            double taxAmount = orderItem.getTaxAmount();
            double total = quantity * unitPrice;

            // discount type 1: percentage per item
            if (getDiscountLiveData().getValue().getType()==1) {
                total = total - (discountAmount / 100.0) * total;
            }

            // tax type 1: percentage added per item
            if (getTaxLiveData().getValue().getType()==1) {
                total = total + (taxAmount / 100.0) * total;
            }


            subtotal = subtotal + total;
        }
        setSubtotal(subtotal);
    }

    public void setDiscount(Discount discount) {
        mDiscount.setValue(discount);
        if (!Utils.areTheItemsEqual(mOrder.getValue().getDiscount(),discount)) {
            mOrder.getValue().setDiscount(discount);
            update(mOrder.getValue());
        }
    }

    /**
     * Creates a default Discount when none is held, so the calculations can read its type;
     * getTaxLiveData does the same for Tax.
     */
    public LiveData<Discount> getDiscountLiveData() {
        if (mDiscount.getValue() == null) {
            Discount discount = new Discount();
            mDiscount.setValue(discount);
        }
        return mDiscount;
    }

    /**
     * Order-level discount only. Types 0 and 1 give 0, because type 1 is already applied per item
     * in the subtotal; type 2 is a percentage of the subtotal and type 3 a fixed amount. Example:
     * a subtotal of 200 with type 2 and value 10 gives 20.
     */
    public double getDiscountAmount(double subtotal) {
        if (this.getDiscountLiveData().getValue() == null) {
            return 0;
        }
        Discount discount = this.getDiscountLiveData().getValue();

        int type = discount.getType();
        double amount = discount.getValue();
        double total = 0;
        switch (type) {
            case 0:{
                total = 0;
                break;
            }
            case 1:{
                total = 0;
                break;
            }
            case 2:{
                total = subtotal * (amount/100.0);
                break;
            }
            case 3:{
                total = amount;
                break;
            }
            default:{
                total = 0;
            }
        }
        return total;
    }

    public void setTax(Tax tax) {
        mTax.setValue(tax);
        if (!Utils.areTheItemsEqual(mOrder.getValue().getTax(),tax)) {
            mOrder.getValue().setTax(tax);
            update(mOrder.getValue());
        }
    }

    public LiveData<Tax> getTaxLiveData() {
        if (mTax.getValue() == null) {
            Tax tax = new Tax();
            mTax.setValue(tax);
        }
        return mTax;
    }

    /**
     * Tax is computed on the discounted subtotal. Type 2 returns it as a positive amount, type 3
     * returns the same figure negated so the total goes down, and types 0, 1 and unknown types
     * give 0. Example: subtotal 200, discount 20 and rate 5 give 9, or -9 for type 3.
     */
    private double getTaxAmount(double subtotal, double discountAmount) {
        if (this.getTaxLiveData().getValue() == null) {
            return 0;
        }

        Tax tax = this.getTaxLiveData().getValue();

        int type = tax.getType();
        double taxRate = tax.getRate();
        double total = 0;
        switch (type){
            case 0:{
                total = 0;
                break;
            }
            case 1:{
                total = 0;
                break;
            }
            case 2:{
                total = (subtotal - discountAmount) * (taxRate / 100.0);
                break;
            }
            case 3:{
                total = -((subtotal - discountAmount) * (taxRate / 100.0));
                break;
            }
            default:{
                total = 0;
            }
        }
        return total;
    }

    public void setShipping(double shipping) {
        mShipping.setValue(shipping);
        if (Double.compare(mOrder.getValue().getShippingAmount(), shipping)!=0) {
            mOrder.getValue().setShippingAmount(shipping);
            update(mOrder.getValue());
        }
    }

    public LiveData<Double> getShippingLiveData() {
        if (mShipping.getValue()==null) {
            mShipping.setValue(0.0);
        }
        return mShipping;
    }

    /**
     * A negative total, such as one from a fixed discount larger than the subtotal, is stored as
     * 0.
     */
    public void setTotal(double total) {
        if (total<0) total = 0;
        mTotal.setValue(total);
        if (Double.compare(mOrder.getValue().getTotal(), total)!=0) {
            mOrder.getValue().setTotal(total);
            update(mOrder.getValue());
        }
    }

    public LiveData<Double> getTotalLiveData() {
        if (mTotal.getValue()==null) {
            mTotal.setValue(0.0);
        }
        return mTotal;
    }

    /**
     * Recomputes each item's profit and saves only the items whose stored value changed, then sets
     * the order profit from the stored item profits.
     */
    public void updateProfit() {
        List<OrderItemAndProduct> orderItemAndProducts = mOrderItemAndProduct.getValue();
        if (orderItemAndProducts != null) {
            double profit = 0;
            for (int i = 0; i < orderItemAndProducts.size(); i++) {
                OrderItem orderItem = orderItemAndProducts.get(i).orderItem;
                profit = getProfit(orderItem);
                if (Double.compare(orderItem.getProfit(), profit)!=0) {
                    orderItem.setProfit(profit);
                    mOrderItemRepository.update(orderItem);
                }

            }
        }
        setProfit(calculateProfit());
    }

    /**
     * Only the item-level percentage discount (type 1) reduces item profit; order-level discounts
     * are taken off in calculateProfit, and tax is not counted. Example: 2 units sold at 10 and
     * bought at 6, with 10% off, give 20 - 2 - 12 = 6.
     */
    private double getProfit(OrderItem orderItem) {
        Discount discount = this.getDiscountLiveData().getValue();
        double profit = 0;
        double quantity = orderItem.getQuantity();
        double totalSellingPrice = orderItem.getSellingUnitPrice() * quantity;
        double totalBuyingPrice = quantity * orderItem.getBuyingUnitPrice();

        double discountAmount = 0;
        int type = 0;
        if (discount!=null)
            type = discount.getType();
        switch (type) {
            case 0:{
                discountAmount = 0;
                break;
            }
            case 1:{
                double discountPercent = orderItem.getDiscountAmount();
                discountAmount = totalSellingPrice * (discountPercent/100.0);
                break;
            }
            case 2:{
                discountAmount = 0;
                break;
            }
            case 3:{
                discountAmount = 0;
                break;
            }
        }
        profit = totalSellingPrice - discountAmount - totalBuyingPrice;
        return profit;
    }


    /**
     * Sum of the item profits minus the order-level discount on the current subtotal.
     * getDiscountAmount returns 0 for types 0 and 1, so only types 2 and 3 reduce the result here.
     */
    public double calculateProfit() {
        List<OrderItemAndProduct> orderItemAndProducts = mOrderItemAndProduct.getValue();
        Double subtotal = getSubtotal().getValue();

        double profit = 0;
        if (orderItemAndProducts != null) {
            for (int i = 0; i < orderItemAndProducts.size(); i++) {
                OrderItem orderItem = orderItemAndProducts.get(i).orderItem;
                profit = profit + orderItem.getProfit();
            }
        }

        if (subtotal != null)
        profit = profit - getDiscountAmount(subtotal);
        return profit;
    }

    public void setProfit(double profit) {
        mProfit.setValue(profit);
        if (Double.compare(mOrder.getValue().getProfit(),profit)!=0) {
            mOrder.getValue().setProfit(profit);
            update(mOrder.getValue());
        }
    }

    public LiveData<Double> getProfitLiveData() {
        if (mProfit.getValue()==null) {
            mProfit.setValue(0.0);
        }
        return mProfit;
    }

    /**
     * The total is subtotal plus tax minus discount plus shipping, with tax computed after the
     * discount. Example: 200 + 9 - 20 + 15 = 204. The subtotal is read as held, so
     * calculateSubtotal has to run first for the total to reflect the items.
     */
    public void calculateTotalAmount() {
        double subtotal = 0;
        if (getSubtotal().getValue()!=null) {
            subtotal = getSubtotal().getValue();
        }


        double taxAmount = 0;
        double discountAmount = 0;
        double shippingAmount = 0;
        discountAmount = getDiscountAmount(subtotal);
        taxAmount = getTaxAmount(subtotal, discountAmount);

        if (getShippingLiveData().getValue()!=null) {
            shippingAmount = getShippingLiveData().getValue();
        }

        double total = subtotal + taxAmount - discountAmount + shippingAmount;
        setTotal(total);
    }

    public MutableLiveData<Double> getPaidLiveData() {
        if (mPaid.getValue()==null) {
            mPaid.setValue(0.0);
        }
        return mPaid;
    }

    /**
     * Caps the paid amount at the total and persists the result. For example, 250 paid on a total
     * of 204 becomes 204.
     */
    public void setPaid() {
        if (getPaidLiveData().getValue() > getTotalLiveData().getValue()) {
            setPaid(getTotalLiveData().getValue()); //the amount paid is the total amount
        } else {
            setPaid(getPaidLiveData().getValue()); //keep the paid amount because it is not greater than the total amount
        }
    }

    /**
     * A negative payment is stored as 0.
     */
    public void setPaid(double paidValue) {
        if (paidValue<0) paidValue = 0;
        mPaid.setValue(paidValue);
        if (Double.compare(mOrder.getValue().getPaid(),paidValue)!=0) {
            mOrder.getValue().setPaid(paidValue);
            update(mOrder.getValue());
        }
    }

    /**
     * Compares with equals on the stored notes; loadOrder gives new orders empty notes, so that
     * value is not null for them.
     */
    public void setNotes(String notes) {
        mNotes.setValue(notes);
        if (!mOrder.getValue().getNotes().equals(mNotes.getValue())) {
            mOrder.getValue().setNotes(notes);
            update(mOrder.getValue());
        }
    }

    public LiveData<String> getNotes() {
        return mNotes;
    }

    public void setMarked(boolean marked) {
        mMarked = marked;
        if (mOrder.getValue().isMarked()!=marked) {
            mOrder.getValue().setMarked(marked);
            update(mOrder.getValue());
        }
    }

    public Boolean isMarked() {
        return mMarked;
    }


    public void insert(Order order){
        mOrderRepository.insert(order);
    }

    public void update(Order order) {
        mOrderRepository.update(order);
    }

    public void deleteOrderItem(OrderItem orderItem) {
        mOrderItemRepository.delete(orderItem);
    }

    public void updateProduct(Product product) {
        mProductRepository.update(product);
    }

    /**
     * Deletes only the order row; item rows and images are left as they are by this method.
     */
    public void delete() {
        if (mOrder.getValue()!=null)
        mOrderRepository.delete(mOrder.getValue());
    }

    @Override
    protected void onCleared() {
        super.onCleared();
    }

    /**
     * Sends the current discount and tax through their setters again so observers receive them.
     * The order is saved only if they differ from the Order's own copies.
     */
    public void refreshData() {
        setDiscount(getDiscountLiveData().getValue());
        setTax(getTaxLiveData().getValue());
    }
}
