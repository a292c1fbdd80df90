/*
 * Seeds a fresh database with two categories, two products, their creation history rows and one
 * stock-in movement. It then drives the Stock screen as a user would: browsing from categories
 * into products, the Low Stock and History tabs, going back, deleting and opening history rows, a
 * notification start behind a PIN, and scanning in the product picker. Inserts return row ids that
 * later asserts compare against navigation arguments. Each UI check polls with waitUntil, because
 * the lists fill from background queries. The helpers find Stock's pages by walking the nested
 * fragment managers and read rows by the text their views show.
 */
package com.inventory.sales.invoice.fmcg.storemanager;

import static com.inventory.sales.invoice.fmcg.storemanager.AppTestSupport.idle;
import static com.inventory.sales.invoice.fmcg.storemanager.AppTestSupport.waitUntil;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.navigation.NavController;
import androidx.navigation.Navigation;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.tabs.TabLayout;
import com.inventory.sales.invoice.fmcg.storemanager.database.entity.Category;
import com.inventory.sales.invoice.fmcg.storemanager.database.entity.Product;
import com.inventory.sales.invoice.fmcg.storemanager.database.entity.ProductTransaction;
import com.inventory.sales.invoice.fmcg.storemanager.database.entity.TransactionHistory;
import com.inventory.sales.invoice.fmcg.storemanager.database.repository.CategoryRepository;
import com.inventory.sales.invoice.fmcg.storemanager.database.repository.ProductRepository;
import com.inventory.sales.invoice.fmcg.storemanager.database.repository.ProductTransactionRepository;
import com.inventory.sales.invoice.fmcg.storemanager.database.repository.TransactionHistoryRepository;
import com.inventory.sales.invoice.fmcg.storemanager.ui.stock.StockFragment;
import com.inventory.sales.invoice.fmcg.storemanager.ui.stock.StockListAvailableFragment;
import com.inventory.sales.invoice.fmcg.storemanager.ui.stock.StockListLowStockFragment;
import com.inventory.sales.invoice.fmcg.storemanager.ui.stock.TransactionHistoryFragment;
import com.inventory.sales.invoice.fmcg.storemanager.ui.utility.PreferenceHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * The Stock tabs over two categories, Drinks (Cola, 20 in stock) and Snacks (Chips, 2 in
 * stock, below its limit of 5), with multilevel categories on so Available starts at the
 * categories. Cola also had 10 added by a stock movement.
 */
@RunWith(RobolectricTestRunner.class)
public class StockListsTest {
    /**
     * Used by every seeding helper and for preference keys.
     */
    private Application mApp;
    /**
     * Kept for its row id and product code, which the movement helper and the scan test need.
     */
    private Product mCola;
    /**
     * Row id of the ten-unit stock-in, compared with the transactionId argument when its history
     * row opens.
     */
    private long mMovementId;
    /**
     * Set by each test before the tab, page and find helpers read it.
     */
    private MainActivity mMain;

    @Before
    public void storeStock() {
        // Reset first, so the seeding below goes into a fresh database and not one a previous test
        // left open.
        AppTestSupport.reset();
        mApp = RuntimeEnvironment.getApplication();
        // commit writes synchronously, so the setting is in place before MainActivity reads it.
        PreferenceManager.getDefaultSharedPreferences(mApp).edit()
                .putBoolean(mApp.getString(R.string.pref_key_show_multilevel_category), true).commit();
        // Cola has time 1 and Chips time 2, which gives product codes 1001 and 1002 and creation
        // dates 1000 ms and 2000 ms; Cola's 20 is above the limit of 5 set in product, and Chips'
        // 2 is below it.
        mCola = product("Cola", category("Drinks", 0), 20, 1);
        product("Chips", category("Snacks", 1), 2, 2);

        // Type 3, 10 units at 3000 ms; the tests expect its history row to read "10.0 Cola ADDED".
        mMovementId = movement(3, 10, 3000);
    }

    @After
    public void reset() {
        // Also reset after the test, so its queued writes finish and its database is closed.
        AppTestSupport.reset();
    }

    @Test
    public void tabsListCategoriesProductsLowStockAndHistory() {
        mMain = AppTestSupport.startApp().get();
        // Available is the page shown when Stock opens, so it is awaited rather than selected.
        View available = page(StockListAvailableFragment.class);
        RecyclerView categories = available.findViewById(R.id.category_list);
        // With multilevel categories on, Available starts with the categories, in the order of
        // their order values 0 and 1.
        waitUntil(() -> texts(categories, R.id.title).equals(asList("Drinks", "Snacks")));
        row(categories, "Drinks").performClick();
        RecyclerView products = available.findViewById(R.id.product_list);
        // The product list belongs to the same page before the click, so its visibility is checked
        // as well as its rows.
        waitUntil(() -> products.isShown() && texts(products, R.id.title).equals(asList("Cola")));

        // Only Chips is listed, at 2 against a limit of 5; Cola at 20 is not.
        RecyclerView lowStock = tab(1, StockListLowStockFragment.class).findViewById(R.id.product_list);
        waitUntil(() -> texts(lowStock, R.id.title).equals(asList("Chips")));

        RecyclerView history = tab(2, TransactionHistoryFragment.class).findViewById(R.id.history_list);
        // The expected order follows the dates, newest first: the movement at 3000 ms, Chips at
        // 2000 ms, then Cola at 1000 ms.
        waitUntil(() -> texts(history, R.id.details).equals(asList("10.0 Cola ADDED", "Chips CREATED", "Cola CREATED")));
    }

    @Test
    public void backGoesUpFromACategorysProducts() {
        mMain = AppTestSupport.startApp().get();
        View available = page(StockListAvailableFragment.class);
        RecyclerView categories = available.findViewById(R.id.category_list);
        // Both rows must be bound before one can be picked by its text.
        waitUntil(() -> texts(categories, R.id.title).size() == 2);
        row(categories, "Snacks").performClick();
        waitUntil(() -> available.findViewById(R.id.product_list).isShown());

        // Back is expected to go up within the Available page, from products to categories, and
        // not to leave Stock.
        mMain.getOnBackPressedDispatcher().onBackPressed();
        waitUntil(() -> categories.isShown() && texts(categories, R.id.title).equals(asList("Drinks", "Snacks")));
    }

    @Test
    public void historyRowsOpenOnlyStockMovementsAndDelete() {
        mMain = AppTestSupport.startApp().get();
        RecyclerView history = tab(2, TransactionHistoryFragment.class).findViewById(R.id.history_list);
        // All three history rows must be bound before a row is picked by its text.
        waitUntil(() -> texts(history, R.id.details).size() == 3);
        NavController navController = Navigation.findNavController(mMain, R.id.nav_host_fragment);

        // Deleting Chips' creation row should leave the movement and Cola's creation, in that
        // order.
        row(history, "Chips CREATED").findViewById(R.id.delete).performClick();
        waitUntil(() -> texts(history, R.id.details).equals(asList("10.0 Cola ADDED", "Cola CREATED")));

        // The movement's row reused for a product's creation, as RecyclerView does when it
        // recycles rows, opens nothing; bound to the movement again, it opens the movement.
        RecyclerView.ViewHolder row = history.findViewHolderForAdapterPosition(0);
        // After the delete, position 1 is Cola's creation, whose transaction id is 0, bound into
        // the holder that showed the movement.
        history.getAdapter().bindViewHolder(row, 1);
        row.itemView.performClick();
        idle();
        // Still on Stock: a creation row opens nothing, even in a holder that a movement used
        // before.
        assertEquals(R.id.nav_stock, navController.getCurrentDestination().getId());
        // Position 0 binds the movement again, so the same holder should now open it.
        history.getAdapter().bindViewHolder(row, 0);
        row.itemView.performClick();
        idle();
        assertEquals(R.id.nav_product_transaction, navController.getCurrentDestination().getId());
        // The movement's row id arrives as the transactionId argument.
        assertEquals(mMovementId, navController.getCurrentBackStackEntry().getArguments().getLong("transactionId"));

        // A stock-out opened after it shows its own type, Out.
        movement(4, 5, 4000);
        // Type 4, 5 units at 4000 ms, stored while the first movement is open; going back shows
        // the history again.
        mMain.getOnBackPressedDispatcher().onBackPressed();
        idle();
        // Looked up again after going back, because the history page's view may have been
        // recreated.
        RecyclerView shown = tab(2, TransactionHistoryFragment.class).findViewById(R.id.history_list);
        waitUntil(() -> texts(shown, R.id.details).contains("5.0 Cola REMOVED"));
        row(shown, "5.0 Cola REMOVED").performClick();
        idle();
        // The checked Out button shows the screen took type 4 from this movement and not the type
        // of the movement opened before.
        assertTrue(((MaterialButton) mMain.findViewById(R.id.out)).isChecked());
    }

    @Test
    public void notificationWithPinOpensLowStock() {
        // With a PIN stored, the notification start shows the lock screen first, and after
        // unlocking it must still reach Low Stock.
        PreferenceHelper.setPinCode(mApp, 1234);
        mMain = Robolectric.buildActivity(MainActivity.class, new Intent(mApp, MainActivity.class)
                .putExtra("fromNotificationPanel", true)).setup().get();
        idle();
        StartRulesTest.type(mMain.findViewById(R.id.EditText05), "1234");
        // Awaited as the current page rather than selected as a tab, so the test shows that the
        // notification start chose it.
        RecyclerView lowStock = page(StockListLowStockFragment.class).findViewById(R.id.product_list);
        waitUntil(() -> lowStock.isShown() && texts(lowStock, R.id.title).equals(asList("Chips")));
    }

    @Test
    public void scanInThePickerOfAStockMovementPicksTheProduct() {
        mMain = AppTestSupport.startApp().get();
        // The fab opens a new stock movement; tapping its product field opens the Available list
        // as a picker.
        mMain.findViewById(R.id.product_transaction_fab).performClick();
        idle();
        mMain.findViewById(R.id.select_product_edittext).performClick();
        idle();
        NavController navController = Navigation.findNavController(mMain, R.id.nav_host_fragment);
        assertEquals(R.id.nav_stock_list_available, navController.getCurrentDestination().getId());

        ShadowActivity shadow = shadowOf(mMain);
        // The barcode action starts a scanner for a result; Robolectric records that intent, and
        // the result is delivered by hand.
        shadow.clickMenuItem(R.id.action_barcode);
        Intent scan = shadow.getNextStartedActivityForResult().intent;
        // A code too long for any product id finds nothing, without a crash.
        shadow.receiveResult(scan, Activity.RESULT_OK, new Intent()
                .putExtra(mApp.getString(R.string.intent_key_barcode), "12345678901234567890"));
        // A 20-digit code is larger than any long, so no product can match it, and the expected
        // toast says so.
        assertEquals("This product is not available in your stock list!", ShadowToast.getTextOfLatestToast());
        // A second scan uses Cola's product code, 1001, which should pick Cola and go on to the
        // movement screen.
        shadow.clickMenuItem(R.id.action_barcode);
        scan = shadow.getNextStartedActivityForResult().intent;
        shadow.receiveResult(scan, Activity.RESULT_OK, new Intent()
                .putExtra(mApp.getString(R.string.intent_key_barcode), String.valueOf(mCola.getProductId())));
        waitUntil(() -> navController.getCurrentDestination().getId() == R.id.nav_product_transaction);
        // The picked product arrives as its row id, not its product code.
        assertEquals(mCola.getId(), navController.getCurrentBackStackEntry().getArguments().getLong("productId"));
    }

    private long category(String title, long order) {
        // Stores a category with parent id -1 and the given order and returns the insert's row id,
        // which product takes as its category id.
        Category category = new Category();
        category.setTitle(title);
        category.setParentId(-1);
        category.setOrder(order);
        return new CategoryRepository(mApp).insert(category);
    }

    /** Stores a product and its creation in the history, as the product screen does. */
    private Product product(String title, long categoryId, double quantity, long time) {
        Product product = new Product();
        // The product code is 1000 + time, e.g. 1001 for Cola, and the date takes time in seconds.
        product.setProductId(1000 + time);
        product.setTitle(title);
        product.setCategoryId(categoryId);
        product.setQuantity(quantity);
        product.setLowStockLimit(5);
        product.setSellingUnitPrice(2);
        product.setBuyingUnitPrice(1);
        product.setDate(new Date(time * 1000));
        // The insert's row id is put back on the object, so history rows and the navigation
        // asserts use it.
        product.setId(new ProductRepository(mApp).insert(product));
        // The creation row uses type 1 and transaction id 0, with time converted to milliseconds
        // to match the product's date.
        history(1, product, quantity, 0, time * 1000);
        return product;
    }

    /** Stores a stock movement of Cola and its history row, as the movement screen does. */
    private long movement(int type, double quantity, long time) {
        ProductTransaction movement = new ProductTransaction();
        movement.setType(type);
        movement.setProductId(mCola.getId());
        movement.setQuantity(quantity);
        movement.setDate(new Date(time));
        // This row id ties the history row to its movement; opening that row passes the id on as
        // transactionId.
        long id = new ProductTransactionRepository(mApp).insert(movement);
        // Unlike in product, time here is already in milliseconds.
        history(type, mCola, quantity, id, time);
        return id;
    }

    private void history(int type, Product product, double quantity, long transactionId, long time) {
        TransactionHistory item = new TransactionHistory();
        item.setActionType(type);
        item.setProductId(product.getId());
        item.setProductTitle(product.getTitle());
        item.setQuantity(quantity);
        // 0 for creations, a movement's row id otherwise.
        item.setProductTransactionId(transactionId);
        item.setDate(new Date(time));
        new TransactionHistoryRepository(mApp).insert(item);
    }

    /** Opens a Stock tab as a user does and returns its page once it is there. */
    private View tab(int position, Class<? extends Fragment> page) {
        TabLayout tabs = mMain.findViewById(R.id.tab_layout);
        // Selecting the tab is what a user does; the page's fragment may exist only after that, so
        // it is awaited.
        tabs.getTabAt(position).select();
        waitUntil(() -> find(page) != null && find(page).getView() != null);
        return find(page).getView();
    }

    private View page(Class<? extends Fragment> page) {
        // For a page that is already current, such as Available at start.
        waitUntil(() -> find(page) != null && find(page).getView() != null);
        return find(page).getView();
    }

    private Fragment find(Class<? extends Fragment> page) {
        // Stock's pages are nested: the nav host's child manager holds StockFragment, whose own
        // child manager holds the pages.
        Fragment host = mMain.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment);
        for (Fragment stock : host.getChildFragmentManager().getFragments()) {
            if (stock instanceof StockFragment) {
                for (Fragment f : stock.getChildFragmentManager().getFragments()) {
                    if (page.isInstance(f)) {
                        return f;
                    }
                }
            }
        }
        // null until the page's fragment exists, which tab and page keep polling for.
        return null;
    }

    private static List<String> texts(RecyclerView list, int textId) {
        List<String> texts = new ArrayList<>();
        // Reads only the rows currently laid out as children, one text per row.
        for (int i = 0; i < list.getChildCount(); i++) {
            texts.add(((TextView) list.getChildAt(i).findViewById(textId)).getText().toString());
        }
        return texts;
    }

    private static View row(RecyclerView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            ArrayList<View> found = new ArrayList<>();
            // FIND_VIEWS_WITH_TEXT matches a case-insensitive substring, so "Cola" would also
            // match "10.0 Cola ADDED"; the first matching row wins.
            list.getChildAt(i).findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
            if (!found.isEmpty()) {
                return list.getChildAt(i);
            }
        }
        // Fails with the missing text instead of returning null.
        throw new AssertionError("no row " + text);
    }
}
