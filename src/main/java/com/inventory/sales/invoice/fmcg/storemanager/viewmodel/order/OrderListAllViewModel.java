/*
 * Builds a paged list of orders joined with their customers, reloaded when the filter text, the
 * selected customer or the date range changes. Each input feeds mTrigger through
 * distinctUntilChanged, so only a real change posts its constant, and switchMap turns that
 * constant into a new LivePagedListBuilder over a repository query. The customer query and the
 * text or date queries are exclusive: whichever input changed last decides which one runs.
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

public class OrderListAllViewModel extends AndroidViewModel {
    private LiveData<PagedList<OrderAndCustomer>> mOrders;

    /**
     * Holds the constant of the input that changed last; the switchMap below picks the query from
     * it.
     */
    private MediatorLiveData<Integer> mTrigger;
    private final int FILTER_TEXT_CHANGED = 1;
    private final int CUSTOMER_ID_CHANGED = 2;
    private final int DATE_RANGE_CHANGED = 3;

    private OrderRepository mOrderRepository;

    private MutableLiveData<String> mFilterText;
    private MutableLiveData<Long> mCustomerId;
    private MutableLiveData<Pair> mRange;

    public OrderListAllViewModel(Application application) {
        super(application);
        init(application);
    }

    private void init(Application application) {
        mOrderRepository = new OrderRepository(application);

        mTrigger = new MediatorLiveData<>();

        mFilterText = new MutableLiveData<>();
        mCustomerId = new MutableLiveData<>();
        mRange = new MutableLiveData<>();

        mOrders = Transformations.switchMap(mTrigger, new Function<Integer, LiveData<PagedList<OrderAndCustomer>>>() {
            @Override
            public LiveData<PagedList<OrderAndCustomer>> apply(Integer input) {
                switch (input) {
                    case CUSTOMER_ID_CHANGED: {
                        // Filters by customer alone; the current text and range play no part in
                        // this branch.
                        return new LivePagedListBuilder<>(mOrderRepository.getAllOrderAndCustomerByCustomerIdFilteredAndPaged(mCustomerId.getValue()), AppConfig.pagedListConfig).build();
                    }
                    case FILTER_TEXT_CHANGED:
                    case DATE_RANGE_CHANGED: {
                        Pair pair = mRange.getValue();
                        // These casts unbox the stored values, so setRange must already have been
                        // called with two non-null Longs before a text or range change is handled.
                        long rangeStart = (long) pair.first;
                        long rangeEnd = (long)pair.second;

                        // A null or empty filter falls back to the date-only query in the else
                        // branch.
                        if((mFilterText.getValue() != null) && (!mFilterText.getValue().isEmpty())) {
                            // For example, 'tea' becomes '%tea%', the substring pattern passed to
                            // the filtered query.
                            String filterText = "%" + mFilterText.getValue() + "%";
                            return new LivePagedListBuilder<>(mOrderRepository.getAllOrderAndCustomerFilteredAndPaged(filterText, rangeStart, rangeEnd), AppConfig.pagedListConfig).build();
                        } else {
                            return new LivePagedListBuilder<>(mOrderRepository.getAllOrderAndCustomerPaged(rangeStart, rangeEnd), AppConfig.pagedListConfig).build();
                        }
                    }
                    // mTrigger is set only by the three observers below, each posting one of the
                    // handled constants, so they never lead here.
                    default: {
                        return null;
                    }
                }
            }
        });

        // distinctUntilChanged drops a value equal to the previous one, so setting the same text
        // twice does not rebuild the list.
        mTrigger.addSource(Transformations.distinctUntilChanged(mFilterText), new Observer<String>() {
            @Override
            public void onChanged(String s) {
                mTrigger.setValue(FILTER_TEXT_CHANGED);
            }
        });

        mTrigger.addSource(Transformations.distinctUntilChanged(mCustomerId), new Observer<Long>() {
            @Override
            public void onChanged(Long aLong) {
                mTrigger.setValue(CUSTOMER_ID_CHANGED);
            }
        });

        // Pair equality compares both elements, so setting an equal range again triggers no
        // reload.
        mTrigger.addSource(Transformations.distinctUntilChanged(mRange), new Observer<Pair>() {
            @Override
            public void onChanged(Pair pair) {
                mTrigger.setValue(DATE_RANGE_CHANGED);
            }
        });
    }

    /**
     * The sources reach mTrigger only while this LiveData is observed; values set before that are
     * picked up once an observer attaches.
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

    public Long getCustomerId() {
        return mCustomerId.getValue();
    }

    public void setCustomerId(Long customerId) {
        mCustomerId.setValue(customerId);
    }
    public void setRange(Pair range) {
        mRange.setValue(range);
    }

    @Override
    protected void onCleared() {
        super.onCleared();
    }
}
