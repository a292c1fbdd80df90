/*
 * Gives ViewModelProvider a ReportPreviewViewModel built from the application, report type,
 * subtype and field list passed to this factory. That view model's constructor needs all four
 * values.
 */
package com.inventory.sales.invoice.fmcg.storemanager.ui.reports.viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.inventory.sales.invoice.fmcg.storemanager.ui.reports.dto.Field;

import java.util.ArrayList;

public class ReportPreviewViewModelFactory implements ViewModelProvider.Factory {
    private Application mApplication;
    private int mType;
    private int mSubtype;
    private ArrayList<Field> mFields;

    public ReportPreviewViewModelFactory(Application application, int type, int subtype, ArrayList<Field> fields) {
        mApplication = application;
        mType = type;
        mSubtype = subtype;
        mFields = fields;
    }

    @SuppressWarnings("unchecked")
    @NonNull
    @Override
    public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
        // modelClass is ignored and a ReportPreviewViewModel is always built, so the unchecked
        // cast holds only when that class is the one requested.
        return (T) new ReportPreviewViewModel(mApplication, mType, mSubtype, mFields);
    }
}
