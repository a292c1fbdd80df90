package com.inventory.sales.invoice.fmcg.storemanager.viewmodel;

import android.app.Application;
import android.graphics.Bitmap;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;

import com.inventory.sales.invoice.fmcg.storemanager.database.entity.BusinessDetails;
import com.inventory.sales.invoice.fmcg.storemanager.database.repository.BusinessDetailsRepository;
import com.inventory.sales.invoice.fmcg.storemanager.utility.InternalStorageHelper;

/**
 * BusinessDetailsViewModel contain business related data and provide method to retrieve and
 * update the business data
 */
public class BusinessDetailsViewModel extends AndroidViewModel {
    /**
     * Obtained once from the repository. Observers keep receiving database changes through this
     * same object.
     */
    private LiveData<BusinessDetails> mBusinessDetails;
    private BusinessDetailsRepository mBusinessDetailsRepository;
    private Bitmap mImageBitmap;

    public BusinessDetailsViewModel(@NonNull Application application) {
        super(application);
        init(application);
    }

    /**
     * Initialize the data.
     * Creating the object of BusinessDetails repository and load the business details from database
     *
     * @param application   Application
     */
    private void init(Application application) {
        mBusinessDetailsRepository = new BusinessDetailsRepository(application);
        loadBusinessDetails();
    }

    /**
     * Load Business details from database using the business details repository.
     */
    private void loadBusinessDetails() {
        mBusinessDetails = mBusinessDetailsRepository.getBusinessDetails();
    }

    /**
     * Return live data of the business details
     *
     * @return  live data of business details
     */
    public LiveData<BusinessDetails> getBusinessDetails() {
        return mBusinessDetails;
    }

    /**
     * Check the current business details value and bitmap value for update and delete of the image
     * inside the business details. If there is a business logo bitmap, then it is saved and its path
     * is set as image of the business details. If there is no bitmap and the image path of the
     * business details is empty, the logo is deleted from internal storage.
     *
     * @param businessDetails   BusinessDetails
     */
    public void update(BusinessDetails businessDetails) {
        // A pending bitmap takes priority. It is saved, and the returned value becomes the image
        // field before the record is written.
        if (getTemporaryImageBitmap() != null) {
            businessDetails.setImage(InternalStorageHelper.getInstance().saveBusinessLogo(getApplication(),getTemporaryImageBitmap()));
        } else if (getTemporaryImageBitmap() == null && businessDetails.getImage() != null && businessDetails.getImage().isEmpty()){
            InternalStorageHelper.getInstance().deleteBusinessLogo(getApplication());
        }
        // Runs after the image handling, so the record that is saved carries the new image value.
        mBusinessDetailsRepository.update(businessDetails);
    }

    /**
     * The bitmap is held only in the ViewModel, so it survives configuration changes until update
     * saves it.
     */
    public  Bitmap getTemporaryImageBitmap() {
        return mImageBitmap;
    }
    public void setTemporaryImageBitmap(Bitmap bitmap) {
        mImageBitmap = bitmap;
    }
    @Override
    protected void onCleared() {
        super.onCleared();
    }
}
