/*
 * Shows and edits one order: its id, date, customer, product lines, discount, tax, shipping, paid
 * amount, profit and notes, and deletes the order or single lines. State lives in an
 * OrderDetailsViewModel tied to the order-details back-stack entry. LiveData observers both redraw
 * views and push the next calculation, so an item-list change flows to subtotal, then to total,
 * then to paid, due and profit. Clicks open other destinations or dialogs. Deleting can add the
 * removed quantities back to product stock, following a dialog answer or a choice remembered in
 * preferences. Notes are copied into the view model only on back press and before opening the
 * invoice.
 */
package com.inventory.sales.invoice.fmcg.storemanager.ui.order;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.transition.Transition;
import android.transition.TransitionInflater;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.OnBackPressedCallback;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.SavedStateViewModelFactory;
import androidx.lifecycle.ViewModelProvider;
import androidx.navigation.NavBackStackEntry;
import androidx.navigation.Navigation;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.checkbox.MaterialCheckBox;
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.inventory.sales.invoice.fmcg.storemanager.R;
import com.inventory.sales.invoice.fmcg.storemanager.database.entity.Customer;
import com.inventory.sales.invoice.fmcg.storemanager.database.entity.OrderItem;
import com.inventory.sales.invoice.fmcg.storemanager.database.entity.Product;
import com.inventory.sales.invoice.fmcg.storemanager.database.relation.OrderItemAndProduct;
import com.inventory.sales.invoice.fmcg.storemanager.ui.order.object.Discount;
import com.inventory.sales.invoice.fmcg.storemanager.ui.order.object.Tax;
import com.inventory.sales.invoice.fmcg.storemanager.ui.utility.DateHelper;
import com.inventory.sales.invoice.fmcg.storemanager.ui.utility.ListItemClickListener;
import com.inventory.sales.invoice.fmcg.storemanager.ui.utility.NumberHelper;
import com.inventory.sales.invoice.fmcg.storemanager.ui.utility.PreferenceHelper;
import com.inventory.sales.invoice.fmcg.storemanager.ui.utility.Utils;
import com.inventory.sales.invoice.fmcg.storemanager.utility.InternalStorageHelper;
import com.inventory.sales.invoice.fmcg.storemanager.viewmodel.order.OrderDetailsViewModel;
import com.inventory.sales.invoice.fmcg.storemanager.viewmodel.order.PeriodNavigationViewModel;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * The fragment is its own listener for view clicks, date-picker results and long clicks from the
 * product list, so every user action arrives in one of the methods below.
 */
public class OrderDetailsFragment extends Fragment implements View.OnClickListener, DatePickerDialog.OnDateSetListener, ListItemClickListener {

    /**
     * Holds the order date shown on screen. The date observer and onDateSet both write to it, and
     * the date picker opens on its year, month and day.
     */
    private final Calendar mCalendar = Calendar.getInstance();
    private View mRootView;
    /**
     * Order id from the navigation arguments, read in onViewCreated; -1 marks a new order. Only
     * setTransitionName reads it.
     */
    private long ORDER_ID;
    /**
     * Guards the one-time copy of the period date into a new order. As a field of the fragment
     * rather than of its view, it stays set when the view is rebuilt after returning from another
     * destination, so a date the user picked later is not overwritten.
     */
    private boolean mPeriodDateApplied;

    /**
     * Created in onViewCreated with this fragment as click listener. Before its rows are bound it
     * is given the current discount and tax through setGlobalData.
     */
    private ProductListRecyclerViewAdapter productListAdapter;
    /**
     * Bookmark menu item. It stays null until onCreateOptionsMenu runs, which is why setBookmark
     * checks it.
     */
    private MenuItem bookmark;
    private OrderDetailsViewModel mOrderDetailsViewModel;
    private PeriodNavigationViewModel mPeriodNavigationViewModel;

    RelativeLayout mCustomerLayout;
    RelativeLayout mAddProductLayout;
    RelativeLayout mDiscountLayout;
    RelativeLayout mTaxLayout;
    RecyclerView mAddProductRecyclerView;
    RelativeLayout mShippingLayout;
    RelativeLayout mPaidLayout;

    private TextView mDate;
    private TextView mOrderId;
    private View mOrderIdLayout;
    private TextView mCustomerName;
    private TextView mUnitPriceQuantity;
    private TextView mTotalPrice;
    private ImageView mRemoveCustomer;
    private TextView mSubtotalAmount;
    private TextView mDiscountText;
    private TextView mDiscountAmount;
    private TextView mTaxText;
    private TextView mTaxAmount;
    private TextView mShippingAmount;
    private TextView mTotalAmount;
    private TextView mPaidAmount;
    private TextView mDueAmount;
    private TextView mProfitText;
    private TextView mProfitAmount;
    private TextInputEditText mNotes;
    private TextView mMessageRemoveProduct;
    private ExtendedFloatingActionButton mFab;

    public OrderDetailsFragment() {
    }

    public static OrderDetailsFragment newInstance(String param1, String param2) {
        OrderDetailsFragment fragment = new OrderDetailsFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without this call onCreateOptionsMenu is never invoked, and the bookmark and delete
        // actions do not appear.
        setHasOptionsMenu(true);

        // Shared-element transitions exist only from API 21, so the platform move transition is
        // applied only there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Transition changeTransform = TransitionInflater.from(getContext()).inflateTransition(android.R.transition.move);
            setSharedElementEnterTransition(changeTransform);
        }

        // Registered with the fragment as lifecycle owner, so the callback takes part in back
        // handling only while this fragment's lifecycle allows it.
        requireActivity().getOnBackPressedDispatcher().addCallback(this, callback);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        mRootView = inflater.inflate(R.layout.fragment_order_details, container, false);
        return mRootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Must be read before setTransitionName below, which builds the transition name from it.
        ORDER_ID = OrderDetailsFragmentArgs.fromBundle(getArguments()).getOrderId();

        mCustomerLayout = view.findViewById(R.id.customer_layout);
        mCustomerName = view.findViewById(R.id.customer_name);
        mRemoveCustomer = view.findViewById(R.id.remove_customer);
        mAddProductLayout = view.findViewById(R.id.add_product_layout);
        mSubtotalAmount = view.findViewById(R.id.subtotal_amount);
        mDiscountLayout = view.findViewById(R.id.discount_layout);
        mDiscountText = view.findViewById(R.id.discount_text);
        mDiscountAmount = view.findViewById(R.id.discount_amount);
        mTaxLayout = view.findViewById(R.id.tax_layout);
        mTaxText = view.findViewById(R.id.tax_text);
        mTaxAmount = view.findViewById(R.id.tax_amount);
        mAddProductRecyclerView = view.findViewById(R.id.order_product_rv);
        mShippingLayout = view.findViewById(R.id.shipping_layout);
        mShippingAmount = view.findViewById(R.id.shipping_amount);
        mPaidLayout = view.findViewById(R.id.paid_layout);
        mDate = view.findViewById(R.id.date);
        mOrderId = view.findViewById(R.id.order_id);
        mOrderIdLayout = view.findViewById(R.id.order_id_layout);
        mUnitPriceQuantity = view.findViewById(R.id.unit_price_quantity);
        mTotalPrice = view.findViewById(R.id.total_price);
        mMessageRemoveProduct = view.findViewById(R.id.message_remove_product);
        mTotalAmount = view.findViewById(R.id.total_amount);
        mPaidAmount = view.findViewById(R.id.paid_amount);
        mDueAmount = view.findViewById(R.id.due_amount);
        mProfitText = view.findViewById(R.id.profit_text);
        mProfitAmount = view.findViewById(R.id.profit_amount);
        mNotes = view.findViewById(R.id.order_notes_edittext);
        mFab = view.findViewById(R.id.fab);

        // Shows a zero amount until the subtotal observer delivers the real value.
        mTotalPrice.setText(NumberHelper.getInstance(getContext()).getDoubleToCurrencyFormat(0));

        setTransitionName();

        updateAddProductLayout();

        productListAdapter = new ProductListRecyclerViewAdapter(this);
        mAddProductRecyclerView.setAdapter(productListAdapter);

        mOrderIdLayout.setOnClickListener(this);
        mCustomerLayout.setOnClickListener(this);
        mRemoveCustomer.setOnClickListener(this);
        mAddProductLayout.setOnClickListener(this);
        mDiscountLayout.setOnClickListener(this);
        mTaxLayout.setOnClickListener(this);
        mShippingLayout.setOnClickListener(this);
        mPaidLayout.setOnClickListener(this);
        mDate.setOnClickListener(this);
        mFab.setOnClickListener(this);

        // Runs last because its observers write into the views found above and use
        // productListAdapter. If it ran earlier, they could fire while those fields are still
        // null.
        setUpViewModel();
    }

    private void setUpViewModel() {
        // The view model is scoped to the nav_order_details back-stack entry rather than to this
        // fragment. It therefore keeps the edited order while the user visits the customer,
        // product, discount, tax, shipping or paid screens and comes back.
        NavBackStackEntry navBackStackEntry = Navigation.findNavController(getView()).getBackStackEntry(R.id.nav_order_details);
        mOrderDetailsViewModel = new ViewModelProvider(navBackStackEntry).get(OrderDetailsViewModel.class);

        final long orderId = OrderDetailsFragmentArgs.fromBundle(getArguments()).getOrderId();

        // The period view model lives on the nav_order graph entry with a saved-state factory.
        // Destinations that look it up on that entry get the same instance. Only a new order reads
        // it; an order opened from a customer's order list has no nav_order entry below it.
        if (orderId == -1) {
            navBackStackEntry = Navigation.findNavController(getView()).getBackStackEntry(R.id.nav_order);
            SavedStateViewModelFactory factory = new SavedStateViewModelFactory(requireActivity().getApplication(), navBackStackEntry);
            mPeriodNavigationViewModel = new ViewModelProvider(navBackStackEntry, factory).get(PeriodNavigationViewModel.class);
        }

        // Hands the argument id, -1 for a new order, to the view model before any observer is
        // attached.
        mOrderDetailsViewModel.setOrderId(orderId);
        mOrderDetailsViewModel.getOrderIdLiveData().observe(getViewLifecycleOwner(), new Observer<Long>() {
            @Override
            public void onChanged(Long id) {
                // Shows whatever id the view model reports, including one the user changes through
                // the order id dialog.
                updateOrderId(id);

                // An id of -1 in the arguments marks a new order. Without a selected period range
                // the screen is closed. Otherwise the new order takes the date chosen in the
                // period navigation, once only, so a date picked later by the user is kept.
                if (orderId == -1) {
                    if (mPeriodNavigationViewModel.getRange().getValue() == null) {
                        Navigation.findNavController(requireActivity(), R.id.nav_host_fragment).popBackStack();
                    } else if (!mPeriodDateApplied) {
                        mPeriodDateApplied = true;
                        mOrderDetailsViewModel.setDate(mPeriodNavigationViewModel.getDate());
                    }
                }
            }
        });

        mOrderDetailsViewModel.getDate().observe(getViewLifecycleOwner(), new Observer<Date>() {
            @Override
            public void onChanged(Date date) {
                // Keeps mCalendar equal to the stored date, so the date picker opens on it and
                // onDateSet changes only the day fields.
                mCalendar.setTime(date);
                OrderDetailsFragment.this.setDateInView();
            }
        });

        mOrderDetailsViewModel.getCustomer().observe(getViewLifecycleOwner(), new Observer<Customer>() {
            @Override
            public void onChanged(Customer customer) {
                if (customer == null)
                    mCustomerName.setText(getString(R.string.select_customer));
                else
                    mCustomerName.setText(customer.getName());
            }
        });

        mOrderDetailsViewModel.getOrderItemAndProduct().observe(getViewLifecycleOwner(), new Observer<List<OrderItemAndProduct>>() {
            @Override
            public void onChanged(List<OrderItemAndProduct> list) {
                // The removal hint is visible only while the order has at least one line.
                if (list.size() > 0) {
                    mMessageRemoveProduct.setVisibility(View.VISIBLE);
                } else {
                    mMessageRemoveProduct.setVisibility(View.GONE);
                }

                // The adapter gets the current discount and tax before the new list, so rows are
                // bound using them.
                productListAdapter.setGlobalData(mOrderDetailsViewModel.getDiscountLiveData().getValue(), mOrderDetailsViewModel.getTaxLiveData().getValue());
                productListAdapter.submitList(list);
                // Recomputes the subtotal from the freshly delivered list rather than from a
                // stored one.
                mOrderDetailsViewModel.calculateSubtotal(list);
                mOrderDetailsViewModel.refreshData();
            }
        });

        mOrderDetailsViewModel.getSubtotal().observe(getViewLifecycleOwner(), new Observer<Double>() {
            @Override
            public void onChanged(Double subtotal) {
                // The same subtotal fills both the product-section total and the summary subtotal.
                mTotalPrice.setText(NumberHelper.getInstance(getContext()).getDoubleToCurrencyFormat(subtotal));

                mSubtotalAmount.setText(NumberHelper.getInstance(getContext()).getDoubleToCurrencyFormat(subtotal));

                // Continues the chain: calculateTotalAmount updates the total LiveData, whose
                // observer then refreshes paid, due and profit.
                mOrderDetailsViewModel.calculateTotalAmount();
            }
        });

        mOrderDetailsViewModel.getDiscountLiveData().observe(getViewLifecycleOwner(), new Observer<Discount>() {
            @Override
            public void onChanged(Discount discount) {
                // Tax is read here because both the rows and the tax line depend on discount and
                // tax together. The tax line is computed on the subtotal after discount, so it is
                // redrawn on every discount change.
                Tax tax = mOrderDetailsViewModel.getTaxLiveData().getValue();
                productListAdapter.setGlobalData(discount, tax);
                // The list itself is unchanged, so a full rebind is needed for rows to pick up the
                // new global values.
                productListAdapter.notifyDataSetChanged();
                mOrderDetailsViewModel.calculateSubtotal();
                // Only a discount change calls updateProfit here; the tax observer below does not.
                mOrderDetailsViewModel.updateProfit();

                updateDiscount(discount);
                updateTax(tax);
            }
        });

        mOrderDetailsViewModel.getTaxLiveData().observe(getViewLifecycleOwner(), new Observer<Tax>() {
            @Override
            public void onChanged(Tax tax) {
                Discount discount = mOrderDetailsViewModel.getDiscountLiveData().getValue();
                productListAdapter.setGlobalData(discount, tax);
                productListAdapter.notifyDataSetChanged();

                // updateDiscount and updateTax read the current subtotal from the view model, so
                // it is recalculated first.
                mOrderDetailsViewModel.calculateSubtotal();
                updateDiscount(discount);
                updateTax(tax);
            }
        });

        mOrderDetailsViewModel.getShippingLiveData().observe(getViewLifecycleOwner(), new Observer<Double>() {
            @Override
            public void onChanged(Double shipping) {
                updateShipping(shipping);
                // Shipping enters only the total, so the subtotal is not recalculated.
                mOrderDetailsViewModel.calculateTotalAmount();
            }
        });

        mOrderDetailsViewModel.getTotalLiveData().observe(getViewLifecycleOwner(), new Observer<Double>() {
            @Override
            public void onChanged(Double totalAmount) {
                mTotalAmount.setText(NumberHelper.getInstance(getContext()).getDoubleToCurrencyFormat(totalAmount));
                // A new total leads to setPaid, whose observer redraws the paid and due amounts.
                // Profit is then computed from the new figures and posted to its own LiveData.
                mOrderDetailsViewModel.setPaid();

                double profit = mOrderDetailsViewModel.calculateProfit();
                mOrderDetailsViewModel.setProfit(profit);
            }
        });

        mOrderDetailsViewModel.getPaidLiveData().observe(getViewLifecycleOwner(), new Observer<Double>() {
            @Override
            public void onChanged(Double paid) {
                mPaidAmount.setText(NumberHelper.getInstance(getContext()).getDoubleToCurrencyFormat(paid));
                // Due depends on both total and paid, so it is refreshed whenever the paid value
                // arrives.
                setDueAmount(paid);
            }
        });

        mOrderDetailsViewModel.getProfitLiveData().observe(getViewLifecycleOwner(), new Observer<Double>() {
            @Override
            public void onChanged(Double profit) {
                // Zero or more is shown as profit in green. A negative value is shown as loss in
                // red with its sign removed; for example, -12.5 displays as 12.5 under the loss
                // label.
                if (profit >= 0) {
                    mProfitText.setText(getString(R.string.profit));
                    mProfitAmount.setText(NumberHelper.getInstance(getContext()).getDoubleToCurrencyFormat(profit));

                    mProfitText.setTextColor(getResources().getColor(R.color.darkGreen));
                    mProfitAmount.setTextColor(getResources().getColor(R.color.darkGreen));
                } else {
                    mProfitText.setText(getString(R.string.loss));
                    mProfitAmount.setText(NumberHelper.getInstance(getContext()).getDoubleToCurrencyFormat(Math.abs(profit)));

                    mProfitText.setTextColor(getResources().getColor(R.color.colorRed));
                    mProfitAmount.setTextColor(getResources().getColor(R.color.colorRed));
                }
            }
        });

        mOrderDetailsViewModel.getNotes().observe(getViewLifecycleOwner(), new Observer<String>() {
            @Override
            public void onChanged(String notes) {
                // Notes flow from the view model into the field here. The reverse copy happens
                // only on back press and before opening the invoice.
                mNotes.setText(notes);
            }
        });
    }

    /**
     * Saves the typed notes before leaving. It then disables itself and calls onBackPressed again,
     * so the dispatcher falls through to the default back handling instead of re-entering this
     * callback.
     */
    OnBackPressedCallback callback = new OnBackPressedCallback(true) {
        @Override
        public void handleOnBackPressed() {
            // While the view model is not yet set up, the press is consumed and the screen stays
            // open.
            if (mOrderDetailsViewModel == null)
                return;

            mOrderDetailsViewModel.setNotes(mNotes.getText().toString());

            callback.setEnabled(false);
            requireActivity().onBackPressed();
        }
    };

    private void setDueAmount(Double paid) {
        // An unset total counts as 0. Due is total minus paid; for example, a total of 100 with 30
        // paid shows 70, and paying more than the total gives a negative due.
        double total = mOrderDetailsViewModel.getTotalLiveData().getValue() != null ? mOrderDetailsViewModel.getTotalLiveData().getValue() : 0;

        mDueAmount.setText(NumberHelper.getInstance(getContext()).getDoubleToCurrencyFormat(total - paid));
    }

    private void updateAddProductLayout() {
        // Builds a placeholder from the preferred number of decimal places. With 2 the text
        // becomes "X * X.XX"; with 0 it stays "X * X".
        int fractionalLimit = PreferenceHelper.getFractionalPart(getContext());

        String format = "X * X";

        for (int i = 1; i <= fractionalLimit; i++) {
            // The dot is added only before the first fractional X.
            if (i == 1)
                format += ".";

            format += "X";
        }

        mUnitPriceQuantity.setText(format);
    }

    private void updateOrderId(long orderId) {
        mOrderId.setText(String.valueOf(orderId));
    }

    private void updateShipping(Double newShipping) {
        mShippingAmount.setText(NumberHelper.getInstance(getContext()).getDoubleToCurrencyFormat(newShipping));
    }

    private void updateTax(Tax tax) {
        // Expects the subtotal LiveData to hold a value already, since it is unboxed directly.
        double subtotal = mOrderDetailsViewModel.getSubtotal().getValue();
        // Tax is charged on the subtotal after the discount computed by the view model.
        double discountAmount = mOrderDetailsViewModel.getDiscountAmount(subtotal);

        int taxType = 0;
        double taxRate = 0.0;

        if (tax != null) {
            taxType = tax.getType();
            taxRate = tax.getRate();
        }

        double taxAmount = 0;

        // Types 0 and 1 give no tax amount and a plain label. Types 2 and 3 apply the rate as a
        // percentage. For example, subtotal 200, discount 20 and rate 5 give (200 − 20) × 5 / 100
        // = 9, with the label showing "(5.0 %)" because the rate is a double.
        switch (taxType) {
            case 0:
            case 1:
                mTaxText.setText(getString(R.string.tax_text));
                break;
            case 2:
            case 3:
                taxAmount = (subtotal - discountAmount) * taxRate / 100;
                mTaxText.setText(getString(R.string.tax_text) + " (" + taxRate + " " + "%" + ")");
                break;
        }

        mTaxAmount.setText(NumberHelper.getInstance(getContext()).getDoubleToCurrencyFormat(taxAmount));
    }

    private void updateDiscount(Discount discount) {
        double subtotal = mOrderDetailsViewModel.getSubtotal().getValue();

        double discountValue = 0.0;
        int discountType = 0;
        if (discount != null) {
            discountType = discount.getType();
            discountValue = discount.getValue();
        }

        double discountAmount = 0;

        // Types 0 and 1 give no discount. Type 2 is a percentage of the subtotal: 200 at 10 gives
        // 20, labelled "(10.0%)". Type 3 takes the value as a fixed amount. This amount is
        // computed here for display, while updateTax asks the view model for its discount amount.
        switch (discountType) {
            case 0:
            case 1:
                mDiscountText.setText(getString(R.string.discount_text));
                break;
            case 2:
                discountAmount = subtotal * discountValue / 100;
                mDiscountText.setText(getString(R.string.discount_text) + " (" + discountValue + "%" + ")");
                break;
            case 3:
                discountAmount = discountValue;
                mDiscountText.setText(getString(R.string.discount_text));
                break;
        }

        mDiscountAmount.setText(NumberHelper.getInstance(getContext()).getDoubleToCurrencyFormat(discountAmount));
    }

    private void setTransitionName() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // An existing order appends its id to the default name, giving each order a distinct
            // transition name; a new order uses the default name alone.
            if (ORDER_ID != -1)
                mRootView.setTransitionName(getString(R.string.default_transition_name) + ORDER_ID);
            else
                mRootView.setTransitionName(getString(R.string.default_transition_name));
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_order_details, menu);
        bookmark = menu.findItem(R.id.action_bookmark);

        // Sets the icon from the stored flag. This relies on setUpViewModel having already
        // assigned mOrderDetailsViewModel.
        setBookmark(mOrderDetailsViewModel.isMarked());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Routing home through onBackPressed makes it pass the back callback, so notes are
                // saved the same way as on a back press.
                requireActivity().onBackPressed();
                return true;
            case R.id.action_bookmark:
                toggleBookmark(item);
                return true;
            case R.id.action_delete:
                deleteOrder();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Guards calls made before the menu exists.
     */
    private void setBookmark(boolean marked) {
        if (bookmark == null)
            return;

        if (marked)
            bookmark.setIcon(R.drawable.ic_bookmark_fill);
        else
            bookmark.setIcon(R.drawable.ic_bookmark_blank);
    }

    private void toggleBookmark(MenuItem item) {

        boolean marked = false;

        // The current state is read from the icon by comparing its constant state with freshly
        // loaded blank and filled drawables. Blank becomes filled and marks the order; filled
        // becomes blank and unmarks it. If neither matches, the icon stays as it is and false is
        // stored.
        if (item.getIcon().getConstantState() == getResources().getDrawable(R.drawable.ic_bookmark_blank).getConstantState()) {
            item.setIcon(R.drawable.ic_bookmark_fill);
            marked = true;
        } else if (item.getIcon().getConstantState() == getResources().getDrawable(R.drawable.ic_bookmark_fill).getConstantState()) {
            item.setIcon(R.drawable.ic_bookmark_blank);
        }

        mOrderDetailsViewModel.setMarked(marked);
    }

    /**
     * Chooses a delete path. With no lines, only the order is deleted. With lines but no linked
     * product, the lines and then the order are deleted. Otherwise a remembered choice is applied,
     * or a dialog is shown. It returns false only in the dialog case; the caller ignores the
     * result either way.
     */
    private boolean deleteOrder() {
        List<OrderItemAndProduct> orderItemAndProductList = mOrderDetailsViewModel.getOrderItemAndProduct().getValue();

        // The order is deleted before navigating up, so the previous screen no longer shows it.
        if (orderItemAndProductList == null || orderItemAndProductList.size() == 0) {
            mOrderDetailsViewModel.delete();
            Navigation.findNavController(getActivity(), R.id.nav_host_fragment).navigateUp();
            return true;
        }

        // If there is no product associated with orderItems there is no need to update quantity of products and
        //show the dialog.

        boolean hasProduct = false;
        for (int i = 0; i < orderItemAndProductList.size(); i++) {
            // One line with a linked product is enough to make stock restoration a question worth
            // asking.
            if (orderItemAndProductList.get(i).product != null)
                hasProduct = true;
        }

        if (!hasProduct) {
            for (int i = 0; i < orderItemAndProductList.size(); i++) {
                deleteOrderItem(orderItemAndProductList.get(i).orderItem);
            }

            mOrderDetailsViewModel.delete();

            Navigation.findNavController(getActivity(), R.id.nav_host_fragment).navigateUp();
            return true;
        }

        //If there is at least one product associated then show the dialog, unless it has been hidden.

        if (PreferenceHelper.isOrderOnDeleteDialogHidden(getContext())) {
            // Remembered answer from the dialog's checkbox: true adds each line's quantity back to
            // stock before deleting the line.
            if (PreferenceHelper.isQuantityToBeAddedToStockOnDelete(getContext())) {
                for (int i = 0; i < orderItemAndProductList.size(); i++) {
                    updateProduct(orderItemAndProductList.get(i).orderItem, orderItemAndProductList.get(i).product);
                    deleteOrderItem(orderItemAndProductList.get(i).orderItem);
                }
            } else {
                for (int i = 0; i < orderItemAndProductList.size(); i++) {
                    deleteOrderItem(orderItemAndProductList.get(i).orderItem);
                }
            }

            mOrderDetailsViewModel.delete();
            Navigation.findNavController(getActivity(), R.id.nav_host_fragment).navigateUp();
        } else {
            showDialogOnDeleteOrder();
            return false;
        }

        return true;
    }

    /**
     * Adds the order line's quantity back to the product's stock and rounds it with the quantity
     * formatting. For example, a stock of 10 and a line of 2.5 give 12.5 before formatting. Lines
     * without a product are skipped.
     */
    private void updateProduct(OrderItem orderItem, Product product) {
        if (product == null)
            return;

        double newQuantity = product.getQuantity() + orderItem.getQuantity();
        newQuantity = NumberHelper.getInstance(getContext()).getFormattedDoubleForQuantity(newQuantity);
        product.setQuantity(newQuantity);

        mOrderDetailsViewModel.updateProduct(product);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.customer_layout:
                OrderDetailsFragmentDirections.ActionNavOrderDetailsToNavCustomerListAll actionNavCustomerList = OrderDetailsFragmentDirections.actionNavOrderDetailsToNavCustomerListAll();
                // Passes this destination's id as sourceId to the customer list.
                actionNavCustomerList.setSourceId(R.id.nav_order_details);
                Navigation.findNavController(view).navigate(actionNavCustomerList);
                break;
            case R.id.remove_customer:
                // Customer id 0 is what this screen sends to clear the selection.
                mOrderDetailsViewModel.setCustomerId(0L);
                break;
            case R.id.add_product_layout:
                OrderDetailsFragmentDirections.ActionNavOrderDetailsToNavAddProduct actionNavAddProduct = OrderDetailsFragmentDirections.actionNavOrderDetailsToNavAddProduct();
                // The add-product screen gets the view model's id and action type 2.
                actionNavAddProduct.setOrderId(mOrderDetailsViewModel.getId());
                actionNavAddProduct.setActionType(2);
                Navigation.findNavController(view).navigate(actionNavAddProduct);
                break;
            case R.id.discount_layout:
                // Discount, tax, shipping and paid are edited on separate destinations opened
                // through Utils.safeNavigate.
                Utils.safeNavigate(view, R.id.action_nav_order_details_to_nav_discount);
                break;
            case R.id.tax_layout:
                Utils.safeNavigate(view, R.id.action_nav_order_details_to_nav_tax);
                break;
            case R.id.shipping_layout:
                Utils.safeNavigate(view, R.id.action_nav_order_details_to_nav_shipping);
                break;
            case R.id.paid_layout:
                Utils.safeNavigate(view, R.id.action_nav_order_details_to_nav_paid);
                break;
            case R.id.date:
                // The picker starts from mCalendar, and its result comes back through onDateSet.
                new DatePickerDialog(getContext(), this, mCalendar.get(Calendar.YEAR), mCalendar.get(Calendar.MONTH), mCalendar.get(Calendar.DAY_OF_MONTH)).show();
                break;
            case R.id.fab:
                // The invoice screen is opened only on API 19 and later; older devices get a toast
                // and stay here.
                if (Build.VERSION.SDK_INT < 19) {
                    Toast.makeText(getContext(), getString(R.string.compatibility_error), Toast.LENGTH_SHORT).show();
                    return;
                }

                // Notes typed here reach the view model only through this call or the back
                // callback, so they are saved before the invoice reads the order.
                mOrderDetailsViewModel.setNotes(mNotes.getText().toString());

                OrderDetailsFragmentDirections.ActionNavOrderDetailsToNavInvoice invoice = OrderDetailsFragmentDirections.actionNavOrderDetailsToNavInvoice();
                invoice.setOrderId(mOrderDetailsViewModel.getOrderId());

                Navigation.findNavController(view).navigate(invoice);
                break;
            case R.id.order_id_layout:

                setOrderId();
                break;
        }
    }

    /**
     * Lets the user change the order's id in a dialog. The builder's buttons have empty handlers.
     * After show, the positive button's click listener is replaced, so validation errors keep the
     * dialog open instead of the automatic dismiss.
     */
    private void setOrderId() {
        AlertDialog.Builder orderIdDialog = new AlertDialog.Builder(getContext());
        orderIdDialog.setTitle("ORDER ID NUMBER");

        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_order_id, null);
        TextInputLayout textInputLayout = view.findViewById(R.id.text_input_layout);
        EditText editText = view.findViewById(R.id.edittext);
        // Pre-fills the field with the id currently displayed.
        editText.setText(mOrderId.getText().toString().trim());

        orderIdDialog.setView(view);


        orderIdDialog.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {

            }
        });

        orderIdDialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {

            }
        });

        AlertDialog alertDialog = orderIdDialog.show();
        Button positiveButton = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String value = editText.getText().toString().trim();
                // An empty entry shows an error and leaves the dialog open.
                if (value.equals("")) {
                    textInputLayout.setError("ID can not be empty!");
                    return;
                }

                // Entering the current id closes the dialog without any update.
                if (mOrderDetailsViewModel.getOrderId().longValue() == Long.parseLong(value)) {
                    alertDialog.dismiss();
                    return;
                }

                // An id already used by another order is rejected with an error. Otherwise the
                // view model takes it and the id observer redisplays it.
                if (mOrderDetailsViewModel.isAlreadyExists(Long.parseLong(value))) {
                    textInputLayout.setError("This id already exists!");
                } else {
                    mOrderDetailsViewModel.setOrderId(Long.parseLong(value));
                    alertDialog.dismiss();
                }

            }
        });
    }

    @Override
    public void onDateSet(DatePicker datePicker, int year, int month, int day) {
        // DatePicker months are zero-based like Calendar.MONTH, so they are stored unchanged; the
        // time of day stays as it was.
        mCalendar.set(Calendar.YEAR, year);
        mCalendar.set(Calendar.MONTH, month);
        mCalendar.set(Calendar.DAY_OF_MONTH, day);

        // The view model's date observer then writes the calendar back and redraws the date text.
        mOrderDetailsViewModel.setDate(mCalendar.getTime());
    }

    private void setDateInView() {
        // The date is formatted according to the date-format preference.
        mDate.setText(DateHelper.getInstance(getContext()).getFormattedDateOnPreference(mCalendar.getTime()));
    }

    @Override
    public void onClick(int position, Object object) {
        // Single clicks on list items are not handled.
    }

    /**
     * This method is called when a view is long clicked from ListAdapter
     *
     * @param position position of its viewholder
     * @param object   the actual object attached to the view
     */
    @Override
    public void onLongClick(int position, Object object) {
        // A long press deletes the line. Lines without a product are deleted at once. Otherwise
        // the remembered choice decides whether stock is restored, or, if no choice is remembered,
        // the dialog asks.
        if (object instanceof OrderItemAndProduct) {
            OrderItemAndProduct orderItemAndProduct = (OrderItemAndProduct) object;

            OrderItem orderItem = orderItemAndProduct.orderItem;
            Product product = orderItemAndProduct.product;

            if (product == null) {
                deleteOrderItem(orderItem);
                return;
            }

            if (PreferenceHelper.isOrderOnDeleteDialogHidden(getContext())) {
                if (PreferenceHelper.isQuantityToBeAddedToStockOnDelete(getContext()))
                    updateProduct(orderItem, product);
                deleteOrderItem(orderItem);
            } else {
                showDialogOnDeleteOrderItem(orderItem, product, position);
            }
        }
    }

    private void deleteOrderItem(OrderItem orderItem) {
        // The database row is removed first. Then the line's stored image is deleted, but only
        // when it has a non-empty image name.
        mOrderDetailsViewModel.deleteOrderItem(orderItem);
        if (orderItem.getImage() != null && !orderItem.getImage().isEmpty()) {
            InternalStorageHelper.getInstance().deleteOrderItemImage(getContext(), orderItem.getImage());
        }
    }

    /**
     * Asks whether to return one line's quantity to stock. Yes restores the stock and deletes the
     * line, No only deletes it, and Cancel does nothing. With the checkbox ticked, either answer
     * is stored, and later deletions skip the dialog.
     */
    private void showDialogOnDeleteOrderItem(OrderItem orderItem, Product product, int position) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle("Delete");

        View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_delete_order, null);
        TextView summary = view.findViewById(R.id.summary);
        MaterialCheckBox checkBox = view.findViewById(R.id.remember_me);
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                // The summary appears once the checkbox is ticked.
                if (checked) {
                    summary.setVisibility(View.VISIBLE);
                }
            }
        });

        builder.setView(view);

        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                updateProduct(orderItem, product);
                deleteOrderItem(orderItem);
                // Collapses the removed row by animating the height of its view, found through the
                // holder at the long-pressed position.
                View v = mAddProductRecyclerView.findViewHolderForLayoutPosition(position).itemView;
                productListAdapter.animateHeight((View) v.getParent(), v.getMeasuredHeight());

                if (checkBox.isChecked()) {
                    PreferenceHelper.setOrderOnDeleteDialogHidden(getContext(), true);
                    PreferenceHelper.setQuantityToBeAddedToStockOnDelete(getContext(), true);
                }
            }
        });

        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                deleteOrderItem(orderItem);
                View v = mAddProductRecyclerView.findViewHolderForLayoutPosition(position).itemView;
                productListAdapter.animateHeight((View) v.getParent(), v.getMeasuredHeight());

                if (checkBox.isChecked()) {
                    PreferenceHelper.setOrderOnDeleteDialogHidden(getContext(), true);
                    PreferenceHelper.setQuantityToBeAddedToStockOnDelete(getContext(), false);
                }
            }
        });

        builder.setNeutralButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {

            }
        });

        // Back and outside touches cannot close the dialog, so one of the three buttons has to be
        // chosen.
        builder.setCancelable(false);
        AlertDialog alertDialog = builder.create();
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.show();
    }

    /**
     * Same choice as the line dialog, applied to every line of the order. The list is read once,
     * when the dialog is built.
     */
    private void showDialogOnDeleteOrder() {

        List<OrderItemAndProduct> orderItemAndProductList = mOrderDetailsViewModel.getOrderItemAndProduct().getValue();

        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle("Delete");

        View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_delete_order, null);
        TextView summary = view.findViewById(R.id.summary);
        MaterialCheckBox checkBox = view.findViewById(R.id.remember_me);
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                if (checked) {
                    summary.setVisibility(View.VISIBLE);
                }
            }
        });

        builder.setView(view);

        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // Each line gets its stock restored, which updateProduct skips when there is no
                // product, and is then deleted. Then the order is deleted, the choice stored if
                // ticked, and the screen closed.
                for (int j = 0; j < orderItemAndProductList.size(); j++) {
                    updateProduct(orderItemAndProductList.get(j).orderItem, orderItemAndProductList.get(j).product);
                    deleteOrderItem(orderItemAndProductList.get(j).orderItem);
                }

                mOrderDetailsViewModel.delete();

                if (checkBox.isChecked()) {
                    PreferenceHelper.setOrderOnDeleteDialogHidden(getContext(), true);
                    PreferenceHelper.setQuantityToBeAddedToStockOnDelete(getContext(), true);
                }

                Navigation.findNavController(getActivity(), R.id.nav_host_fragment).navigateUp();
            }
        });
        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // No keeps stock as it is and deletes every line and then the order.
                for (int j = 0; j < orderItemAndProductList.size(); j++) {
                    deleteOrderItem(orderItemAndProductList.get(j).orderItem);
                }

                mOrderDetailsViewModel.delete();

                if (checkBox.isChecked()) {
                    PreferenceHelper.setOrderOnDeleteDialogHidden(getContext(), true);
                    PreferenceHelper.setQuantityToBeAddedToStockOnDelete(getContext(), false);
                }

                Navigation.findNavController(getActivity(), R.id.nav_host_fragment).navigateUp();
            }
        });
        builder.setNeutralButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {

            }
        });

        builder.setCancelable(false);
        AlertDialog alertDialog = builder.create();
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.show();
    }

}
