/*
 * Repository for categories, which form a tree through each category's parentId. Besides the
 * BaseRepository writes, it offers three groups of reads. Single-category lookups, row counts and
 * a category with all its descendants run on an AsyncTask and are waited for. getAllSync and the
 * walk up the parent chain call the dao on the caller's thread. The remaining lists are LiveData
 * taken straight from the dao. delete is overridden to remove a whole subtree in the background
 * and to set its products' category id to -1.
 */
package com.inventory.sales.invoice.fmcg.storemanager.database.repository;

import android.app.Application;
import android.os.AsyncTask;
import android.util.Log;

import androidx.lifecycle.LiveData;

import com.inventory.sales.invoice.fmcg.storemanager.database.AppDatabase;
import com.inventory.sales.invoice.fmcg.storemanager.database.dao.CategoryDao;
import com.inventory.sales.invoice.fmcg.storemanager.database.dao.ProductDao;
import com.inventory.sales.invoice.fmcg.storemanager.database.entity.Category;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;

public class CategoryRepository extends BaseRepository<Category> {

    private static final String TAG = "CategoryRepository";
    private CategoryDao categoryDao;
    /**
     * Needed so that deleting a category can reassign the products that pointed to it.
     */
    private ProductDao productDao;

    public CategoryRepository(Application application) {
        AppDatabase appDatabase = AppDatabase.getInstance(application);
        categoryDao = appDatabase.categoryDao();
        productDao = appDatabase.productDao();
    }

    /**
     * Queries on the calling thread, unlike getCategorySync, which uses a task.
     */
    public List<Category> getAllSync() {
        return categoryDao.getAllSync();
    }

    public Category getCategorySync(long categoryId) {
        Log.d(TAG, "getCategorySync: ");
        try {
            return new GetCategorySyncAsyncTask(categoryDao).execute(categoryId).get();
        } catch (ExecutionException e) {
            e.printStackTrace();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Walks from the given category up through its parents until a lookup finds no row. For
     * example, C(id 3, parent 2), B(id 2, parent 1) and A(id 1, parent without a row) give [C, B,
     * A], leaf first. An unknown id gives an empty list. Runs on the calling thread.
     */
    public List<Category> getCategoryHierarchySync(long categoryId) {
        List<Category> categoryList = new ArrayList<>();
        Category category = categoryDao.getCategorySync(categoryId);

        while (category != null) {
            categoryList.add(category);
            category = categoryDao.getCategorySync(category.getParentId());
        }

        return categoryList;
    }

    /**
     * -9999 is the sentinel that tells the task to count every row. Returns 0 on failure.
     */
    public Long getNumberOfRowsSync() {
        try {
            return new GetNumberOfRowsAsyncTask(categoryDao).execute(-9999L).get();
        } catch (ExecutionException e) {
            e.printStackTrace();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return 0L;
    }

    /**
     * Returns the category followed by all its descendants, or null if the task throws or is
     * interrupted.
     */
    public List<Category> getMultiLevelCategoriesByCategoryId(long categoryId) {
        try {
            return new GetMultiLevelCategoriesByCategoryIdAsynTask(categoryDao).execute(categoryId).get();
        } catch (ExecutionException e) {
            e.printStackTrace();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Counts the direct children of the given parent id through the same task as
     * getNumberOfRowsSync. Returns 0 on failure.
     */
    public long getNumberOfRowsByParentIdSync(Long categoryId) {
        try {
            return new GetNumberOfRowsAsyncTask(categoryDao).execute(categoryId).get();
        } catch (ExecutionException e) {
            e.printStackTrace();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return 0;
    }

    public LiveData<List<Category>> getAll() {
        return categoryDao.getAll();
    }

    public LiveData<List<Category>> getCategoriesByParentId(long parentId) {
        return categoryDao.getCategoriesByParentId(parentId);
    }

    @Override
    public long insert(Category category) {
        return super.insert(categoryDao, category);
    }

    @Override
    public void insertList(List<Category> list) {
        super.insertList(categoryDao, list);
    }

    @Override
    public void update(Category category) {
        super.update(categoryDao, category);
    }

    @Override
    public void update(List<Category> list) {
        super.update(categoryDao, list);
    }

    /**
     * Returns -1 straight away, because the deletion is not awaited and the number of rows removed
     * is unknown.
     */
    @Override
    public int delete(Category category) {
        // Deletes the category and its sub-categories in the background
        new DeleteCategoryAsyncTask(categoryDao, productDao).execute(category);
        return -1;
    }

    private class GetMultiLevelCategoriesByCategoryIdAsynTask extends AsyncTask<Long, Void, List<Category>> {

        private CategoryDao categoryDao;
        /**
         * Collects results across the recursive calls. Creating a fresh task for each request
         * keeps separate requests from sharing one list.
         */
        List<Category> categoryList = new ArrayList<>();

        public GetMultiLevelCategoriesByCategoryIdAsynTask(CategoryDao categoryDao) {
            this.categoryDao = categoryDao;
        }

        @Override
        protected List<Category> doInBackground(Long... longs) {
            setCategoryList(longs[0]);
            return categoryList;
        }

        /**
         * Adds the category first, then each child's subtree in turn, giving a depth-first
         * pre-order. For example, for 1 with children {2, 3} and 2 with child {4}, the result is
         * [1, 2, 4, 3].
         */
        private void setCategoryList(Long categoryId) {
            Category category = categoryDao.getCategorySync(categoryId);
            categoryList.add(category);
            List<Category> tempList = categoryDao.getCategoriesByParentIdSync(categoryId);
            for (int i = 0; i < tempList.size(); i++) {
                setCategoryList(tempList.get(i).getId());
            }
        }
    }

    private class GetNumberOfRowsAsyncTask extends AsyncTask<Long, Void, Long> {

        private CategoryDao categoryDao;

        private GetNumberOfRowsAsyncTask(CategoryDao categoryDao) {
            this.categoryDao = categoryDao;
        }

        @Override
        protected Long doInBackground(Long... longs) {
            // -9999 means count all rows
            if (longs[0] == -9999) {
                return categoryDao.getNumberOfRowsSync();
            } else {
                // Any value other than the sentinel, including a real category id, counts the
                // direct children of that parent.
                return categoryDao.getNumberOfRowsByParentIdSync(longs[0]);
            }
        }
    }

    private class DeleteCategoryAsyncTask extends AsyncTask<Category, Void, Void> {

        private CategoryDao categoryDao;
        private ProductDao productDao;

        private DeleteCategoryAsyncTask(CategoryDao categoryDao, ProductDao productDao) {
            this.categoryDao = categoryDao;
            this.productDao = productDao;
        }

        @Override
        protected Void doInBackground(Category... categories) {
            deleteCategory(categories[0]);
            return null;
        }

        /**
         * Deletes the row, sets its products' category id to -1, then finds the children by the
         * deleted id and recurses into each. Those children are looked up after their parent's row
         * is gone, so this depends on their parentId still holding that id.
         */
        private void deleteCategory(Category category) {
            categoryDao.delete(category);
            // -1 is stored as the category id of products whose category has been removed.
            productDao.updateProductsCategoryIdSync(category.getId(), (long) -1);
            Log.d(TAG, "deleteCategory: " + category.getTitle());
            List<Category> categoryList = categoryDao.getCategoriesByParentIdSync(category.getId());
            for (int i = 0; i < categoryList.size(); i++) {
                deleteCategory(categoryList.get(i));
            }
        }
    }

    /**
     * Background lookup behind getCategorySync, so that the caller waits on get() and does not run
     * the query itself.
     */
    private class GetCategorySyncAsyncTask extends AsyncTask<Long, Void, Category> {

        CategoryDao categoryDao;

        public GetCategorySyncAsyncTask(CategoryDao categoryDao) {
            this.categoryDao = categoryDao;
        }

        @Override
        protected Category doInBackground(Long... longs) {
            return categoryDao.getCategorySync(longs[0]);
        }
    }
}
