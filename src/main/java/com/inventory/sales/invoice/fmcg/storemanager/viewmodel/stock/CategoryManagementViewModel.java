/*
 * Holds a selected parent category id in LiveData and derives two streams from it: the parent
 * Category and the list of categories under that parent. Calling setParentId re-points both
 * derived streams at once. The id starts at DEFAULT_PARENT_ID until a caller picks a parent.
 * Writes and synchronous reads go straight to CategoryRepository, with no extra logic.
 */
package com.inventory.sales.invoice.fmcg.storemanager.viewmodel.stock;

import android.app.Application;

import androidx.arch.core.util.Function;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Transformations;

import com.inventory.sales.invoice.fmcg.storemanager.database.entity.Category;
import com.inventory.sales.invoice.fmcg.storemanager.database.repository.CategoryRepository;

import java.util.List;

public class CategoryManagementViewModel extends AndroidViewModel {

    private CategoryRepository mCategoryRepository;
    private MutableLiveData<Long> mParentId;

    public LiveData<List<Category>> mCategoryList;
    private LiveData<Category> mParentCategory;
    /**
     * Seeds mParentId in init, so getParentId returns -1 and both derived streams resolve for -1
     * until a caller chooses a parent.
     */
    private long DEFAULT_PARENT_ID = -1;

    public CategoryManagementViewModel(Application application) {
        super(application);
        init(application);
    }

    private void init(Application application) {
        mCategoryRepository = new CategoryRepository(application);

        mParentId = new MutableLiveData<>();
        mParentId.setValue(DEFAULT_PARENT_ID);

        // The parent is read synchronously each time the id changes while observed, then wrapped
        // in a LiveData whose value is set once, so later edits to that row are not re-emitted
        // until the id is set again.
        mParentCategory = Transformations.switchMap(mParentId, new Function<Long, LiveData<Category>>() {
            @Override
            public LiveData<Category> apply(Long parentId) {
                MutableLiveData<Category> parentCategory = new MutableLiveData<>();
                parentCategory.setValue(mCategoryRepository.getCategorySync(parentId));
                return parentCategory;
            }
        });

        // Unlike the parent, the child list is whatever LiveData the repository returns for this
        // parent id, so switchMap forwards its emissions until the id changes.
        mCategoryList = Transformations.switchMap(mParentId, new Function<Long, LiveData<List<Category>>>() {
            @Override
            public LiveData<List<Category>> apply(Long parentId) {
                return mCategoryRepository.getCategoriesByParentId(parentId);
            }
        });

    }

    /**
     * Uses setValue, so it must be called on the main thread; both getParentCategory and
     * getCategories observers switch to the new id.
     */
    public void setParentId(long id) {
        mParentId.setValue(id);
    }

    public Long getParentId() {
        return mParentId.getValue();
    }

    public LiveData<List<Category>> getCategories() {
        return mCategoryList;
    }

    public LiveData<Category> getParentCategory() {
        return mParentCategory;
    }

    public void insert(Category category) {
        mCategoryRepository.insert(category);
    }

    public void update(Category category) {
        mCategoryRepository.update(category);
    }

    public void update(List<Category> categories) {
        mCategoryRepository.update(categories);
    }

    public void delete(Category category) {
        mCategoryRepository.delete(category);
    }

    public Category getCategorySync(long id) {
        return mCategoryRepository.getCategorySync(id);
    }

    public long getNumberOfRowsSync() {
        return mCategoryRepository.getNumberOfRowsSync();
    }

    @Override
    protected void onCleared() {
        super.onCleared();
    }
}
