/*
 * Builds a paged list of paid orders with their customers for a date range, optionally narrowed by
 * a filter text. Both inputs reach mTrigger through distinctUntilChanged; switchMap then turns the
 * posted constant into a LivePagedListBuilder over the paid-order queries. The range is read on
 * every reload, so it must be set before any change is handled.
 */
package com.inventory.sales.invoice.fmcg.storemanager.viewmodel.order;

import android.app.Application;

import androidx.arch.core.util.Function;
import androidx.core.util.Pair;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.Transformations;
import androidx.paging.LivePagedListBuilder;
import androidx.paging.PagedList;

import com.inventory.sales.invoice.fmcg.storemanager.database.relation.OrderAndCustomer;
import com.inventory.sales.invoice.fmcg.storemanager.database.repository.OrderRepository;
import com.inventory.sales.invoice.fmcg.storemanager.utility.AppConfig;

public class OrderListPaidViewModel extends AndroidViewModel {
    private LiveData<PagedList<OrderAndCustomer>> mOrders;

    /**
     * Only ever set to FILTER_TEXT_CHANGED or DATE_RANGE_CHANGED by the observers below.
     */
    private MediatorLiveData<Integer> mTrigger;
    private final int FILTER_TEXT_CHANGED = 1;
    private final int DATE_RANGE_CHANGED = 2;

    private OrderRepository mOrderRepository;

    private MutableLiveData<String> mFilterText;
    private MutableLiveData<Pair> mRange;

    public OrderListPaidViewModel(Application application) {
        super(application);
        init(application);
    }

    private void init(Application application) {
        mOrderRepository = new OrderRepository(application);

        mFilterText = new MutableLiveData<>();
        mTrigger = new MediatorLiveData<>();
        mRange = new MutableLiveData<>();

        mOrders = Transformations.switchMap(mTrigger, new Function<Integer, LiveData<PagedList<OrderAndCustomer>>>() {
            @Override
            public LiveData<PagedList<OrderAndCustomer>> apply(Integer input) {
                switch (input) {
                    case FILTER_TEXT_CHANGED:
                    case DATE_RANGE_CHANGED: {
                        Pair pair = mRange.getValue();
                        // The casts unbox pair.first and pair.second, which therefore must be
                        // non-null Longs at the time of any reload.
                        long rangeStart = (long) pair.first;
                        long rangeEnd = (long)pair.second;

                        // A missing or empty text selects the unfiltered query for the range.
                        if((mFilterText.getValue() != null) && (!mFilterText.getValue().isEmpty())) {
                            // For example, 'oil' becomes '%oil%' before it reaches the repository.
                            String filterText = "%" + mFilterText.getValue() + "%";
                            return new LivePagedListBuilder<>(mOrderRepository.getPaidOrderAndCustomerFilteredAndPaged(filterText, rangeStart, rangeEnd), AppConfig.pagedListConfig).build();
                        } else {
                            return new LivePagedListBuilder<>(mOrderRepository.getPaidOrderAndCustomerPaged(rangeStart, rangeEnd), AppConfig.pagedListConfig).build();
                        }
                    }
                    // Neither observer posts any other value, so this branch is not reached by
                    // them.
                    default: {
                        return null;
                    }
                }
            }
        });

        // Drops a text equal to the previous one, so paging is not restarted for it.
        mTrigger.addSource(Transformations.distinctUntilChanged(mFilterText), new Observer<String>() {
            @Override
            public void onChanged(String s) {
                mTrigger.setValue(FILTER_TEXT_CHANGED);
            }
        });

        // Both elements of the Pair are compared, so only a changed start or end reloads the list.
        mTrigger.addSource(Transformations.distinctUntilChanged(mRange), new Observer<Pair>() {
            @Override
            public void onChanged(Pair pair) {
                mTrigger.setValue(DATE_RANGE_CHANGED);
            }
        });
    }

    /**
     * Inputs flow into mTrigger only while this LiveData is observed.
     */
    public LiveData<PagedList<OrderAndCustomer>> getOrders() {
        return mOrders;
    }

    public String getFilterText() {
        return mFilterText.getValue();
    }

    public void setFilterText(String filterText) {
        mFilterText.setValue(filterText);
    }

    public void setRange(Pair range) {
        mRange.setValue(range);
    }

    @Override
    protected void onCleared() {
        super.onCleared();
    }
}
