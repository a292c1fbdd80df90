/*
 * Lets the user edit the stored business profile, meaning its text fields and a logo image. Views
 * are not bound in onViewCreated; an outside caller invokes configureFragment through
 * FragmentStartListener, and mShouldConfigureUI makes that binding run once per created view.
 * Binding ends by observing the view model's business details, and each emission copies the entity
 * into the form. Tapping the thumbnail opens a menu for camera, gallery, view and remove; captured
 * or picked photos are cut to a 400x400 thumbnail kept in the view model as a temporary bitmap.
 * The FAB validates the email, copies the form back into the entity, asks the view model to update
 * it and navigates up.
 */
package com.inventory.sales.invoice.fmcg.storemanager.ui.settings;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.FileProvider;
import androidx.core.widget.ImageViewCompat;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.navigation.Navigation;

import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton;
import com.google.android.material.textfield.TextInputEditText;
import com.inventory.sales.invoice.fmcg.storemanager.R;
import com.inventory.sales.invoice.fmcg.storemanager.database.entity.BusinessDetails;
import com.inventory.sales.invoice.fmcg.storemanager.ui.utility.FragmentStartListener;
import com.inventory.sales.invoice.fmcg.storemanager.ui.utility.PermissionHelper;
import com.inventory.sales.invoice.fmcg.storemanager.ui.utility.Utils;
import com.inventory.sales.invoice.fmcg.storemanager.utility.InternalStorageHelper;
import com.inventory.sales.invoice.fmcg.storemanager.viewmodel.BusinessDetailsViewModel;

import java.io.File;
import java.io.IOException;

/**
 * A simple {@link Fragment} subclass.
 */
public class BusinessDetailsFragment extends Fragment implements View.OnClickListener, FragmentStartListener,
        PopupMenu.OnMenuItemClickListener {

    /**
     * The two permission codes and the two activity result codes are distinct values, so
     * onRequestPermissionsResult and onActivityResult can route each callback by code alone.
     */
    private static final int RC_HANDLE_CAMERA_PERMISSION = 2;
    private static final int RC_HANDLE_READ_STORAGE_PERMISSION = 3;
    private static final int PHOTO_RC_TAKE_PHOTO = 7;
    private static final int PHOTO_RC_CHOOSE_PHOTO = 8;
    /**
     * Passed to FileProvider.getUriForFile in takePicture; it has to match a provider authority
     * registered for the app, or getUriForFile throws IllegalArgumentException.
     */
    private static final String FILE_PROVIDER_AUTHORITY =
            "com.inventory.sales.invoice.fmcg.storemanager.fileprovider";

    /**
     * Saved in onCreateView because configureUI looks up child views later, outside the view
     * creation callbacks.
     */
    private View mRootView;
    /**
     * True until configureFragment has run configureUI for the current view. onViewCreated sets it
     * back to true, so a recreated view gets its views, listeners and observer bound again.
     */
    private boolean mShouldConfigureUI = true;

    private ImageView mThumbnail;
    private TextInputEditText mName;
    private TextInputEditText mRegistrationNo;
    private TextInputEditText mEmail;
    private TextInputEditText mMobile;
    private TextInputEditText mPhone;
    private TextInputEditText mFax;
    private TextInputEditText mAddress;
    private TextInputEditText mWebsite;
    private TextInputEditText mNotes;
    private ExtendedFloatingActionButton mFab;
    private PopupMenu mPopupMenu;

    /**
     * Holds the latest entity emitted by the view model's LiveData and stays null until the first
     * emission, which is why setUpData, updateLayout and the FAB update all check it.
     */
    private BusinessDetails mBusinessDetails;

    private BusinessDetailsViewModel mBusinessDetailsViewModel;

    public BusinessDetailsFragment() {
        // Required empty public constructor
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return (mRootView = inflater.inflate(R.layout.fragment_business_details, container, false));
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        /*
         * This boolean flag helps us to configure the UI when the view is being created for the
         * first time.
         * */
        mShouldConfigureUI = true;
    }

    /**
     * On the FAB path, navigateUp runs once validation passes, even when no entity has loaded and
     * nothing was updated. The view model update only happens while mBusinessDetails is non-null.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.thumbnail:
                showChooserMenu();
                break;
            case R.id.fab:
                if (areFieldsValid()) {
                    setUpData();
                    if (mBusinessDetails != null) {
                        mBusinessDetailsViewModel.update(mBusinessDetails);
                    }
                    Navigation.findNavController(v).navigateUp();
                }
        }
    }

    /**
     * Only the email is checked. Text that is empty after trimming, or that Utils.isNull rejects,
     * passes; for example "shop@" fails Patterns.EMAIL_ADDRESS, so a toast is shown and saving
     * stops.
     */
    private boolean areFieldsValid() {
        String email = mEmail.getText().toString().trim();
        if (!Utils.isNull(email) && !email.isEmpty() && !Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            Toast.makeText(getContext(), "Invalid Email Address!!!", Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    /**
     * Each trimmed field is written only when Utils.isNull does not reject it. Otherwise the
     * entity keeps its previous value for that field. The image field is not touched here;
     * removeImage changes it directly.
     */
    private void setUpData() {
        if (mBusinessDetails == null) {
            return;
        }
        if (!Utils.isNull(mName.getText().toString().trim())) {
            mBusinessDetails.setName(mName.getText().toString().trim());
        }
        if (!Utils.isNull(mRegistrationNo.getText().toString().trim())) {
            mBusinessDetails.setRegistrationNumber(mRegistrationNo.getText().toString().trim());
        }
        if (!Utils.isNull(mEmail.getText().toString().trim())) {
            mBusinessDetails.setEmail(mEmail.getText().toString().trim());
        }
        if (!Utils.isNull(mMobile.getText().toString().trim())) {
            mBusinessDetails.setMobile(mMobile.getText().toString().trim());
        }
        if (!Utils.isNull(mPhone.getText().toString().trim())) {
            mBusinessDetails.setPhone(mPhone.getText().toString().trim());
        }
        if (!Utils.isNull(mFax.getText().toString().trim())) {
            mBusinessDetails.setFax(mFax.getText().toString().trim());
        }
        if (!Utils.isNull(mAddress.getText().toString().trim())) {
            mBusinessDetails.setAddress(mAddress.getText().toString().trim());
        }
        if (!Utils.isNull(mWebsite.getText().toString().trim())) {
            mBusinessDetails.setWebsite(mWebsite.getText().toString().trim());
        }
        if (!Utils.isNull(mNotes.getText().toString().trim())) {
            mBusinessDetails.setNotes(mNotes.getText().toString().trim());
        }
    }

    /**
     * Runs on every LiveData emission. setEditTextData skips null or empty values, so such a box
     * keeps whatever text it already shows rather than being cleared.
     */
    private void updateLayout() {
        if (mBusinessDetails == null) {
            return;
        }

        setUpImage();
        setEditTextData(mName, mBusinessDetails.getName());
        setEditTextData(mRegistrationNo, mBusinessDetails.getRegistrationNumber());
        setEditTextData(mEmail, mBusinessDetails.getEmail());
        setEditTextData(mMobile, mBusinessDetails.getMobile());
        setEditTextData(mPhone, mBusinessDetails.getPhone());
        setEditTextData(mFax, mBusinessDetails.getFax());
        setEditTextData(mAddress, mBusinessDetails.getAddress());
        setEditTextData(mWebsite, mBusinessDetails.getWebsite());
        setEditTextData(mNotes, mBusinessDetails.getNotes());
    }

    /**
     * Chooses the image in priority order: first the temporary bitmap in the view model, then the
     * logo loaded by InternalStorageHelper when the entity has a non-empty image name, and finally
     * the default logo if that load returns null.
     */
    private void setUpImage() {
        if (mBusinessDetailsViewModel.getTemporaryImageBitmap() == null) {
            if (Utils.isNull(mBusinessDetails.getImage()) || mBusinessDetails.getImage().isEmpty()) {
                setDefaultLogo();
            } else {
                Bitmap bitmap = InternalStorageHelper.getInstance().getBusinessLogo(getContext());
                if (bitmap == null) {
                    setDefaultLogo();
                } else {
                    mThumbnail.setImageBitmap(bitmap);
                }
            }
        } else {
            mThumbnail.setImageBitmap(mBusinessDetailsViewModel.getTemporaryImageBitmap());
        }
    }

    /**
     * The default icon is tinted with the primary colour. The photo paths in onActivityResult
     * clear the tint again so a picked photo is not drawn with that colour.
     */
    private void setDefaultLogo() {
        mThumbnail.setImageDrawable(getContext().getResources().getDrawable(R.drawable.ic_app_icon_transparent));
        ImageViewCompat.setImageTintList(mThumbnail, ColorStateList.valueOf(getResources().getColor(R.color.colorPrimary)));
    }

    private void setEditTextData(TextInputEditText editText, String data) {
        if (!Utils.isNull(data) && !data.isEmpty()) {
            editText.setText(data);
        }
    }

    /**
     * The popup is rebuilt on every tap so that item visibility reflects the current image state
     * before it is shown.
     */
    private void showChooserMenu() {
        initPopupMenu();
        updateChooserMenu();
        mPopupMenu.setOnMenuItemClickListener(this);
        mPopupMenu.show();
    }

    private void initPopupMenu() {
        mPopupMenu = new PopupMenu(getContext(), mThumbnail);
        mPopupMenu.getMenuInflater().inflate(R.menu.popup_menu_photo_chooser, mPopupMenu.getMenu());
    }

    /**
     * dismiss closes a menu that may already be showing, since this also runs after a photo result
     * arrives. Items are toggled by position 2 and 3, so reordering popup_menu_photo_chooser
     * changes which items hide. They are shown only when there is a stored image name or a
     * temporary bitmap.
     */
    private void updateChooserMenu() {
        if (mPopupMenu == null) {
            initPopupMenu();
        }
        mPopupMenu.dismiss();

        if (mBusinessDetails != null && mBusinessDetailsViewModel != null) {
            if ((!Utils.isNull(mBusinessDetails.getImage()) && !mBusinessDetails.getImage().isEmpty())
                    || mBusinessDetailsViewModel.getTemporaryImageBitmap() != null) {
                mPopupMenu.getMenu().getItem(2).setVisible(true);
                mPopupMenu.getMenu().getItem(3).setVisible(true);
            } else {
                mPopupMenu.getMenu().getItem(2).setVisible(false);
                mPopupMenu.getMenu().getItem(3).setVisible(false);
            }
        }
    }

    /**
     * Called through FragmentStartListener and may run several times; the flag limits the actual
     * binding to one run per created view.
     */
    @Override
    public void configureFragment() {
        /* Do not configure the UI again if the UI are already configured */
        if (mShouldConfigureUI) {
            configureUI();
            mShouldConfigureUI = false;
        }
    }

    /**
     * setUpViewModel must come after the view lookups, because the observer calls updateLayout,
     * which writes to those views.
     */
    private void configureUI() {
        mThumbnail = mRootView.findViewById(R.id.thumbnail);
        mName = mRootView.findViewById(R.id.name_edittext);
        mRegistrationNo = mRootView.findViewById(R.id.registration_no_edittext);
        mEmail = mRootView.findViewById(R.id.email_edittext);
        mMobile = mRootView.findViewById(R.id.mobile_edittext);
        mPhone = mRootView.findViewById(R.id.phone_edittext);
        mFax = mRootView.findViewById(R.id.fax_edittext);
        mAddress = mRootView.findViewById(R.id.address_edittext);
        mWebsite = mRootView.findViewById(R.id.website_edittext);
        mNotes = mRootView.findViewById(R.id.notes_edittext);
        mFab = mRootView.findViewById(R.id.fab);

        mThumbnail.setOnClickListener(this);
        mFab.setOnClickListener(this);

        setUpViewModel();
    }

    /**
     * Uses getViewLifecycleOwner, so the observer is removed when the view is destroyed. LiveData
     * delivers its current value to a new active observer, so the form fills immediately if data
     * is already loaded.
     */
    private void setUpViewModel() {
        mBusinessDetailsViewModel = new ViewModelProvider(this).get(BusinessDetailsViewModel.class);
        mBusinessDetailsViewModel.getBusinessDetails().observe(getViewLifecycleOwner(), new Observer<BusinessDetails>() {
            @Override
            public void onChanged(BusinessDetails details) {
                mBusinessDetails = details;
                updateLayout();
            }
        });
    }

    @Override
    public boolean shouldConfigureUI() {
        return mShouldConfigureUI;
    }

    /**
     * For camera and gallery, a missing permission triggers a request, and the action continues in
     * onRequestPermissionsResult. When the permission is held, the action launches directly.
     * Handled items return true to consume the click.
     */
    @Override
    public boolean onMenuItemClick(MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            case R.id.action_camera:
                if (!PermissionHelper.isRequiredPermissionGranted(getContext(),
                        Manifest.permission.CAMERA)) {
                    PermissionHelper.requestRuntimeRequiredPermission(BusinessDetailsFragment.this,
                            Manifest.permission.CAMERA,
                            RC_HANDLE_CAMERA_PERMISSION);
                } else {
                    takePicture();
                }
                return true;
            case R.id.action_gallery:
                if (!PermissionHelper.isRequiredPermissionGranted(getContext(),
                        Manifest.permission.READ_EXTERNAL_STORAGE)) {
                    PermissionHelper.requestRuntimeRequiredPermission(BusinessDetailsFragment.this,
                            Manifest.permission.READ_EXTERNAL_STORAGE,
                            RC_HANDLE_READ_STORAGE_PERMISSION);
                } else {
                    chooseFromGallery();
                }
                return true;
            case R.id.action_view:
                showPopupImage();
                return true;
            case R.id.action_remove:
                removeImage();
                return true;
            default:
                return false;
        }
    }

    /**
     * Only the first grant result is checked. A denial, or an empty array from a cancelled
     * request, shows the error message. A granted but unknown request code does nothing.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            switch (requestCode) {
                case RC_HANDLE_CAMERA_PERMISSION:
                    takePicture();
                    break;
                case RC_HANDLE_READ_STORAGE_PERMISSION:
                    chooseFromGallery();
                    break;
            }
        } else {
            PermissionHelper.showErrorMessage(getContext());
        }
    }

    /**
     * The camera path decodes the file the camera app wrote through EXTRA_OUTPUT, while the
     * gallery path reads the content Uri returned in data. Either way the thumbnail goes both to
     * the view and to the view model, so setUpImage prefers it on the next emission.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case PHOTO_RC_TAKE_PHOTO:
                if (resultCode == Activity.RESULT_OK && getContext() != null) {
                    File temporaryImageFile = InternalStorageHelper.getInstance()
                            .getTemporaryImageFile(requireContext());
                    Bitmap bitmap = BitmapFactory.decodeFile(temporaryImageFile.getAbsolutePath());
                    // extractThumbnail scales the smaller side to 400 and centre-crops. For
                    // example, a 4000x3000 photo is scaled by 400/3000 to about 533x400, and the
                    // middle 400x400 is kept.
                    Bitmap thumbImage = ThumbnailUtils.extractThumbnail(bitmap, 400, 400);
                    mThumbnail.setImageBitmap(thumbImage);
                    mBusinessDetailsViewModel.setTemporaryImageBitmap(thumbImage);
                    ImageViewCompat.setImageTintList(mThumbnail, null);
                    updateChooserMenu();
                }
                break;
            case PHOTO_RC_CHOOSE_PHOTO:
                if (resultCode == Activity.RESULT_OK && data != null) {
                    Uri imageUri = data.getData();
                    try {
                        Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContext().getContentResolver(), imageUri);
                        Bitmap thumbImage = ThumbnailUtils.extractThumbnail(bitmap, 400, 400);
                        mThumbnail.setImageBitmap(thumbImage);
                        mBusinessDetailsViewModel.setTemporaryImageBitmap(thumbImage);
                        ImageViewCompat.setImageTintList(mThumbnail, null);
                        updateChooserMenu();
                    } catch (IOException e) {
                        // On an IOException the stack trace is printed and the shown image,
                        // temporary bitmap and menu stay unchanged.
                        e.printStackTrace();
                    }
                }
                break;
        }
    }

    /**
     * The camera app writes the full-size photo into the app's temporary image file through a
     * content Uri. onActivityResult later reads that same file back.
     */
    private void takePicture() {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        File imageFile = InternalStorageHelper.getInstance().getTemporaryImageFile(getContext());
        Uri imageUri = FileProvider.getUriForFile(getContext(), FILE_PROVIDER_AUTHORITY,
                imageFile);
        takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        startActivityForResult(takePictureIntent, PHOTO_RC_TAKE_PHOTO);
    }

    /**
     * A chooser wraps ACTION_GET_CONTENT for any image type, and the picked Uri comes back under
     * PHOTO_RC_CHOOSE_PHOTO.
     */
    private void chooseFromGallery() {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(Intent.createChooser(intent, "Select Picture"),
                PHOTO_RC_CHOOSE_PHOTO);
    }

    /**
     * Redraws whatever drawable the thumbnail currently shows into a bitmap at its intrinsic size.
     * requestFeature is called before setContentView, which the framework requires.
     */
    private void showPopupImage() {
        final Dialog dialog = new Dialog(getContext());
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        View popupView = getLayoutInflater().inflate(R.layout.dialog_layout_popup_image, null);
        ImageView imageView = popupView.findViewById(R.id.imageView);
        Drawable drawable = mThumbnail.getDrawable();
        Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        imageView.setImageBitmap(bitmap);
        dialog.setContentView(popupView);
        dialog.show();
    }

    /**
     * Clears both the temporary bitmap and the image name, so setUpImage and updateChooserMenu
     * fall back to the default logo and hide items 2 and 3. The cleared name reaches storage only
     * through the FAB update.
     */
    private void removeImage() {
        setDefaultLogo();
        mBusinessDetailsViewModel.setTemporaryImageBitmap(null);
        mBusinessDetails.setImage("");
        updateChooserMenu();
    }
}
