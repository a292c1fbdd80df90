/*
 * Shows one customer's details and lets the user view, add or edit them, switching between those
 * states through a mode value held in a view model shared with the screen that opened this one.
 * Customer data arrives from CustomerDetailsViewModel's LiveData and is copied into the text
 * fields once per trigger. On save the fields are copied back into the Customer, which is inserted
 * or updated through the same view model, and the screen is popped either at once or after
 * onAdCancel reports the interstitial ad closed. Images come from the camera, the gallery or a
 * picked contact, are cropped and held in the view model as a temporary bitmap that takes priority
 * over the stored image. Permission-gated actions and external activities return through request
 * codes that onRequestPermissionsResult and onActivityResult map back to the matching action.
 */
package com.inventory.sales.invoice.fmcg.storemanager.ui.customer;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentUris;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.transition.Transition;
import android.transition.TransitionInflater;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.SavedStateViewModelFactory;
import androidx.lifecycle.ViewModelProvider;
import androidx.navigation.NavBackStackEntry;
import androidx.navigation.NavController;
import androidx.navigation.Navigation;

import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.inventory.sales.invoice.fmcg.storemanager.MainActivity;
import com.inventory.sales.invoice.fmcg.storemanager.R;
import com.inventory.sales.invoice.fmcg.storemanager.database.entity.Customer;
import com.inventory.sales.invoice.fmcg.storemanager.ui.utility.OnAdCancelListener;
import com.inventory.sales.invoice.fmcg.storemanager.ui.utility.PermissionHelper;
import com.inventory.sales.invoice.fmcg.storemanager.ui.utility.Utils;
import com.inventory.sales.invoice.fmcg.storemanager.utility.InternalStorageHelper;
import com.inventory.sales.invoice.fmcg.storemanager.viewmodel.customer.CustomerDetailsViewModel;
import com.inventory.sales.invoice.fmcg.storemanager.viewmodel.customer.CustomerManagementSharedViewModel;

import java.io.File;
import java.io.IOException;

/**
 * Acts as click listener for the thumbnail, the order button and the FAB, as the chooser popup's
 * item listener, and as the cancel listener MainActivity calls back after an interstitial ad;
 * CURRENT_MODE decides what each of these handlers does.
 */
public class CustomerDetailsFragment extends Fragment implements View.OnClickListener,
        PopupMenu.OnMenuItemClickListener , OnAdCancelListener {

    /**
     * Filled from mCustomer by updateLayout and copied back into it by setUpData; setMode enables
     * or disables the name, email, phone, mobile, fax and address fields together.
     */
    private TextInputEditText mNameEditText, mEmailEditText, mPhoneEditText, mMobileEditText,
                                mFaxEditText, mAddressEditText, mNotesEditText;
    /**
     * Shows the customer image; clicking it opens the image chooser in add or edit mode and an
     * enlarged copy in view mode.
     */
    private ImageView mThumbnail;

    /**
     * Built by initPopupMenu; updateChooserMenu also builds it when an image result arrives before
     * the chooser was ever shown.
     */
    private PopupMenu mPopupMenu;
    /**
     * Null until onCreateOptionsMenu runs, so setBookmark skips the icon update while it is
     * missing.
     */
    private MenuItem bookmark;

    // modes: 1 = view, 2 = add, 3 = edit
    private int CURRENT_MODE = 1 , mSourceId = R.id.nav_customer;

    /**
     * The customer shown or edited; null until a LiveData emission triggers updateLayout, or until
     * setUpData creates one on save. updateLayout substitutes a new Customer when the view model
     * delivers null.
     */
    private Customer mCustomer;
    /**
     * Scoped to this fragment; holds the customer id, the loaded customer, the update flag and the
     * temporary image bitmap.
     */
    private CustomerDetailsViewModel mCustomerDetailsViewModel;
    /**
     * Scoped to the navigation back stack entry of the source screen, so the mode it holds is
     * shared with that screen.
     */
    private CustomerManagementSharedViewModel mCustomerManagementSharedViewModel;
    private ExtendedFloatingActionButton mFab;
    private Button mButton ;
    /**
     * Non-cancelable progress dialog shown while an interstitial ad is pending; dismissed in
     * onAdCancel.
     */
    private Dialog mProgressDialog;
    /**
     * Kept for the navigation controller lookup in setUpViewModel and for the shared element
     * transition name.
     */
    private View mRootView;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps this instance, and so fields such as mCustomer and CURRENT_MODE, across
        // configuration changes.
        setRetainInstance(true);
        // Without this the activity would not call onCreateOptionsMenu or onOptionsItemSelected
        // for this fragment.
        setHasOptionsMenu(true);

        // The shared element enters with the platform move transition; it pairs with the
        // transition name set in setTransitionName.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            Transition transition = TransitionInflater.from(
                    getContext()).inflateTransition(android.R.transition.move);
            setSharedElementEnterTransition(transition);
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Stored because setUpViewModel and setTransitionName use the root view after creation.
        mRootView = inflater.inflate(R.layout.fragment_customer_details,container,false);
        return mRootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mNameEditText = view.findViewById(R.id.name_edittext);
        mEmailEditText = view.findViewById(R.id.email_edittext);
        mPhoneEditText = view.findViewById(R.id.phone_edittext);
        mMobileEditText = view.findViewById(R.id.mobile_edittext);
        mFaxEditText = view.findViewById(R.id.fax_edittext);
        mAddressEditText = view.findViewById(R.id.address_edittext);
        mNotesEditText = view.findViewById(R.id.notes_edittext);
        mThumbnail = view.findViewById(R.id.thumbnail);
        mButton = view.findViewById(R.id.button);
        mFab = view.findViewById(R.id.customer_details_fab);

        // All three clicks land in onClick, which tells them apart by view id.
        mButton.setOnClickListener(this);
        mFab.setOnClickListener(this);
        mThumbnail.setOnClickListener(this);

        // A value of -1 means no source was passed, keeping the default nav_customer; otherwise it
        // picks the back stack entry that owns the shared view model.
        int sourceId = CustomerDetailsFragmentArgs.fromBundle(getArguments()).getSourceId();
        if (sourceId!= -1)
            mSourceId = sourceId;

        setUpViewModel();

    }

    /**
     * Picks the source destination's back stack entry, builds both view models and subscribes to
     * mode and customer LiveData with the view lifecycle owner, so the observers stop when the
     * view is destroyed. The mode observer records CURRENT_MODE and applies it through setMode;
     * the customer observer fills the layout and the image.
     */
    private void setUpViewModel(){

        NavBackStackEntry backStackEntry = null;

        // Opened from order details, the shared view model lives on that entry; any other source,
        // including the default, uses the customer list entry. getBackStackEntry throws
        // IllegalArgumentException when that destination is not on the back stack.
        if (mSourceId ==R.id.nav_order_details){
            // Crashlytics custom keys record which path was taken, along with the id and customer
            // snapshots below, so they appear in crash reports.
            FirebaseCrashlytics.getInstance().setCustomKey("CDF_SOURCE","ORDER_DETAILS_FRAGMENT");
            NavController navController = Navigation.findNavController(mRootView);
            backStackEntry = navController.getBackStackEntry(R.id.nav_order_details);
        }
        else {
            FirebaseCrashlytics.getInstance().setCustomKey("CDF_SOURCE","CUSTOMER_FRAGMENT");
            NavController navController = Navigation.findNavController(mRootView);
            backStackEntry = navController.getBackStackEntry(R.id.nav_customer);
        }

        // The factory receives the back stack entry as its saved state owner, matching the entry
        // used as the ViewModelProvider scope.
        ViewModelProvider.Factory vmfactory = new SavedStateViewModelFactory(requireActivity().getApplication(),
                backStackEntry);
        mCustomerManagementSharedViewModel = new ViewModelProvider(backStackEntry,vmfactory).
                get(CustomerManagementSharedViewModel.class);
        mCustomerDetailsViewModel = new ViewModelProvider(this).get(CustomerDetailsViewModel.class);

        // Every mode change, whether set here by the FAB or by the source screen, updates
        // CURRENT_MODE and redraws title, button, fields and FAB through setMode.
        mCustomerManagementSharedViewModel.getMode().observe(getViewLifecycleOwner(),new Observer<Integer>() {
            @Override
            public void onChanged(Integer mode) {
                CURRENT_MODE = mode;
                setMode();
            }
        });

        // An id of -1 is handled by setTransitionName as "no id"; the same value is handed to the
        // view model unchanged.
        long id = CustomerDetailsFragmentArgs.fromBundle(getArguments()).getCustomerId();

        setTransitionName(id);

        // The view model loads the customer for this id; the result arrives in the observer below.
        mCustomerDetailsViewModel.setCustomerId(id);
        FirebaseCrashlytics.getInstance().setCustomKey("CDF_SET_CUSTOMER_ID",id);

        mCustomerDetailsViewModel.getCustomer().observe(getViewLifecycleOwner(),new Observer<Customer>() {

            @Override
            public void onChanged(Customer customer) {

                if (customer !=null){
                    FirebaseCrashlytics.getInstance().setCustomKey("CDF_ON_CHANGED_RECEIVED_CUSTOMER",customer.toString());
                }
                else {
                    FirebaseCrashlytics.getInstance().setCustomKey("CDF_ON_CHANGED_RECEIVED_CUSTOMER","null");
                }

                // updateLayout runs only while the view model's flag is set, and the flag is
                // cleared right after, so later emissions leave the text fields as they are until
                // the flag is set again.
                if (mCustomerDetailsViewModel.shouldUpdateOnTrigger()) {
                    updateLayout(customer);
                    mCustomerDetailsViewModel.setUpdateOnTrigger(false);
                }

                // Runs on every emission so the thumbnail follows the temporary bitmap or stored
                // image even when the fields are not refreshed.
                setUpImage();

                if (mCustomer ==null){
                    FirebaseCrashlytics.getInstance().setCustomKey("CDF_AFTER_LAYOUT_UPDATE","null");
                }
                else {
                    FirebaseCrashlytics.getInstance().setCustomKey("CDF_AFTER_LAYOUT_UPDATE",mCustomer.toString());
                }
            }
        });

    }

    /**
     * A null customer becomes an empty Customer so later code reading mCustomer has an object.
     * Values for which Utils.isNull returns true leave the field's text as it was. setBookmark
     * runs last because the options menu may already exist.
     */
    private void updateLayout(Customer customer) {

        if (customer == null)
            mCustomer = new Customer();
        else
            mCustomer = customer;

        setEditTextData(mNameEditText, mCustomer.getName());
        setEditTextData(mEmailEditText, mCustomer.getEmail());
        setEditTextData(mMobileEditText, mCustomer.getMobile());
        setEditTextData(mPhoneEditText, mCustomer.getPhone());
        setEditTextData(mFaxEditText, mCustomer.getFax());
        setEditTextData(mAddressEditText, mCustomer.getAddress());
        setEditTextData(mNotesEditText, mCustomer.getNotes());

        setBookmark();
    }

    /**
     * Order of preference: the view model's temporary bitmap, then the image file named by
     * mCustomer.getImage loaded through InternalStorageHelper, then the default profile drawable.
     * A missing name, an empty name or a failed load all end on the default. It reads mCustomer,
     * so updateLayout must have set it first.
     */
    private void setUpImage() {

        if (mCustomerDetailsViewModel.getTemporaryImageBitmap() == null) {
            if (Utils.isNull(mCustomer.getImage()) || mCustomer.getImage().isEmpty())
                setDefaultImage();
            else {
                Bitmap bitmap = InternalStorageHelper.getInstance().getCustomerImage(getContext(), mCustomer.getImage());
                if (bitmap == null)
                    setDefaultImage();
                else
                    mThumbnail.setImageBitmap(bitmap);
            }
        } else
            mThumbnail.setImageBitmap(mCustomerDetailsViewModel.getTemporaryImageBitmap());
    }

    private void setDefaultImage() {
        mThumbnail.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ic_profile));
    }

    /**
     * Writes text only when Utils.isNull returns false for the value; otherwise the field keeps
     * its current text.
     */
    private void setEditTextData(TextInputEditText mEditText, String data) {
        if (!Utils.isNull(data))
            mEditText.setText(data);
    }

    /**
     * The name must equal the one given to the tapped view on the previous screen for the shared
     * element transition to match; for id 42 it is the default transition name string followed by
     * 42, and -1 uses the bare string.
     */
    private void setTransitionName(long id){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){

            if (id != -1L)
                mRootView.setTransitionName(getString(R.string.default_transition_name)+id);
            else
                mRootView.setTransitionName(getString(R.string.default_transition_name));
        }
    }

    /**
     * Rerun whenever enableEditing or disableEditing invalidate the options menu, so the items
     * follow CURRENT_MODE: add shows import and an active bookmark, edit shows delete and an
     * active bookmark, view shows call and delete with the bookmark only as a status icon. Any
     * other mode value leaves the items as inflated.
     */
    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        inflater.inflate(R.menu.menu_customer_details,menu);

        bookmark = menu.findItem(R.id.action_bookmark);
        MenuItem mImportFromContact = menu.findItem(R.id.action_import_from_contact);
        MenuItem mCall = menu.findItem(R.id.action_call_contact);
        MenuItem delete = menu.findItem(R.id.action_delete);

        // Refreshes the bookmark icon from mCustomer, needed when the menu is created after the
        // customer has loaded.
        setBookmark();

        if (CURRENT_MODE == 2){
            bookmark.setEnabled(true);
            mImportFromContact.setVisible(true);
            mCall.setVisible(false);
            delete.setVisible(false);
        }
        else if (CURRENT_MODE == 3){
            bookmark.setEnabled(true);
            mImportFromContact.setVisible(false);
            mCall.setVisible(false);
            delete.setVisible(true);
        }
        else if (CURRENT_MODE == 1){
            bookmark.setEnabled(false);
            mImportFromContact.setVisible(false);
            mCall.setVisible(true);
            delete.setVisible(true);
        }
    }

    /**
     * Import and call request their permission with codes 5 and 6 when it is missing, and
     * onRequestPermissionsResult runs the action after a grant; with the permission already held
     * the action runs at once.
     */
    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        switch (item.getItemId()){
            case R.id.action_bookmark:
                toggleBookmark(item);
                return true;
            case R.id.action_import_from_contact:
                if (! PermissionHelper.isRequiredPermissionGranted(getContext(), Manifest.permission.READ_CONTACTS))
                    PermissionHelper.requestRuntimeRequiredPermission(this, Manifest.permission.READ_CONTACTS, 5);
                else
                    importFromContacts();
                return true;
            case R.id.action_call_contact:
                if (! PermissionHelper.isRequiredPermissionGranted(getContext(), Manifest.permission.CALL_PHONE))
                    PermissionHelper.requestRuntimeRequiredPermission(this, Manifest.permission.CALL_PHONE, 6);
                else
                    callContact();
                return true;
            case R.id.action_delete:
                deleteCustomer();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Asks for confirmation naming the customer; on Yes it deletes through the view model and pops
     * back off this screen, while No only closes the dialog.
     */
    private void deleteCustomer() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle("Delete");
        builder.setMessage(String.format("Are you sure you want to delete %s ?", mCustomer.getName()));
        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                mCustomerDetailsViewModel.delete(mCustomer);
                Navigation.findNavController(getActivity(), R.id.nav_host_fragment).popBackStack();
            }
        });
        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {

            }
        });

        builder.show();
    }

    /**
     * Needs both mCustomer and the menu item and does nothing until both exist, which is why both
     * updateLayout and onCreateOptionsMenu call it.
     */
    private void setBookmark(){
        if (!(Utils.isNull(mCustomer) || Utils.isNull(bookmark))){
            if (mCustomer.isMarked())
                bookmark.setIcon(R.drawable.ic_bookmark_fill);
            else
                bookmark.setIcon(R.drawable.ic_bookmark_blank);
        }
    }

    /**
     * Identifies the current icon by comparing its ConstantState with that of each bookmark
     * drawable, relying on drawables loaded from the same resource sharing one ConstantState. A
     * blank icon turns filled and sets isMarked; otherwise isMarked stays false and a filled icon
     * turns blank. The flag is kept only in mCustomer until a later insert or update passes it to
     * the view model.
     */
    private void toggleBookmark(MenuItem item){

        boolean isMarked=false;
        Drawable.ConstantState state = item.getIcon().getConstantState();
        Drawable.ConstantState blankDrawableState = getResources().getDrawable(R.drawable.ic_bookmark_blank).getConstantState();

        if (state == blankDrawableState){
            item.setIcon(R.drawable.ic_bookmark_fill);
            isMarked=true;
        }
        else{
            Drawable.ConstantState fillState = getResources().getDrawable(R.drawable.ic_bookmark_fill).getConstantState();
            if(item.getIcon().getConstantState() == fillState)
                item.setIcon(R.drawable.ic_bookmark_blank);
        }

        if (!Utils.isNull(mCustomer)) mCustomer.setMarked(isMarked);
    }

    /**
     * Prefers the mobile number, falls back to the phone number, and shows a toast when both are
     * missing or empty. ACTION_CALL dials directly, so it is reached only after the CALL_PHONE
     * check in onOptionsItemSelected or a grant for request code 6.
     */
    private void callContact() {
        Intent callIntent = new Intent(Intent.ACTION_CALL);
         if (!Utils.isNull(mCustomer.getMobile()) && !mCustomer.getMobile().isEmpty()){
            callIntent.setData(Uri.parse("tel:"+mCustomer.getMobile()));
            startActivity(callIntent);
        }
        else if (!Utils.isNull(mCustomer.getPhone()) && !mCustomer.getPhone().isEmpty()){
            callIntent.setData(Uri.parse("tel:"+mCustomer.getPhone()));
            startActivity(callIntent);
        }
        else
            Toast.makeText(getContext(), "Mobile or Phone number is empty!", Toast.LENGTH_SHORT).show();

    }

    @Override
    public void onClick(View view) {

        switch (view.getId()){
            case R.id.thumbnail:
                // Modes 2 and 3 open the image chooser; any other mode shows the image enlarged.
                if (CURRENT_MODE == 2 || CURRENT_MODE == 3)
                    showChooserMenu();
                else
                    showPopupImage();
                break;
            case R.id.button:
                // Opens the order list filtered to this customer and marks this screen as the
                // source.
                CustomerDetailsFragmentDirections.ActionNavCustomerDetailsToNavOrderListAll action =
                        CustomerDetailsFragmentDirections.actionNavCustomerDetailsToNavOrderListAll();
                 action.setSourceId(R.id.nav_customer_details);
                 action.setCustomerId(mCustomer.getId());

                Navigation.findNavController(view).navigate(action);
                break;
            case R.id.customer_details_fab:
                // Edit request: setting the shared mode to 3 lets the mode observer apply it. On
                // Lollipop and later the container and FAB also play a circular hide whose end
                // calls setMode and reveals them again; older versions call setMode directly.
                if (CURRENT_MODE == 1){
                    mCustomerManagementSharedViewModel.setMode(3);

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
                        View container = mRootView.findViewById(R.id.container);
                        hideView(container);
                        hideView(mFab);
                    }
                    else
                        setMode();
                }
                else if (CURRENT_MODE == 3 && areFieldsValid()){
                        // Edit mode with valid fields copies the inputs into mCustomer, updates it
                        // and leaves through onAdTrigger. CURRENT_MODE is tested before
                        // areFieldsValid, so validation and its toast run at most once per click,
                        // and invalid input keeps the user on this screen.
                        setUpData();
                        mCustomerDetailsViewModel.update(mCustomer);
                        onAdTrigger();
                }
                else if (CURRENT_MODE == 2 && areFieldsValid()){
                        // Add mode follows the same steps but inserts the customer instead of
                        // updating it.
                        setUpData();
                        FirebaseCrashlytics.getInstance().setCustomKey("CDF_BEFORE_INSERT_CUSTOMER",mCustomer.toString());
                        mCustomerDetailsViewModel.insert(mCustomer);
                        onAdTrigger();
                }
                break;
        }
    }

    /**
     * Creates a Customer when none was loaded, then copies each trimmed field into it; values for
     * which Utils.isNull returns true leave the customer's existing value unchanged. The marked
     * flag and image name are not touched here; toggleBookmark and removeImage set them.
     */
    private void setUpData() {
        if (mCustomer == null){
            mCustomer = new Customer();
        }

        FirebaseCrashlytics.getInstance().setCustomKey("CDF_BEFORE_SET_UP_DATA",mCustomer.toString());

        if (!Utils.isNull(mNameEditText.getText().toString().trim()))
            mCustomer.setName(mNameEditText.getText().toString().trim());

        if (!Utils.isNull(mEmailEditText.getText().toString().trim()))
            mCustomer.setEmail(mEmailEditText.getText().toString().trim());

        if (!Utils.isNull(mMobileEditText.getText().toString().trim()))
            mCustomer.setMobile(mMobileEditText.getText().toString().trim());

        if (!Utils.isNull(mPhoneEditText.getText().toString().trim()))
            mCustomer.setPhone(mPhoneEditText.getText().toString().trim());

        if (!Utils.isNull(mFaxEditText.getText().toString().trim()))
            mCustomer.setFax(mFaxEditText.getText().toString().trim());

        if (!Utils.isNull(mAddressEditText.getText().toString().trim()))
            mCustomer.setAddress(mAddressEditText.getText().toString().trim());

        if (!Utils.isNull(mNotesEditText.getText().toString().trim()))
            mCustomer.setNotes(mNotesEditText.getText().toString().trim());

    }

    private boolean areFieldsValid() {
        String email = mEmailEditText.getText().toString().trim();
        String name = mNameEditText.getText().toString().trim();

        if (Utils.isNull(name) || name.isEmpty()){
            Toast.makeText(getContext(), "Name can not be blank!", Toast.LENGTH_SHORT).show();
            return false;
        }
        else if ((Utils.isNull(email) || email.isEmpty()) ? false
                : (!Patterns.EMAIL_ADDRESS.matcher(email).matches())) {
            Toast.makeText(getContext(), "Invalid Email Address!!!", Toast.LENGTH_SHORT).show();
            return false;
        }

        return true;
    }


    /**
     * Camera and gallery ask first for CAMERA (code 2) or READ_EXTERNAL_STORAGE (code 3) when it
     * is missing. Unknown items return false so the popup treats them as unhandled.
     */
    @Override
    public boolean onMenuItemClick(MenuItem item) {

        switch (item.getItemId()) {
            case R.id.action_view:
                showPopupImage();
                break;
            case R.id.action_camera:
                if (!PermissionHelper.isRequiredPermissionGranted(getContext(), Manifest.permission.CAMERA))
                    PermissionHelper.requestRuntimeRequiredPermission(this, Manifest.permission.CAMERA, 2);
                else
                    takePicture();
                break;
            case R.id.action_gallery:
                if (!PermissionHelper.isRequiredPermissionGranted(getContext(), Manifest.permission.READ_EXTERNAL_STORAGE))
                    PermissionHelper.requestRuntimeRequiredPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE, 3);
                else
                    chooseFromGallery();
                break;
            case R.id.action_remove:
                removeImage();
                break;
            default:
                return false;
        }
        return true;
    }

    /**
     * Each request asks for a single permission, so only the first result is checked. A grant runs
     * the action matching the code; a denial, or an empty result from a cancelled request, shows
     * PermissionHelper's error message whatever the code.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (grantResults.length>0 && grantResults[0]== PackageManager.PERMISSION_GRANTED){
            switch (requestCode){
                case 2:
                    takePicture();
                    break;
                case 3:
                    chooseFromGallery();
                    break;
                case 5:
                    importFromContacts();
                    break;
                case 6:
                    callContact();
                    break;
            }
        }
        else{
            PermissionHelper.showErrorMessage(getContext());
        }
    }

    /**
     * Codes 7, 8 and 9 come from takePicture, chooseFromGallery and importFromContacts; results
     * that are not RESULT_OK are ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode){
            // capture image
            case 7:
                if (resultCode==Activity.RESULT_OK && getContext()!=null) {
                    // The camera wrote the full photo into this file through EXTRA_OUTPUT, so it
                    // is read back from the file rather than from the intent.
                    File file = InternalStorageHelper.getInstance().getTemporaryImageFile(requireContext());

                    Bitmap sourceBitmap= BitmapFactory.decodeFile(file.getAbsolutePath());

                    // extractThumbnail scales the photo until it covers 400 by 400 and keeps the
                    // centred square; a 4000 by 3000 photo is scaled to about 533 by 400 and its
                    // middle 400 columns kept.
                    Bitmap mThumbNail = ThumbnailUtils.extractThumbnail(sourceBitmap,400,400);

                    mThumbnail.setImageBitmap(mThumbNail);
                    // Held in the view model so setUpImage prefers it over the stored image;
                    // updateChooserMenu then shows the items that need an image.
                    mCustomerDetailsViewModel.setTemporaryImageBitmap(mThumbNail);

                    updateChooserMenu();
                }
                break;
            // choose from gallery
            case 8:
                if (resultCode == Activity.RESULT_OK && data != null) {
                    Uri uri = data.getData();

                    try {
                        // The picked gallery image gets the same 400 by 400 crop; a read failure
                        // is logged and leaves the thumbnail unchanged.
                        Bitmap mThumbNail = ThumbnailUtils.extractThumbnail(MediaStore.Images.Media.getBitmap(getContext().getContentResolver(), uri),400,400);

                        mThumbnail.setImageBitmap(mThumbNail);
                        mCustomerDetailsViewModel.setTemporaryImageBitmap(mThumbNail);

                        updateChooserMenu();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                break;
            // choose from contacts
            case 9:
                // A null intent carries no contact URI, so the fields are left as they are.
                if (resultCode == Activity.RESULT_OK && data != null)
                    fillContactData(data);

                break;
        }

    }

    /**
     * Clears fields and image, then reads the picked contact's id and display name and runs
     * separate queries keyed by that id for email, phone numbers, postal address and photo. Only
     * non-blank values are written into the fields, so details the contact lacks stay cleared.
     */
    private void fillContactData(@Nullable Intent data) {

        String name, email, mobile, phone, fax, address;
        Uri photoUri = null;

        resetFieldData();

        Uri contactData = data.getData();
        Cursor cur = getContext().getContentResolver().query(contactData, null, null, null, null);
        if (cur.moveToFirst()) {
            String id = cur.getString(cur.getColumnIndex(ContactsContract.Contacts._ID));
            name = cur.getString(cur.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));

            //EMAIL
            Cursor emailCur = getContext().getContentResolver().query(
                    ContactsContract.CommonDataKinds.Email.CONTENT_URI,
                    null,
                    ContactsContract.CommonDataKinds.Email.CONTACT_ID + "=?",
                    new String[]{id}, null);

            // Only the first email row is used.
            if (emailCur.moveToFirst()) {
                email = emailCur.getString(emailCur.getColumnIndex(ContactsContract.CommonDataKinds.Email.DATA));
            } else
                email = "";

            //OTHER NUMBERS
            Cursor pCur = getContext().getContentResolver().query(
                    ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                    null,
                    ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?",
                    new String[]{id}, null);

            // Every phone row is read, and a later row of the same kind overwrites an earlier one:
            // home and work both go to phone, the three fax types go to fax, other types are
            // ignored. Rows mobile M, work W, then home H give mobile M and phone H.
            mobile = phone = fax = "";

            while (pCur.moveToNext()) {

                String phoneNo = pCur.getString(pCur.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                int phoneType = pCur.getInt(pCur.getColumnIndex(ContactsContract.CommonDataKinds.Phone.TYPE));

                switch (phoneType) {
                    case ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE:
                        mobile = phoneNo;
                        break;
                    case ContactsContract.CommonDataKinds.Phone.TYPE_HOME:
                    case ContactsContract.CommonDataKinds.Phone.TYPE_WORK:
                        phone = phoneNo;
                        break;
                    case ContactsContract.CommonDataKinds.Phone.TYPE_FAX_HOME:
                    case ContactsContract.CommonDataKinds.Phone.TYPE_FAX_WORK:
                    case ContactsContract.CommonDataKinds.Phone.TYPE_OTHER_FAX:
                        fax = phoneNo;
                        break;
                }
            }

            //ADDRESS
            Cursor addressCur = getContext().getContentResolver().query(
                    ContactsContract.CommonDataKinds.StructuredPostal.CONTENT_URI,
                    null,
                    ContactsContract.CommonDataKinds.StructuredPostal.CONTACT_ID + " = ?",
                    new String[]{id}, null);

            // Only the first formatted postal address is used.
            if (addressCur.moveToFirst())
                address = addressCur.getString(addressCur.getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.FORMATTED_ADDRESS));
            else
                address = "";

            //PICTURE URI
            Cursor photoCur = getContext().getContentResolver().query(
                    ContactsContract.Data.CONTENT_URI, null,
                    ContactsContract.Data.CONTACT_ID + "=? AND "
                            + ContactsContract.Data.MIMETYPE + "=?",
                    new String[]{id, ContactsContract.CommonDataKinds.Photo.CONTENT_ITEM_TYPE}, null);

            // The data row only shows that a photo exists; the image itself is read from the photo
            // directory under the contact's URI built from the id.
            if (photoCur != null && photoCur.moveToFirst()) {
                Uri contactUri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, Long.parseLong(id));
                photoUri = Uri.withAppendedPath(contactUri,
                        ContactsContract.Contacts.Photo.CONTENT_DIRECTORY);
            }
            if (photoCur != null)
                photoCur.close();

            if (!(name.trim().equals("")))
                mNameEditText.setText(name);
            if (!(email.trim().equals("")))
                mEmailEditText.setText(email);
            if (!(phone.trim().equals("")))
                mPhoneEditText.setText(phone);
            if (!(mobile.trim().equals("")))
                mMobileEditText.setText(mobile);
            if (!(fax.trim().equals("")))
                mFaxEditText.setText(fax);
            if (!(address.trim().equals("")))
                mAddressEditText.setText(address);
            // The photo also becomes the temporary bitmap so setUpImage and the chooser treat it
            // like a camera or gallery image; if reading it fails, the thumbnail still shows the
            // URI.
            if (photoUri != null) {
                mThumbnail.setImageURI(photoUri);
                try {
                    mCustomerDetailsViewModel.setTemporaryImageBitmap(MediaStore.Images.Media.getBitmap(getContext().getContentResolver(), photoUri));
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            // Closed only inside the found-row branch, where these cursors were opened.
            emailCur.close();
            pCur.close();
            addressCur.close();

        }

        cur.close();
    }

    /**
     * Clears the image and temporary bitmap, then passes an empty string for each field through
     * setEditTextData before contact data is filled in.
     */
    private void resetFieldData() {
        setDefaultImage();
        mCustomerDetailsViewModel.setTemporaryImageBitmap(null);
        setEditTextData(mNameEditText, "");
        setEditTextData(mEmailEditText, "");
        setEditTextData(mMobileEditText, "");
        setEditTextData(mPhoneEditText, "");
        setEditTextData(mFaxEditText, "");
        setEditTextData(mAddressEditText, "");
        setEditTextData(mNotesEditText, "");
    }

    /**
     * Sets the action bar title, order button visibility and editability for the current mode; the
     * button is hidden only in add mode, and values other than 1, 2 and 3 change nothing. The
     * casts require the host to be an AppCompatActivity with a support action bar.
     */
    private void setMode(){
        switch (CURRENT_MODE){
            case 1:
                ((AppCompatActivity)requireActivity()).getSupportActionBar().setTitle("Customer Details");
                mButton.setVisibility(View.VISIBLE);
                disableEditing();
                break;
            case 3:
                ((AppCompatActivity)requireActivity()).getSupportActionBar().setTitle("Edit Customer");
                mButton.setVisibility(View.VISIBLE);
                enableEditing();
                break;
            case 2:
                ((AppCompatActivity)requireActivity()).getSupportActionBar().setTitle("Add Customer");
                mButton.setVisibility(View.GONE);
                enableEditing();
                break;
        }
    }

    /**
     * Invalidating the options menu makes onCreateOptionsMenu rerun with the new mode; the FAB
     * becomes a Save action, which onClick handles in modes 2 and 3.
     */
    private void enableEditing(){
        mNameEditText.setEnabled(true);
        mEmailEditText.setEnabled(true);
        mPhoneEditText.setEnabled(true);
        mMobileEditText.setEnabled(true);
        mFaxEditText.setEnabled(true);
        mAddressEditText.setEnabled(true);

        getActivity().invalidateOptionsMenu();
        mFab.setIcon(getResources().getDrawable(android.R.drawable.ic_menu_save));
        mFab.setText("Save");
    }

    /**
     * Mirrors enableEditing: fields are locked, the menu is rebuilt for view mode and the FAB
     * becomes the Edit action that switches to mode 3.
     */
    private void disableEditing(){
        mNameEditText.setEnabled(false);
        mEmailEditText.setEnabled(false);
        mPhoneEditText.setEnabled(false);
        mMobileEditText.setEnabled(false);
        mFaxEditText.setEnabled(false);
        mAddressEditText.setEnabled(false);

        getActivity().invalidateOptionsMenu();
        mFab.setIcon(getResources().getDrawable(android.R.drawable.ic_menu_edit));
        mFab.setText("Edit");
    }

    /**
     * Draws the thumbnail's current drawable onto a bitmap of its intrinsic size and shows it in a
     * title-less dialog; requestFeature comes before setContentView, as Window requires.
     */
    private void showPopupImage(){

        Dialog mDialog = new Dialog(getContext());
        mDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        View dialogView = getLayoutInflater().inflate(R.layout.dialog_layout_popup_image, null);

        ImageView imageView = dialogView.findViewById(R.id.imageView);
        Drawable drawable = mThumbnail.getDrawable();
        Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        imageView.setImageBitmap(bitmap);

        mDialog.setContentView(dialogView);
        mDialog.show();
    }

    /**
     * A fresh popup is built each time, and updateChooserMenu sets the image-dependent items
     * before it is shown.
     */
    private void showChooserMenu(){
        initPopupMenu();
        updateChooserMenu();

        mPopupMenu.setOnMenuItemClickListener(this);
        mPopupMenu.show();
    }

    private void initPopupMenu(){
        mPopupMenu = new PopupMenu(getContext(),mThumbnail);
        MenuInflater inflater = mPopupMenu.getMenuInflater();
        inflater.inflate(R.menu.popup_menu_photo_chooser,mPopupMenu.getMenu());
    }

    /**
     * The items at positions 2 and 3 of the chooser menu are shown only when the customer has a
     * non-empty stored image name or a temporary bitmap exists; && binds tighter than ||, so
     * either condition alone is enough. Dismissing first closes a popup that is still open.
     */
    private void updateChooserMenu(){

        if (mPopupMenu==null)
            initPopupMenu();

        mPopupMenu.dismiss();

        if (!Utils.isNull(mCustomer) && !Utils.isNull(mCustomer.getImage()) && !mCustomer.getImage().isEmpty() ||
                mCustomerDetailsViewModel!=null && mCustomerDetailsViewModel.getTemporaryImageBitmap()!=null){
             mPopupMenu.getMenu().getItem(2).setVisible(true);
            mPopupMenu.getMenu().getItem(3).setVisible(true);
        }
        else {
            mPopupMenu.getMenu().getItem(2).setVisible(false);
            mPopupMenu.getMenu().getItem(3).setVisible(false);
        }
    }

    /**
     * The camera app writes the photo into the temporary file through a FileProvider content URI;
     * getUriForFile throws IllegalArgumentException when the authority or file location is not
     * configured for a FileProvider. The result comes back under code 7, where the same file is
     * read.
     */
    private void takePicture(){
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        File temporaryImageFile = InternalStorageHelper.getInstance().getTemporaryImageFile(getContext());

        Uri photoURI = FileProvider.getUriForFile(getContext(),
                "com.inventory.sales.invoice.fmcg.storemanager.fileprovider"
                , temporaryImageFile);

        intent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);

        startActivityForResult(intent, 7);
    }

    /**
     * Accepts any image type through a chooser; the result arrives under code 8 with the image URI
     * as the intent data.
     */
    private void chooseFromGallery(){
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);

        startActivityForResult(Intent.createChooser(intent, "Select Picture"), 8);
    }

    /**
     * The picked contact's URI comes back under code 9 and is read by fillContactData.
     */
    private void importFromContacts(){

        Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);

        startActivityForResult(intent, 9);
    }

    /**
     * Clears the image name on mCustomer as well as the displayed and temporary images, so
     * setUpImage falls back to the default and the chooser hides the image items; the view model
     * sees the change only through a later save.
     */
    private void removeImage(){
        setDefaultImage();
        mCustomerDetailsViewModel.setTemporaryImageBitmap(null);
        mCustomer.setImage("");
        updateChooserMenu();
    }

    /**
     * Grows a circle from the centre out to the half-diagonal so it reaches the corners: for a 600
     * by 400 view the centre is (300, 200) and the radius about 360.6. The view is made visible
     * before starting so the growing circle can be seen.
     */
    private void revealView(View container){

        int centerX = container.getWidth() / 2;
        int centerY = container.getHeight() / 2;

        float startRadius = 0;
        float endRadius = (float) Math.hypot(centerX, centerY); //x^2 + y^2 = r^2

        Animator animator = ViewAnimationUtils.createCircularReveal(container, centerX, centerY,
                startRadius, endRadius);

        container.setVisibility(View.VISIBLE);
        animator.start();
    }

    /**
     * Runs the same circle in reverse. At the end the view is set INVISIBLE so it does not pop
     * back, setMode switches the UI while it is hidden, and revealView brings it back in the new
     * mode.
     */
    private void hideView(View container){

        int centerX = container.getWidth() / 2;
        int centerY = container.getHeight() / 2;

        float endRadius = (float) Math.hypot(centerX, centerY);
        float startRadius = 0;

        Animator animator = ViewAnimationUtils.createCircularReveal(container, centerX, centerY,
                endRadius, startRadius);

        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animator) {
                super.onAnimationEnd(animator);
                container.setVisibility(View.INVISIBLE);
                setMode();
                revealView(container);
            }
        });

        animator.start();
    }

    /**
     * Called after a save. With an interstitial ad loaded it registers for the cancel callback,
     * shows a non-cancelable progress dialog and asks MainActivity to show the ad 500 ms after the
     * dialog appears, so leaving the screen waits for onAdCancel. Without a loaded ad it asks for
     * a reload and pops back at once.
     */
    private void onAdTrigger() {

        if (((MainActivity) requireActivity()).isInterstitialAdLoaded()) {
            ((MainActivity)requireActivity()).addOnAdCancelListener(CustomerDetailsFragment.this);

            AlertDialog.Builder builder = new AlertDialog.Builder(getContext(), R.style.MyCustomTheme);
            View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_progress, null);
            builder.setView(view);
            mProgressDialog = builder.create();
            mProgressDialog.setCancelable(false);

            mProgressDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialogInterface) {
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            ((MainActivity)requireActivity()).showInterstitialAd();
                        }
                    },500L);
                }
            });
            mProgressDialog.show();
        }
        else{
            ((MainActivity)requireActivity()).reloadInterstitialAd();
            NavController navController = Navigation.findNavController(requireActivity(), R.id.nav_host_fragment);
            navController.popBackStack();
        }

    }

    /**
     * Closes the progress dialog if it is showing, unregisters from MainActivity so later ads do
     * not call back here, and pops back off this screen.
     */
    @Override
    public void onAdCancel() {

        if (mProgressDialog!=null && mProgressDialog.isShowing())
            mProgressDialog.dismiss();

        ((MainActivity)requireActivity()).removeOnAdCancelListener(CustomerDetailsFragment.this);

        NavController navController = Navigation.findNavController(requireActivity(), R.id.nav_host_fragment);
        navController.popBackStack();
    }
}
