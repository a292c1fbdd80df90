/*
 * A dialog for adding a category under a parent category. onCreateDialog builds the form and its
 * buttons, and onResume replaces the positive button's click handler so that invalid input keeps
 * the dialog open. saveData writes the new category through the ViewModel of the category
 * management screen. The parent id comes from the navigation arguments and is -1 when none was
 * passed.
 */
package com.inventory.sales.invoice.fmcg.storemanager.ui.stock.category;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.navigation.NavBackStackEntry;
import androidx.navigation.NavController;
import androidx.navigation.Navigation;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.inventory.sales.invoice.fmcg.storemanager.R;
import com.inventory.sales.invoice.fmcg.storemanager.database.entity.Category;
import com.inventory.sales.invoice.fmcg.storemanager.viewmodel.stock.CategoryManagementViewModel;

public class AddCategoryFragment extends DialogFragment {

    private TextInputEditText mTitle;
    private TextInputEditText mDescription;

    private TextInputLayout mTitleLayout;
    private TextInputLayout mDescriptionLayout;

    public AddCategoryFragment() {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(getActivity());
        // Inflated with a null root because the builder's setView hosts the layout.
        View v = getActivity().getLayoutInflater().inflate(R.layout.dialog_fragment_add_category, null);

        mTitleLayout = v.findViewById(R.id.title_layout);
        mDescriptionLayout = v.findViewById(R.id.description_layout);

        mTitle = v.findViewById(R.id.title);
        mDescription = v.findViewById(R.id.description);


        builder.setTitle("Add a new category");
        builder.setView(v);
        // This placeholder only makes the button exist; with the default handling, every press
        // would dismiss the dialog.
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        //overridden later
                    }
                })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
        return builder.create();
    }

    @Override
    public void onResume() {
        super.onResume();
        // By onResume the dialog has been shown, so getButton returns the real button. Replacing
        // its listener means the dialog closes only after isFieldValid passes and saveData runs.
        final AlertDialog dialog = (AlertDialog) getDialog();
        if (dialog != null) {
            Button positiveButton = (Button) dialog.getButton(Dialog.BUTTON_POSITIVE);
            positiveButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isFieldValid()) {
                        saveData();
                        dialog.dismiss();
                    }
                }
            });
        }
    }

    private void saveData() {
        NavController navController  = Navigation.findNavController(requireActivity(), R.id.nav_host_fragment);
        // Uses the ViewModel scoped to the category management back stack entry, so the insert
        // reaches the same instance that screen uses. getBackStackEntry throws
        // IllegalArgumentException if that destination is not on the back stack.
        NavBackStackEntry navBackStackEntry = navController.getBackStackEntry(R.id.nav_category_management);
        CategoryManagementViewModel categoryManagementViewModel = new ViewModelProvider(navBackStackEntry).get(CategoryManagementViewModel.class);

        Category c = new Category();
        c.setTitle(mTitle.getText().toString().trim());
        c.setDescription(mDescription.getText().toString().trim());
        c.setParentId(AddCategoryFragmentArgs.fromBundle(getArguments()).getParentId());

        // Places the new category after the existing ones: with 4 rows ordered 0 to 3, it gets
        // order 4.
        c.setOrder(categoryManagementViewModel.getNumberOfRowsSync());

        categoryManagementViewModel.insert(c);
    }

    /**
     * Only the title is required, and the description may stay empty. A passing check clears an
     * error left by an earlier attempt.
     */
    private boolean isFieldValid() {
        if (isEmpty(mTitle)) {
            mTitleLayout.setError("Title can not be empty!");
            return false;
        } else {
            mTitleLayout.setError(null);
        }
        return true;
    }

    /**
     * Whitespace-only input counts as empty, since "   " trims to "".
     */
    private boolean isEmpty(EditText editText) {
        String text = editText.getText().toString().trim();
        if (text.equals("")) return true;
        return false;
    }

}
