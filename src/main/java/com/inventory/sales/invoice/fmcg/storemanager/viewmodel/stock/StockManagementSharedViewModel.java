/*
 * Holds one integer mode shared between screens. The mode is stored in a SavedStateHandle so it
 * survives process recreation; a restored value is kept, and otherwise the mode starts at 2.
 */
package com.inventory.sales.invoice.fmcg.storemanager.viewmodel.stock;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.SavedStateHandle;
import androidx.lifecycle.ViewModel;

public class StockManagementSharedViewModel extends ViewModel {

    private SavedStateHandle mSavedStateHandle;
    private final String CURRENT_MODE_KEY = "CURRENT_MODE";

    public StockManagementSharedViewModel(SavedStateHandle savedStateHandle) {
        mSavedStateHandle = savedStateHandle;
        if(mSavedStateHandle.contains(CURRENT_MODE_KEY)){
            setMode(mSavedStateHandle.get(CURRENT_MODE_KEY));
        }
        else{
            setMode(2);
        }
    }

    public void setMode(int mode){
        mSavedStateHandle.set(CURRENT_MODE_KEY, mode);
    }

    /**
     * Returns the handle's LiveData for the same key, so every value passed to setMode reaches its
     * observers.
     */
    public MutableLiveData<Integer> getMode(){
        return mSavedStateHandle.getLiveData(CURRENT_MODE_KEY);
    }
}
