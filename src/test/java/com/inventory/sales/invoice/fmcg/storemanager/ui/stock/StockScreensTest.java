/*
 * Drives the Stock screens end to end under Robolectric. Each test seeds rows into the database,
 * starts MainActivity, then clicks, types and waits on the views of the fragment that the nav host
 * shows as primary. Views are looked up by id across the current screen's tree, keeping only shown
 * ones, because Stock's tab pages reuse ids. Lists are read from a RecyclerView's attached
 * children. UI steps are followed by idle or settle to run the main looper. Database work runs
 * through db on a separate thread. AppTestSupport.reset brackets every test.
 */
package com.inventory.sales.invoice.fmcg.storemanager.ui.stock;

import static com.inventory.sales.invoice.fmcg.storemanager.AppTestSupport.idle;
import static com.inventory.sales.invoice.fmcg.storemanager.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.textfield.TextInputLayout;
import com.inventory.sales.invoice.fmcg.storemanager.AppTestSupport;
import com.inventory.sales.invoice.fmcg.storemanager.MainActivity;
import com.inventory.sales.invoice.fmcg.storemanager.R;
import com.inventory.sales.invoice.fmcg.storemanager.database.AppDatabase;
import com.inventory.sales.invoice.fmcg.storemanager.database.entity.Category;
import com.inventory.sales.invoice.fmcg.storemanager.database.entity.Product;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.concurrent.FutureTask;
import java.util.function.Function;

/** Products, stock in and out and categories, from the Stock screen on. */
@RunWith(RobolectricTestRunner.class)
public class StockScreensTest {
    /**
     * The activity that start opens. current reads it, and every view helper goes through current,
     * so start must run before any helper.
     */
    private MainActivity mActivity;

    @Before
    public void setUp() {
        AppTestSupport.reset();
    }

    @After
    public void tearDown() {
        AppTestSupport.reset();
    }

    /** Multilevel categories is Stock settings' switch: Available then lists categories first. */
    private void start(boolean multilevelCategories) {
        // commit writes the preference synchronously, so the switch is stored before startApp
        // launches the app.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean(RuntimeEnvironment.getApplication().getString(R.string.pref_key_show_multilevel_category), multilevelCategories)
                .commit();
        mActivity = AppTestSupport.startApp().get();
    }

    /**
     * Creates one product with an id, a category and prices, edits its quantity below its limit,
     * then deletes it. The product is checked on Available and Low Stock along the way.
     */
    @Test
    public void productIsAddedWithCategoryEditedToLowStockAndDeleted() {
        // Stored before the start, so Available shows it before its product exists.
        seedCategory("Cleaning", 0);
        start(true);
        click(null, R.id.product_add_fab);
        type(R.id.product_title_edittext, "Soap");
        // The product id is not typed into the form; it is set through a dialog whose edittext and
        // positive button fill it.
        click(null, R.id.product_id_layout);
        Dialog idDialog = ShadowDialog.getLatestDialog();
        ((TextView) idDialog.findViewById(R.id.edittext)).setText("4711");
        ((android.app.AlertDialog) idDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        click(null, R.id.product_category_edittext);
        // Rows appear only once the list has been populated, so the test polls until the single
        // seeded category is attached.
        waitUntil(() -> rows(null, R.id.category_list).size() == 1);
        rows(null, R.id.category_list).get(0).performClick();
        idle();
        assertEquals("Cleaning", mActivity.getSupportActionBar().getTitle());
        // Picking a row only selects it, which the action bar title shows; this button confirms
        // the choice back into the product form.
        click(null, R.id.choose_category_btn);
        assertEquals("Cleaning", text(null, R.id.product_category_edittext));
        type(R.id.product_quantity_edittext, "10");
        type(R.id.low_stock_limit_edittext, "5");
        type(R.id.product_selling_unit_price_edittext, "3");
        type(R.id.product_buying_unit_price_edittext, "2");
        click(null, R.id.product_details_fab);
        // Available shows the category with its totals, and the product under it.
        waitUntil(() -> current() instanceof StockFragment && rows(page(0), R.id.category_list).size() == 1
                && "In Stock: 10".equals(text(rows(page(0), R.id.category_list).get(0), R.id.in_stock)));
        View category = rows(page(0), R.id.category_list).get(0);
        assertEquals("Cleaning", text(category, R.id.title));
        // TSP is quantity times selling price: 10 × 3 gives 30.00.
        assertEquals("TSP: $ 30.00", text(category, R.id.tsp));
        // Clicking the category selects it on the Available page, and view_products_btn then lists
        // that category's products on the same page.
        category.performClick();
        click(page(0), R.id.view_products_btn);
        waitUntil(() -> rows(page(0), R.id.product_list).size() == 1);
        View product = rows(page(0), R.id.product_list).get(0);
        assertEquals("Soap", text(product, R.id.title));
        // TBP is quantity times buying price: 10 × 2 gives 20.00, and profit is 30.00 − 20.00 =
        // 10.00.
        assertEquals("TBP: $ 20.00", text(product, R.id.tbp));
        assertEquals("Profit: $ 10.00", text(product, R.id.profit_loss));

        // Edited to quantity 3, under its limit of 5, it shows on Low Stock.
        product.performClick();
        idle();
        assertEquals("4711", text(null, R.id.product_id));
        // The details fab is clicked twice: once before the quantity is typed, with settle letting
        // the screen run its delayed work, and once afterwards to save.
        click(null, R.id.product_details_fab);
        settle();
        type(R.id.product_quantity_edittext, "3");
        click(null, R.id.product_details_fab);
        waitUntil(() -> current() instanceof StockFragment);
        // Tab 1 is Low Stock. Quantity 3 is under the limit of 5 set above, so the product must
        // appear there.
        showTab(1);
        waitUntil(() -> rows(page(1), R.id.product_list).size() == 1);
        assertEquals("In Stock: 3", text(rows(page(1), R.id.product_list).get(0), R.id.in_stock));

        // Deleted, it leaves both lists.
        showTab(0);
        rows(page(0), R.id.product_list).get(0).performClick();
        idle();
        // Delete is a menu action that asks for confirmation; the positive button of the latest
        // dialog confirms it.
        shadowOf(mActivity).clickMenuItem(R.id.action_delete);
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Both pages are polled, because the product must vanish from Available and from Low
        // Stock.
        waitUntil(() -> current() instanceof StockFragment && rows(page(0), R.id.product_list).isEmpty()
                && rows(page(1), R.id.product_list).isEmpty());
    }

    /**
     * With quantity set but no title, saving shows a toast and the details screen stays on top.
     */
    @Test
    public void productWithoutTitleIsRefused() {
        start(false);
        click(null, R.id.product_add_fab);
        type(R.id.product_quantity_edittext, "10");
        click(null, R.id.product_details_fab);
        assertEquals("Title is required!!!", ShadowToast.getTextOfLatestToast());
        assertTrue(current() instanceof ProductDetailsFragment);
    }


    /**
     * A stock-in of 4 onto a seeded quantity of 3 must give 7. Its History row then reopens the
     * movement with its fields locked.
     */
    @Test
    public void stockInRaisesQuantityAndItsMovementOpensReadOnlyFromHistory() {
        // Category -1 means no category, and start(false) makes Available list products directly
        // instead of categories first.
        seedProduct("Soap", 3, -1);
        start(false);
        pickProductForMovement();
        assertEquals("In Stock: 3", text(null, R.id.in_stock));
        type(R.id.quantity_edittext, "4");
        type(R.id.notes_edittext, "delivery");
        click(null, R.id.fab);
        waitUntil(() -> current() instanceof StockFragment && rows(page(0), R.id.product_list).size() == 1
                && "In Stock: 7".equals(text(rows(page(0), R.id.product_list).get(0), R.id.in_stock)));

        showTab(2);
        waitUntil(() -> rows(page(2), R.id.history_list).size() == 1);
        View movement = rows(page(2), R.id.history_list).get(0);
        // The history line prints the quantity as a double, so 4 shows as 4.0.
        assertEquals("4.0 Soap ADDED", text(movement, R.id.details));
        movement.performClick();
        idle();
        assertTrue(current() instanceof ProductTransactionFragment);
        waitUntil(() -> "4".equals(text(null, R.id.quantity_edittext)));
        assertEquals("delivery", text(null, R.id.notes_edittext));
        assertFalse(find(null, R.id.quantity_edittext).isEnabled());
        assertFalse(find(null, R.id.out).isEnabled());
        // On a read-only movement, the fab returns to Stock.
        click(null, R.id.fab);
        assertTrue(current() instanceof StockFragment);
    }

    /**
     * Taking out 4 of 3 must be refused, leaving both the screen and the stored quantity
     * unchanged.
     */
    @Test
    public void stockOutAboveStockIsRefused() {
        long id = seedProduct("Soap", 3, -1);
        start(false);
        pickProductForMovement();
        click(null, R.id.out);
        type(R.id.quantity_edittext, "4");
        click(null, R.id.fab);
        assertEquals("Quantity must be smaller than or equal to available quantity in stock!", ShadowToast.getTextOfLatestToast());
        assertTrue(current() instanceof ProductTransactionFragment);
        // A delta of 0 demands that the stored double is exactly 3.
        assertEquals(3, db(d -> d.productDao().getProductByIDSync(id)).getQuantity(), 0);
    }

    /**
     * Walks the category manager through add, failed add, rename, reorder and delete. Seeded
     * orders 0 and 1 fix the starting order Food, Drinks. Apple belongs to Food, so deleting Food
     * must reset Apple's category to -1.
     */
    @Test
    public void categoriesAreAddedRenamedMovedAndDeletedFreeingTheirProducts() {
        long food = seedCategory("Food", 0);
        seedCategory("Drinks", 1);
        long apple = seedProduct("Apple", 1, food);
        start(false);
        click(null, R.id.product_add_fab);
        // The category manager is reached from a new product's category field.
        click(null, R.id.product_category_edittext);
        waitUntil(() -> titles().equals(Arrays.asList("Food", "Drinks")));

        addCategory("Tools");
        assertEquals(Arrays.asList("Food", "Drinks", "Tools"), titles());

        // A blank title keeps the add dialog open with its error.
        click(null, R.id.add_category_fab);
        androidx.appcompat.app.AlertDialog dialog = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(dialog.isShowing());
        assertEquals("Title can not be empty!", String.valueOf(((TextInputLayout) dialog.findViewById(R.id.title_layout)).getError()));
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();

        // The edit button of the first row opens a dialog prefilled with its current title.
        click(rows(null, R.id.category_list).get(0), R.id.edit);
        dialog = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Food", ((TextView) dialog.findViewById(R.id.title)).getText().toString());
        ((TextView) dialog.findViewById(R.id.title)).setText("Fruit");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil(() -> titles().equals(Arrays.asList("Fruit", "Drinks", "Tools")));

        // The saved order outlives the list it was dragged in: without it Drinks would lead below.
        drag(2, 1);
        waitUntil(() -> titles().equals(Arrays.asList("Fruit", "Tools", "Drinks")));

        // The first row is Fruit, the renamed Food, which owns Apple.
        click(rows(null, R.id.category_list).get(0), R.id.delete);
        dialog = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil(() -> titles().equals(Arrays.asList("Tools", "Drinks")));
        // -1 is the same no-category value that seedProduct accepts; the product row is read
        // straight from the database.
        waitUntil(() -> db(d -> d.productDao().getProductByIDSync(apple)).getCategoryId() == -1);
    }

    // ---- helpers: the screen shown, its views and lists ----

    private Fragment current() {
        // The primary navigation fragment of the nav host's child manager is the screen on top.
        // Callers test its type before relying on it, as the waitUntil conditions do.
        return mActivity.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment)
                .getChildFragmentManager().getPrimaryNavigationFragment();
    }

    /** The view of Stock's tab page i (0 Available, 1 Low Stock, 2 History). */
    private View page(int i) {
        // Pages are fetched from the Stock fragment's child manager by the tag "f" plus the index.
        // A page that does not exist yet gives null, and getView then throws.
        return current().getChildFragmentManager().findFragmentByTag("f" + i).getView();
    }

    private void showTab(int i) {
        // Selecting a tab is followed by settle, so the page switch has run before its views are
        // read.
        TabLayout tabs = current().getView().findViewById(R.id.tab_layout);
        tabs.getTabAt(i).select();
        settle();
    }

    /** The shown view with this id inside root, or the current screen when root is null. */
    private View find(View root, int id) {
        // Matches are gathered depth first, and the first one that is shown wins. With two lists
        // sharing an id on different tab pages, only the visible one is returned. No shown match
        // fails the test with the id's resource name.
        List<View> found = new ArrayList<>();
        collect(root == null ? current().getView() : root, id, found);
        for (View v : found) if (v.isShown()) return v;
        throw new AssertionError("no shown view " + mActivity.getResources().getResourceEntryName(id));
    }

    private static void collect(View v, int id, List<View> out) {
        // Pre-order walk that includes the root itself, so the root can be the match.
        if (v.getId() == id) out.add(v);
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), id, out);
    }

    private List<View> rows(View root, int listId) {
        // Only lists that are shown contribute. Their children are the rows currently attached,
        // not every adapter item, so a long list yields only laid-out rows. The cast assumes the
        // id belongs to a RecyclerView.
        List<View> found = new ArrayList<>();
        collect(root == null ? current().getView() : root, listId, found);
        List<View> rows = new ArrayList<>();
        for (View list : found) {
            if (!list.isShown()) continue;
            RecyclerView rv = (RecyclerView) list;
            for (int i = 0; i < rv.getChildCount(); i++) rows.add(rv.getChildAt(i));
        }
        return rows;
    }

    private String text(View root, int id) {
        return ((TextView) find(root, id)).getText().toString();
    }

    private void click(View root, int id) {
        // idle runs whatever the click posted to the main looper before the next step.
        find(root, id).performClick();
        idle();
    }

    private void type(int id, String text) {
        ((TextView) find(null, id)).setText(text);
        // idle after setText lets work posted by the text change run before the next step reads
        // the screen.
        idle();
    }

    private static void settle() {
        // Runs main-looper work due within the next two seconds of simulated time, covering
        // delayed tasks that idle alone would not reach.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }


    private void pickProductForMovement() {
        // Expects exactly one product in stock. The transaction screen's product field opens the
        // Available list as a picker, and its only row is chosen and must come back as Soap.
        click(null, R.id.product_transaction_fab);
        click(null, R.id.select_product_edittext);
        waitUntil(() -> current() instanceof StockListAvailableFragment && rows(null, R.id.product_list).size() == 1);
        rows(null, R.id.product_list).get(0).performClick();
        idle();
        assertEquals("Soap", text(null, R.id.select_product_edittext));
    }

    private List<String> titles() {
        // Titles follow the attached rows' order, which is what the order checks compare.
        List<String> titles = new ArrayList<>();
        for (View row : rows(null, R.id.category_list)) titles.add(text(row, R.id.title));
        return titles;
    }

    /** Drags a category row by its handle, as a finger would, to another row's place. */
    private void drag(int from, int to) {
        // x is the handle's horizontal centre. y is in list coordinates: the row's top plus the
        // handle's top within the row plus half its height. This assumes the handle sits directly
        // in the row.
        RecyclerView list = (RecyclerView) find(null, R.id.category_list);
        View row = list.getChildAt(from);
        View handle = row.findViewById(R.id.drag);
        float x = handle.getLeft() + handle.getWidth() / 2f;
        float y = row.getTop() + handle.getTop() + handle.getHeight() / 2f;
        // A row swaps once the dragged one passes its edge, so the finger goes a little beyond.
        float targetY = y + list.getChildAt(to).getTop() - row.getTop() + (to < from ? -10 : 10);
        long t = SystemClock.uptimeMillis();
        // One DOWN at the handle, ten MOVE events 20 ms apart, each reaching a tenth further, then
        // UP at 300 ms. settle after each MOVE lets the list react before the next event.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, x, y + (targetY - y) * i / 10, 0));
            settle();
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 300, MotionEvent.ACTION_UP, x, targetY, 0));
        settle();
    }

    private static <T> T db(Function<AppDatabase, T> work) {
        // The work runs on its own thread, and the test thread blocks on the result. Any exception
        // from the work, wrapped by FutureTask, fails the test as an AssertionError.
        FutureTask<T> task = new FutureTask<>(() -> work.apply(AppDatabase.getInstance(RuntimeEnvironment.getApplication())));
        new Thread(task).start();
        try {
            return task.get();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    private static long seedProduct(String title, double quantity, long categoryId) {
        // Every seeded product gets id 4711 and low-stock limit 5, so a quantity of 3 is already
        // low. The row id returned by insert is what tests later look the product up by.
        Product p = new Product();
        p.setTitle(title);
        p.setProductId(4711);
        p.setQuantity(quantity);
        p.setLowStockLimit(5);
        p.setCategoryId(categoryId);
        p.setDate(new Date());
        return db(d -> d.productDao().insert(p));
    }

    private static long seedCategory(String title, long order) {
        // Parent -1 makes the category top level, and order decides its place in the list; the
        // returned row id lets products be seeded into it.
        Category c = new Category();
        c.setTitle(title);
        c.setParentId(-1);
        c.setOrder(order);
        return db(d -> d.categoryDao().insert(c));
    }

    /** Category management's add button and its dialog. */
    private void addCategory(String title) {
        // The row count taken beforehand lets the wait end once exactly one more category is
        // attached.
        int before = rows(null, R.id.category_list).size();
        click(null, R.id.add_category_fab);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((TextView) dialog.findViewById(R.id.title)).setText(title);
        ((androidx.appcompat.app.AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil(() -> rows(null, R.id.category_list).size() == before + 1);
    }
}
