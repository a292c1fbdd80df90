/*
 * Shows a confirmation dialog for deleting one category. It reads the category id from the
 * fragment arguments and loads that category through the view model it shares with the category
 * management screen. It names the category in the message and asks the view model to delete it
 * only when Yes is pressed, while Cancel closes the dialog without changes.
 */
package com.inventory.sales.invoice.fmcg.storemanager.ui.stock.category;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.navigation.NavBackStackEntry;
import androidx.navigation.NavController;
import androidx.navigation.Navigation;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.inventory.sales.invoice.fmcg.storemanager.R;
import com.inventory.sales.invoice.fmcg.storemanager.database.entity.Category;
import com.inventory.sales.invoice.fmcg.storemanager.viewmodel.stock.CategoryManagementViewModel;

public class DeleteCategoryFragment extends DialogFragment {

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        final MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(getActivity());
        View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_fragment_delete_category, null);

        // The view model comes from the category management back stack entry, so this dialog works
        // on the same instance as that screen. getBackStackEntry throws IllegalArgumentException
        // when that destination is not on the back stack.
        final NavController navController = Navigation.findNavController(requireActivity(), R.id.nav_host_fragment);
        NavBackStackEntry backStackEntry = navController.getBackStackEntry(R.id.nav_category_management);
        final CategoryManagementViewModel model = new ViewModelProvider(backStackEntry).get(CategoryManagementViewModel.class);

        // fromBundle throws IllegalArgumentException when the arguments have no categoryId. The
        // category loaded here is captured by the Yes listener below.
        Category category = model.getCategorySync(DeleteCategoryFragmentArgs.fromBundle(getArguments()).getCategoryId());
        TextView textView = view.findViewById(R.id.textView);
        textView.setText(String.format("Are you sure you want to delete %s ?",category.getTitle()));


        builder.setTitle("Delete Category");
        builder.setView(view);
        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // Deletes the object that was loaded when the dialog was created. AlertDialog
                // dismisses itself after this listener returns.
                model.delete(category);
            }
        }).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            // Empty on purpose: the button only has to close the dialog, which AlertDialog does by
            // itself.
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {

            }
        });

        return builder.create();
    }
}
