/*
 * Declares the Room queries over the product table in three forms: LiveData reads that stay
 * observed, DataSource.Factory sources for paged lists, and blocking Sync methods. Most list
 * queries sort by title ascending. The search variants combine a substring match on the lowered
 * title with a stock limit, a per-product low-stock limit or a category.
 */
package com.inventory.sales.invoice.fmcg.storemanager.database.dao;

import androidx.lifecycle.LiveData;
import androidx.paging.DataSource;
import androidx.room.Dao;
import androidx.room.Query;

import com.inventory.sales.invoice.fmcg.storemanager.database.entity.Product;

import java.util.List;

@Dao
public interface ProductDao extends BaseDao<Product> {
    @Query("select * from product order by title ASC")
    LiveData<List<Product>> getAll();

    /**
     * The limit is inclusive. With stockLimit 5, products holding 5 or 0 units are listed and one
     * holding 6 is not.
     */
    @Query("select * from product where quantity <= :stockLimit order by title ASC")
    DataSource.Factory<Integer, Product> getProductsByStockLimit(int stockLimit);

    /**
     * max over an empty table is NULL, so this returns null rather than 0 when there are no
     * products; the boxed Long allows that.
     */
    @Query("select max(productId) from product")
    Long getLatestProductId();

    /**
     * Matches the id column, which is separate from the productId column used by
     * getLatestProductId and getProductByProductIDSync.
     */
    @Query("select * from product where id = :id")
    LiveData<Product> getProductById(long id);

    @Query("select * from product order by title ASC")
    DataSource.Factory<Integer, Product> getAllPaged();

    /**
     * The stored title is lowercased but search is not. Callers must pass it in lowercase to match
     * case-insensitively. A % or _ inside search acts as a wildcard.
     */
    @Query("select * from product where lower(title) like '%' || :search || '%' order by title ASC")
    DataSource.Factory<Integer, Product> getProductsFilteredAndPaged(String search);

    /**
     * Both conditions must hold, and the search rule described for getProductsFilteredAndPaged
     * applies here too.
     */
    @Query("select * from product where quantity <= :stockLimit and lower(title) like '%' || :search || '%' order by title ASC")
    DataSource.Factory<Integer, Product> getProductsByStockLimitFilteredAndPaged(int stockLimit, String search);

    /**
     * Each product is compared with its own lowStockLimit column rather than with a fixed limit.
     */
    @Query("select * from product where quantity <= product.lowStockLimit and lower(title) like '%' || :search || '%' order by title ASC")
    DataSource.Factory<Integer, Product> getProductsByLowStockFilteredAndPaged(String search);

    @Query("select * from product where categoryId = :productCategoryId order by title ASC")
    DataSource.Factory<Integer, Product> getProductsByCategoryIdPaged(long productCategoryId);

    @Query("select * from product where categoryId = :productCategoryId and lower(title) like '%' || :search || '%' order by title ASC")
    DataSource.Factory<Integer, Product> getProductsByCategoryIdFilteredAndPaged(long productCategoryId, String search);

    /**
     * Unordered, unlike the paged category queries.
     */
    @Query("select * from product where categoryId = :productCategoryId")
    List<Product> getProductsByCategoryIdSync(long productCategoryId);
    @Query("select * from product")
    List<Product> getAllSync();
    @Query("select * from product where productId = :productId limit 1")
    Product getProductByProductIDSync(long productId);
    
    /**
     * Despite the parameter name, this matches the id column, as getProductById does.
     */
    @Query("select * from product where id = :productId limit 1")
    Product getProductByIDSync(long productId);

    /**
     * Moves every product in categoryId to newCategoryId in one statement and leaves products in
     * other categories untouched.
     */
    @Query("update product set categoryId = :newCategoryId where categoryId = :categoryId")
    void updateProductsCategoryIdSync(long categoryId, long newCategoryId);

    @Query("delete from product")
    void deleteAll();
}
