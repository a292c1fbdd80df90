/*
 * Shows a dialog that edits a category's title and description. onCreateDialog loads the category
 * through the view model shared with the category management screen and fills the two fields.
 * onResume replaces the Ok button's click handler, so the dialog stays open until the title is not
 * blank. On valid input, updateData writes the trimmed text into the loaded category and passes it
 * to the view model's update, and then the dialog is dismissed.
 */
package com.inventory.sales.invoice.fmcg.storemanager.ui.stock.category;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.annotation.NonNull;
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

public class EditCategoryFragment extends DialogFragment {


    /**
     * Shared with the category management screen. It is set in onCreateDialog and used by
     * updateData.
     */
    private CategoryManagementViewModel mCategoryManagementViewModel;
    /**
     * Loaded once in onCreateDialog and changed in place by updateData before update is called.
     */
    private Category mCategory;

    //------views----//

    private TextInputEditText mTitle,mDescription;
    private TextInputLayout mTitleLayout, mDescriptionLayout;

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        final MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(getActivity());
        View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_fragment_edit_category, null);
        final NavController navController = Navigation.findNavController(requireActivity(), R.id.nav_host_fragment);
        NavBackStackEntry backStackEntry = navController.getBackStackEntry(R.id.nav_category_management);
        // Scoping to the management back stack entry yields the same view model instance as that
        // screen. getBackStackEntry throws IllegalArgumentException when that destination is not
        // on the back stack.
        mCategoryManagementViewModel= new ViewModelProvider(backStackEntry).get(CategoryManagementViewModel.class);

        // Reads categoryId from the arguments, and fromBundle throws IllegalArgumentException when
        // it is missing.
        mCategory = mCategoryManagementViewModel.getCategorySync(DeleteCategoryFragmentArgs.fromBundle(getArguments()).getCategoryId());
        mTitle = view.findViewById(R.id.title);
        mDescription = view.findViewById(R.id.description);
        mTitleLayout = view.findViewById(R.id.title_layout);
        mDescriptionLayout = view.findViewById(R.id.description_layout);

        mTitle.setText(mCategory.getTitle());
        mDescription.setText(mCategory.getDescription());


        builder.setTitle("Edit Category");
        builder.setView(view);
        // Declared so that the Ok button exists. Its handler is replaced in onResume, because
        // AlertDialog's own handler would close the dialog even when the title is invalid.
        builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
            }
        }).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {

            }
        });

        return builder.create();
    }

    @Override
    public void onResume() {
        super.onResume();
        // getDialog can return null when the fragment has no dialog, hence the check. By onResume
        // the dialog has been shown, so getButton finds the created Ok button.
        final AlertDialog dialog = (AlertDialog)getDialog();
        if (dialog != null) {
            Button positiveButton = (Button) dialog.getButton(Dialog.BUTTON_POSITIVE);
            positiveButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dismisses only after a valid save. With a blank title, the error stays
                    // visible and the dialog stays open for correction.
                    if (isFieldValid()){
                        updateData();
                        dialog.dismiss();
                    }
                }
            });
        }

    }


    /**
     * Trims both fields before storing, so " Milk " is saved as "Milk". The description may be
     * saved empty.
     */
    private void updateData(){
        mCategory.setTitle(mTitle.getText().toString().trim());
        mCategory.setDescription(mDescription.getText().toString().trim());
        mCategoryManagementViewModel.update(mCategory);
    }


    /**
     * Only the title is checked. On success its error is cleared, so a message from an earlier
     * failed attempt does not linger.
     */
    private boolean isFieldValid(){

        if (isEmpty(mTitle)){
            mTitleLayout.setError("Title can not be empty!");
            return false;
        }else mTitleLayout.setError(null);

        return true;
    }

    private boolean isEmpty(EditText textInputEditText){
        // Whitespace-only text counts as empty, so "   " fails the check just like "".
        return textInputEditText.getText().toString().trim().equals("") ? true : false;
    }


}
