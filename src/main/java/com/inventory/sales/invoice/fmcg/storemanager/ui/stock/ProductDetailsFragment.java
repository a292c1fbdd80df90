/*
 * Shows one product's details and lets the user view, edit or add a product, with all data held in
 * view models scoped to the navigation back stack entry of the screen that opened it.
 * onViewCreated looks up the views and reads the source id, then setUpViewModel observes the
 * product, its category and the screen mode; each emission refreshes the layout, the category
 * field or the enabled state of the controls. The floating button moves from view to edit mode, or
 * validates the form, copies it into mProduct with setUpData and updates or inserts it before
 * onAdTrigger leaves the screen. Camera and gallery images are cut to 400x400 thumbnails and kept
 * as a temporary bitmap in the view model until the product is saved.
 */
package com.inventory.sales.invoice.fmcg.storemanager.ui.stock;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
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
import android.transition.TransitionInflater;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.SavedStateViewModelFactory;
import androidx.lifecycle.ViewModelProvider;
import androidx.navigation.NavBackStackEntry;
import androidx.navigation.Navigation;

import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.inventory.sales.invoice.fmcg.storemanager.MainActivity;
import com.inventory.sales.invoice.fmcg.storemanager.R;
import com.inventory.sales.invoice.fmcg.storemanager.database.entity.Category;
import com.inventory.sales.invoice.fmcg.storemanager.database.entity.Product;
import com.inventory.sales.invoice.fmcg.storemanager.ui.utility.DateHelper;
import com.inventory.sales.invoice.fmcg.storemanager.ui.utility.InputFilterDecimalDigits;
import com.inventory.sales.invoice.fmcg.storemanager.ui.utility.NumberHelper;
import com.inventory.sales.invoice.fmcg.storemanager.ui.utility.OnAdCancelListener;
import com.inventory.sales.invoice.fmcg.storemanager.ui.utility.PermissionHelper;
import com.inventory.sales.invoice.fmcg.storemanager.ui.utility.Utils;
import com.inventory.sales.invoice.fmcg.storemanager.utility.InternalStorageHelper;
import com.inventory.sales.invoice.fmcg.storemanager.viewmodel.stock.ProductDetailsViewModel;
import com.inventory.sales.invoice.fmcg.storemanager.viewmodel.stock.StockManagementSharedViewModel;
import com.syvemex.barcodescanner.LiveBarcodeScanningActivity;

import java.io.File;
import java.io.IOException;
import java.util.Calendar;

import static android.app.Activity.RESULT_OK;

/**
 * The fragment is its own listener for view clicks, image chooser menu items, the date picker and
 * the ad cancel callback, so each callback below branches on ids or on CURRENT_MODE instead of
 * using separate listener objects.
 */
public class ProductDetailsFragment extends Fragment implements View.OnClickListener, PopupMenu.OnMenuItemClickListener, DatePickerDialog.OnDateSetListener, OnAdCancelListener {
    //Screen modes
    private static final int MODE_VIEW = 1;
    /**
     * ADD and EDIT both enable editing and differ only in the action bar title; the mode actually
     * in force arrives through the shared view model's mode LiveData.
     */
    private static final int MODE_ADD = 2;
    private static final int MODE_EDIT = 3;

    //Request codes
    private static final int BARCODE_SCANNER_REQUEST_CODE = 1;
    /**
     * CAMERA_REQUEST_CODE and GALLERY_PERMISSION_REQUEST_CODE are permission request codes handled
     * in onRequestPermissionsResult, while the barcode and photo codes are activity result codes
     * handled in onActivityResult.
     */
    private static final int CAMERA_REQUEST_CODE = 2;
    private static final int GALLERY_PERMISSION_REQUEST_CODE = 3;
    private static final int TAKE_PHOTO_REQUEST_CODE = 7;
    private static final int CHOOSE_PHOTO_REQUEST_CODE = 8;

    /**
     * Product id argument meaning there is no product; setTransitionName then uses the bare
     * default transition name with no id suffix.
     */
    private static final long NO_ID = -1L;

    /**
     * Holds the screen mode; it is scoped to the same back stack entry as the product view model,
     * so the mode outlives this fragment's view.
     */
    private StockManagementSharedViewModel mStockManagementSharedViewModel;
    private ProductDetailsViewModel mProductDetailsViewModel;

    /**
     * Null until the product LiveData first emits a non-null product; setUpViewModel also uses
     * that null state to detect the first view of this fragment instance.
     */
    private Product mProduct;
    /**
     * Set by the category observer; setUpData reads its id, so a category must have been emitted
     * before saving or opening category management.
     */
    private Category mCategory;

    private View mRootView;
    /**
     * Mirrors the last mode emitted by the shared view model and is assigned only in the mode
     * observer; it stays MODE_VIEW until the first emission.
     */
    private int CURRENT_MODE = MODE_VIEW;

    private ExtendedFloatingActionButton mProductDetailsFab;

    private ImageView mProductImage;
    private TextView mProductId, mDate, mTotalSellingPrice, mTotalBuyingPrice, mProfitLoss;

    private ImageButton mBarcodeScannerButton;
    private TextInputEditText mProductTitleEdittext, mProductDescriptionEdittext;
    private TextInputEditText mProductSellingUnitPriceEdittext, mProductBuyingUnitPriceEdittext;
    private TextInputEditText mProductQuantityEdittext, mLowStockLimitEdittext;
    private TextInputEditText mProductCategoryEditText;
    private LinearLayout mProductIdLayout;

    private PopupMenu mPopupMenu;

    /**
     * Category id meaning no category; updateCategory shows a fixed text instead of a title for
     * it.
     */
    private final long DEFAULT_CATEGORY_ID = -1L;

    /**
     * Chooses which back stack entry scopes the view models, whether the delete menu item is
     * hidden and whether a saved product switches the screen to view mode; replaced by the
     * sourceId argument unless that is -1.
     */
    private int mSourceId = R.id.nav_stock;
    /**
     * Holds the product date: seeded from the product when it has one, changed by the date picker
     * and written back in setUpData; with no product date it keeps the time the fragment was
     * created.
     */
    private final Calendar mCalendar = Calendar.getInstance();

    /**
     * Progress dialog shown while the interstitial ad is about to be shown; onAdCancel dismisses
     * it.
     */
    private Dialog mProgressDialog;

    /**
     * Set to true by removeImage.
     */
    private boolean mImageRemoveStatus = false;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On Lollipop and above the shared element enters with the platform move transition; the
        // matching transition name is set on the root view in setTransitionName.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            setSharedElementEnterTransition(TransitionInflater.from(getContext()).inflateTransition(android.R.transition.move));
        }
        // Needed so onCreateOptionsMenu runs and the delete action appears in the toolbar.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root view is kept because setUpViewModel looks up the nav controller from it and
        // setTransitionName and onClick use it after this method returns.
        mRootView = inflater.inflate(R.layout.fragment_product_details, container, false);
        return mRootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        //Initializing views
        mProductDetailsFab = view.findViewById(R.id.product_details_fab);

        mProductTitleEdittext = view.findViewById(R.id.product_title_edittext);
        mProductDescriptionEdittext = view.findViewById(R.id.product_description_edittext);

        mProductSellingUnitPriceEdittext = view.findViewById(R.id.product_selling_unit_price_edittext);
        mTotalSellingPrice = view.findViewById(R.id.total_selling_price);

        mProductBuyingUnitPriceEdittext = view.findViewById(R.id.product_buying_unit_price_edittext);
        mTotalBuyingPrice = view.findViewById(R.id.total_buying_price);

        mProfitLoss = view.findViewById(R.id.profit_loss);

        mProductQuantityEdittext = view.findViewById(R.id.product_quantity_edittext);
        mLowStockLimitEdittext = view.findViewById(R.id.low_stock_limit_edittext);

        mProductCategoryEditText = view.findViewById(R.id.product_category_edittext);

        mProductIdLayout = view.findViewById(R.id.product_id_layout);
        mProductId = view.findViewById(R.id.product_id);
        mBarcodeScannerButton = view.findViewById(R.id.barcode_scanner);
        mProductImage = view.findViewById(R.id.product_image);
        mDate = view.findViewById(R.id.date);

        // Only the quantity and low stock limit get the decimal digit filter; the price fields are
        // parsed as entered.
        mProductQuantityEdittext.setFilters(new InputFilter[]{new InputFilterDecimalDigits(10, 3)});
        mLowStockLimitEdittext.setFilters(new InputFilter[]{new InputFilterDecimalDigits(10, 3)});

        // Only the button and the image listen from the start; the id, category, scanner and date
        // controls get listeners in enableEditing, so they respond only in edit or add mode.
        mProductDetailsFab.setOnClickListener(this);
        mProductImage.setOnClickListener(this);

        // -1 means no source was passed, so the nav_stock default stays.
        int sourceId = ProductDetailsFragmentArgs.fromBundle(getArguments()).getSourceId();
        if(sourceId != -1) {
            mSourceId = sourceId;
        }

        // Runs after all view lookups because its observers call updateLayout, updateCategory and
        // setMode, which write to these views.
        setUpViewModel();
    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_product_details, menu);
        // The first menu item is the delete action handled in onOptionsItemSelected; it is hidden
        // when the screen was opened from the add product screen or when the current mode is add.
        MenuItem item = menu.getItem(0);

        if(mSourceId == R.id.nav_add_product) {
            item.setVisible(false);
        } else if (CURRENT_MODE == MODE_ADD) {
            item.setVisible(false);
        }
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        if (item.getItemId() == R.id.action_delete) {
            deleteProduct();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Asks for confirmation first; Yes deletes through the view model and pops the back stack
     * right after requesting the delete, No just closes the dialog. mProduct must already be
     * loaded because its title goes into the message.
     */
    private void deleteProduct() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle("Delete");
        builder.setMessage(String.format("Are you sure you want to delete %s ?", mProduct.getTitle()));
        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                mProductDetailsViewModel.delete(mProduct);
                Navigation.findNavController(getActivity(), R.id.nav_host_fragment).popBackStack();
            }
        });
        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {}
        });
        builder.show();
    }

    //Updating Fragment layout with database values
    private void updateLayout() {

        // The product id is shown as plain text and setUpData parses it back with Long.parseLong,
        // so this view must only ever hold digits that fit in a long.
        mProductId.setText(String.valueOf(mProduct.getProductId()));

        mProductTitleEdittext.setText(mProduct.getTitle());
        mProductDescriptionEdittext.setText(mProduct.getDescription());

        // A zero quantity or zero unit price leaves its field as it is instead of writing 0, while
        // the low stock limit is always written, even when it is 0.
        if(mProduct.getQuantity() != 0) {
            mProductQuantityEdittext.setText(NumberHelper.getInstance(getContext()).getDoubleToStringQuantityFormat(mProduct.getQuantity()));
        }
        mLowStockLimitEdittext.setText(NumberHelper.getInstance(getContext()).getDoubleToStringQuantityFormat(mProduct.getLowStockLimit()));

        if(mProduct.getSellingUnitPrice() != 0) {
            mProductSellingUnitPriceEdittext.setText(String.valueOf(mProduct.getSellingUnitPrice()));
        }
        if(mProduct.getBuyingUnitPrice() != 0) {
            mProductBuyingUnitPriceEdittext.setText(String.valueOf(mProduct.getBuyingUnitPrice()));
        }

        // With no stored date mCalendar keeps its current value, so the shown date is the creation
        // time or the last picked date.
        if(mProduct.getDate() != null) {
            mCalendar.setTime(mProduct.getDate());
        }

        // The totals are computed last because they read the quantity and price fields filled in
        // just above.
        setUpImage();
        setDateInView();
        setUpTotalSellingBuyingPrice();
    }

    /**
     * A temporary bitmap from the camera or gallery wins over the stored image, so an unsaved pick
     * survives view recreation; otherwise the stored file name is loaded through
     * InternalStorageHelper and an empty name or an unreadable file falls back to the add photo
     * icon.
     */
    private void setUpImage() {
        if (mProductDetailsViewModel.getTemporaryImageBitmap() == null) {
            if (Utils.isNull(mProduct.getImage()) || mProduct.getImage().isEmpty()) {
                setDefaultImage();
            } else {
                Bitmap bitmap = InternalStorageHelper.getInstance().getProductImage(getContext(), mProduct.getImage());
                if (bitmap == null) {
                    setDefaultImage();
                } else {
                    mProductImage.setImageBitmap(bitmap);
                }
            }
        } else {
            mProductImage.setImageBitmap(mProductDetailsViewModel.getTemporaryImageBitmap());
        }
    }

    private void setDefaultImage() {
        mProductImage.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ic_add_photo));
    }

    /**
     * With an invalid quantity all three lines show zero. Otherwise each total is quantity times
     * unit price, or 0 when that price field is invalid; for example quantity 2.5 with selling 40
     * and buying 30 gives 100 and 75 and a profit of 25 in green, and a selling price of 20 gives
     * 50, so a loss of 25 is shown in red.
     */
    private void setUpTotalSellingBuyingPrice() {
        if (!Utils.isValidNumberInputType(mProductQuantityEdittext)) {
            mTotalSellingPrice.setText(getString(R.string.total_selling_price) + NumberHelper.getInstance(getContext()).getDoubleToCurrencyFormat(0.0));
            mTotalBuyingPrice.setText(getString(R.string.total_buying_price) + NumberHelper.getInstance(getContext()).getDoubleToCurrencyFormat(0.0));
            mProfitLoss.setText(getString(R.string.profit_with_colon) + NumberHelper.getInstance(getContext()).getDoubleToCurrencyFormat(0.0));
        } else {
            double sellingTotal = 0.0, buyingTotal = 0.0;

            if (Utils.isValidNumberInputType(mProductSellingUnitPriceEdittext)) {
                sellingTotal = Double.parseDouble(mProductQuantityEdittext.getText().toString().trim()) * Double.parseDouble(mProductSellingUnitPriceEdittext.getText().toString().trim());
            }

            if (Utils.isValidNumberInputType(mProductBuyingUnitPriceEdittext)) {
                buyingTotal = Double.parseDouble(mProductBuyingUnitPriceEdittext.getText().toString().trim()) * Double.parseDouble(mProductQuantityEdittext.getText().toString().trim());
            }

            mTotalSellingPrice.setText(getString(R.string.total_selling_price) + NumberHelper.getInstance(getContext()).getDoubleToCurrencyFormat(sellingTotal));
            mTotalBuyingPrice.setText(getString(R.string.total_buying_price) + NumberHelper.getInstance(getContext()).getDoubleToCurrencyFormat(buyingTotal));

            // Equal totals count as a profit of zero and are shown in green.
            if (sellingTotal >= buyingTotal) {
                mProfitLoss.setText(getString(R.string.profit_with_colon) + NumberHelper.getInstance(getContext()).getDoubleToCurrencyFormat(sellingTotal - buyingTotal));
                mProfitLoss.setTextColor(getResources().getColor(R.color.darkGreen));
            } else {
                mProfitLoss.setText(getString(R.string.loss_with_colon) + NumberHelper.getInstance(getContext()).getDoubleToCurrencyFormat(Math.abs(sellingTotal - buyingTotal)));
                mProfitLoss.setTextColor(getResources().getColor(R.color.colorRed));
            }
        }
    }

    /**
     * Requires a non-null category; the default id shows a fixed label instead of a title.
     */
    private void updateCategory() {
        if(mCategory.getId() != DEFAULT_CATEGORY_ID) {
            mProductCategoryEditText.setText(mCategory.getTitle());
        } else {
            mProductCategoryEditText.setText("No Category Assigned");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Both view models are scoped to the back stack entry of the screen that opened this one, so
     * they outlive this fragment's view and are shared with that screen; only the shared one uses
     * a SavedStateViewModelFactory.
     */
    private void setUpViewModel() {
        final NavBackStackEntry backStackEntry;

        // NavController.getBackStackEntry throws IllegalArgumentException when that destination is
        // not on the back stack, so the source id must match a screen below this one.
        if(mSourceId == R.id.nav_add_product) {
            backStackEntry = Navigation.findNavController(mRootView).getBackStackEntry(R.id.nav_add_product);
        } else {
            backStackEntry = Navigation.findNavController(mRootView).getBackStackEntry(R.id.nav_stock);
        }

        mStockManagementSharedViewModel = new ViewModelProvider(backStackEntry, new SavedStateViewModelFactory(requireActivity().getApplication(), backStackEntry)).get(StockManagementSharedViewModel.class);
        mProductDetailsViewModel = new ViewModelProvider(backStackEntry).get(ProductDetailsViewModel.class);

        long paramProductId = ProductDetailsFragmentArgs.fromBundle(getArguments()).getProductId();
        long paramCategoryId = ProductDetailsFragmentArgs.fromBundle(getArguments()).getCategoryId();

        // The name is the default transition name plus the product id, or only the default name
        // when no id was passed.
        setTransitionName(paramProductId);

        // The arguments seed the view models on this screen's first view only. Back from category
        // management, the product being edited (setUpData ran before leaving) and the category
        // chosen there are kept.
        boolean firstView = mProduct == null;
        if (firstView) {
            mProductDetailsViewModel.setProductId(paramProductId);
        }
        // When opened from the add product screen, a product with a positive id means the insert
        // has come back from storage, so the mode switches to view and the button is hidden; null
        // emissions are ignored after that check.
        mProductDetailsViewModel.getProduct().observe(getViewLifecycleOwner(), new Observer<Product>() {
            @Override
            public void onChanged(Product product) {
                if (mSourceId == R.id.nav_add_product && (product != null && product.getId() > 0)) {
                    mStockManagementSharedViewModel.setMode(MODE_VIEW);
                    mProductDetailsFab.setVisibility(View.GONE);
                }

                if (product == null) {
                    return;
                }

                mProduct = product;
                updateLayout();
            }
        });

        if (firstView) {
            mProductDetailsViewModel.setCategoryId(paramCategoryId);
        }
        mProductDetailsViewModel.getCategory().observe(getViewLifecycleOwner(), new Observer<Category>() {
            @Override
            public void onChanged(Category category) {
                mCategory = category;
                updateCategory();
            }
        });

        // setMode can run more than once for one change: here on every emission, and again from
        // onClick before Lollipop or from hideView when each hide animation ends.
        mStockManagementSharedViewModel.getMode().observe(getViewLifecycleOwner(), new Observer<Integer>() {
            @Override
            public void onChanged(Integer mode) {
                CURRENT_MODE = mode;
                setMode();
            }
        });
    }

    private void setTransitionName(long id) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (id != NO_ID) {
                mRootView.setTransitionName(getString(R.string.default_transition_name) + id);
            } else {
                mRootView.setTransitionName(getString(R.string.default_transition_name));
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.product_details_fab:

                //Trigger when mode is in view mode. It will put the activity into edit mode and shows the save changes fab.
                //The reveal animation is used on lollipop and above
                if (CURRENT_MODE == MODE_VIEW) {
                    // After the mode is set, on Lollipop and above the container and the button
                    // each shrink with a circular hide; hideView applies the mode while they are
                    // hidden and then reveals them again.
                    mStockManagementSharedViewModel.setMode(MODE_EDIT);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        hideView(mRootView.findViewById(R.id.container));
                        hideView(mProductDetailsFab);
                    } else {
                        setMode();
                    }
                    //Trigger when mode is in edit mode. It will save the changes to the database
                } else if (CURRENT_MODE == MODE_EDIT) {
                    // In edit mode only a title is required; the form is copied into mProduct, the
                    // update is requested and onAdTrigger leaves the screen, now or after an ad.
                    if (isValid()) {
                        setUpData();
                        mProductDetailsViewModel.update(mProduct);
                        onAdTrigger();
                    }
                    //Trigger when mode is in add mode. It will add the product to the database
                } else if (CURRENT_MODE == MODE_ADD) {
                    if (isValid()) {
                        setUpData();
                        // After the insert the view model is refreshed; when the product observer
                        // then gets a product with a positive id from the add product flow, it
                        // switches the shared mode to view.
                        mProductDetailsViewModel.insert(mProduct);
                        mProductDetailsViewModel.refresh();
                        onAdTrigger();
                    }
                }
                break;

            case R.id.product_category_edittext:
                //Pass data to the category management fragment
                setUpData();

                // setUpData has already written pending edits into mProduct, which stays on this
                // fragment instance while the category screen is open; the source id is passed on
                // along with the product id.
                ProductDetailsFragmentDirections.ActionNavProductDetailsToNavCategoryManagement directions = ProductDetailsFragmentDirections.actionNavProductDetailsToNavCategoryManagement();
                directions.setProductId(mProductDetailsViewModel.getProductId());
                directions.setSourceId(mSourceId);

                Navigation.findNavController(view).navigate(directions);
                break;
            case R.id.date:
                // The picker opens on the date in mCalendar and reports the choice through
                // onDateSet.
                DatePickerDialog datePickerDialog = new DatePickerDialog(getContext(), this, mCalendar.get(Calendar.YEAR), mCalendar.get(Calendar.MONTH), mCalendar.get(Calendar.DAY_OF_MONTH));
                datePickerDialog.show();
                break;
            case R.id.barcode_scanner:
                // The scanned value comes back in onActivityResult under
                // BARCODE_SCANNER_REQUEST_CODE.
                startActivityForResult(new Intent(getActivity(), LiveBarcodeScanningActivity.class), BARCODE_SCANNER_REQUEST_CODE);
                break;
            case R.id.product_id_layout:
                setProductId();
                break;
            case R.id.product_image:
                // In edit or add mode the image opens the camera, gallery, remove and view menu;
                // in view mode it only shows the enlarged image.
                if (CURRENT_MODE == MODE_EDIT || CURRENT_MODE == MODE_ADD) {
                    showChooserMenu();
                } else {
                    showPopupImage();
                }
                break;
        }
    }

    /**
     * Dialog for typing a product id: an empty id shows an error, an id equal to the view model's
     * product id is accepted without a lookup, any other id is accepted only when no product
     * already has it, and text that is not a long, such as 12a or 99999999999999999999, shows
     * Invalid ID.
     */
    private void setProductId() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle("PRODUCT ID NUMBER");

        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_product_id, null);
        final TextInputLayout textInputLayout = view.findViewById(R.id.text_input_layout);
        final EditText editText = view.findViewById(R.id.edittext);

        // Starts from the id shown now, so confirming without changes goes through the same
        // checks.
        editText.setText(mProductId.getText().toString().trim());

        builder.setView(view);

        builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });

        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });

        // getButton returns the button only after the dialog is shown, so the listener replacement
        // below has to follow show.
        AlertDialog dialog = builder.show();
        Button button = dialog.getButton(AlertDialog.BUTTON_POSITIVE);

        //Overriding the positive button keeps the dialog open while the id is invalid
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String string = editText.getText().toString().trim();

                if (string.equals("")) {
                    textInputLayout.setError("ID can not be empty!");
                } else {
                    try {
                        if (mProductDetailsViewModel.getProductId() == Long.parseLong(string)) {
                            mProductId.setText(string);
                            dialog.dismiss();
                        } else {
                            // Synchronous lookup by product id; any product already holding this
                            // id blocks the change.
                            Product product = mProductDetailsViewModel.getProductByProductIDSync(Long.parseLong(string));
                            if (product != null) {
                                textInputLayout.setError("This id already exists!");
                            } else {
                                mProductId.setText(string);
                                dialog.dismiss();
                            }
                        }
                    } catch (NumberFormatException nfe) {
                        textInputLayout.setError("Invalid ID!");
                    }
                }
            }
        });
    }

    /**
     * Copies the form into mProduct; mProduct and mCategory must already be loaded and the id view
     * must hold digits, or parseLong throws. A numeric field that fails the input check is
     * skipped, so the product keeps its previous value for it; setProfit runs last, after quantity
     * and both prices are set.
     */
    private void setUpData() {
        mProduct.setProductId(Long.parseLong(mProductId.getText().toString()));
        mProduct.setDate(mCalendar.getTime());
        mProduct.setTitle(mProductTitleEdittext.getText().toString().trim());
        mProduct.setDescription(mProductDescriptionEdittext.getText().toString().trim());
        mProduct.setCategoryId(mCategory.getId());

        if(Utils.isValidNumberInputType(mProductQuantityEdittext)) {
            mProduct.setQuantity(Double.parseDouble(mProductQuantityEdittext.getText().toString().trim()));
        }
        if(Utils.isValidNumberInputType(mLowStockLimitEdittext)) {
            // The low stock limit is parsed as a float, while quantity and prices are parsed as
            // doubles.
            mProduct.setLowStockLimit(Float.parseFloat(mLowStockLimitEdittext.getText().toString().trim()));
        }
        if(Utils.isValidNumberInputType(mProductSellingUnitPriceEdittext)) {
            mProduct.setSellingUnitPrice(Double.parseDouble(mProductSellingUnitPriceEdittext.getText().toString().trim()));
        }
        if(Utils.isValidNumberInputType(mProductBuyingUnitPriceEdittext)) {
            mProduct.setBuyingUnitPrice(Double.parseDouble(mProductBuyingUnitPriceEdittext.getText().toString().trim()));
        }

        mProduct.setProfit();
    }

    /**
     * Only the title is checked; a title of spaces counts as empty because it is trimmed, and a
     * toast explains the failure.
     */
    private boolean isValid() {
        boolean status = false;

        if (mProductTitleEdittext.getText().toString().trim().equals("")) {
            Toast.makeText(getContext(), "Title is required!!!", Toast.LENGTH_SHORT).show();
        } else {
            status = true;
        }

        return status;
    }

    /**
     * Camera and gallery first check their runtime permission; when it is missing they request it
     * and the action continues in onRequestPermissionsResult.
     */
    @Override
    public boolean onMenuItemClick(MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            case R.id.action_camera:
                if (!PermissionHelper.isRequiredPermissionGranted(getContext(), Manifest.permission.CAMERA)) {
                    PermissionHelper.requestRuntimeRequiredPermission(ProductDetailsFragment.this, Manifest.permission.CAMERA, CAMERA_REQUEST_CODE);
                } else {
                    takePicture();
                }
                return true;
            case R.id.action_gallery:
                // Gallery access is gated on READ_EXTERNAL_STORAGE.
                if (!PermissionHelper.isRequiredPermissionGranted(getContext(), Manifest.permission.READ_EXTERNAL_STORAGE)) {
                    PermissionHelper.requestRuntimeRequiredPermission(ProductDetailsFragment.this, Manifest.permission.READ_EXTERNAL_STORAGE, GALLERY_PERMISSION_REQUEST_CODE);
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
            default:
                return false;
        }
    }

    /**
     * The month arrives zero based, the same as Calendar.MONTH, so it is stored unchanged; the
     * time of day in mCalendar is kept.
     */
    @Override
    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
        mCalendar.set(Calendar.YEAR, year);
        mCalendar.set(Calendar.MONTH, month);
        mCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
        setDateInView();
    }

    /**
     * Only the first result is checked; a denial or an empty result, as when the request is
     * cancelled, shows the permission error, and a granted code not listed here does nothing.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            switch (requestCode) {
                case GALLERY_PERMISSION_REQUEST_CODE:
                    chooseFromGallery();
                    break;
                case CAMERA_REQUEST_CODE:
                    takePicture();
                    break;
            }
        } else {
            PermissionHelper.showErrorMessage(getContext());
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case BARCODE_SCANNER_REQUEST_CODE:
                if (resultCode == RESULT_OK) {
                    // The scanner activity returns the code under the key from the barcode string
                    // resource; a null value is ignored.
                    String barcode = data.getStringExtra(getString(R.string.intent_key_barcode));
                    if (barcode != null) {
                        // Only digit strings are accepted, but a digit string can still overflow a
                        // long: 12345678901234567890 exceeds 9223372036854775807, so parseLong
                        // throws and Invalid ID is shown.
                        if (barcode.matches("[0-9]+")) {
                            try {
                                // Any stored product with this id, the one being edited included,
                                // makes the scan report that the barcode already exists.
                                Product product = mProductDetailsViewModel.getProductByProductIDSync(Long.parseLong(barcode));
                                if (product != null) {
                                    Toast.makeText(getContext(), "This barcode already exists!", Toast.LENGTH_LONG).show();
                                } else {
                                    mProductId.setText(barcode);
                                }
                            } catch (NumberFormatException e) {
                                Toast.makeText(getContext(), "Invalid ID!", Toast.LENGTH_LONG).show();
                            }
                        } else {
                            Toast.makeText(getContext(), "Barcode containing only digits are supported!", Toast.LENGTH_LONG).show();
                        }
                    }
                }
                break;
            case TAKE_PHOTO_REQUEST_CODE:
                if (resultCode == RESULT_OK && getContext() != null) {

                    // The camera wrote the full photo into the temporary file given in
                    // takePicture; it is decoded and center cropped to 400x400, shown and kept in
                    // the view model, and mProduct is not changed here.
                    File file = InternalStorageHelper.getInstance().getTemporaryImageFile(requireContext());
                    Bitmap rawBitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
                    Bitmap bitmap = ThumbnailUtils.extractThumbnail(rawBitmap, 400, 400);

                    mProductImage.setImageBitmap(bitmap);
                    mProductDetailsViewModel.setTemporaryImageBitmap(bitmap);

                    // Refreshed so that the remove and view items appear now that a temporary
                    // bitmap exists.
                    updateChooserMenu();
                }
                break;
            case CHOOSE_PHOTO_REQUEST_CODE:
                if (resultCode == RESULT_OK && data != null) {
                    Uri uri = data.getData();

                    try {
                        // The gallery uri is decoded through the content resolver and cut to the
                        // same 400x400 thumbnail; on an IOException the trace is logged and the
                        // image stays as it was.
                        Bitmap bitmap = ThumbnailUtils.extractThumbnail(MediaStore.Images.Media.getBitmap(getContext().getContentResolver(), uri), 400, 400);
                        mProductImage.setImageBitmap(bitmap);
                        mProductDetailsViewModel.setTemporaryImageBitmap(bitmap);
                        updateChooserMenu();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                break;
        }
    }

    /**
     * Sets the action bar title and turns editing on or off; a value other than the three modes
     * changes nothing.
     */
    private void setMode() {
        switch (CURRENT_MODE) {
            case MODE_VIEW:
                ((AppCompatActivity) requireActivity()).getSupportActionBar().setTitle("Product Details");
                disableEditing();
                break;
            case MODE_EDIT:
                ((AppCompatActivity) requireActivity()).getSupportActionBar().setTitle("Edit Product");
                enableEditing();
                break;
            case MODE_ADD:
                ((AppCompatActivity) requireActivity()).getSupportActionBar().setTitle("Add Product");
                enableEditing();
                break;
        }
    }

    /**
     * Enables every input, attaches the totals text watcher to quantity and both prices, attaches
     * click listeners to the id, category, scanner and date controls, and turns the button into
     * Save.
     */
    private void enableEditing() {
        mProductTitleEdittext.setEnabled(true);
        mProductDescriptionEdittext.setEnabled(true);
        mProductSellingUnitPriceEdittext.setEnabled(true);
        mProductBuyingUnitPriceEdittext.setEnabled(true);
        mProductQuantityEdittext.setEnabled(true);
        mLowStockLimitEdittext.setEnabled(true);
        mProductCategoryEditText.setEnabled(true);
        mBarcodeScannerButton.setEnabled(true);
        mProductIdLayout.setEnabled(true);

        mProductQuantityEdittext.addTextChangedListener(textWatcher);
        mProductSellingUnitPriceEdittext.addTextChangedListener(textWatcher);
        mProductBuyingUnitPriceEdittext.addTextChangedListener(textWatcher);

        mProductIdLayout.setOnClickListener(this);
        mProductCategoryEditText.setOnClickListener(this);
        mBarcodeScannerButton.setOnClickListener(this);
        mDate.setOnClickListener(this);

        mProductDetailsFab.setIcon(getResources().getDrawable(android.R.drawable.ic_menu_save));
        mProductDetailsFab.setText("Save");
    }

    /**
     * Disables the inputs and clears the click listeners, so the id, category, scanner and date
     * controls ignore taps in view mode; the button becomes Edit.
     */
    private void disableEditing() {
        mProductTitleEdittext.setEnabled(false);
        mProductDescriptionEdittext.setEnabled(false);
        mProductSellingUnitPriceEdittext.setEnabled(false);
        mProductBuyingUnitPriceEdittext.setEnabled(false);
        mProductQuantityEdittext.setEnabled(false);
        mLowStockLimitEdittext.setEnabled(false);
        mProductCategoryEditText.setEnabled(false);
        mBarcodeScannerButton.setEnabled(false);
        mProductIdLayout.setEnabled(false);

        mProductIdLayout.setOnClickListener(null);
        mProductCategoryEditText.setOnClickListener(null);
        mBarcodeScannerButton.setOnClickListener(null);
        mDate.setOnClickListener(null);

        mProductDetailsFab.setIcon(getResources().getDrawable(android.R.drawable.ic_menu_edit));
        mProductDetailsFab.setText("Edit");
    }

    /**
     * Grows a circle from the view's center to half its diagonal, which just reaches the corners:
     * a 400x300 view gives cx 200, cy 150 and a radius of 250. The view is made visible before the
     * animation starts so the growth is seen.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    private void revealView(View view) {
        int cx = view.getWidth() / 2;
        int cy = view.getHeight() / 2;
        float finalRadius = (float) Math.hypot(cx, cy);

        Animator anim = ViewAnimationUtils.createCircularReveal(view, cx, cy, 0, finalRadius);
        view.setVisibility(View.VISIBLE);
        anim.start();
    }

    /**
     * The reverse of revealView: the circle shrinks from half the diagonal to 0, and when it ends
     * the view is hidden, the current mode is applied and the view is revealed again. It runs once
     * each for the container and the button, so setMode runs at the end of each.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    private void hideView(View view) {
        int cx = view.getWidth() / 2;
        int cy = view.getHeight() / 2;
        float initialRadius = (float) Math.hypot(cx, cy);

        Animator anim = ViewAnimationUtils.createCircularReveal(view, cx, cy, initialRadius, 0);
        anim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                view.setVisibility(View.INVISIBLE);
                setMode();
                revealView(view);
            }
        });
        anim.start();
    }

    /**
     * Draws the current drawable into an ARGB_8888 bitmap of its intrinsic size and shows that in
     * a dialog without a title; for a 400x400 thumbnail that is 400x400, and a drawable without an
     * intrinsic size makes createBitmap throw IllegalArgumentException.
     */
    private void showPopupImage() {
        final Dialog dialog = new Dialog(getContext());
        // requestFeature must be called before setContentView, which happens only further down.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        View view = getLayoutInflater().inflate(R.layout.dialog_layout_popup_image, null);

        ImageView imageView = view.findViewById(R.id.imageView);
        Drawable drawable = mProductImage.getDrawable();

        Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        imageView.setImageBitmap(bitmap);

        dialog.setContentView(view);
        dialog.show();
    }

    /**
     * Builds a new popup each time it opens, sets which items are visible, then shows it with this
     * fragment as the item listener.
     */
    private void showChooserMenu() {
        initPopupMenu();
        updateChooserMenu();
        mPopupMenu.setOnMenuItemClickListener(this);
        mPopupMenu.show();
    }

    private void initPopupMenu() {
        mPopupMenu = new PopupMenu(getContext(), mProductImage);
        MenuInflater inflater = mPopupMenu.getMenuInflater();
        inflater.inflate(R.menu.popup_menu_photo_chooser, mPopupMenu.getMenu());
    }

    /**
     * Also called after a pick or a removal, when no popup may exist yet, so one is created
     * lazily; the remove and view items are hidden only when there is neither a stored image name
     * nor a temporary bitmap.
     */
    private void updateChooserMenu() {
        if (mPopupMenu == null) {
            initPopupMenu();
        }
        mPopupMenu.dismiss();

        //The third and fourth items only apply when there is an image
        if ((Utils.isNull(mProduct) || Utils.isNull(mProduct.getImage()) || mProduct.getImage().isEmpty()) && mProductDetailsViewModel.getTemporaryImageBitmap() == null) {
            mPopupMenu.getMenu().getItem(2).setVisible(false);
            mPopupMenu.getMenu().getItem(3).setVisible(false);
        } else {
            mPopupMenu.getMenu().getItem(2).setVisible(true);
            mPopupMenu.getMenu().getItem(3).setVisible(true);
        }
    }

    /**
     * The camera app writes the full photo into the temporary file through a FileProvider uri;
     * getUriForFile needs a provider with this authority declared, and the result arrives under
     * TAKE_PHOTO_REQUEST_CODE.
     */
    private void takePicture() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        File file = InternalStorageHelper.getInstance().getTemporaryImageFile(getContext());
        Uri fileUri = FileProvider.getUriForFile(getContext(), "com.inventory.sales.invoice.fmcg.storemanager.fileprovider", file);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
        startActivityForResult(intent, TAKE_PHOTO_REQUEST_CODE);
    }

    /**
     * Any image source can answer the ACTION_GET_CONTENT chooser; the result arrives under
     * CHOOSE_PHOTO_REQUEST_CODE.
     */
    private void chooseFromGallery() {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(Intent.createChooser(intent, "Select Picture"), CHOOSE_PHOTO_REQUEST_CODE);
    }

    /**
     * Shows the add photo icon, drops the temporary bitmap and clears the product's image name, so
     * setUpImage and updateChooserMenu both see no image; mProduct reaches storage only through a
     * later update or insert.
     */
    private void removeImage() {
        setDefaultImage();
        mProductDetailsViewModel.setTemporaryImageBitmap(null);
        mProduct.setImage("");
        updateChooserMenu();
        mImageRemoveStatus = true;
    }

    /**
     * Only afterTextChanged does work: it recomputes the totals after each edit of the fields it
     * is attached to.
     */
    TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        @Override
        public void afterTextChanged(Editable editable) {
            setUpTotalSellingBuyingPrice();
        }
    };

    /**
     * The date text follows the format chosen in the app's preferences through DateHelper.
     */
    private void setDateInView() {
        mDate.setText(DateHelper.getInstance(getContext()).getFormattedDateOnPreference(mCalendar.getTime()));
    }

    /**
     * Runs after a save. With an ad loaded it registers for the cancel callback, shows a
     * non-cancelable progress dialog and asks MainActivity to show the ad 500 ms after the dialog
     * appears, leaving the navigation to onAdCancel; otherwise it asks for an ad reload and pops
     * the back stack at once.
     */
    private void onAdTrigger() {
        if (((MainActivity) requireActivity()).isInterstitialAdLoaded()) {
            ((MainActivity) requireActivity()).addOnAdCancelListener(this);

            AlertDialog.Builder builder = new AlertDialog.Builder(getContext(), R.style.MyCustomTheme);
            View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_progress, null);
            builder.setView(view);
            mProgressDialog = builder.create();
            mProgressDialog.setCancelable(false);
            mProgressDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialog) {
                    // The no-argument Handler uses the calling thread's looper, here the main
                    // thread running onShow.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            ((MainActivity) requireActivity()).showInterstitialAd();
                        }
                    }, 500);
                }
            });
            mProgressDialog.show();
        } else {
            ((MainActivity) requireActivity()).reloadInterstitialAd();
            Navigation.findNavController(requireActivity(), R.id.nav_host_fragment).popBackStack();
        }
    }

    @Override
    public void onAdCancel() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
        ((MainActivity) requireActivity()).removeOnAdCancelListener(this);
        Navigation.findNavController(requireActivity(), R.id.nav_host_fragment).popBackStack();
    }
}
