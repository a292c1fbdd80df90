/*
 * Lets the user add a line item to an order or edit an existing one, recomputing total and profit
 * live as quantity, prices, discount and tax change. Two view models feed it: one scoped to the
 * order-details destination supplies order-wide tax, discount and customer, and one scoped to this
 * screen loads the order item first and only then the linked product, so the item's original
 * quantity is known before the stock limit is built. Saving writes the item, shifts product stock
 * by the change in quantity, records any extra amount sold, then leaves through the ad flow.
 * Images, barcode lookup, stock import and deletion with optional restocking are driven from
 * menus, permission callbacks and activity results.
 */
package com.inventory.sales.invoice.fmcg.storemanager.ui.order;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.navigation.NavBackStackEntry;
import androidx.navigation.NavController;
import androidx.navigation.Navigation;
import androidx.navigation.fragment.FragmentNavigator;

import com.google.android.material.checkbox.MaterialCheckBox;
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton;
import com.google.android.material.textfield.TextInputLayout;
import com.inventory.sales.invoice.fmcg.storemanager.MainActivity;
import com.inventory.sales.invoice.fmcg.storemanager.R;
import com.inventory.sales.invoice.fmcg.storemanager.database.entity.Customer;
import com.inventory.sales.invoice.fmcg.storemanager.database.entity.OrderItem;
import com.inventory.sales.invoice.fmcg.storemanager.database.entity.Product;
import com.inventory.sales.invoice.fmcg.storemanager.ui.order.object.Discount;
import com.inventory.sales.invoice.fmcg.storemanager.ui.order.object.Tax;
import com.inventory.sales.invoice.fmcg.storemanager.ui.utility.InputFilterDecimalDigits;
import com.inventory.sales.invoice.fmcg.storemanager.ui.utility.InputFilterMinMaxDouble;
import com.inventory.sales.invoice.fmcg.storemanager.ui.utility.MinMaxErrorListener;
import com.inventory.sales.invoice.fmcg.storemanager.ui.utility.NumberHelper;
import com.inventory.sales.invoice.fmcg.storemanager.ui.utility.OnAdCancelListener;
import com.inventory.sales.invoice.fmcg.storemanager.ui.utility.PermissionHelper;
import com.inventory.sales.invoice.fmcg.storemanager.ui.utility.PreferenceHelper;
import com.inventory.sales.invoice.fmcg.storemanager.ui.utility.SearchCompletedListener;
import com.inventory.sales.invoice.fmcg.storemanager.ui.utility.SearchProductAsyncTask;
import com.inventory.sales.invoice.fmcg.storemanager.ui.utility.Utils;
import com.inventory.sales.invoice.fmcg.storemanager.utility.InternalStorageHelper;
import com.inventory.sales.invoice.fmcg.storemanager.viewmodel.order.AddProductViewModel;
import com.inventory.sales.invoice.fmcg.storemanager.viewmodel.order.OrderDetailsViewModel;
import com.syvemex.barcodescanner.LiveBarcodeScanningActivity;

import java.io.File;
import java.io.IOException;

/**
 * Acts as listener for its own buttons, for barcode search results, for the image popup menu and
 * for the main activity's ad-cancel event, so each of those callbacks lands in a method below.
 */
public class AddProductFragment extends Fragment implements View.OnClickListener,
        SearchCompletedListener<Product>, PopupMenu.OnMenuItemClickListener, OnAdCancelListener {

    /**
     * Quantity, both prices, discount and tax share one TextWatcher; title and notes are read only
     * when saving.
     */
    private EditText mTitleEdittext, mQuantityEdittext, mSellingUnitPriceEdittext, mBuyingUnitPriceEdittext,
            mNotesEdittext, mDiscountEdittext, mTaxEdittext;

    private ExtendedFloatingActionButton mFab;

    private TextView mAmount, mProfitLoss, mInStock;

    /**
     * mDiscount and mTax are the layouts whose visibility decides whether discount and tax count
     * in the total and profit.
     */
    private TextInputLayout mQuantityLayout, mDiscount, mTax;

    private View mRootView;

    private ImageView mThumbnail;

    private Button mDetailsButton;

    private PopupMenu mPopupMenu;

    private OrderDetailsViewModel mOrderDetailsViewModel;

    private AddProductViewModel mAddProductViewModel;

    /**
     * Null for a new line until setUpData creates one on save; otherwise the item loaded from the
     * database, edited in place and reused so fields this screen never touches carry over.
     */
    private OrderItem mOrderItem;
    private Product mProduct;

    /**
     * Quantity the item had when it was loaded; it is the baseline for the stock change on save
     * and is added back to the stock limit when the item belongs to the same product.
     */
    private double mInitialQuantity;
    /**
     * Last total computed by setTotalAmount, tax included; it is only displayed, never saved.
     */
    private double totalAmount;
    /**
     * Action type from the navigation arguments; it decides the title, which option items are
     * hidden and whether product data is copied into the fields.
     */
    private long mActionMode;

    /**
     * Lives from onAdTrigger until onAdCancel dismisses it.
     */
    private Dialog mProgressDialog;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this the fragment's onCreateOptionsMenu and onOptionsItemSelected are never
        // called.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.fragment_add_product, container, false);
        return mRootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mTitleEdittext = view.findViewById(R.id.title_edittext);
        mFab = view.findViewById(R.id.fab);
        mDetailsButton = view.findViewById(R.id.details);
        mInStock = view.findViewById(R.id.in_stock);
        mQuantityLayout = view.findViewById(R.id.quantity);
        mQuantityEdittext = view.findViewById(R.id.quantity_edittext);
        mSellingUnitPriceEdittext = view.findViewById(R.id.selling_unit_price_edittext);
        mBuyingUnitPriceEdittext = view.findViewById(R.id.buying_unit_price_edittext);
        mProfitLoss = view.findViewById(R.id.profit_loss);
        mAmount = view.findViewById(R.id.amount);
        mDiscount = view.findViewById(R.id.discount);
        mDiscountEdittext = view.findViewById(R.id.discount_edittext);
        mTax = view.findViewById(R.id.tax);
        mTaxEdittext = view.findViewById(R.id.tax_edittext);
        mNotesEdittext = view.findViewById(R.id.notes_edittext);
        mThumbnail = view.findViewById(R.id.thumbnail);

        // Initial digit filter; updateViewForProduct replaces it with one that also caps the value
        // at available stock.
        mQuantityEdittext.setFilters(new InputFilter[]{new InputFilterDecimalDigits(10, 3)});

        mDiscountEdittext.setFilters(new InputFilter[]{new InputFilterDecimalDigits(4, 3)});

        mTaxEdittext.setFilters(new InputFilter[]{new InputFilterDecimalDigits(4, 3)});

        // Every edit to these five fields recomputes total and profit and clears any stock-limit
        // error on the quantity field.
        mQuantityEdittext.addTextChangedListener(mTextWatcher);
        mSellingUnitPriceEdittext.addTextChangedListener(mTextWatcher);
        mBuyingUnitPriceEdittext.addTextChangedListener(mTextWatcher);
        mDiscountEdittext.addTextChangedListener(mTextWatcher);
        mTaxEdittext.addTextChangedListener(mTextWatcher);

        mFab.setOnClickListener(this);
        mDetailsButton.setOnClickListener(this);
        mThumbnail.setOnClickListener(this);

        // Runs last so every view field above is assigned before any observer can call updateViews
        // or updateViewForProduct.
        setUpViewModel();
    }

    // Method called when any of the EditText (Quantity, Unit Selling Price, Unit Buying Price)
    // has its value updated
    private void setTotalAmount() {

        double unitSellingPrice = 0.0;
        // The field is reset on each call, so a blank or invalid quantity shows a total of zero
        // instead of an earlier value.
        totalAmount = 0.0;
        if (Utils.isValidNumberInputType(mSellingUnitPriceEdittext)) {
            unitSellingPrice = Double.parseDouble(mSellingUnitPriceEdittext.getText().toString().trim());
        }

        if (Utils.isValidNumberInputType(mQuantityEdittext)) {
            totalAmount = (Double.parseDouble(mQuantityEdittext.getText().toString().trim()) *
                    unitSellingPrice);
        }

        // Discount and tax count only while their layouts are visible; a hidden field may still
        // hold text, but it is ignored here.
        if (mDiscount.getVisibility() == View.VISIBLE && Utils.isValidNumberInputType(mDiscountEdittext)) {

            // Apply Discount if any
            totalAmount -= (Double.parseDouble(mDiscountEdittext.getText().toString().trim()) / 100 * totalAmount);
        }

        // Tax is applied to the already discounted amount: quantity 2 at 50 gives 100, a 10
        // percent discount leaves 90, and 5 percent tax then adds 4.5, showing 94.5.
        if (mTax.getVisibility() == View.VISIBLE && Utils.isValidNumberInputType(mTaxEdittext)) {

            // Apply Tax if available
            totalAmount += (Double.parseDouble(mTaxEdittext.getText().toString().trim()) / 100 * totalAmount);
        }

        mAmount.setText("Total Amount : " + NumberHelper.getInstance(getContext()).getDoubleToCurrencyFormat(totalAmount));
    }

    // Method called when any of the EditText (Quantity, Unit Selling Price, Unit Buying Price)
    // has its value updated
    private void setProfit() {

        double profit = getProfit();
        // Zero counts as profit and is shown in green; a negative value is shown as a loss of its
        // absolute amount in red, so -12.5 reads as a loss of 12.5.
        if (profit >= 0) {
            mProfitLoss.setText(getString(R.string.profit_with_colon) +
                    NumberHelper.getInstance(getContext()).getDoubleToCurrencyFormat(profit));

            mProfitLoss.setTextColor(getResources().getColor(R.color.darkGreen));
        } else {
            mProfitLoss.setText(getString(R.string.loss_with_colon) +
                    NumberHelper.getInstance(getContext()).getDoubleToCurrencyFormat(Math.abs(profit)));

            mProfitLoss.setTextColor(getResources().getColor(R.color.colorRed));
        }
    }

    // Method to calculate profit
    // Selling amount (after discount) minus buying price times the number of items
    private double getProfit() {

        // The local totalAmount shadows the field, so computing profit never changes the total
        // that setTotalAmount displays.
        double quantity = 0.0, sellingUnitPrice = 0.0, buyingUnitPrice = 0.0, totalAmount;
        if (Utils.isValidNumberInputType(mQuantityEdittext)) {
            quantity = Double.parseDouble(mQuantityEdittext.getText().toString().trim());
        }

        if (Utils.isValidNumberInputType(mSellingUnitPriceEdittext)) {
            sellingUnitPrice = Double.parseDouble(mSellingUnitPriceEdittext.getText().toString().trim());
        }

        if (Utils.isValidNumberInputType(mBuyingUnitPriceEdittext)) {
            buyingUnitPrice = Double.parseDouble(mBuyingUnitPriceEdittext.getText().toString().trim());
        }

        // A blank, invalid or zero quantity yields 0 profit directly, whatever the prices are.
        if (quantity != 0) {
            totalAmount = sellingUnitPrice * quantity;

            if (mDiscount.getVisibility() == View.VISIBLE && Utils.isValidNumberInputType(mDiscountEdittext)) {

                // Apply Discount if any
                totalAmount -= (Double.parseDouble(mDiscountEdittext.getText().toString().trim()) / 100 * totalAmount);
            }

            // Tax is left out of profit. Continuing the example in setTotalAmount: 90 after
            // discount minus a buying price of 40 times 2 gives a profit of 10.
            return totalAmount - (buyingUnitPrice * quantity);
        } else {
            return 0.0;
        }
    }

    // Method to setUp ViewModel
    private void setUpViewModel() {
        NavController navController = Navigation.findNavController(mRootView);

        // getBackStackEntry throws when the order-details destination is not on the back stack, so
        // this screen must be reached from there; the view model fetched from that entry is the
        // same instance that screen uses.
        NavBackStackEntry backStackEntry = navController.getBackStackEntry(R.id.nav_order_details);

        // Creating Shared ViewModel scoped to OrderDetails Fragment
        mOrderDetailsViewModel = new ViewModelProvider(backStackEntry).get(OrderDetailsViewModel.class);

        // Creating AddProduct ViewModel scoped to single AddProductFragment
        mAddProductViewModel = new ViewModelProvider(this).get(AddProductViewModel.class);

        final long orderId;
        final long orderItemId;
        final long productId;

        // All four values come from the same navigation arguments; the import-from-stock option
        // passes the order and item ids on unchanged.
        orderId = AddProductFragmentArgs.fromBundle(getArguments()).getOrderId();

        orderItemId = AddProductFragmentArgs.fromBundle(getArguments()).getOrderItemId();
        productId = AddProductFragmentArgs.fromBundle(getArguments()).getProductId();

        mActionMode = AddProductFragmentArgs.fromBundle(getArguments()).getActionType();

        // Action type 3 is edit mode
        if (mActionMode == 3L) {
            ((AppCompatActivity) requireActivity()).getSupportActionBar().setTitle("Edit Product");
        }

        // The ids are handed to the screen's view model before the observers below are attached.
        mAddProductViewModel.setOrderId(orderId);
        mAddProductViewModel.setOrderItemId(orderItemId);

        // The product id is set only inside this callback, so the product observer always runs
        // after mOrderItem and mInitialQuantity are set; updateViewForProduct needs both to
        // compute the stock limit. The item is null for a new line.
        mAddProductViewModel.getOrderItem().observe(getViewLifecycleOwner(), new Observer<OrderItem>() {
            @Override
            public void onChanged(OrderItem orderItem) {

                // Save this orderItem instance
                mOrderItem = orderItem;

                // Update EditText in case of orderItem != null
                updateViews(orderItem);

                // Set up Product Image
                setUpImage();

                // Load the product linked to this item
                mAddProductViewModel.setProductId(productId);
            }
        });

        // The product may be null when the item has no linked product; updateViewForProduct then
        // returns early, but total and profit are still recomputed from the fields.
        mAddProductViewModel.getProduct().observe(getViewLifecycleOwner(), new Observer<Product>() {
            @Override
            public void onChanged(Product product) {

                // Save this instance
                mProduct = product;

                updateViewForProduct();

                // Update Total Amount
                setTotalAmount();
                setProfit();
            }
        });
    }

    // Method to update data
    private void updateViews(OrderItem orderItem) {

        // Both live data objects must already hold a value from the order-details view model,
        // otherwise getType is called on null.
        int taxType = mOrderDetailsViewModel.getTaxLiveData().getValue().getType();
        int discountType = mOrderDetailsViewModel.getDiscountLiveData().getValue().getType();

        // A new line starts with discount and tax set to 0 where they are shown and leaves title,
        // prices and quantity blank.
        if (orderItem == null) {

            setDiscount(0, discountType);
            setTax(0, taxType);

            return;
        }

        mTitleEdittext.setText(orderItem.getTitle());
        mSellingUnitPriceEdittext.setText(String.valueOf(orderItem.getSellingUnitPrice()));
        mBuyingUnitPriceEdittext.setText(String.valueOf(orderItem.getBuyingUnitPrice()));
        // Kept as the baseline before the quantity field is filled, because the field changes as
        // the user types.
        mInitialQuantity = orderItem.getQuantity();
        mQuantityEdittext.setText(String.valueOf(mInitialQuantity));

        if (!Utils.isNull(orderItem.getNotes())) {
            mNotesEdittext.setText(orderItem.getNotes());
        }

        setDiscount(orderItem.getDiscountAmount(), mOrderDetailsViewModel.getDiscountLiveData().getValue().getType());

        setTax(orderItem.getTaxAmount(), mOrderDetailsViewModel.getTaxLiveData().getValue().getType());
    }

    // Method to show Tax if available, otherwise hide them
    private void setTax(double taxAmount, int taxType) {

        // Only type 1 shows the field and seeds it with the stored amount; any other type hides it
        // and leaves its text untouched, which the calculations then ignore.
        if (taxType == 1) {

            // Set initial value of tax retrieved from the database
            mTaxEdittext.setText(String.valueOf(taxAmount));
            mTax.setVisibility(View.VISIBLE);
        } else {
            mTax.setVisibility(View.GONE);
        }
    }

    // Method to show Discount if available, otherwise hide them
    private void setDiscount(double discountAmount, int discountType) {

        // Same rule as setTax: type 1 shows and seeds the discount field, any other type hides it.
        if (discountType == 1) {

            // Set initial value of discount retrieved from the database
            mDiscountEdittext.setText(String.valueOf(discountAmount));
            mDiscount.setVisibility(View.VISIBLE);
        } else {
            mDiscount.setVisibility(View.GONE);
        }
    }

    // Method to update the view for the product
    private void updateViewForProduct() {

        if (mProduct == null) {
            return;
        }

        mDetailsButton.setVisibility(View.VISIBLE);

        // Restrict quantity input to the available stock
        double availableQuantity = Double.parseDouble(NumberHelper.getInstance(getContext()).
                getDoubleToStringQuantityFormat(mProduct.getQuantity()));

        // If the order item already belongs to this product, its quantity counts as available
        if (!Utils.isNull(mOrderItem) && !Utils.isNull(mProduct) &&
                mOrderItem.getProductId() == mProduct.getId()) {
            // The item's original quantity already left stock when it was saved, so it is
            // available again: stock 18 with an item of 5 of this product allows up to 23.
            availableQuantity += mInitialQuantity;
        }

        // Lower bound 0.0; the min callback below does nothing, so only going over the stock shows
        // an error.
        InputFilterMinMaxDouble maxMinDoubleInputFilter = new InputFilterMinMaxDouble(0.0,
                availableQuantity);

        maxMinDoubleInputFilter.addMinMaxErrorListener(new MinMaxErrorListener() {

            // Activate error in case quantity input exceeded it's stock limit
            @Override
            public void onMaxValueExceeded(Object max, Object actual) {

                // The error is set once; the TextWatcher turns it off again on the next edit to
                // any watched field.
                if (!mQuantityLayout.isErrorEnabled()) {
                    mQuantityLayout.setErrorEnabled(true);
                    mQuantityLayout.setError("Input exceeded stock limit!");
                }
            }

            @Override
            public void onMinValueExceeded(Object min, Object actual) {

            }
        });

        // setFilters replaces the whole array, so the digit filter from onViewCreated is passed
        // again to keep its limit.
        mQuantityEdittext.setFilters(new InputFilter[]{maxMinDoubleInputFilter,
                new InputFilterDecimalDigits(10, 3)});


        mInStock.setVisibility(View.VISIBLE);
        mInStock.setText("In Stock: " +
                NumberHelper.getInstance(getContext()).
                        getDoubleToStringQuantityFormat(mProduct.getQuantity()));

        // Fill in product data only in add mode (action type 2)
        if (mActionMode != 2L) {
            return;
        }

        // Check if image exist for Product
        if (!Utils.isNull(mProduct.getImage()) && !mProduct.getImage().isEmpty()) {
            mAddProductViewModel.setTemporaryImageBitmap(InternalStorageHelper.getInstance()
                    .getProductImage(getContext(), mProduct.getImage()));
            setUpImage();
        }

        // Update title
        mTitleEdittext.setText(mProduct.getTitle());

        // Update Unit Selling Price in case available in stock else
        // this Price will be user input
        if (mSellingUnitPriceEdittext.getText().toString().isEmpty()) {
            mSellingUnitPriceEdittext.setText(String.valueOf(mProduct.getSellingUnitPrice()));
        }

        // Update Unit Buying Price from stock if not already entered
        if (mBuyingUnitPriceEdittext.getText().toString().isEmpty()) {
            mBuyingUnitPriceEdittext.setText(String.valueOf(mProduct.getBuyingUnitPrice()));
        }
    }

    // onClick for FAB, details button and thumbnail
    @Override
    public void onClick(View view) {

        switch (view.getId()) {

            // Save path: validate, copy fields into the item, write it, adjust stock and sold
            // history, then leave via onAdTrigger.
            case R.id.fab:

                // Ensuring all mandatory fields i.e. Title and Quantity are valid
                if (areFieldsValid()) {

                    // Set up data after validation
                    setUpData();

                    // Saving the order item
                    if (mOrderItem != null) {

                        // Either inserting it new entry in database or updating current entry
                        if (mOrderItem.getId() > 0) {
                            mAddProductViewModel.update(mOrderItem);
                        } else {
                            mAddProductViewModel.insert(mOrderItem);
                        }

                        if (mProduct != null) {

                            // Update Quantity
                            double updatedQuantity = mProduct.getQuantity() +
                                    (mInitialQuantity - mOrderItem.getQuantity());

                            updatedQuantity = NumberHelper.getInstance(getContext()).getFormattedDoubleForQuantity
                                    (updatedQuantity);

                            mProduct.setQuantity(updatedQuantity);
                            mAddProductViewModel.updateProductQuantity(mProduct);

                            // What this save takes off the stock is recorded as sold to the
                            // order's customer.
                            double soldQuantity = mOrderItem.getQuantity() - mInitialQuantity;
                            if (soldQuantity > 0) {
                                Customer customer = mOrderDetailsViewModel.getCustomer().getValue();
                                mAddProductViewModel.insertSoldHistory(mProduct, soldQuantity,
                                        customer == null ? null : customer.getName());
                            }
                        }

                        // Both branches of onAdTrigger pop this screen, so no navigation is done
                        // here.
                        onAdTrigger();
                    }
                }

                break;

            case R.id.details:
                // A product id of -1 is treated the same as no product.
                if (mProduct == null || mProduct.getProductId() == -1) {
                    Toast.makeText(getContext(), "Product does not exist!", Toast.LENGTH_SHORT).show();
                    return;
                }

                FragmentNavigator.Extras extras = null;
                // Set up Shared Transition if SDK >= 5.0 Lollipop
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    // The shared element name is a fixed prefix plus the product id, so it differs
                    // per product.
                    mDetailsButton.setTransitionName(getString(R.string.default_transition_name) + mProduct.getProductId());

                    extras = new FragmentNavigator.Extras.Builder()
                            .addSharedElement(mDetailsButton, mDetailsButton.getTransitionName())
                            .build();
                }

                AddProductFragmentDirections.ActionNavAddProductToNavProductDetails action =
                        AddProductFragmentDirections.actionNavAddProductToNavProductDetails();
                // Tells the details destination that it was opened from this screen, along with
                // the product and its category.
                action.setSourceId(R.id.nav_add_product);
                action.setProductId(mProduct.getProductId());
                action.setCategoryId(mProduct.getCategoryId());

                Navigation.findNavController(view).navigate(action, extras);

                break;

            case R.id.thumbnail:
                showChooserMenu(view);
                break;
        }
    }

    // Method to setUp data for inserting
    private void setUpData() {

        // Reusing the loaded item keeps fields this screen does not edit, such as the stored image
        // name.
        if (mOrderItem == null) {
            mOrderItem = new OrderItem();
        }

        // An item id of -1 in the arguments means no existing item, so the id is left as the item
        // already has it.
        if (mAddProductViewModel.getOrderItemId() != -1) {
            mOrderItem.setId(mAddProductViewModel.getOrderItemId());
        }

        mOrderItem.setOrderId(mAddProductViewModel.getOrderId());

        if (mProduct != null) {
            mOrderItem.setProductId(mProduct.getId());
        }

        mOrderItem.setTitle(mTitleEdittext.getText().toString().trim());
        // Parsed without a check because onClick calls this only after areFieldsValid has accepted
        // the quantity.
        mOrderItem.setQuantity(Double.parseDouble(mQuantityEdittext.getText().toString().trim()));

        // Update Unit Selling Price
        mOrderItem.setSellingUnitPrice(Utils.isValidNumberInputType(mSellingUnitPriceEdittext) ?
                Double.parseDouble(mSellingUnitPriceEdittext.getText().toString().trim()) : 0.0);

        // Update Unit Buying Price
        mOrderItem.setBuyingUnitPrice(Utils.isValidNumberInputType(mBuyingUnitPriceEdittext) ?
                Double.parseDouble(mBuyingUnitPriceEdittext.getText().toString().trim()) : 0.0);

        // The stored profit is computed from the fields the same way as the displayed one, so it
        // includes discount but not tax.
        mOrderItem.setProfit(getProfit());

        mOrderItem.setNotes(mNotesEdittext.getText().toString().trim());

        // Update Discount Amount
        if (mDiscountEdittext.getVisibility() == View.VISIBLE) {
            mOrderItem.setDiscountAmount(Utils.isValidNumberInputType(mDiscountEdittext) ?
                    Double.parseDouble(mDiscountEdittext.getText().toString().trim()) : 0.0);
        }

        // Update Tax Amount
        if (mTaxEdittext.getVisibility() == View.VISIBLE) {
            mOrderItem.setTaxAmount(Utils.isValidNumberInputType(mTaxEdittext) ?
                    Double.parseDouble(mTaxEdittext.getText().toString().trim()) : 0.0);
        }
    }

    // Method to check for the validation of fields for inserting data
    private boolean areFieldsValid() {

        // Checks run in order title, numeric quantity, nonzero quantity; the first failure shows
        // its own toast and returns false.
        String title = mTitleEdittext.getText().toString().trim();
        String quantity = mQuantityEdittext.getText().toString().trim();

        // Checking for empty Title
        if (!Utils.isNull(title) && !title.isEmpty()) {

            // Checking for valid number input
            if (!Utils.isValidNumberInputType(mQuantityEdittext)) {
                Toast.makeText(getContext(), "Please specify valid quantity!", Toast.LENGTH_SHORT).show();

                return false;
            }

            // Restricting quantity 0
            if (Double.parseDouble(quantity) == 0) {
                Toast.makeText(getContext(), "Quantity must be greater than 0!", Toast.LENGTH_SHORT).show();

                return false;
            }

        } else {
            // Title is empty
            Toast.makeText(getContext(), "Title must not be empty!", Toast.LENGTH_SHORT).show();

            return false;
        }

        return true;
    }

    // Method to setUp Product Image if available
    // TemporaryBitmap != null in case a new Image is set and it's Image is higher precedence
    // than it's existing one in database
    private void setUpImage() {
        // Order of precedence: a bitmap picked, taken or copied from the product this session,
        // then the item's stored image file, then the cart drawable; a stored name whose file
        // cannot be read also falls back to the drawable.
        if (mAddProductViewModel.getTemporaryImageBitmap() == null) {

            // No image name stored for the order item
            if (Utils.isNull(mOrderItem) || Utils.isNull(mOrderItem.getImage()) ||
                    mOrderItem.getImage().isEmpty()) {
                setDefaultImage();
            } else {

                // Retrieve Image from internal storage otherwise set default image
                // in case image name exist in database but image file does not exist
                Bitmap bitmap = InternalStorageHelper.getInstance().getOrderItemImage(getContext(),
                        mOrderItem.getImage());
                if (bitmap == null) {
                    setDefaultImage();
                } else {
                    mThumbnail.setImageBitmap(bitmap);
                }
            }
        } else {

            // Set image from temporary variable
            mThumbnail.setImageBitmap(mAddProductViewModel.getTemporaryImageBitmap());
        }
    }

    // Method to setUp default image for Product
    private void setDefaultImage() {
        mThumbnail.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ic_shopping_cart));
    }

    private void showChooserMenu(View anchorView) {
        // A new PopupMenu is built on each tap, so updateChooserMenu always sets visibility
        // against the current image state.
        mPopupMenu = new PopupMenu(getContext(), anchorView);
        mPopupMenu.getMenuInflater().inflate(R.menu.popup_menu_photo_chooser,
                mPopupMenu.getMenu());

        updateChooserMenu();

        mPopupMenu.setOnMenuItemClickListener(this);
        mPopupMenu.show();
    }

    @Override
    public boolean onMenuItemClick(MenuItem menuItem) {

        switch (menuItem.getItemId()) {

            case R.id.action_camera:

                // Camera permission is required before taking a picture
                if (!PermissionHelper.isRequiredPermissionGranted(getContext(), Manifest.permission.CAMERA)) {
                    // Request codes 2 and 3 are matched in onRequestPermissionsResult, which
                    // resumes the camera or gallery action once permission is granted.
                    PermissionHelper.requestRuntimeRequiredPermission(this, Manifest.permission.CAMERA, 2);
                } else {
                    takePicture();
                }

                return true;

            case R.id.action_gallery:

                if (!PermissionHelper.isRequiredPermissionGranted(getContext(), Manifest.permission.READ_EXTERNAL_STORAGE)) {
                    PermissionHelper.requestRuntimeRequiredPermission(this, Manifest.permission
                            .READ_EXTERNAL_STORAGE, 3);
                } else {
                    chooseFromGallery();
                }

                return true;

            case R.id.action_remove:
                removeImage();
                return true;

            case R.id.action_view:
                showPopupImage();
                return true;
        }

        return false;
    }

    // Configure PopupMenu on its every launch to ensure that changes are reflected
    // on it's updates
    private void updateChooserMenu() {

        // Dismiss showing PopupMenu to ensure updating
        mPopupMenu.dismiss();

        // Items 2 and 3 are shown only if an image is available
        if ((Utils.isNull(mOrderItem) || (Utils.isNull(mOrderItem.getImage()) ||
                Utils.isNull(mOrderItem.getImage()) || mOrderItem.getImage().isEmpty()))
                && (mAddProductViewModel == null || mAddProductViewModel.getTemporaryImageBitmap() == null)) {
            // Items are picked by position, so the order of entries in the menu resource decides
            // which two are hidden when neither a stored image name nor a temporary bitmap exists.
            mPopupMenu.getMenu().getItem(2).setVisible(false);
            mPopupMenu.getMenu().getItem(3).setVisible(false);

        } else {
            mPopupMenu.getMenu().getItem(2).setVisible(true);
            mPopupMenu.getMenu().getItem(3).setVisible(true);
        }
    }

    // Method to start camera application
    private void takePicture() {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        // The camera writes its full-size picture to this temporary file; case 7 of
        // onActivityResult reads the same file back.
        File imageFile = InternalStorageHelper.getInstance()
                .getTemporaryImageFile(getContext());

        // The authority string must match the FileProvider declared for the app, otherwise
        // getUriForFile throws.
        Uri imageFileUri = FileProvider.getUriForFile(getContext(),
                "com.inventory.sales.invoice.fmcg.storemanager.fileprovider",
                imageFile);

        takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageFileUri);

        // Code 7 is the camera case handled in onActivityResult.
        startActivityForResult(takePictureIntent, 7);
    }

    // Method to launch Gallery Picker
    private void chooseFromGallery() {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);

        // First argument is Intent, second argument is the string prompt to display
        startActivityForResult(Intent.createChooser(intent, "Select Picture"), 8);

    }

    // Method to show popup version of product image on clicking 'View' MenuOption
    private void showPopupImage() {
        final Dialog nagDialogue = new Dialog(getContext());

        nagDialogue.getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        View dialogView = getLayoutInflater().inflate(R.layout.dialog_layout_popup_image, null);
        ImageView imageView = dialogView.findViewById(R.id.imageView);

        // Create Bitmap from ImageView's drawable
        Drawable drawable = mThumbnail.getDrawable();
        // The thumbnail's drawable is drawn onto a bitmap at its intrinsic size so that both the
        // default drawable and a loaded image can be shown in the dialog.
        Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(),
                drawable.getIntrinsicHeight(),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        imageView.setImageBitmap(bitmap);

        nagDialogue.setContentView(dialogView);
        nagDialogue.show();
    }

    private void removeImage() {
        setDefaultImage();
        // Clearing the temporary bitmap is needed, otherwise the next setUpImage call would bring
        // the removed image back.
        mAddProductViewModel.setTemporaryImageBitmap(null);
        // A new line has no mOrderItem yet. The empty name makes setUpImage fall back to the
        // default image.
        if (mOrderItem != null)
            mOrderItem.setImage("");
        // With no image left, this hides the two image-only entries the next time the menu is
        // built.
        updateChooserMenu();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Checking permission was granted or denied
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            switch (requestCode) {
                case 2:
                    takePicture();
                    break;

                case 3:
                    chooseFromGallery();
                    break;
            }
        } else {
            PermissionHelper.showErrorMessage(getContext());
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_add_product, menu);

        // Items are taken by position, so these three names depend on the order of entries in the
        // menu resource.
        MenuItem barcode = menu.getItem(0);
        MenuItem importFromStock = menu.getItem(1);
        MenuItem delete = menu.getItem(2);

        // Add mode hides delete; edit mode hides barcode scanning and stock import; other action
        // types show all three.
        if (mActionMode == 2L) {
            delete.setVisible(false);
        } else if (mActionMode == 3L) {
            barcode.setVisible(false);
            importFromStock.setVisible(false);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {

            case R.id.action_barcode:
                Intent intent = new Intent(getActivity(), LiveBarcodeScanningActivity.class);
                // Code 1 is the barcode case in onActivityResult.
                startActivityForResult(intent, 1);
                return true;

            case R.id.action_delete:
                delete();
                return true;

            case R.id.action_import_from_stock:
                AddProductFragmentDirections.ActionNavAddProductToNavStockListAvailable action =
                        AddProductFragmentDirections.actionNavAddProductToNavStockListAvailable();

                action.setSourceId(R.id.nav_add_product);
                // The order and item ids this screen received are forwarded unchanged.
                action.setOrderId(AddProductFragmentArgs.fromBundle(getArguments()).getOrderId());
                action.setOrderItemId(AddProductFragmentArgs.fromBundle(getArguments()).getOrderItemId());

                NavController addProductController = Navigation.findNavController(getActivity(),
                        R.id.nav_host_fragment);

                addProductController.navigate(action);

                return true;

            default: {
                return super.onOptionsItemSelected(item);
            }
        }
    }

    // Method to delete entry from database
    private void delete() {

        // No linked product, so only the order item is deleted
        if (mProduct == null) {
            // Without a linked product there is no stock to restore, so the item is deleted with
            // no prompt.
            mAddProductViewModel.delete(mOrderItem);

            NavController controller = Navigation.findNavController(getActivity(),
                    R.id.nav_host_fragment);

            controller.navigateUp();
            return;
        }

        // Once the dialog was suppressed with its checkbox, the remembered choice decides whether
        // the item's quantity goes back to stock.
        if (PreferenceHelper.isOrderOnDeleteDialogHidden(getContext())) {
            if (PreferenceHelper.isQuantityToBeAddedToStockOnDelete(getContext())) {
                updateProduct(mOrderItem, mProduct);
            }
            mAddProductViewModel.delete(mOrderItem);

            NavController controller = Navigation.findNavController(getActivity(),
                    R.id.nav_host_fragment);

            controller.navigateUp();
        } else {
            showDialogOnDeleteOrderItem(mOrderItem, mProduct);
        }
    }

    private void updateProduct(OrderItem orderItem, Product product) {

        if (product == null) {
            return;
        }

        // Uses the quantity held on the item object, not what is currently typed in the field:
        // stock 18 plus an item of 5 gives 23.
        double updatedQuantity = product.getQuantity() +
                orderItem.getQuantity();
        product.setQuantity(NumberHelper.getInstance(getContext()).getFormattedDoubleForQuantity(updatedQuantity));

        mAddProductViewModel.updateProductQuantity(product);
    }

    // Method to show Dialog asking whether the item's quantity goes back to stock on delete
    private void showDialogOnDeleteOrderItem(OrderItem orderItem, Product product) {

        // Showing dialog to confirm deletion
        final AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle("Delete");

        // Inflate and set the layout for the dialog
        View dialogLayout = getActivity().getLayoutInflater().inflate(R.layout.dialog_delete_order, null);

        final TextView summary = dialogLayout.findViewById(R.id.summary);
        final MaterialCheckBox materialCheckBox = dialogLayout.findViewById(R.id.remember_me);
        materialCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Checking reveals the summary text; unchecking does not hide it again.
                if (isChecked) {
                    summary.setVisibility(View.VISIBLE);
                }
            }
        });
        builder.setView(dialogLayout);

        // Add the buttons
        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {

                // Adding the item's quantity back to stock
                updateProduct(orderItem, product);

                mAddProductViewModel.delete(mOrderItem);

                // Both preferences are written together, so delete() skips the dialog next time
                // and restocks every time.
                if (materialCheckBox.isChecked()) {
                    PreferenceHelper.setOrderOnDeleteDialogHidden(getContext(), true);
                    PreferenceHelper.setQuantityToBeAddedToStockOnDelete(getContext(), true);
                }

                NavController controller = Navigation.findNavController(getActivity(),
                        R.id.nav_host_fragment);

                controller.navigateUp();
            }
        });

        // No deletes without touching stock; when remembered, later deletes also skip restocking.
        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {

                mAddProductViewModel.delete(mOrderItem);
                if (materialCheckBox.isChecked()) {
                    PreferenceHelper.setOrderOnDeleteDialogHidden(getContext(), true);
                    PreferenceHelper.setQuantityToBeAddedToStockOnDelete(getContext(), false);
                }

                NavController controller = Navigation.findNavController(getActivity(),
                        R.id.nav_host_fragment);

                controller.navigateUp();
            }
        });

        // Cancel closes the dialog with the item and stock unchanged and stays on this screen.
        builder.setNeutralButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // User cancelled the dialog
            }
        });

        // Preventing Dialog from cancelable on touching outside
        builder.setCancelable(false);

        // Create the AlertDialog
        AlertDialog dialog = builder.create();

        // Prevent Dialog from canceled if touched outside
        dialog.setCanceledOnTouchOutside(false);

        dialog.show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {

            // Barcode scanner
            case 1:

                if (resultCode == Activity.RESULT_OK) {
                    // The scanner returns the code as a string extra under the key from the string
                    // resource.
                    String barcodeNumber = data.getStringExtra(getString(R.string.intent_key_barcode));
                    if (barcodeNumber != null) {

                        // Launch async task if barcode exist
                        if (barcodeNumber.matches("[0-9]+")) {
                            try {
                                // The search runs in the background and reports through
                                // onSearchComplete.
                                new SearchProductAsyncTask(getContext(), this).execute(Long.parseLong(barcodeNumber));
                            } catch (NumberFormatException e) {
                                // Too long for a long, so no product has it.
                                onSearchComplete(null);
                            }
                        } else {

                            // Only numeric barcodes can be searched
                            Toast.makeText(getContext(), "Barcode containing only digits are supported!",
                                    Toast.LENGTH_LONG).show();
                        }
                    }
                }

                break;


            // Gallery picker
            case 8:
                if (resultCode == Activity.RESULT_OK && data != null) {

                    Uri imageUri = data.getData();

                    try {
                        // Loads the full picked image before shrinking it.
                        Bitmap bitmap = MediaStore.Images.Media
                                .getBitmap(getContext().getContentResolver(), imageUri);

                        // Image Compression
                        bitmap = ThumbnailUtils.extractThumbnail(bitmap, 400, 400);

                        mThumbnail.setImageBitmap(bitmap);

                        // Set Temporary Bitmap
                        mAddProductViewModel.setTemporaryImageBitmap(bitmap);

                        // Reconfigure PopupMenuChooser
                        updateChooserMenu();
                    } catch (IOException e) {
                        // A failed read leaves the thumbnail and temporary bitmap as they were.
                        e.printStackTrace();
                    }

                }

                break;

            // Camera
            case 7:
                // Because EXTRA_OUTPUT was set, the picture is read from the temporary file rather
                // than from the returned intent.
                if (resultCode == Activity.RESULT_OK && getContext() != null) {

                    Bitmap bitmap = BitmapFactory.decodeFile(InternalStorageHelper.getInstance()
                            .getTemporaryImageFile(requireContext()).getAbsolutePath());

                    // Image Compression
                    bitmap = ThumbnailUtils.extractThumbnail(bitmap, 400, 400);

                    mThumbnail.setImageBitmap(bitmap);

                    // Set Temporary Bitmap
                    mAddProductViewModel.setTemporaryImageBitmap(bitmap);

                    // Reconfigure PopupMenuChooser
                    updateChooserMenu();
                }
                break;
        }
    }

    // Implementation of SearchCompletedListener interface
    @Override
    public void onSearchComplete(Product product) {

        if (product == null) {

            // Display Toast if this product does not exist in stock
            Toast.makeText(getContext(), "This product is not available in your stock list!",
                    Toast.LENGTH_LONG).show();
        } else {
            // Setting the id reloads the product, and its observer then fills the fields and stock
            // limit through updateViewForProduct.
            mAddProductViewModel.setProductId(product.getId());
        }
    }

    // Method to Trigger Ad after successfully inserting Product if ad is loaded
    private void onAdTrigger() {

        // Showing Ad only if it is loaded
        if (((MainActivity) requireActivity()).isInterstitialAdLoaded()) {

            // Attach AdCancelListener
            ((MainActivity) requireActivity()).addOnAdCancelListener(this);

            // A full-screen progress dialog covers the screen while the ad is opened.
            AlertDialog.Builder builder = new AlertDialog.Builder(getContext(), R.style.MyCustomTheme);
            View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_progress, null);
            builder.setView(view);
            mProgressDialog = builder.create();
            mProgressDialog.setCancelable(false);

            mProgressDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialog) {

                    // The ad is shown 500 ms after the dialog appears; onAdCancel later dismisses
                    // the dialog and pops this screen.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            ((MainActivity) requireActivity()).showInterstitialAd();
                        }
                    }, 500L);
                }
            });

            mProgressDialog.show();
        } else {
            ((MainActivity) requireActivity()).reloadInterstitialAd();

            NavController controller = Navigation.findNavController(requireActivity(),
                    R.id.nav_host_fragment);
            // With no ad ready, the screen is popped at once after asking the activity to reload
            // one.
            controller.popBackStack();
        }
    }

    // Implementation of interface of AdCancel
    @Override
    public void onAdCancel() {

        // Dismiss Progress Dialog if it is showing
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }

        // Removing AdCancelListener as it is no more required
        ((MainActivity) requireActivity()).removeOnAdCancelListener(this);

        NavController controller = Navigation.findNavController(requireActivity(),
                R.id.nav_host_fragment);
        controller.popBackStack();
    }

    /**
     * A field initializer, so the watcher exists at construction, before onViewCreated attaches it
     * to the fields.
     */
    TextWatcher mTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {

            // disable error after updating EditText
            if (mQuantityLayout.isErrorEnabled()) {

                // disable error
                mQuantityLayout.setErrorEnabled(false);
            }

            // Update Total Amount
            setTotalAmount();
            setProfit();
        }
    };

}
