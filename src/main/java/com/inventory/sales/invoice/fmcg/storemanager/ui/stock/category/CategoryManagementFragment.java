package com.inventory.sales.invoice.fmcg.storemanager.ui.stock.category;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.navigation.NavBackStackEntry;
import androidx.navigation.NavController;
import androidx.navigation.Navigation;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.inventory.sales.invoice.fmcg.storemanager.R;
import com.inventory.sales.invoice.fmcg.storemanager.database.entity.Category;
import com.inventory.sales.invoice.fmcg.storemanager.ui.utility.ItemTouchHelperCallback;
import com.inventory.sales.invoice.fmcg.storemanager.viewmodel.stock.CategoryManagementViewModel;
import com.inventory.sales.invoice.fmcg.storemanager.viewmodel.stock.ProductDetailsViewModel;

import java.util.List;

/**
 * Lists the categories under one parent. A row tap opens this screen again one level down, the add
 * button and each row's edit and delete open their dialogs, and a finished drag saves the new
 * order. Opened from a product, the choose button gives it the category whose level is shown.
 */
public class CategoryManagementFragment extends Fragment implements View.OnClickListener, OnStartDragListener, OnFinishDragListener {

    /**
     * -1 marks the top level for parentId and no product for productId.
     */
    private static final long NO_ID = -1L;

    private CategoryManagementViewModel mCategoryManagementViewModel;
    private CategoryListRecyclerViewAdapter mAdapter;
    private ItemTouchHelper mItemTouchHelper;

    private long mParentId;
    private long mProductId;
    private int mSourceId;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_category_management, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        CategoryManagementFragmentArgs args = CategoryManagementFragmentArgs.fromBundle(getArguments());
        mParentId = args.getParentId();
        mProductId = args.getProductId();
        mSourceId = args.getSourceId();

        RecyclerView categoryList = view.findViewById(R.id.category_list);
        mAdapter = new CategoryListRecyclerViewAdapter(this, this, mSourceId);
        categoryList.setAdapter(mAdapter);
        mItemTouchHelper = new ItemTouchHelper(new ItemTouchHelperCallback(mAdapter, this));
        mItemTouchHelper.attachToRecyclerView(categoryList);

        view.findViewById(R.id.add_category_fab).setOnClickListener(this);
        // Only a product can be given a category, and the top level is no category.
        if (mProductId != NO_ID && mParentId != NO_ID) {
            View chooseButton = view.findViewById(R.id.choose_category_btn);
            chooseButton.setVisibility(View.VISIBLE);
            chooseButton.setOnClickListener(this);
        }

        // The dialogs reach the view model through the topmost nav_category_management entry,
        // which is this screen's, so it is scoped there rather than to this fragment.
        NavBackStackEntry backStackEntry = Navigation.findNavController(view).getBackStackEntry(R.id.nav_category_management);
        mCategoryManagementViewModel = new ViewModelProvider(backStackEntry).get(CategoryManagementViewModel.class);
        mCategoryManagementViewModel.setParentId(mParentId);
        mCategoryManagementViewModel.getCategories().observe(getViewLifecycleOwner(), new Observer<List<Category>>() {
            @Override
            public void onChanged(List<Category> categories) {
                mAdapter.setUpList(categories);
            }
        });
        mCategoryManagementViewModel.getParentCategory().observe(getViewLifecycleOwner(), new Observer<Category>() {
            @Override
            public void onChanged(Category category) {
                // Below the top level the screen is named after the parent category.
                if (category != null) {
                    ((AppCompatActivity) requireActivity()).getSupportActionBar().setTitle(category.getTitle());
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.add_category_fab:
                CategoryManagementFragmentDirections.ActionNavCategoryManagementToNavAddCategoryFragment action =
                        CategoryManagementFragmentDirections.actionNavCategoryManagementToNavAddCategoryFragment();
                action.setParentId(mParentId);
                Navigation.findNavController(view).navigate(action);
                break;
            case R.id.choose_category_btn:
                // Product details keeps its view model on the source destination's entry; the
                // chosen id is set there and every category level above it is popped.
                NavController navController = Navigation.findNavController(view);
                ProductDetailsViewModel productDetailsViewModel = new ViewModelProvider(navController.getBackStackEntry(mSourceId)).get(ProductDetailsViewModel.class);
                productDetailsViewModel.setCategoryId(mParentId);
                navController.popBackStack(R.id.nav_product_details, false);
                break;
        }
    }

    @Override
    public void onStartDrag(RecyclerView.ViewHolder viewHolder) {
        mItemTouchHelper.startDrag(viewHolder);
    }

    /**
     * The adapter has already given the moved rows their new order; this saves them.
     */
    @Override
    public void onDragFinished() {
        if (mAdapter.getList() != null) {
            mCategoryManagementViewModel.update(mAdapter.getList());
        }
    }
}
