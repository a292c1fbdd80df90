/*
 * Keeps one current category for a screen and passes category reads and writes to
 * CategoryRepository. A null category is replaced by a new Category with id -1, which acts as a
 * placeholder. getCategory creates that placeholder when nothing is set. It also swaps the
 * placeholder in when the stored category's row can no longer be found, so callers receive a
 * non-null Category.
 */
package com.inventory.sales.invoice.fmcg.storemanager.viewmodel.stock;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.inventory.sales.invoice.fmcg.storemanager.database.entity.Category;
import com.inventory.sales.invoice.fmcg.storemanager.database.repository.CategoryRepository;

import java.util.List;

public class CategoryViewModel extends AndroidViewModel {

    private CategoryRepository repository;
    private MutableLiveData<Category> mCategory;

    public CategoryViewModel(Application application) {
        super(application);
        mCategory = new MutableLiveData<>();
        repository = new CategoryRepository(application);
    }

    /**
     * Null becomes a fresh placeholder rather than being stored, so mCategory holds null only
     * until the first set; setValue requires the main thread.
     */
    public void setCategory(Category category) {
        if (category == null) {
            category = new Category();
            category.setId(-1L);
        }
        mCategory.setValue(category);
    }

    /**
     * Checks run on every call: for a stored category with id 5, a synchronous getCategorySync(5)
     * that returns null replaces it with an id -1 placeholder, while an id -1 placeholder skips
     * the database lookup.
     */
    public Category getCategory() {
        if (mCategory.getValue() == null){
            setCategory(null);
        } else if (mCategory.getValue().getId() != -1L && getCategorySync(mCategory.getValue().getId()) == null) {
            // Reset when the category no longer exists in the database.
            setCategory(null);
        }
        return mCategory.getValue();
    }

    public void insert(Category category) {
        repository.insert(category);
    }

    public void update(Category category) {
        repository.update(category);
    }

    public void update(List<Category> categories) {
        repository.update(categories);
    }

    public void delete(Category category) {
        repository.delete(category);
    }

    /**
     * Blocking query on the calling thread; getCategory uses it to detect removed rows.
     */
    public Category getCategorySync(long categoryId) {
        return repository.getCategorySync(categoryId);
    }

    public LiveData<List<Category>> getAll() {
        return repository.getAll();
    }

    public long getNumberOfRowsSync() {
        return repository.getNumberOfRowsSync();
    }

    /**
     * Returns the repository's LiveData directly; unlike the management view model, no parent-id
     * state is kept here.
     */
    public LiveData<List<Category>> getCategoriesByParentId(long parentId) {
        return repository.getCategoriesByParentId(parentId);
    }

    @Override
    protected void onCleared() {
        super.onCleared();
    }

}
