/*
 * Shows the stock transaction history as a paged list with a delayed title search. onViewCreated
 * attaches the adapter, then setUpViewModel observes the ViewModel's paged history, toggling the
 * empty message and handing each new list to the adapter. Text typed in the options-menu search
 * view goes through mSearchHandler, which passes it to the ViewModel only after 500 ms without
 * further typing. The ViewModel keeps the filter text, so a recreated menu can restore the query.
 * The barcode menu item opens the scanner activity with request code 1.
 */
package com.inventory.sales.invoice.fmcg.storemanager.ui.stock;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.paging.PagedList;
import androidx.recyclerview.widget.RecyclerView;

import com.inventory.sales.invoice.fmcg.storemanager.R;
import com.inventory.sales.invoice.fmcg.storemanager.database.entity.TransactionHistory;
import com.inventory.sales.invoice.fmcg.storemanager.viewmodel.stock.TransactionHistoryViewModel;
import com.syvemex.barcodescanner.LiveBarcodeScanningActivity;

public class TransactionHistoryFragment extends Fragment implements androidx.appcompat.widget.SearchView.OnQueryTextListener {

    private TransactionHistoryRecyclerViewAdapter mAdapter;
    private View mRootView;
    private RecyclerView mRecyclerView;
    private TextView mEmptyText;

    private TransactionHistoryViewModel mTransactionHistoryViewModel;
    private SearchView mSearchView;
    /**
     * Created in onViewCreated on the main thread; it holds at most one pending filter update at a
     * time.
     */
    private Handler mSearchHandler;

    public TransactionHistoryFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed so that onCreateOptionsMenu is called and the search and barcode items appear.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.fragment_transaction_history, container, false);
        return mRootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mRecyclerView = view.findViewById(R.id.history_list);
        mEmptyText = view.findViewById(R.id.empty_text);

        mAdapter = new TransactionHistoryRecyclerViewAdapter(this);
        mRecyclerView.setAdapter(mAdapter);
        mSearchHandler = new Handler();
        setUpViewModel();
    }

    private void setUpViewModel() {
        // Scoped to this fragment, so the adapter's ViewModelProvider(mFragment) lookup returns
        // this same instance.
        mTransactionHistoryViewModel = new ViewModelProvider(this).get(TransactionHistoryViewModel.class);
        // Observing with the view lifecycle owner stops updates once the view is destroyed, so
        // mEmptyText and mAdapter are not touched after that.
        mTransactionHistoryViewModel.getTransactionHistory().observe(getViewLifecycleOwner(), new Observer<PagedList<TransactionHistory>>() {
            @Override
            public void onChanged(PagedList<TransactionHistory> transactionHistories) {
                if (transactionHistories.size() > 0) {
                    mEmptyText.setVisibility(View.GONE);
                } else {
                    mEmptyText.setVisibility(View.VISIBLE);
                }
                // The adapter diffs the new list against the old one with its DIFF_CALLBACK, so
                // only changed rows are rebound.
                mAdapter.submitList(transactionHistories);
            }
        });
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_search, menu);
        MenuItem searchItem = menu.findItem(R.id.action_search);
        searchItem.setVisible(true);
        mSearchView = (SearchView) searchItem.getActionView();
        mSearchView.setMaxWidth(Integer.MAX_VALUE);
        mSearchView.setOnQueryTextListener(this);
        mSearchView.setQueryHint("Product Title...");

        // Restores a filter kept by the ViewModel across recreation: a non-empty value expands the
        // collapsed search view and refills it without submitting.
        String filterText = mTransactionHistoryViewModel.getFilterText();
        if (filterText != null && !filterText.equals("") && mSearchView.isIconified()) {
            mSearchView.setIconified(false);
            mSearchView.setQuery(filterText, false);
        }
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_barcode:
                Intent intent = new Intent(getActivity(), LiveBarcodeScanningActivity.class);
                startActivityForResult(intent, 1);
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        return false;
    }

    @Override
    public boolean onQueryTextChange(final String newText) {
        // Dropping the pending runnable before posting a new one means that typing "m", "mi" and
        // "mil" less than 500 ms apart sends only "mil" to the ViewModel, 500 ms after the last
        // keystroke.
        mSearchHandler.removeCallbacksAndMessages(null);
        mSearchHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mTransactionHistoryViewModel.setFilterText(newText);
            }
        }, 500);
        // Returning false leaves the search view's default handling in place.
        return false;
    }
}
