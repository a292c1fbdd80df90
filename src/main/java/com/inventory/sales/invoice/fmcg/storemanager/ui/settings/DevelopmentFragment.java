/*
 * Shows a list of development options read from the R.array.development resource. The first entry
 * launches the mediation test suite. The second opens a dialog asking for product, order and
 * customer counts, then builds DummyContent with them. The context captured in onAttach is used by
 * these actions and released in onDetach.
 */
package com.inventory.sales.invoice.fmcg.storemanager.ui.settings;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.ListFragment;

import com.google.android.ads.mediationtestsuite.MediationTestSuite;
import com.google.android.material.textfield.TextInputEditText;
import com.inventory.sales.invoice.fmcg.storemanager.R;
import com.inventory.sales.invoice.fmcg.storemanager.database.dummy.DummyContent;

/**
 * A fragment representing a list of development options.
 */
public class DevelopmentFragment extends ListFragment implements AdapterView.OnItemClickListener {

    /**
     * Valid only between onAttach and onDetach, so the click handlers that use it depend on the
     * fragment being attached.
     */
    private Context mContext;

    public DevelopmentFragment() {
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_development, container, false);
    }

    /**
     * List positions follow the order of strings in R.array.development, and onItemClick's
     * hard-coded cases rely on that order.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(getContext(), R.array.development,
                android.R.layout.simple_list_item_1);
        setListAdapter(adapter);
        getListView().setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Positions other than 0 and 1 fall through the switch with no action.
        switch (position) {
            case 0:
                // Open the mediation test suite.
                MediationTestSuite.launch(mContext);
                break;

            case 1:
                AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                View dialogView = LayoutInflater.from(mContext).inflate(R.layout.dialog_database_configuration,
                        null, false);
                final TextInputEditText noProductEt = dialogView.findViewById(R.id.number_of_product);
                final TextInputEditText noOrderEt = dialogView.findViewById(R.id.number_of_order);
                final TextInputEditText noCustomerEt = dialogView.findViewById(R.id.number_of_customer);

                builder.setView(dialogView);

                // An empty box counts as 0, while non-numeric text makes Integer.parseInt throw
                // NumberFormatException. For example, product "25", order empty and customer "10"
                // build DummyContent with 25 products, 0 orders and 10 customers.
                builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        int noProduct = 0;
                        int noOrder = 0;
                        int noCustomer = 0;

                        if (!noProductEt.getText().toString().isEmpty()) {
                            noProduct = Integer.parseInt(noProductEt.getText().toString());
                        }

                        if (!noOrderEt.getText().toString().isEmpty()) {
                            noOrder = Integer.parseInt(noOrderEt.getText().toString());
                        }

                        if (!noCustomerEt.getText().toString().isEmpty()) {
                            noCustomer = Integer.parseInt(noCustomerEt.getText().toString());
                        }

                        new DummyContent.Builder()
                                .setNumberOfProduct(noProduct)
                                .setNumberOfCustomer(noCustomer)
                                .setNumberOfOrder(noOrder)
                                .build(mContext);
                    }
                });
                builder.show();
                break;

        }
    }

    /**
     * Drops the stored context so the fragment no longer refers to it after detaching.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        mContext = null;
    }
}
