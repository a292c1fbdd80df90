/*
 * Wraps ProductDao from the shared AppDatabase so the rest of the app can write, delete and query
 * products. Writes go through BaseRepository's generic helpers, except deleteAll, which starts its
 * own background task without waiting. Browsing and search return LiveData or paging factories
 * filtered by keyword, category id or stock. The id lookups, the latest-id query and the
 * multi-category gather block the caller by running a one-shot AsyncTask and waiting on get().
 */
package com.inventory.sales.invoice.fmcg.storemanager.database.repository;

import android.app.Application;
import android.os.AsyncTask;

import androidx.lifecycle.LiveData;
import androidx.paging.DataSource;

import com.inventory.sales.invoice.fmcg.storemanager.database.AppDatabase;
import com.inventory.sales.invoice.fmcg.storemanager.database.dao.ProductDao;
import com.inventory.sales.invoice.fmcg.storemanager.database.entity.Category;
import com.inventory.sales.invoice.fmcg.storemanager.database.entity.Product;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;

public class ProductRepository extends BaseRepository<Product> {
    private ProductDao productDao;

    public ProductRepository(Application application) {
        AppDatabase database = AppDatabase.getInstance(application);
        productDao = database.productDao();
    }

    /**
     * Hands this dao to BaseRepository's generic insert; the update and delete overrides below
     * follow the same pattern.
     */
    @Override
    public long insert(Product product) {
        return super.insert(productDao, product);
    }

    @Override
    public void insertList(List<Product> productList) {
        super.insertList(productDao, productList);
    }

    @Override
    public void update(Product product) {
        super.update(productDao, product);
    }

    @Override
    public void update(List<Product> productList) {
        super.update(productDao, productList);
    }

    @Override
    public int delete(Product product) {
        return super.delete(productDao, product);
    }

    /**
     * Runs on the calling thread with no AsyncTask, unlike the id lookups below.
     */
    public List<Product> getAllSync() {
        return productDao.getAllSync();
    }

    public LiveData<List<Product>> getAll() {
        return productDao.getAll();
    }

    private class GetLatestProductIdAsyncTask extends AsyncTask<Void, Void, Long> {
        ProductDao productDao;

        public GetLatestProductIdAsyncTask(ProductDao productDao) {
            this.productDao = productDao;
        }

        @Override
        protected Long doInBackground(Void... voids) {
            return productDao.getLatestProductId();
        }
    }

    /**
     * Starts at -1, which is returned on ExecutionException or InterruptedException. A null from
     * the dao throws NullPointerException when unboxed into the primitive long, and that branch
     * returns 0. So a null result gives 0, while a failed wait gives -1.
     */
    public long getLatestProductId() {
        long productId = -1;
        try {
            GetLatestProductIdAsyncTask task = new GetLatestProductIdAsyncTask(productDao);
            productId = task.execute().get();
        } catch (ExecutionException e) {
            e.printStackTrace();
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
            return 0;
        }
        return productId;
    }

    /**
     * Returns immediately without waiting: the delete runs later on the AsyncTask executor, so a
     * query issued right after this call may still see the old rows.
     */
    public void deleteAll() {
        new DeleteAllProductAsyncTask(productDao).execute();
    }

    /**
     * Declared with Product varargs but never reads them; deleteAll passes none.
     */
    private class DeleteAllProductAsyncTask extends AsyncTask<Product, Void, Void> {
        private ProductDao productDao;

        private DeleteAllProductAsyncTask(ProductDao productDao) {
            this.productDao = productDao;
        }

        @Override
        protected Void doInBackground(Product... products) {
            productDao.deleteAll();
            return null;
        }
    }

    private class getProductByProductIDSyncAsyncTask extends AsyncTask<Long, Void, Product> {
        ProductDao productDao;

        public getProductByProductIDSyncAsyncTask(ProductDao productDao) {
            this.productDao = productDao;
        }

        @Override
        protected Product doInBackground(Long... id) {
            return productDao.getProductByProductIDSync(id[0]);
        }
    }

    /**
     * Blocks until the dao's getProductByProductIDSync returns; the result is null when no product
     * matches or the wait fails. This calls a separate dao query from getProductByIDSync below, so
     * a change to one query leaves the other untouched.
     */
    public Product getProductByProductIDSync(long id) {
        Product product = null;
        try {
            getProductByProductIDSyncAsyncTask task = new getProductByProductIDSyncAsyncTask(productDao);
            product = task.execute(id).get();
        } catch (ExecutionException e) {
            e.printStackTrace();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return product;
    }

    private class getProductByIDSyncAsyncTask extends AsyncTask<Long, Void, Product> {
        ProductDao productDao;

        public getProductByIDSyncAsyncTask(ProductDao productDao) {
            this.productDao = productDao;
        }

        @Override
        protected Product doInBackground(Long... id) {
            return productDao.getProductByIDSync(id[0]);
        }
    }

    /**
     * Same blocking pattern as above, but with the dao's getProductByIDSync query; it returns null
     * when nothing matches or the wait fails.
     */
    public Product getProductByIDSync(long id) {
        Product product = null;
        try {
            getProductByIDSyncAsyncTask task = new getProductByIDSyncAsyncTask(productDao);
            product = task.execute(id).get();
        } catch (ExecutionException e) {
            e.printStackTrace();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return product;
    }

    public LiveData<Product> getProductById(long id) {
        return productDao.getProductById(id);
    }

    public DataSource.Factory<Integer, Product> getAllPaged() {
        return productDao.getAllPaged();
    }

    public DataSource.Factory<Integer, Product> getProductsFilteredAndPaged(String keyword) {
        return productDao.getProductsFilteredAndPaged(keyword);
    }

    public DataSource.Factory<Integer, Product> getProductsByCategoryIdPaged(long categoryId) {
        return productDao.getProductsByCategoryIdPaged(categoryId);
    }

    public DataSource.Factory<Integer, Product> getProductsByCategoryIdFilteredAndPaged(long categoryId, String keyword) {
        return productDao.getProductsByCategoryIdFilteredAndPaged(categoryId, keyword);
    }

    /**
     * The stock limit is forwarded as given; the comparison it is used in lies in the dao query.
     */
    public DataSource.Factory<Integer, Product> getProductsByStockLimit(int stockLimit) {
        return productDao.getProductsByStockLimit(stockLimit);
    }

    public DataSource.Factory<Integer, Product> getProductsByStockLimitFilteredAndPaged(int stockLimit, String keyword) {
        return productDao.getProductsByStockLimitFilteredAndPaged(stockLimit, keyword);
    }

    /**
     * Unlike the stock-limit variants, no threshold is passed here, so what counts as low stock is
     * fixed inside the dao query.
     */
    public DataSource.Factory<Integer, Product> getProductsByLowStockFilteredAndPaged(String keyword) {
        return productDao.getProductsByLowStockFilteredAndPaged(keyword);
    }

    private class GetMultiLevelProductsByCategoryAsyncTask extends AsyncTask<List<Category>, Void, List<Product>> {
        ProductDao productDao;

        /**
         * Collects results across the loop. Each call builds a new task and so a new list, and an
         * AsyncTask instance can only be executed once.
         */
        List<Product> productList = new ArrayList<>();

        public GetMultiLevelProductsByCategoryAsyncTask(ProductDao productDao) {
            this.productDao = productDao;
        }

        @Override
        protected List<Product> doInBackground(List<Category>... categoryList) {
            // Only the first varargs element is read.
            List<Category> categoryList1 = categoryList[0];
            // Queries one category at a time and appends the results in list order. For example,
            // categories [A, B] holding 2 and 3 products give a list of 5 with A's products first.
            // An empty category list gives an empty list, and a category repeated in the list adds
            // its products twice.
            for (int i = 0; i < categoryList1.size(); i++) {
                productList.addAll(productDao.getProductsByCategoryIdSync(categoryList1.get(i).getId()));
            }
            return productList;
        }
    }

    /**
     * Blocks until every category has been queried. A null category list makes size() throw inside
     * the task, which get() reports as ExecutionException, so null is returned; an interrupted
     * wait also returns null.
     */
    public List<Product> getMultiLevelProductsByCategory(List<Category> categoryList) {
        List<Product> product = null;
        try {
            GetMultiLevelProductsByCategoryAsyncTask task = new GetMultiLevelProductsByCategoryAsyncTask(productDao);
            product = task.execute(categoryList).get();
        } catch (ExecutionException e) {
            e.printStackTrace();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return product;
    }
}
