/*
 * Drives the customer screens of the running app under Robolectric. Each test starts MainActivity,
 * opens customers from the navigation drawer and acts as a user would, through toolbar menu items,
 * tabs, floating buttons and list rows. Data is either stored beforehand through the repositories
 * or entered in the form. Every action is followed by settle, which runs the main looper for a
 * fixed time. List assertions go through waitUntil, which keeps calling rows until the expected
 * text appears. Rows are compared as pipe-joined strings of their visible text views, so a hidden
 * column drops out of the string. FakeContacts serves the contact data for the import test.
 */
package com.inventory.sales.invoice.fmcg.storemanager.ui.customer;

import static com.inventory.sales.invoice.fmcg.storemanager.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.preference.PreferenceFragmentCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;
import com.google.android.material.tabs.TabLayout;
import com.inventory.sales.invoice.fmcg.storemanager.AppTestSupport;
import com.inventory.sales.invoice.fmcg.storemanager.MainActivity;
import com.inventory.sales.invoice.fmcg.storemanager.R;
import com.inventory.sales.invoice.fmcg.storemanager.database.entity.Customer;
import com.inventory.sales.invoice.fmcg.storemanager.database.entity.Order;
import com.inventory.sales.invoice.fmcg.storemanager.database.repository.CustomerRepository;
import com.inventory.sales.invoice.fmcg.storemanager.database.repository.OrderRepository;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Customers, reached from the app's start through the drawer. */
@RunWith(RobolectricTestRunner.class)
public class CustomersTest {
    /**
     * Set by openCustomers; every helper reads views through it, so openCustomers must run before
     * any of them.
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

    /** Each tab lists its customers with their order counts, and search narrows them. */
    @Test
    public void tabsListCustomersByTheirOrders() {
        storeCustomers();
        openCustomers();
        // Tab 0 lists everyone with full counts: Alice has 2 orders (100 with 40 paid is due, 50
        // with 50 paid is settled), and Bob has one settled order of 80.
        waitUntil(() -> rows(0).equals(List.of(
                "Alice|Alice notes|Total Orders: 2|Paid: 1|Due: 1|",
                "Bob|Bob notes|Total Orders: 1|Paid: 1|Due: 0|")));
        // The lowercase "ali" still matches "Alice".
        search("ali");
        waitUntil(() -> rows(0).equals(List.of("Alice|Alice notes|Total Orders: 2|Paid: 1|Due: 1|")));

        tab(1);
        // Tab 1 shows only the due count, and Bob, with no due order, is absent.
        waitUntil(() -> rows(1).equals(List.of("Alice|Alice notes|Due: 1|")));
        tab(2);
        // Tab 2 shows only the paid count and lists both customers, since each has a settled
        // order.
        waitUntil(() -> rows(2).equals(List.of("Alice|Alice notes|Paid: 1|", "Bob|Bob notes|Paid: 1|")));
        search("bo");
        waitUntil(() -> rows(2).equals(List.of("Bob|Bob notes|Paid: 1|")));
        tab(3);
        // Tab 3 lists the bookmarked customers, here only Bob, with full counts.
        waitUntil(() -> rows(3).equals(List.of("Bob|Bob notes|Total Orders: 1|Paid: 1|Due: 0|")));
        search("ali");
        // No bookmarked customer matches "ali", so the tab empties.
        waitUntil(() -> rows(3).isEmpty());
    }

    /** Add (a blank name and a bad email are refused), bookmark, view, call, edit, delete. */
    @Test
    public void addViewEditAndDeleteACustomer() {
        openCustomers();
        // fab is the list's add button; click picks the copy that is actually on screen.
        click(R.id.fab);
        assertEquals("Add Customer", mActivity.getSupportActionBar().getTitle());
        // Saving with a blank name is refused with a toast.
        click(R.id.customer_details_fab);
        assertEquals("Name can not be blank!", ShadowToast.getTextOfLatestToast());
        type(R.id.name_edittext, "Carol");
        // "carol@" has no domain, so saving is refused and the form stays open, as the next two
        // assertions check.
        type(R.id.email_edittext, "carol@");
        click(R.id.customer_details_fab);
        assertEquals("Invalid Email Address!!!", ShadowToast.getTextOfLatestToast());
        assertTrue(currentFragment() instanceof CustomerDetailsFragment);
        type(R.id.email_edittext, "carol@example.com");
        type(R.id.mobile_edittext, "5551234");
        // Bookmarking before saving is why Carol later shows up in tab 3.
        menu(R.id.action_bookmark);
        click(R.id.customer_details_fab);
        // Carol has no notes, so the visible but empty notes view leaves "||", and with no orders
        // every count is 0.
        waitUntil(() -> rows(0).equals(List.of("Carol||Total Orders: 0|Paid: 0|Due: 0|")));
        tab(3);
        waitUntil(() -> rows(3).size() == 1);

        tab(0);
        waitUntil(() -> rows(0).size() == 1);
        clickRow(0);
        assertEquals("Customer Details", mActivity.getSupportActionBar().getTitle());
        assertEquals("carol@example.com", text(R.id.email_edittext));
        // Opened from the list, the form is read-only: the name field is disabled.
        assertFalse(mActivity.findViewById(R.id.name_edittext).isEnabled());
        // CALL_PHONE is granted before the call action; it then starts an ACTION_CALL intent for
        // the mobile number typed earlier.
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        menu(R.id.action_call_contact);
        Intent call = shadowOf(mActivity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:5551234", call.getDataString());

        // In the read-only details the same fab switches the form to edit mode, given a longer
        // settle before checking the title.
        click(R.id.customer_details_fab);
        settle(1000);
        assertEquals("Edit Customer", mActivity.getSupportActionBar().getTitle());
        type(R.id.name_edittext, "Caroline");
        click(R.id.customer_details_fab);
        waitUntil(() -> rows(0).equals(List.of("Caroline||Total Orders: 0|Paid: 0|Due: 0|")));

        clickRow(0);
        // Delete asks for confirmation; pressing the positive button returns to the list, which
        // must then be empty.
        menu(R.id.action_delete);
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil(() -> currentFragment() instanceof CustomerFragment && rows(0).isEmpty());
    }

    @Test
    public void importFillsTheFormFromAContact() {
        // Registers FakeContacts under the contacts authority, so the import's contact queries are
        // answered by it.
        Robolectric.setupContentProvider(FakeContacts.class, ContactsContract.AUTHORITY);
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        openCustomers();
        click(R.id.fab);
        menu(R.id.action_import_from_contact);
        // The import action starts a pick activity for a result; the test answers it with the URI
        // of contact 7.
        Intent pick = shadowOf(mActivity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(mActivity).receiveResult(pick, Activity.RESULT_OK,
                new Intent().setData(Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, "7")));
        settle(100);
        // Numbers land by phone type, not by cursor position: home 222 goes to phone, mobile 111
        // to mobile and work fax 333 to fax.
        assertEquals(List.of("Dora Diaz", "dora@example.com", "222", "111", "333", "1 Main St"), List.of(
                text(R.id.name_edittext), text(R.id.email_edittext), text(R.id.phone_edittext),
                text(R.id.mobile_edittext), text(R.id.fax_edittext), text(R.id.address_edittext)));
    }

    /** The column switches of the customer settings hide those columns in the lists. */
    @Test
    public void settingsSwitchesHideListColumns() {
        storeCustomers();
        openCustomers();
        Toolbar toolbar = mActivity.findViewById(R.id.toolbar);
        toolbar.getMenu().performIdentifierAction(R.id.action_settings, 0);
        settle(300);
        PreferenceFragmentCompat settings = (PreferenceFragmentCompat) currentFragment();
        // Clicking each switch toggles it; the rows expected afterwards lack notes and due, so
        // both columns start shown.
        settings.findPreference(mActivity.getString(R.string.pref_key_customer_item_notes)).performClick();
        settings.findPreference(mActivity.getString(R.string.pref_key_customer_item_due)).performClick();
        mActivity.onBackPressed();
        settle(300);
        // Counts are as in the tabs test, with the notes and due views hidden.
        waitUntil(() -> rows(0).equals(List.of("Alice|Total Orders: 2|Paid: 1|", "Bob|Total Orders: 1|Paid: 1|")));
    }

    /** Alice (due and paid orders) and the bookmarked Bob (a paid order), stored as the orders screens do. */
    private static void storeCustomers() {
        Application app = RuntimeEnvironment.getApplication();
        CustomerRepository customers = new CustomerRepository(app);
        long alice = customers.insert(customer("Alice", false));
        long bob = customers.insert(customer("Bob", true));
        OrderRepository orders = new OrderRepository(app);
        // Alice: one order of 100 with 40 paid (due) and one of 50 fully paid; Bob: one of 80
        // fully paid. No order number or date is set.
        orders.insert(order(alice, 100, 40));
        orders.insert(order(alice, 50, 50));
        orders.insert(order(bob, 80, 80));
    }

    private static Customer customer(String name, boolean marked) {
        Customer customer = new Customer();
        customer.setName(name);
        customer.setNotes(name + " notes");
        customer.setMarked(marked);
        return customer;
    }

    private static Order order(long customerId, double total, double paid) {
        Order order = new Order();
        order.setCustomerId(customerId);
        order.setTotal(total);
        order.setPaid(paid);
        return order;
    }

    private void openCustomers() {
        mActivity = AppTestSupport.startApp().get();
        NavigationView drawer = mActivity.findViewById(R.id.nav_view);
        // Selecting the drawer item navigates to the customer screen; the settle lets that
        // navigation run.
        drawer.getMenu().performIdentifierAction(R.id.nav_customer, 0);
        settle(100);
    }

    private void tab(int position) {
        TabLayout tabs = mActivity.findViewById(R.id.tab_layout);
        tabs.getTabAt(position).select();
        // Gives the selected page time to be created and bound before rows reads it.
        settle(500);
    }

    /** Types into the toolbar's search; the lists wait 500 ms after the last key. */
    private void search(String text) {
        Toolbar toolbar = mActivity.findViewById(R.id.toolbar);
        android.view.MenuItem item = toolbar.getMenu().findItem(R.id.action_search);
        item.expandActionView();
        ((SearchView) item.getActionView()).setQuery(text, false);
        // Advances the looper clock past the 500 ms wait so the filtered query runs.
        settle(600);
    }

    private void menu(int id) {
        Toolbar toolbar = mActivity.findViewById(R.id.toolbar);
        toolbar.getMenu().performIdentifierAction(id, 0);
        settle(100);
    }

    private void click(int id) {
        // Searches the whole decor view, because findViewById returns the first view with an id
        // whether shown or not.
        shown(mActivity.getWindow().getDecorView(), id).performClick();
        settle(300);
    }

    /** The view with this id that is on screen (each list holds a hidden fab of its own). */
    private static View shown(View view, int id) {
        // Depth-first; isShown is true only when the view and all its ancestors are visible, so
        // the first on-screen match wins.
        if (view.getId() == id && view.isShown()) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = shown(((ViewGroup) view).getChildAt(i), id);
                if (found != null) return found;
            }
        }
        // Returned when no visible view has the id.
        return null;
    }

    /**
     * Sets the text directly; no key events are sent.
     */
    private void type(int id, String text) {
        ((TextView) mActivity.findViewById(id)).setText(text);
    }

    private String text(int id) {
        return ((TextView) mActivity.findViewById(id)).getText().toString();
    }

    private static void settle(long millis) {
        // idleFor moves the paused main looper's clock forward by millis, running every task that
        // falls due in that time, delayed posts included.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private void clickRow(int row) {
        // Always clicks in tab 0's list, whichever tab is selected.
        list(0).getChildAt(row).performClick();
        settle(300);
    }

    private RecyclerView list(int tab) {
        // ViewPager2's FragmentStateAdapter tags each page "f" plus its item id, which by default
        // is its position.
        Fragment page = currentFragment().getChildFragmentManager().findFragmentByTag("f" + tab);
        // null when the page or its view does not exist yet; rows then reports no rows.
        return page == null || page.getView() == null ? null : page.getView().findViewById(R.id.customer_list);
    }

    /** The rows a tab shows, each as its visible title, notes, total, paid and due texts. */
    private List<String> rows(int tab) {
        // Settles first, so pending list updates reach the views before they are read.
        settle(100);
        List<String> rows = new ArrayList<>();
        // When another screen such as the form or the settings is on top, no rows are reported.
        RecyclerView list = currentFragment() instanceof CustomerFragment ? list(tab) : null;
        for (int i = 0; list != null && i < list.getChildCount(); i++) {
            StringBuilder row = new StringBuilder();
            for (int id : new int[]{R.id.title, R.id.notes, R.id.total, R.id.paid, R.id.due}) {
                TextView view = list.getChildAt(i).findViewById(id);
                // Only VISIBLE views are appended, each followed by '|', so a hidden column
                // disappears while an empty visible one leaves "||".
                if (view.getVisibility() == View.VISIBLE) row.append(view.getText()).append('|');
            }
            rows.add(row.toString());
        }
        return rows;
    }

    private Fragment currentFragment() {
        // The nav host's primary navigation fragment is the screen currently on display.
        return mActivity.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment)
                .getChildFragmentManager().getPrimaryNavigationFragment();
    }

    /** The contacts provider with one contact, id 7: an email, three numbers and an address. */
    public static class FakeContacts extends ContentProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            // Queries are routed by URI path: a contact lookup returns id 7 and its name, emails
            // and postals return one data1 row each, and phones return three typed numbers.
            String path = uri.getPath();
            if (path.startsWith("/contacts/")) return row(new String[]{"_id", "display_name"}, "7", "Dora Diaz");
            if (path.equals("/data/emails")) return row(new String[]{"data1"}, "dora@example.com");
            if (path.equals("/data/postals")) return row(new String[]{"data1"}, "1 Main St");
            // Any path not matched above gets this cursor, which stays empty unless the path is
            // /data/phones.
            MatrixCursor phones = new MatrixCursor(new String[]{"data1", "data2"});
            if (path.equals("/data/phones")) {
                phones.addRow(new Object[]{"111", ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE});
                phones.addRow(new Object[]{"222", ContactsContract.CommonDataKinds.Phone.TYPE_HOME});
                phones.addRow(new Object[]{"333", ContactsContract.CommonDataKinds.Phone.TYPE_FAX_WORK});
            }
            return phones;
        }

        private static Cursor row(String[] columns, Object... values) {
            MatrixCursor cursor = new MatrixCursor(columns);
            cursor.addRow(values);
            return cursor;
        }

        /**
         * Returning true lets the provider be set up; the write methods below change nothing and
         * report no rows.
         */
        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] selectionArgs) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) { return 0; }
    }
}
