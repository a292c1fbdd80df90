/*
 * Tests LiveBarcodeScanningActivity on Robolectric's camera. zxing writers draw barcodes into bit
 * matrices, which are turned into NV21 preview frames and fed through the camera's preview
 * callback. The scanner's result is handed to MainActivity with receiveResult, and the tests check
 * what the screen that started it shows. The cases are the product-details scan button, Stock's
 * barcode search and the camera permission request.
 */
package com.syvemex.barcodescanner;

import static com.inventory.sales.invoice.fmcg.storemanager.AppTestSupport.idle;
import static com.inventory.sales.invoice.fmcg.storemanager.AppTestSupport.waitUntil;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.oned.EAN13Writer;
import com.google.zxing.qrcode.QRCodeWriter;
import com.inventory.sales.invoice.fmcg.storemanager.AppTestSupport;
import com.inventory.sales.invoice.fmcg.storemanager.MainActivity;
import com.inventory.sales.invoice.fmcg.storemanager.R;
import com.inventory.sales.invoice.fmcg.storemanager.database.AppDatabase;
import com.inventory.sales.invoice.fmcg.storemanager.database.entity.Product;
import com.inventory.sales.invoice.fmcg.storemanager.ui.stock.ProductDetailsFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;

/**
 * The scanner run on Robolectric's camera, fed preview frames that zxing's own writers
 * encode, and its result handed back to the screen that started it.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveBarcodeScanningActivityTest {
    /**
     * Must carry a valid EAN-13 check digit for EAN13Writer to encode it. It is also parsed as a
     * long to become a stored product's id.
     */
    private static final String EAN = "4006381333931";
    private MainActivity mMain;

    @Before
    public void setUp() {
        AppTestSupport.reset();
    }

    @After
    public void tearDown() {
        AppTestSupport.reset();
    }

    @Test
    public void productDetailsScanFillsTheIdRefusesLettersAndBackKeepsIt() throws Exception {
        mMain = AppTestSupport.startApp().get();
        // Fills the id from scans, refuses a barcode with letters, and keeps the id when the
        // scanner is left with back.
        shown(current().getView(), R.id.product_add_fab).performClick();
        // The new product's random id shows once it is loaded; a scan replaces it.
        waitUntil(() -> current() instanceof ProductDetailsFragment && !productId().isEmpty());

        // Frames are 640x480, the stand-in camera's preview size. One without a barcode leaves
        // the scanner open; the next one, an EAN-13, is returned.
        scanFromButton(new BitMatrix(640, 480), new EAN13Writer().encode(EAN, BarcodeFormat.EAN_13, 640, 480));
        assertEquals(EAN, productId());

        // The QR content holds letters, so the scanner's answer is refused with a toast and the id
        // is left as it was.
        scanFromButton(new QRCodeWriter().encode("SOAP-7", BarcodeFormat.QR_CODE, 640, 480));
        assertEquals("Barcode containing only digits are supported!", ShadowToast.getTextOfLatestToast());
        assertEquals(EAN, productId());

        scanFromButton();
        assertEquals(EAN, productId());
        assertTrue(current() instanceof ProductDetailsFragment);
    }

    @Test
    public void stockSearchScanOpensTheStoredProduct() throws Exception {
        Product soap = new Product();
        soap.setTitle("Soap");
        // The product id equals the EAN, so a scan of that barcode can find the product.
        soap.setProductId(Long.parseLong(EAN));
        soap.setCategoryId(-1);
        soap.setDate(new Date());
        AppDatabase db = AppDatabase.getInstance(RuntimeEnvironment.getApplication());
        // The insert runs on its own thread and is joined, so the row exists before the app
        // starts.
        Thread insert = new Thread(() -> db.productDao().insert(soap));
        insert.start();
        insert.join();
        mMain = AppTestSupport.startApp().get();

        shadowOf(mMain).clickMenuItem(R.id.action_barcode);
        handBack(scan(nextScan(), new EAN13Writer().encode(EAN, BarcodeFormat.EAN_13, 640, 480)));
        waitUntil(() -> current() instanceof ProductDetailsFragment && EAN.equals(productId()));
    }

    /**
     * Without CAMERA granted, setup asks for it. A denial finishes the activity as cancelled with
     * no camera. A grant arriving after the surface exists starts the preview on it.
     */
    @Test
    public void cameraPermissionIsAskedAndARefusalCancels() {
        LiveBarcodeScanningActivity refused = Robolectric.buildActivity(LiveBarcodeScanningActivity.class).setup().get();
        ShadowActivity.PermissionsRequest request = shadowOf(refused).getLastRequestedPermission();
        assertArrayEquals(new String[]{Manifest.permission.CAMERA}, request.requestedPermissions);
        createSurface(refused);
        // The permission dialog's answer is given by calling the callback directly.
        refused.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        assertTrue(refused.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(refused).getResultCode());
        // mCamera is private, so it is read by reflection.
        assertNull(ReflectionHelpers.getField(refused, "mCamera"));

        // Granted in the dialog, the preview starts on the surface that is already there.
        LiveBarcodeScanningActivity granted = Robolectric.buildActivity(LiveBarcodeScanningActivity.class).setup().get();
        createSurface(granted);
        // The grant is recorded on the application before the result is delivered, so the camera
        // can be opened.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        granted.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        Camera camera = ReflectionHelpers.getField(granted, "mCamera");
        assertNotNull(camera);
        assertTrue(shadowOf(camera).isPreviewing());
    }

    private Fragment current() {
        return mMain.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment)
                .getChildFragmentManager().getPrimaryNavigationFragment();
    }

    private String productId() {
        return ((TextView) shown(current().getView(), R.id.product_id)).getText().toString();
    }

    /** The shown view with this id: Stock's tab pages hold views with the ids of its own. */
    private static View shown(View view, int id) {
        // Pre-order search returning the first match that is shown, or null when there is none.
        if (view.getId() == id && view.isShown()) return view;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = shown(((ViewGroup) view).getChildAt(i), id);
                if (found != null) return found;
            }
        return null;
    }

    /** Product details' barcode button, the scanner shown these frames (none: back), its answer back. */
    private void scanFromButton(BitMatrix... frames) {
        // idle lets the click start the scanner before nextScan looks for it.
        shown(current().getView(), R.id.barcode_scanner).performClick();
        idle();
        handBack(scan(nextScan(), frames));
    }

    private Intent nextScan() {
        // Takes the latest activity started for result and checks that it is the scanner.
        Intent started = shadowOf(mMain).getNextStartedActivityForResult().intent;
        assertEquals(LiveBarcodeScanningActivity.class.getName(), started.getComponent().getClassName());
        return started;
    }

    /** Runs the scanner for the started intent with CAMERA granted; with no barcode it stays open. */
    private LiveBarcodeScanningActivity scan(Intent started, BitMatrix... frames) {
        // CAMERA is granted before the activity is built, and the surface is created right after,
        // so mCamera can be read.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        LiveBarcodeScanningActivity scanner = Robolectric.buildActivity(LiveBarcodeScanningActivity.class, started).setup().get();
        createSurface(scanner);
        Camera camera = ReflectionHelpers.getField(scanner, "mCamera");
        for (BitMatrix frame : frames) {
            assertFalse(scanner.isFinishing());
            // Each frame is built at the camera's preview size, and the scanner must still be open
            // when it arrives.
            shadowOf(camera).invokePreviewCallback(nv21(frame, camera.getParameters().getPreviewSize()));
        }
        // With no frames, back is pressed instead. Either way the scanner must be finishing
        // afterwards.
        if (frames.length == 0) scanner.getOnBackPressedDispatcher().onBackPressed();
        assertTrue(scanner.isFinishing());
        return scanner;
    }

    /** Gives the caller the scanner's result, as the system does when the scanner closes. */
    private void handBack(LiveBarcodeScanningActivity scanner) {
        // Delivers the scanner's start intent, result code and result data to MainActivity, then
        // idles so the caller handles them.
        shadowOf(mMain).receiveResult(scanner.getIntent(), shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());
        idle();
    }

    private static void createSurface(Activity scanner) {
        // Callbacks are iterated over a copy, so a callback that changes the holder's list cannot
        // disturb the loop.
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf((SurfaceView) scanner.findViewById(com.syvemex.barcodescanner.R.id.camera_preview)).getFakeSurfaceHolder();
        for (SurfaceHolder.Callback callback : new ArrayList<>(holder.getCallbacks())) callback.surfaceCreated(holder);
    }

    /** An NV21 preview frame: black where the matrix is set, white elsewhere, neutral chroma. */
    private static byte[] nv21(BitMatrix matrix, Camera.Size size) {
        // NV21 is a width×height luma plane followed by interleaved chroma at a quarter of the
        // resolution: 640×480 gives 307200 + 153600 = 460800 bytes.
        byte[] frame = new byte[size.width * size.height * 3 / 2];
        // 128 leaves the chroma neutral. The loop then overwrites the luma plane, so only chroma
        // keeps this value.
        Arrays.fill(frame, (byte) 128);
        for (int y = 0; y < size.height; y++)
            for (int x = 0; x < size.width; x++)
                frame[y * size.width + x] = matrix.get(x, y) ? 0 : (byte) 255;
        return frame;
    }
}

