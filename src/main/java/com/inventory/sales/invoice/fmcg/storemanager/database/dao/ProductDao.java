package com.inventory.sales.invoice.fmcg.storemanager.database.dao;

import androidx.lifecycle.LiveData;
import androidx.paging.DataSource;
import androidx.room.Dao;
import androidx.room.Query;

import com.inventory.sales.invoice.fmcg.storemanager.database.entity.Product;

import java.util.List;

@Dao
public interface ProductDao extends BaseDao<Product> {
    @Query("select * from product order by name ASC")
    LiveData<List<Product>> getAll();

    @Query("select * from product where stockAmount <= :stockLimit order by name ASC")
    DataSource.Factory<Integer, Product> getProductsByStockLimit(int stockLimit);

    /**
     * max() over an empty table returns NULL, which is why the result is a boxed Long.
     */
    @Query("select max(productId) from product")
    Long getLatestProductId();

    /**
     * The LiveData emits null while no row has this id.
     */
    @Query("select * from product where id = :id")
    LiveData<Product> getProductById(long id);

    @Query("select * from product order by name ASC")
    DataSource.Factory<Integer, Product> getAllPaged();

    /**
     * The stored name is lowercased but search is not. Callers must pass it in lowercase to match
     * case-insensitively. A % or _ inside search acts as a wildcard.
     */
    @Query("select * from product where lower(name) like '%' || :search || '%' order by name ASC")
    DataSource.Factory<Integer, Product> getProductsFilteredAndPaged(String search);

    @Query("select * from product where stockAmount <= :stockLimit and lower(name) like '%' || :search || '%' order by name ASC")
    DataSource.Factory<Integer, Product> getProductsByStockLimitFilteredAndPaged(int stockLimit, String search);

    /**
     * Each product is compared with its own threshold column rather than with a fixed limit.
     */
    @Query("select * from product where stockAmount <= product.threshold and lower(name) like '%' || :search || '%' order by name ASC")
    DataSource.Factory<Integer, Product> getProductsByLowStockFilteredAndPaged(String search);

    @Query("select * from product where productCategoryId = :productCategoryId order by name ASC")
    DataSource.Factory<Integer, Product> getProductsByCategoryIdPaged(long productCategoryId);

    @Query("select * from product where productCategoryId = :productCategoryId and lower(name) like '%' || :search || '%' order by name ASC")
    DataSource.Factory<Integer, Product> getProductsByCategoryIdFilteredAndPaged(long productCategoryId, String search);

    @Query("select * from product where productCategoryId = :productCategoryId")
    List<Product> getProductsByCategoryIdSync(long productCategoryId);
    @Query("select * from product")
    List<Product> getAllSync();
    /**
     * This looks up by the productId column. getProductByIDSync below uses the row id instead.
     */
    @Query("select * from product where productId = :productId limit 1")
    Product getProductByProductIDSync(long productId);
    
    @Query("select * from product where id = :productId limit 1")
    Product getProductByIDSync(long productId);

    @Query("update product set productCategoryId = :categoryId where id = :productId")
    void updateProductCategoryIdSync(long productId, long categoryId);

    @Query("delete from product")
    void deleteAll();
}
