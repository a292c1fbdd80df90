/*
 * Loads one customer for a details screen and writes customer rows and their image files. The UI
 * sets a customer id, and distinctUntilChanged plus switchMap turn each new id into that
 * customer's LiveData from CustomerRepository. A picked bitmap is held in memory until insert or
 * update saves it to internal storage and stores the returned path on the customer.
 */
package com.inventory.sales.invoice.fmcg.storemanager.viewmodel.customer;

import android.app.Application;
import android.graphics.Bitmap;

import androidx.annotation.NonNull;
import androidx.arch.core.util.Function;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Transformations;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.inventory.sales.invoice.fmcg.storemanager.database.entity.Customer;
import com.inventory.sales.invoice.fmcg.storemanager.database.repository.CustomerRepository;
import com.inventory.sales.invoice.fmcg.storemanager.utility.InternalStorageHelper;

public class CustomerDetailsViewModel extends AndroidViewModel {
    private CustomerRepository mCustomerRepository;
    private MutableLiveData<Long> mCustomerId;
    private LiveData<Customer> mCustomer;
    /**
     * Read and written by callers; init and every new customer load set it back to true.
     */
    private boolean mUpdateOnTrigger;
    /**
     * Unsaved picked image; insert and update write it to disk whenever it is non-null.
     */
    private Bitmap mImageBitmap;

    public CustomerDetailsViewModel(@NonNull Application application) {
        super(application);
        init(application);
    }

    private void init(@NonNull Application application) {
        mCustomerRepository = new CustomerRepository(application);
        mCustomerId = new MutableLiveData<>();
        setUpdateOnTrigger(true);

        // Setting the same id again does not reload, because distinctUntilChanged drops repeats; a
        // new id switches observers to that customer's row.
        mCustomer = Transformations.switchMap(Transformations.distinctUntilChanged(mCustomerId),
                new Function<Long, LiveData<Customer>>() {
                    @Override
                    public LiveData<Customer> apply(Long customerId) {
                        // The id is unboxed here, so setCustomerId expects a non-null value; it is
                        // also recorded as a Crashlytics custom key.
                        FirebaseCrashlytics.getInstance().setCustomKey("CDVM_APPLY_CUSTOMER_ID", customerId.longValue());
                        setUpdateOnTrigger(true);
                        return mCustomerRepository.getCustomer(customerId);
                    }
                });
    }

    public boolean shouldUpdateOnTrigger() {
        return mUpdateOnTrigger;
    }

    public void setUpdateOnTrigger(boolean update) {
        mUpdateOnTrigger = update;
    }

    public Long getCustomerId() {
        return mCustomerId.getValue();
    }

    public void setCustomerId(Long customerId) {
        // Must run on the main thread, as LiveData.setValue requires.
        mCustomerId.setValue(customerId);
    }

    public LiveData<Customer> getCustomer() {
        return mCustomer;
    }

    public void insert(Customer customer) {
        FirebaseCrashlytics.getInstance().setCustomKey("CDVM_BEFORE_INSERT_CUSTOMER", customer.toString());
        // The row is inserted first because the image file name is built from the id the
        // repository returns.
        customer.setId(mCustomerRepository.insert(customer));

        // save image to internal storage and update image file url in customer table ...
        if (getTemporaryImageBitmap()!= null) {
            // For id 7 the name is customer_image_7.jpeg.
            String imageFileName = "customer_image_" + customer.getId() + ".jpeg";
            customer.setImage(
                    InternalStorageHelper.getInstance().saveCustomerImage(getApplication(),
                            getTemporaryImageBitmap(), imageFileName));
            // update saves the bitmap again under the same name and writes the row with its image
            // path.
            update(customer);
        }
    }

    public void update(Customer customer) {
        String imageFileName = "customer_image_" + customer.getId() + ".jpeg";

        // save image to internal storage and update image file url in customer table ...
        if (getTemporaryImageBitmap() != null) {
            customer.setImage(
                    InternalStorageHelper.getInstance().saveCustomerImage(getApplication(),
                            getTemporaryImageBitmap(), imageFileName));
        } else if (getTemporaryImageBitmap() == null && customer.getImage() != null &&
                customer.getImage().isEmpty()) {
            // With no new bitmap and an empty image value, the id-based image file is removed, and
            // the row is still written below.
            InternalStorageHelper.getInstance().deleteCustomerImage(getApplication(), imageFileName);
        }

        mCustomerRepository.update(customer);
    }

    public void delete(Customer customer) {
        mCustomerRepository.delete(customer);

        // delete image from internal storage ...
        if (customer.getImage() != null && !customer.getImage().isEmpty()) {
            // The file passed here is the stored image value itself, and only a non-empty one.
            InternalStorageHelper.getInstance().deleteCustomerImage(getApplication(), customer.getImage());
        }
    }

    public Bitmap getTemporaryImageBitmap() {
        return mImageBitmap;
    }

    public void setTemporaryImageBitmap(Bitmap bmp) {
        mImageBitmap = bmp;
    }

    public long getLatestCustomerId() {
        return mCustomerRepository.getLatestCustomerId();
    }

    @Override
    protected void onCleared() {
        super.onCleared();
    }
}
