package com.inventory.sales.invoice.fmcg.storemanager.viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;

import com.inventory.sales.invoice.fmcg.storemanager.database.entity.BusinessDetails;
import com.inventory.sales.invoice.fmcg.storemanager.database.repository.BusinessDetailsRepository;

/**
 * Exposes the business details for the main screen through repository LiveData.
 */
public class MainViewModel extends AndroidViewModel {
    private LiveData<BusinessDetails> mBusinessDetails;
    private BusinessDetailsRepository mBusinessDetailsRepository;
    public MainViewModel(@NonNull Application application) {
        super(application);
        mBusinessDetailsRepository = new BusinessDetailsRepository(application);
        loadBusinessDetails();
    }

    /**
     * Replaces the LiveData object. Observers of an instance returned earlier are not moved to the
     * new one. The repository is made anew, so after a reset or an import it reads the database
     * instance of that moment.
     */
    public void loadBusinessDetails() {
        mBusinessDetailsRepository = new BusinessDetailsRepository(getApplication());
        mBusinessDetails = mBusinessDetailsRepository.getBusinessDetails();
    }
    public LiveData<BusinessDetails> getBusinessDetails() {
        return mBusinessDetails;
    }
}
