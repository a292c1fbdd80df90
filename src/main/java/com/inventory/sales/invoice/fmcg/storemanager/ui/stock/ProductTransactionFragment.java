/*
 * Shows one stock movement of a single product, either to record a new stock-in or stock-out or to
 * view an existing one. onViewCreated reads the navigation arguments, wires or disables the inputs
 * according to the mode, and then setUpViewModel attaches observers to a ViewModel scoped to the
 * stock graph's back stack entry; these observers push the stored transaction and product into the
 * views and into the mProductTransaction and mProduct fields. In editable mode the product comes
 * from the stock list screen or from a scanned barcode looked up by SearchProductAsyncTask, and
 * saving runs isValid, then prepareData, then the ViewModel's insert with both the transaction and
 * the product whose quantity was adjusted. After a save, or on BACK in read-only mode, onAdTrigger
 * either shows an interstitial ad behind a progress dialog and leaves in onAdCancel, or pops the
 * back stack at once.
 */
package com.inventory.sales.invoice.fmcg.storemanager.ui.stock;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputFilter;
import android.transition.TransitionInflater;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.navigation.NavBackStackEntry;
import androidx.navigation.Navigation;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.button.MaterialButtonToggleGroup;
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton;
import com.inventory.sales.invoice.fmcg.storemanager.MainActivity;
import com.inventory.sales.invoice.fmcg.storemanager.R;
import com.inventory.sales.invoice.fmcg.storemanager.database.entity.Product;
import com.inventory.sales.invoice.fmcg.storemanager.database.entity.ProductTransaction;
import com.inventory.sales.invoice.fmcg.storemanager.ui.utility.DateHelper;
import com.inventory.sales.invoice.fmcg.storemanager.ui.utility.InputFilterDecimalDigits;
import com.inventory.sales.invoice.fmcg.storemanager.ui.utility.NumberHelper;
import com.inventory.sales.invoice.fmcg.storemanager.ui.utility.OnAdCancelListener;
import com.inventory.sales.invoice.fmcg.storemanager.ui.utility.SearchCompletedListener;
import com.inventory.sales.invoice.fmcg.storemanager.ui.utility.SearchProductAsyncTask;
import com.inventory.sales.invoice.fmcg.storemanager.viewmodel.stock.ProductTransactionViewModel;
import com.syvemex.barcodescanner.LiveBarcodeScanningActivity;

import java.util.Calendar;

public class ProductTransactionFragment extends Fragment implements View.OnClickListener, DatePickerDialog.OnDateSetListener,
        SearchCompletedListener<Product>, OnAdCancelListener {

    private View mRootView;
    private MaterialButtonToggleGroup mTransactionTypeToggleButton;
    private EditText mSelectProductEdittext, mNotesEdittext, mQuantityEdittext;
    private ImageButton mBarcodeScannerButton;
    private TextView mDate, mInStock;
    /**
     * Holds the chosen date; it is set from a loaded transaction or the date picker, shown by
     * setDateInView, and copied into the transaction by prepareData.
     */
    private final Calendar mCalendar = Calendar.getInstance();
    /**
     * Set once in onViewCreated from the actionType argument and read again in onClick to decide
     * whether the FAB saves or only leaves.
     */
    private int CURRENT_MODE;
    /**
     * Last transaction emitted by the ViewModel, null when none is stored; prepareData fills it
     * in, creating it if null, before insert.
     */
    private ProductTransaction mProductTransaction;
    /**
     * Latest product emitted by the ViewModel; prepareData changes its quantity in place, and that
     * changed object is what insert receives.
     */
    private Product mProduct;
    private ProductTransactionViewModel mProductTransactionViewModel;
    private ExtendedFloatingActionButton mFab;
    private MaterialButton mTypeIn, mTypeOut;
    /**
     * Kept as a field so onAdCancel can dismiss the dialog that onAdTrigger created.
     */
    private Dialog mProgressDialog;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Uses the system move transition for the shared element; setTransitionName gives the
            // root view the matching name.
            setSharedElementEnterTransition(TransitionInflater.from(getContext()).inflateTransition(android.R.transition.move));
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.fragment_product_transaction, container, false);
        return mRootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mTransactionTypeToggleButton = view.findViewById(R.id.transaction_type);
        mSelectProductEdittext = view.findViewById(R.id.select_product_edittext);
        mNotesEdittext = view.findViewById(R.id.notes_edittext);
        mQuantityEdittext = view.findViewById(R.id.quantity_edittext);
        mBarcodeScannerButton = view.findViewById(R.id.barcode_scanner);
        mDate = view.findViewById(R.id.date);
        mInStock = view.findViewById(R.id.in_stock);
        mTypeIn = view.findViewById(R.id.in);
        mTypeOut = view.findViewById(R.id.out);
        mFab = view.findViewById(R.id.fab);

        // setFilters replaces any filters declared in the layout, so this decimal filter is the
        // only one on the quantity field.
        InputFilter quantityFloatFilter = new InputFilterDecimalDigits(10, 3);
        mQuantityEdittext.setFilters(new InputFilter[]{quantityFloatFilter});

        //Get arguments
        CURRENT_MODE = ProductTransactionFragmentArgs.fromBundle(getArguments()).getActionType();

        //Set transition name
        setTransitionName();

        // Mode 2 is editable, mode 1 is read-only
        if (CURRENT_MODE == 2) {
            // Only these three views get click listeners in editable mode; quantity and notes stay
            // editable because they are never disabled.
            mSelectProductEdittext.setOnClickListener(this);
            mBarcodeScannerButton.setOnClickListener(this);
            mDate.setOnClickListener(this);
        } else if (CURRENT_MODE == 1) {
            // The type toggle is not disabled here; updateLayout disables it once a stored
            // transaction arrives.
            mDate.setEnabled(false);
            mSelectProductEdittext.setEnabled(false);
            mBarcodeScannerButton.setEnabled(false);
            mQuantityEdittext.setEnabled(false);
            mNotesEdittext.setEnabled(false);

            mFab.setText("BACK");
            mFab.setIcon(getResources().getDrawable(R.drawable.ic_back));
        }

        // Set in both modes because onClick branches on CURRENT_MODE for the FAB.
        mFab.setOnClickListener(this);

        // Runs after all views are bound, since the observers it registers write into them.
        setUpViewModel();
    }

    private void setUpViewModel() {
        // Scoping the ViewModel to the nav_stock back stack entry lets it outlive this fragment
        // and be shared with any screen that requests it from the same entry.
        NavBackStackEntry navBackStackEntry = Navigation.findNavController(mRootView).getBackStackEntry(R.id.nav_stock);
        mProductTransactionViewModel = new ViewModelProvider(navBackStackEntry).get(ProductTransactionViewModel.class);

        //Get arguments
        long transactionId = ProductTransactionFragmentArgs.fromBundle(getArguments()).getTransactionId();
        long productId = ProductTransactionFragmentArgs.fromBundle(getArguments()).getProductId();

        // Receives -1 when the argument was absent, because ProductTransactionFragmentArgs
        // supplies that default.
        mProductTransactionViewModel.setProductTransactionId(transactionId);
        mProductTransactionViewModel.getProductTransaction().observe(getViewLifecycleOwner(), new Observer<ProductTransaction>() {
            @Override
            public void onChanged(ProductTransaction productTransaction) {
                updateLayout(productTransaction);
                mProductTransaction = productTransaction;
            }
        });

        // The product starts from the navigation argument; onSearchComplete later replaces it
        // through the same setter after a barcode match.
        mProductTransactionViewModel.setProductId(productId);
        mProductTransactionViewModel.getProduct().observe(getViewLifecycleOwner(), new Observer<Product>() {
            @Override
            public void onChanged(Product product) {
                updateViewForProduct(product);
                mProduct = product;
            }
        });
    }

    private void updateLayout(ProductTransaction productTransaction) {
        // A disabled MaterialButton ignores setChecked, so both are enabled before either is checked.
        mTypeIn.setEnabled(true);
        mTypeOut.setEnabled(true);
        // A null transaction means nothing is stored for this id, so the else branch sets up a new
        // stock-in entry.
        if (productTransaction != null) {
            // Type 3 is stock in, type 4 is stock out
            if (productTransaction.getType() == 3) {
                mTypeIn.setChecked(true);
            } else if (productTransaction.getType() == 4) {
                mTypeOut.setChecked(true);
            }
            // The stored date overwrites mCalendar, and setDateInView at the end of this method
            // displays it.
            mCalendar.setTime(productTransaction.getDate());
            // A zero quantity leaves the field as it is instead of showing 0.
            if (productTransaction.getQuantity() != 0)
                mQuantityEdittext.setText(NumberHelper.getInstance(getContext()).getDoubleToStringQuantityFormat(productTransaction.getQuantity()));
            if (productTransaction.getNotes() != null)
                mNotesEdittext.setText(productTransaction.getNotes());
            // The type of an existing transaction is shown but locked by disabling both toggles
            // after one is checked.
            mTypeIn.setEnabled(false);
            mTypeOut.setEnabled(false);
        } else {
            // Defaults for a new entry: stock in, with an empty quantity.
            mTypeIn.setChecked(true);
            mQuantityEdittext.setText("");
        }
        setDateInView();
    }

    private void updateViewForProduct(Product product) {
        if (product == null) {
            mSelectProductEdittext.setText("");
            // With no product selected, the title is cleared and stock is shown as zero in the
            // user's quantity format.
            mInStock.setText("In Stock: " + NumberHelper.getInstance(getContext()).getDoubleToStringQuantityFormat(0.0));
        } else {
            mSelectProductEdittext.setText(product.getTitle());
            mInStock.setText("In Stock: " + NumberHelper.getInstance(getContext()).getDoubleToStringQuantityFormat(product.getQuantity()));
        }
    }

    private void setTransitionName() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mRootView.setTransitionName(getString(R.string.default_transition_name));
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.date:
                // The dialog opens on the date currently in mCalendar and reports the choice back
                // through onDateSet.
                DatePickerDialog datePickerDialog = new DatePickerDialog(getContext(), this,
                        mCalendar.get(Calendar.YEAR), mCalendar.get(Calendar.MONTH), mCalendar.get(Calendar.DAY_OF_MONTH));
                datePickerDialog.show();
                break;
            case R.id.fab:
                if (CURRENT_MODE == 2) {
                    // When validation fails, a toast has already been shown and the screen stays
                    // open; only a valid save continues to the ad and the exit.
                    if (isValid()) {
                        saveData();
                        //Show ads
                        onAdTrigger();
                    }
                } else {
                    //Show ads
                    onAdTrigger();
                }
                break;
            case R.id.select_product_edittext:
                // Opens the available stock list and passes this destination's id as sourceId.
                ProductTransactionFragmentDirections.ActionNavProductTransactionToNavStockListAvailable action1 = ProductTransactionFragmentDirections.actionNavProductTransactionToNavStockListAvailable();
                action1.setSourceId(R.id.nav_product_transaction);
                Navigation.findNavController(view).navigate(action1);
                break;
            case R.id.barcode_scanner:
                //Start barcode scanning activity
                Intent launchScannerActivity = new Intent(getActivity(), LiveBarcodeScanningActivity.class);
                // Request code 1 is the one that onActivityResult checks for.
                startActivityForResult(launchScannerActivity, 1);
                break;
        }
    }

    private void saveData() {
        // prepareData must run first, since it creates or fills the transaction and adjusts the
        // product's stock before both go to insert.
        prepareData();
        mProductTransactionViewModel.insert(mProductTransaction, mProduct);
    }

    private void prepareData() {
        // Null here means a new transaction, so a fresh entity is created to hold the form values.
        if (mProductTransaction == null) {
            mProductTransaction = new ProductTransaction();
        }

        if (mTypeIn.isChecked()) {
            mProductTransaction.setType(3);
        } else if (mTypeOut.isChecked()) {
            mProductTransaction.setType(4);
        }
        mProductTransaction.setDate(mCalendar.getTime());
        // Example: with 10 in stock and "2.5" entered, stock in leaves the product at 12.5 and
        // stock out leaves it at 7.5.
        double quantity = 0;
        // A blank quantity leaves the transaction's stored quantity unchanged and skips the stock
        // adjustment, because quantity stays 0.
        if (!mQuantityEdittext.getText().toString().trim().equals("")) {
            quantity = Double.parseDouble(mQuantityEdittext.getText().toString().trim());
            mProductTransaction.setQuantity(quantity);
        }
        // Notes are always overwritten with the trimmed text, even when it is empty.
        mProductTransaction.setNotes(mNotesEdittext.getText().toString().trim());

        // Without a product, neither the product id nor any stock change is applied to the
        // transaction.
        if (mProduct != null) {
            mProductTransaction.setProductId(mProduct.getId());
            if (quantity != 0) {
                if (mTypeIn.isChecked()) {
                    mProduct.setQuantity(mProduct.getQuantity() + quantity);
                } else if (mTypeOut.isChecked()) {
                    mProduct.setQuantity(mProduct.getQuantity() - quantity);
                }
            }
        }
    }

    private boolean isValid() {
        // Checks run in order and stop at the first failure. With 3 in stock, stock out of 5 is
        // rejected and 3 is accepted, while "0" fails the greater-than-zero check in either
        // direction.
        if (mSelectProductEdittext.getText().toString().trim().equals("")) {
            showError("Please select a product!");
            return false;
        } else if (mQuantityEdittext.getText().toString().trim().equals("")) {
            showError("Quantity can not be blank!");
            return false;
        } else {
            double quantity = Double.parseDouble(mQuantityEdittext.getText().toString().trim());
            if (quantity <= 0) {
                showError("Quantity must be greater than 0!");
                return false;
            } else if (mTypeOut.isChecked()) {
                if (quantity > mProduct.getQuantity()) {
                    showError("Quantity must be smaller than or equal to available quantity in stock!");
                    return false;
                }
            }
        }
        return true;
    }

    private void showError(String errorMessage) {
        Toast.makeText(getContext(), errorMessage, Toast.LENGTH_LONG).show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result for request code 1, the scanner request from onClick, is
        // handled.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            String barcode = data.getStringExtra(getString(R.string.intent_key_barcode));
            if (barcode != null) {
                // For example, "00123" passes and is searched as 123, while "12A" is refused; this
                // fragment is passed as the listener whose onSearchComplete gets the match.
                if (barcode.matches("[0-9]+")) {
                    try {
                        new SearchProductAsyncTask(getContext(), this).execute(Long.parseLong(barcode));
                    } catch (NumberFormatException e) {
                        // Too long for a long, so no product has it.
                        onSearchComplete(null);
                    }
                } else {
                    Toast.makeText(getContext(), "Barcode containing only digits are supported!", Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    @Override
    public void onDateSet(DatePicker datePicker, int year, int month, int dayOfMonth) {
        // Only the date fields change, so the time of day already in mCalendar is kept. month is
        // zero-based in both DatePicker and Calendar, so it is copied without adjustment.
        mCalendar.set(Calendar.YEAR, year);
        mCalendar.set(Calendar.MONTH, month);
        mCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
        setDateInView();
    }

    private void setDateInView() {
        // The display format comes from the user's date preference through DateHelper.
        String date = DateHelper.getInstance(getContext()).getFormattedDateOnPreference(mCalendar.getTime());
        mDate.setText(date);
    }

    @Override
    public void onSearchComplete(Product product) {
        if (product == null) {
            Toast.makeText(getContext(), "This product is not available in your stock list!", Toast.LENGTH_LONG).show();
        } else {
            // Only the id goes to the ViewModel; the product observer then updates the title, the
            // stock line and mProduct.
            mProductTransactionViewModel.setProductId(product.getId());
        }
    }

    //Ad Section
    private void onAdTrigger() {
        // When an ad is loaded, the listener is registered and the screen stays open until
        // onAdCancel. Otherwise the ad is reloaded for next time and the screen pops at once.
        if (((MainActivity) requireActivity()).isInterstitialAdLoaded()) {
            ((MainActivity) requireActivity()).addOnAdCancelListener(this);
            AlertDialog.Builder builder = new AlertDialog.Builder(getContext(), R.style.MyCustomTheme);
            View rootView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_progress, null);
            builder.setView(rootView);

            //Build the progress dialog and show the ad once it is visible
            mProgressDialog = builder.create();
            // Not cancelable, so a back press cannot close it; onAdCancel is the only place that
            // dismisses it.
            mProgressDialog.setCancelable(false);
            mProgressDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialogInterface) {
                    // The ad is shown 500 ms after the dialog becomes visible, on the looper of
                    // the thread that runs onShow.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            //Show Ad here
                            ((MainActivity) requireActivity()).showInterstitialAd();
                        }
                    }, 500);
                }
            });
            mProgressDialog.show();
        } else {
            //If the ad is not loaded its better to reload the ad
            ((MainActivity) requireActivity()).reloadInterstitialAd();
            Navigation.findNavController(requireActivity(), R.id.nav_host_fragment).popBackStack();
        }
    }

    @Override
    public void onAdCancel() {
        // The guard covers a dialog that was never created or is already gone.
        if (mProgressDialog != null && mProgressDialog.isShowing())
            mProgressDialog.dismiss();
        //Navigate back
        ((MainActivity) requireActivity()).removeOnAdCancelListener(this);
        Navigation.findNavController(requireActivity(), R.id.nav_host_fragment).popBackStack();
    }
}
