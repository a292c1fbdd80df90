/*
 * Exercises the product, transaction, history and category repositories against the app's
 * database. The product and category builders insert a row and write the generated id back onto
 * the object, so later rows can point at earlier ones: a product's category, or a history row's
 * product and transaction. Synchronous getters are read directly, while LiveData and paged queries
 * go through the base class's await and firstPage. The expectations pin down filter matching,
 * low-stock limits, sibling and tree ordering, and what deleting a category does to its subtree
 * and products.
 */
package com.inventory.sales.invoice.fmcg.storemanager.database.repository;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.inventory.sales.invoice.fmcg.storemanager.database.entity.Category;
import com.inventory.sales.invoice.fmcg.storemanager.database.entity.Product;
import com.inventory.sales.invoice.fmcg.storemanager.database.entity.ProductTransaction;
import com.inventory.sales.invoice.fmcg.storemanager.database.entity.TransactionHistory;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/** Products, their stock movements and history, and the category tree they hang from. */
@RunWith(RobolectricTestRunner.class)
public class StockRepositoryTest extends RepositoryTestBase {
    /**
     * The action type written on every transaction and history row here; the tests only compare it
     * back.
     */
    private static final int STOCK_IN = 3;

    private ProductRepository products;
    private TransactionHistoryRepository history;
    private CategoryRepository categories;

    @Before
    public void setUp() {
        products = new ProductRepository(app);
        history = new TransactionHistoryRepository(app);
        categories = new CategoryRepository(app);
    }

    @Test
    public void recordsAStockMovementWithItsHistoryRowAndNewQuantity() {
        ProductTransactionRepository transactions = new ProductTransactionRepository(app);
        // rice starts with quantity 10, a low-stock limit of 5 and category -1, which these tests
        // use for "no category".
        Product rice = product("rice", -1, 10, 5);
        ProductTransaction in = new ProductTransaction();
        in.setType(STOCK_IN);
        in.setProductId(rice.getId());
        in.setQuantity(4);
        in.setDate(new Date(1_000));
        // The id returned here is what the history row stores as its product transaction id.
        long transactionId = transactions.insert(in);
        history.insert(historyRow(transactionId, rice, 4, 1_000));
        // The test sets the new quantity, 10 + 4 = 14, itself and saves it; the first assertion
        // reads that value back.
        rice.setQuantity(14);
        products.update(rice);

        assertEquals(14, products.getProductByIDSync(rice.getId()).getQuantity(), 0);
        // await blocks until the LiveData delivers a non-null transaction, idling the main looper
        // meanwhile.
        assertEquals(4, await(transactions.getProductTransaction(transactionId)).getQuantity(), 0);
        List<TransactionHistory> rows = await(history.getAll());
        assertEquals(1, rows.size());
        assertEquals(transactionId, rows.get(0).getProductTransactionId());
        assertEquals(rice.getId(), rows.get(0).getProductId());
        assertEquals(STOCK_IN, rows.get(0).getActionType());
    }

    @Test
    public void historyFilterMatchesTheTitlePatternNewestFirst() {
        Product rice = product("Basmati rice", -1, 1, 0);
        Product oil = product("oil", -1, 1, 0);
        history.insert(historyRow(1, rice, 1, 1_000));
        // History rows are dated 1000, 2000 and 3000 ms, so newest first means 3, 2, 1 before
        // filtering.
        history.insert(historyRow(2, oil, 1, 2_000));
        history.insert(historyRow(3, rice, 2, 3_000));

        // The uppercase pattern still finds "Basmati rice", so the match ignores case; rows 3 and
        // 1 come back newest first, and oil's row 2 is excluded.
        List<TransactionHistory> found = firstPage(history.getTransactionHistoryFilteredAndPaged("%RICE%"));
        assertEquals(List.of(3L, 1L), transactionIds(found));
    }

    @Test
    public void lowStockListComparesEachProductWithItsOwnLimit() {
        // Quantity 3 against a limit of 5 is low.
        product("a below", -1, 3, 5);
        // Equal to its limit, 5 against 5, still counts as low.
        product("b at limit", -1, 5, 5);
        // 6 against 5 is above the limit and must be left out.
        product("c above", -1, 6, 5);
        // 8 is above the 5 used by the others but below its own limit of 10, so it must be listed.
        product("d below a higher limit", -1, 8, 10);

        // "%%" matches every title, so only the stock rule filters.
        List<Product> low = firstPage(products.getProductsByLowStockFilteredAndPaged("%%"));
        assertEquals(List.of("a below", "b at limit", "d below a higher limit"), titles(low));
    }

    @Test
    public void categoryTreeListsChildrenInOrderAndGathersProductsOfAllLevels() {
        // food is a root (parent -1); grain and dairy hang under it with sibling order 2 and 1,
        // and rice sits one level deeper under grain.
        Category food = category("food", -1, 0);
        Category grain = category("grain", food.getId(), 2);
        Category dairy = category("dairy", food.getId(), 1);
        Category rice = category("rice", grain.getId(), 0);
        product("basmati", rice.getId(), 1, 0);
        product("milk", dairy.getId(), 1, 0);
        // home is a second root, outside food's tree, so soap must not show up below.
        product("soap", category("home", -1, 1).getId(), 1, 0);

        // Only direct children are returned, sorted by their order value: dairy (1) before grain
        // (2); rice, a grandchild, is excluded.
        assertEquals(List.of("dairy", "grain"), categoryTitles(await(categories.getCategoriesByParentId(food.getId()))));
        List<Category> tree = categories.getMultiLevelCategoriesByCategoryId(food.getId());
        // The multi-level list holds food itself and every descendant: food, then its children by
        // order, then rice under grain.
        assertEquals(List.of("food", "dairy", "grain", "rice"), categoryTitles(tree));
        // Products are gathered from every category in the tree, following its order: milk (dairy)
        // before basmati (rice), with soap left out.
        assertEquals(List.of("milk", "basmati"), titles(products.getMultiLevelProductsByCategory(tree)));
    }

    @Test
    public void deletingACategoryRemovesItsSubtreeAndLeavesItsProductsWithoutCategory() {
        Category food = category("food", -1, 0);
        Category grain = category("grain", food.getId(), 0);
        Category home = category("home", -1, 1);
        Product bread = product("bread", food.getId(), 1, 0);
        Product rice = product("rice", grain.getId(), 1, 0);
        Product soap = product("soap", home.getId(), 1, 0);

        // Only the root of the subtree is passed in; the assertions below check what happens to
        // grain and to the products.
        categories.delete(food);

        assertNull(categories.getCategorySync(grain.getId()));
        // After the delete only home is left, so the table holds one row.
        assertEquals(1L, (long) categories.getNumberOfRowsSync());
        // bread and rice are kept but fall back to category -1 rather than being deleted with
        // their categories.
        assertEquals(-1, products.getProductByIDSync(bread.getId()).getCategoryId());
        assertEquals(-1, products.getProductByIDSync(rice.getId()).getCategoryId());
        assertEquals(home.getId(), products.getProductByIDSync(soap.getId()).getCategoryId());
    }

    /**
     * Inserts the product and stores the returned id on it, so tests can reference it and later
     * update the same row.
     */
    private Product product(String title, long categoryId, double quantity, double lowStockLimit) {
        Product product = new Product();
        product.setTitle(title);
        product.setCategoryId(categoryId);
        product.setQuantity(quantity);
        product.setLowStockLimit(lowStockLimit);
        product.setId(products.insert(product));
        return product;
    }

    /**
     * order is the sort key among siblings, and parentId -1 makes a root, as the tree tests use
     * it.
     */
    private Category category(String title, long parentId, long order) {
        Category category = new Category();
        category.setTitle(title);
        category.setParentId(parentId);
        category.setOrder(order);
        category.setId(categories.insert(category));
        return category;
    }

    /**
     * Copies the product's id and title onto the row, and every row gets the STOCK_IN action type.
     */
    private static TransactionHistory historyRow(long transactionId, Product product, double quantity, long date) {
        TransactionHistory row = new TransactionHistory();
        row.setProductTransactionId(transactionId);
        row.setActionType(STOCK_IN);
        row.setProductId(product.getId());
        row.setProductTitle(product.getTitle());
        row.setQuantity(quantity);
        row.setDate(new Date(date));
        return row;
    }

    private static List<String> titles(List<Product> list) {
        List<String> titles = new ArrayList<>();
        for (Product product : list) titles.add(product.getTitle());
        return titles;
    }

    private static List<String> categoryTitles(List<Category> list) {
        List<String> titles = new ArrayList<>();
        for (Category category : list) titles.add(category.getTitle());
        return titles;
    }

    /**
     * Keeps the list's order, so equality with an expected list also checks the newest-first
     * sorting.
     */
    private static List<Long> transactionIds(List<TransactionHistory> list) {
        List<Long> ids = new ArrayList<>();
        for (TransactionHistory row : list) ids.add(row.getProductTransactionId());
        return ids;
    }
}
