/*
 * Reads product categories as a tree: rows link to their parent through parentId, and children are
 * listed by their stored order; writes come from BaseDao.
 */
package com.inventory.sales.invoice.fmcg.storemanager.database.dao;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Query;

import com.inventory.sales.invoice.fmcg.storemanager.database.entity.Category;

import java.util.List;

@Dao
public interface CategoryDao extends BaseDao<Category> {
    /**
     * Sorted by id, unlike getAll, which returns rows in whatever order SQLite yields.
     */
    @Query("select * from category order by id ASC")
    List<Category> getAllSync();

    @Query("select * from category")
    LiveData<List<Category>> getAll();

    @Query("select * from category where id = :id")
    Category getCategorySync(long id);

    /**
     * order must be quoted because it is an SQL keyword; the composite (parentId, order) index
     * serves both the filter and the sort.
     */
    @Query("select * from category where parentId = :parentId order by `order` ASC")
    LiveData<List<Category>> getCategoriesByParentId(long parentId);

    @Query("select * from category where parentId = :parentId order by `order` ASC")
    List<Category> getCategoriesByParentIdSync(long parentId);

    @Query("select count(*) from category")
    Long getNumberOfRowsSync();

    /**
     * Counts the direct children of one parent; pass -1 to count top-level categories.
     */
    @Query("select count(*) from category where parentId = :parentId")
    Long getNumberOfRowsByParentIdSync(Long parentId);
}
