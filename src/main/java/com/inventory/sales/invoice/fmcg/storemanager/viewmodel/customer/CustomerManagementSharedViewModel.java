/*
 * Keeps the customer management mode in a SavedStateHandle, so it survives process recreation and
 * can be observed as LiveData.
 */
package com.inventory.sales.invoice.fmcg.storemanager.viewmodel.customer;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.SavedStateHandle;
import androidx.lifecycle.ViewModel;

public class CustomerManagementSharedViewModel extends ViewModel {
    private final String CURRENT_MODE_KEY = "CURRENT_MODE";
    private SavedStateHandle mSavedStateHandle;

    public CustomerManagementSharedViewModel(SavedStateHandle savedStateHandle) {
        mSavedStateHandle = savedStateHandle;
        // A saved mode is kept as it is; only a fresh handle gets the default.
        if (mSavedStateHandle.contains(CURRENT_MODE_KEY)) {
            setMode((Integer) mSavedStateHandle.get(CURRENT_MODE_KEY));
        } else {
            setMode(2); // default
        }
    }

    // current mode, kept in the saved state
    public void setMode(int mode) {
        mSavedStateHandle.set(CURRENT_MODE_KEY, mode);
    }

    public MutableLiveData<Integer> getMode() {
        // The handle's LiveData for this key, so each setMode call reaches its observers.
        return mSavedStateHandle.getLiveData(CURRENT_MODE_KEY);
    }
}
