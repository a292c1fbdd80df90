/*
 * Supplies the all-customers screen with a paged list of customers with their order data, narrowed
 * by a search text. The filter text is the only input: each distinct value becomes a wildcard
 * pattern and a new LivePagedListBuilder over the repository's filtered source, and switchMap
 * moves observers to the newest list.
 */
package com.inventory.sales.invoice.fmcg.storemanager.viewmodel.customer;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.arch.core.util.Function;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Transformations;
import androidx.paging.LivePagedListBuilder;
import androidx.paging.PagedList;

import com.inventory.sales.invoice.fmcg.storemanager.database.relation.CustomerAndOrder;
import com.inventory.sales.invoice.fmcg.storemanager.database.repository.CustomerRepository;
import com.inventory.sales.invoice.fmcg.storemanager.utility.AppConfig;

public class CustomerListAllViewModel extends AndroidViewModel {
    private CustomerRepository mCustomerRepository;

    private MutableLiveData<String> mFilterText;
    private LiveData<PagedList<CustomerAndOrder>> mCustomers;

    public CustomerListAllViewModel(@NonNull Application application) {
        super(application);
        init(application);
    }

    private void init(@NonNull Application application) {
        mCustomerRepository = new CustomerRepository(application);
        // A MediatorLiveData with no sources, used as a plain mutable holder; it gets an empty
        // filter before the chain below is built, so the first observer already has a value to
        // query with.
        mFilterText = new MediatorLiveData<>();
        setFilterText("");

        // An equal filter text set again is dropped, so the current paged list stays instead of a
        // new one being built.
        mCustomers = Transformations.switchMap(Transformations.distinctUntilChanged(mFilterText),
                new Function<String, LiveData<PagedList<CustomerAndOrder>>>() {
                    @Override
                    public LiveData<PagedList<CustomerAndOrder>> apply(String filter) {
                        // show paged list of customers matching the filter text
                        String pattern = "%" + filter + "%";
                        // The text is wrapped in wildcards, so "ab" becomes "%ab%" and the initial
                        // "" becomes "%%".
                        return new LivePagedListBuilder<>(
                                mCustomerRepository.getCustomerFilteredAndPaged(pattern),
                                AppConfig.pagedListConfig).build();
                    }
                });
    }

    public LiveData<PagedList<CustomerAndOrder>> getCustomers() {
        return mCustomers;
    }

    public String getFilterText() {
        return mFilterText.getValue();
    }

    /**
     * Call on the main thread, as setValue requires.
     */
    public void setFilterText(String newFilterText) {
        // query parameter will be updated automatically
        mFilterText.setValue(newFilterText);
    }

    @Override
    protected void onCleared() {
        super.onCleared();
    }
}
