/*
 * Drives the Settings screen of a Robolectric-started MainActivity through the navigation drawer.
 * It checks backup export, reset and import, shared backups, the zip-import guards, number-format
 * preferences, PIN locking, and business and payment details. Each test starts from
 * AppTestSupport.reset() and a fresh app, and reset runs again afterwards. The tests act as a user
 * would: they click preferences by key, press dialog buttons, and feed picker results back with
 * receiveResult. They then call idle or waitUntil so background work settles before asserting.
 * Database access goes through onDb on a worker thread, and the visible screen is read from the
 * navigation host's primary fragment.
 */
package com.inventory.sales.invoice.fmcg.storemanager.ui.settings;

import static com.inventory.sales.invoice.fmcg.storemanager.AppTestSupport.idle;
import static com.inventory.sales.invoice.fmcg.storemanager.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.Manifest;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.navigation.fragment.NavHostFragment;
import androidx.preference.Preference;
import androidx.preference.SwitchPreferenceCompat;

import com.google.android.material.navigation.NavigationView;
import com.inventory.sales.invoice.fmcg.storemanager.AppTestSupport;
import com.inventory.sales.invoice.fmcg.storemanager.MainActivity;
import com.inventory.sales.invoice.fmcg.storemanager.R;
import com.inventory.sales.invoice.fmcg.storemanager.database.AppDatabase;
import com.inventory.sales.invoice.fmcg.storemanager.database.entity.BusinessDetails;
import com.inventory.sales.invoice.fmcg.storemanager.database.entity.Customer;
import com.inventory.sales.invoice.fmcg.storemanager.database.entity.Order;
import com.inventory.sales.invoice.fmcg.storemanager.database.entity.Product;
import com.inventory.sales.invoice.fmcg.storemanager.ui.stock.StockListAvailableFragment;
import com.inventory.sales.invoice.fmcg.storemanager.ui.utility.PreferenceHelper;
import com.inventory.sales.invoice.fmcg.storemanager.utility.InternalStorageHelper;
import com.inventory.sales.invoice.fmcg.storemanager.utility.eximporter.FileOperation;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

/** Settings from the drawer: backup, restore and reset, preferences and PIN, business and payment details. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    /**
     * Replaced in pinLockAsksForTheNewPinAfterRestart when the app is restarted, so helpers always
     * act on the latest activity.
     */
    private MainActivity mActivity;

    @Before
    public void setUp() {
        AppTestSupport.reset();
        mActivity = AppTestSupport.startApp().get();
    }

    @After
    public void tearDown() {
        AppTestSupport.reset();
    }

    /**
     * Full round trip: seed a product, customer, order, business name, logo and currency, export
     * to a document, reset everything, then import the same zip and expect every item back.
     */
    @Test
    public void exportResetAndImportBringEverythingBack() throws Exception {
        AppDatabase db = AppDatabase.getInstance(mActivity);
        addProduct("Soap", 2.5);
        Customer customer = new Customer();
        customer.setName("Ann");
        Order order = new Order();
        // The id returned by inserting the customer links the order to that customer.
        order.setCustomerId(onDb(() -> db.customerDao().insert(customer)));
        order.setDate(new Date());
        onDb(() -> db.orderDao().insert(order));
        BusinessDetails details = onDb(() -> db.businessDetailsDao().getBusinessDetailsSync());
        details.setName("Corner Shop");
        // update returns nothing, so the lambda returns null to fit Callable.
        onDb(() -> { db.businessDetailsDao().update(details); return null; });
        InternalStorageHelper.getInstance().saveBusinessLogo(mActivity, Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888));
        PreferenceHelper.setCurrencyPosition(mActivity, 37);
        // Waiting for the drawer header to show the new name ensures the update has landed before
        // the export reads the database.
        waitUntil(() -> "Corner Shop".equals(headerName()));

        SettingsFragment settings = openSettings();
        assertFalse(settings.findPreference(mActivity.getString(R.string.pref_key_eu_consent)).isVisible());
        click(settings, R.string.pref_key_export);
        ListView rows = ShadowDialog.getLatestDialog().findViewById(R.id.list);
        // The first row of the export dialog saves to a document, so a create-document picker must
        // be started; the test answers it with a file URI in the cache.
        rows.performItemClick(rows.getChildAt(0), 0, 0);
        Intent picker = shadowOf(mActivity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_CREATE_DOCUMENT, picker.getAction());
        File zip = new File(mActivity.getCacheDir(), "backup.zip");
        shadowOf(mActivity).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(zip)));
        waitUntil(() -> "Data exported successfully!".equals(ShadowToast.getTextOfLatestToast()));
        List<String> entries = new ArrayList<>();
        try (ZipFile z = new ZipFile(zip)) {
            for (ZipEntry e : Collections.list(z.entries())) entries.add(e.getName());
        }
        // Passing the entry list as the message shows what the zip actually held if any expected
        // path is missing.
        assertTrue(entries.toString(), entries.containsAll(List.of("databases/SMART_STORE_DB",
                "app_media/business_logo/business_logo.jpeg", "sharedPreferences/preference.xml")));

        click(settings, R.string.pref_key_reset);
        // Confirming the reset dialog; the header falling back to "Store Manager" signals that the
        // reset finished.
        button(DialogInterface.BUTTON_POSITIVE);
        waitUntil(() -> "Store Manager".equals(headerName()));
        // After a reset the currency position is 107, not the 37 set earlier, and the preference
        // version is the current one.
        assertEquals(107, PreferenceHelper.getCurrencyPosition(mActivity));
        assertEquals(PreferenceHelper.CURRENT_PREFERENCE_VERSION, PreferenceHelper.getPreferenceVersion(mActivity));
        assertEquals(null, InternalStorageHelper.getInstance().getBusinessLogo(mActivity));
        assertEquals("0 0", onDb(() -> AppDatabase.getInstance(mActivity).customerDao().getAllSync().size() + " "
                + AppDatabase.getInstance(mActivity).orderDao().getNumberOfRowsSync()));
        View stock = openStockList();
        // An empty stock list shows its empty text once the wiped product table is observed.
        waitUntil(() -> stock.findViewById(R.id.empty_text).getVisibility() == View.VISIBLE);

        click(openSettings(), R.string.pref_key_import);
        Intent chooser = shadowOf(mActivity).getNextStartedActivityForResult().intent;
        shadowOf(mActivity).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(zip)));
        // Idling lets the picked zip be handled so the confirmation dialog exists before its
        // positive button is pressed.
        idle();
        button(DialogInterface.BUTTON_POSITIVE);
        waitUntil(() -> "Corner Shop".equals(headerName()));
        // The restored preferences bring back 37, and the counts "1 1" show exactly one customer
        // and one order, not duplicates.
        assertEquals(37, PreferenceHelper.getCurrencyPosition(mActivity));
        assertTrue(InternalStorageHelper.getInstance().getBusinessLogo(mActivity) != null);
        assertEquals("1 1", onDb(() -> AppDatabase.getInstance(mActivity).customerDao().getAllSync().size() + " "
                + AppDatabase.getInstance(mActivity).orderDao().getNumberOfRowsSync()));
        View restored = openStockList();
        waitUntil(() -> texts(restored).contains("Soap"));
    }

    /**
     * The second export row shares the backup: the zip is built in the cache, offered through a
     * FileProvider content URI, and deleted once the chooser returns.
     */
    @Test
    public void sharedBackupGoesThroughTheFileProviderAndIsRemovedAfterwards() {
        click(openSettings(), R.string.pref_key_export);
        ListView rows = ShadowDialog.getLatestDialog().findViewById(R.id.list);
        rows.performItemClick(rows.getChildAt(1), 1, 1);
        File zip = new File(mActivity.getCacheDir(), "data/app_data.zip");
        // Building the zip runs in the background, so the test waits until the chooser has been
        // started.
        waitUntil(() -> shadowOf(mActivity).peekNextStartedActivityForResult() != null);
        Intent chooser = shadowOf(mActivity).getNextStartedActivityForResult().intent;
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        Uri shared = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The content URI path mirrors the cache-relative file path "data/app_data.zip" under the
        // provider's "cache" root.
        assertEquals("content://com.inventory.sales.invoice.fmcg.storemanager.fileprovider/cache/data/app_data.zip", shared.toString());
        assertTrue(zip.length() > 0);

        // Any chooser result, even with null data, should trigger removal of the temporary zip.
        shadowOf(mActivity).receiveResult(chooser, Activity.RESULT_OK, null);
        idle();
        assertFalse(zip.exists());
    }

    /**
     * The hand-built zip holds an entry whose name climbs two directories above the app data
     * directory, and a preference map whose value is a StringBuilder rather than a plain value.
     */
    @Test
    public void importKeepsEntriesInsideTheAppAndRefusesForeignPreferences() throws Exception {
        File zip = new File(mActivity.getCacheDir(), "bad.zip");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            out.putNextEntry(new ZipEntry("../../settings-test-outside.txt"));
            out.write(1);
            out.putNextEntry(new ZipEntry("sharedPreferences/preference.xml"));
            HashMap<String, Object> prefs = new HashMap<>();
            prefs.put(mActivity.getString(R.string.pref_key_currency), new StringBuilder("37"));
            new ObjectOutputStream(out).writeObject(prefs);
        }
        // Set to 5 beforehand so that keeping 5 proves the foreign preference map was not applied.
        PreferenceHelper.setCurrencyPosition(mActivity, 5);
        File root = mActivity.getFilesDir().getParentFile();

        // unzip still reports success; the checks below show that neither bad entry had an effect.
        assertTrue(FileOperation.getInstance().unzip(mActivity, "SMART_STORE_DB", Uri.fromFile(zip)));

        // The canonical form resolves the "../.." parts, so this checks the real location the
        // climbing entry would have reached.
        assertFalse(new File(root, "../../settings-test-outside.txt").getCanonicalFile().exists());
        assertEquals(5, PreferenceHelper.getCurrencyPosition(mActivity));
    }

    /**
     * Product price 1.0625 with three decimals, currency position 37 and rounding mode 1 must show
     * in stock as "SUP: € 1.062".
     */
    @Test
    public void decimalsCurrencyAndRoundingChangeStockPrices() throws Exception {
        addProduct("Tea", 1.0625);
        SettingsFragment settings = openSettings();
        editText(settings, R.string.pref_key_fractional_part, "");
        // An empty decimal-places entry leaves the fractional part at 2.
        assertEquals(2, PreferenceHelper.getFractionalPart(mActivity));
        editText(settings, R.string.pref_key_fractional_part, "3");
        pickFromList(settings, R.string.pref_key_currency, 37);
        pickFromList(settings, R.string.pref_key_rounding_mode, 1);

        View stock = openStockList();
        waitUntil(() -> texts(stock).contains("SUP: € 1.062"));
    }

    /**
     * Turning the lock switch on asks for a PIN; after a restart only the saved PIN opens the app.
     */
    @Test
    public void pinLockAsksForTheNewPinAfterRestart() {
        SettingsFragment settings = openSettings();
        SwitchPreferenceCompat lock = settings.findPreference(mActivity.getString(R.string.pref_key_pin_lock));
        lock.performClick();
        idle();
        // The switch click alone does not enable the lock; it stays off until a PIN is typed and
        // confirmed.
        assertFalse(PreferenceHelper.isPinLockPreferenceEnabled(mActivity));
        typePin("4321");
        current().getView().findViewById(R.id.Button02).performClick();
        idle();
        assertTrue(lock.isChecked());
        assertEquals(4321, PreferenceHelper.getPinCode(mActivity));

        // Restarting the app with the stored PIN must open the lock screen first.
        AppTestSupport.reset();
        mActivity = AppTestSupport.startApp().get();
        assertTrue(current() instanceof LockScreenFragment);
        typePin("1234");
        // A wrong PIN keeps the lock screen showing.
        assertTrue(current() instanceof LockScreenFragment);
        // After the wrong attempt, the key sequence "04321" is expected to unlock and land on the
        // stock destination.
        typePin("04321");
        assertEquals(R.id.nav_stock, navHost().getNavController().getCurrentDestination().getId());
    }

    /**
     * Business details reject a malformed email with a toast and stay open; with a valid email and
     * a gallery logo they save, update the drawer header and return to Settings. Payment details
     * save to the database and show again on reopening.
     */
    @Test
    public void businessAndPaymentDetailsAreSaved() throws Exception {
        SettingsFragment settings = openSettings();
        click(settings, R.string.pref_key_business_details_settings);
        View business = current().getView();
        // The form is filled asynchronously, so the test waits for the stored default name before
        // editing it.
        waitUntil(() -> "Store Manager".equals(text(business, R.id.name_edittext)));
        setText(business, R.id.name_edittext, "Corner Shop");
        setText(business, R.id.email_edittext, "shop@");
        business.findViewById(R.id.fab).performClick();
        idle();
        assertEquals("Invalid Email Address!!!", ShadowToast.getTextOfLatestToast());
        assertTrue(current() instanceof BusinessDetailsFragment);
        setText(business, R.id.email_edittext, "shop@example.com");
        File picked = new File(mActivity.getCacheDir(), "logo.png");
        try (FileOutputStream out = new FileOutputStream(picked)) {
            Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Granting read access lets the gallery menu item start the picker instead of asking for
        // permission.
        shadowOf(mActivity.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        business.findViewById(R.id.thumbnail).performClick();
        ShadowPopupMenu.getLatestPopupMenu().getMenu().performIdentifierAction(R.id.action_gallery, 0);
        Intent gallery = shadowOf(mActivity).getNextStartedActivityForResult().intent;
        shadowOf(mActivity).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        business.findViewById(R.id.fab).performClick();
        waitUntil(() -> "Corner Shop".equals(headerName()));
        NavigationView drawer = mActivity.findViewById(R.id.nav_view);
        ImageView logo = drawer.getHeaderView(0).findViewById(R.id.business_logo);
        // -1 means the header drawable was not created from a resource id, so the saved bitmap
        // replaced the default logo.
        assertEquals(-1, shadowOf(logo.getDrawable()).getCreatedFromResId());
        assertTrue(current() instanceof SettingsFragment);

        click((SettingsFragment) current(), R.string.pref_key_payment_details_settings);
        View payment = current().getView();
        setText(payment, R.id.paypal_edittext, "pay@example.com");
        setText(payment, R.id.bank_transfer_edittext, "IBAN 1");
        payment.findViewById(R.id.fab).performClick();
        idle();
        // Saving runs in the background, so the database is polled until the bank transfer text is
        // stored.
        waitUntil(() -> {
            try {
                return "IBAN 1".equals(onDb(() -> AppDatabase.getInstance(mActivity).paymentDetailsDao().getPaymentDetailsSync()).getBankTransfer());
            } catch (Exception e) {
                // onDb's checked exceptions are rethrown unchecked so the lambda compiles and a
                // database failure fails the test.
                throw new AssertionError(e);
            }
        });
        click((SettingsFragment) current(), R.string.pref_key_payment_details_settings);
        assertEquals("pay@example.com", text(current().getView(), R.id.paypal_edittext));
        assertEquals("IBAN 1", text(current().getView(), R.id.bank_transfer_edittext));
    }

    /**
     * Inserts a product with quantity 4 at the given selling unit price, off the main thread.
     */
    private void addProduct(String title, double price) throws Exception {
        Product product = new Product();
        product.setTitle(title);
        product.setQuantity(4);
        product.setSellingUnitPrice(price);
        onDb(() -> AppDatabase.getInstance(mActivity).productDao().insert(product));
    }

    /** Room refuses the main thread. */
    private <T> T onDb(Callable<T> work) throws Exception {
        // Blocks the test thread until the work finishes; get rethrows a failure of the work
        // wrapped in ExecutionException.
        return Executors.newSingleThreadExecutor().submit(work).get();
    }

    private NavHostFragment navHost() {
        return (NavHostFragment) mActivity.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment);
    }

    private Fragment current() {
        // The primary navigation fragment is the destination currently shown by the navigation
        // host.
        return navHost().getChildFragmentManager().getPrimaryNavigationFragment();
    }

    private void drawer(int item) {
        NavigationView drawer = mActivity.findViewById(R.id.nav_view);
        // Acts like choosing the drawer item, then idles so the navigation completes before the
        // caller looks at current().
        drawer.getMenu().performIdentifierAction(item, 0);
        idle();
    }

    private SettingsFragment openSettings() {
        drawer(R.id.nav_settings);
        return (SettingsFragment) current();
    }

    private View openStockList() {
        drawer(R.id.nav_stock);
        // The stock destination hosts child fragments; only the available-stock list's view is
        // returned, and its absence fails the test.
        for (Fragment f : current().getChildFragmentManager().getFragments()) {
            if (f instanceof StockListAvailableFragment) return f.getView();
        }
        throw new AssertionError("no available stock list");
    }

    private String headerName() {
        NavigationView drawer = mActivity.findViewById(R.id.nav_view);
        return ((TextView) drawer.getHeaderView(0).findViewById(R.id.business_name)).getText().toString();
    }

    private void click(SettingsFragment settings, int key) {
        // Preferences are looked up by their key string resource, so a renamed key breaks the
        // lookup.
        Preference preference = settings.findPreference(mActivity.getString(key));
        preference.performClick();
        idle();
    }

    private void button(int which) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The latest dialog may be either a framework or an AppCompat AlertDialog, and each
        // exposes getButton separately.
        if (dialog instanceof android.app.AlertDialog) {
            ((android.app.AlertDialog) dialog).getButton(which).performClick();
        } else {
            ((androidx.appcompat.app.AlertDialog) dialog).getButton(which).performClick();
        }
        idle();
    }

    private void editText(SettingsFragment settings, int key, String value) {
        click(settings, key);
        ((EditText) ShadowDialog.getLatestDialog().findViewById(android.R.id.edit)).setText(value);
        button(DialogInterface.BUTTON_POSITIVE);
    }

    private void pickFromList(SettingsFragment settings, int key, int position) {
        click(settings, key);
        ListView list = ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // No row view is needed; the position doubles as the item id.
        list.performItemClick(null, position, position);
        idle();
    }

    private void typePin(String pin) {
        EditText keys = current().getView().findViewById(R.id.EditText05);
        for (char c : pin.toCharArray()) {
            // One character at a time with an idle after each, so each keystroke is handled before
            // the next replaces the field's text.
            keys.setText(String.valueOf(c));
            idle();
        }
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static void setText(View root, int id, String value) {
        ((TextView) root.findViewById(id)).setText(value);
    }

    /**
     * Depth-first walk collecting the text of every TextView, including subclasses such as buttons
     * and edit fields, anywhere under the given view.
     */
    private static List<String> texts(View view) {
        List<String> result = new ArrayList<>();
        if (view instanceof TextView) result.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                result.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return result;
    }
}
