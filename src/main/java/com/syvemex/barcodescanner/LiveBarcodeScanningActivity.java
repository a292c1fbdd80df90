/*
 * Runs a camera preview on a surface and passes each preview frame to a ZXing reader until one
 * frame decodes. Three events can start the camera: onResume, surfaceCreated and a granted
 * permission result. startCamera opens the camera only once the surface exists and permission is
 * held, so whichever of these comes last actually opens it. onPause and surfaceDestroyed release
 * the camera, and a decoded frame also releases it before the activity finishes with the text.
 * mCamera doubles as the open flag, so start and stop can be called repeatedly.
 */
package com.syvemex.barcodescanner;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.io.IOException;

/**
 * Shows the camera's preview and decodes its frames. The first barcode found is returned with
 * RESULT_OK, its text under R.string.intent_key_barcode; back or a refused camera permission
 * returns RESULT_CANCELED.
 */
public class LiveBarcodeScanningActivity extends AppCompatActivity implements SurfaceHolder.Callback, Camera.PreviewCallback {
    private static final int REQUEST_CAMERA_PERMISSION = 1;
    /**
     * One reader is reused for every frame instead of being built per frame.
     */
    private final MultiFormatReader mReader = new MultiFormatReader();
    private SurfaceHolder mSurfaceHolder;
    /**
     * This is set only between surfaceCreated and surfaceDestroyed, since the camera needs a live
     * surface to draw its preview on.
     */
    private boolean mSurfaceReady;
    private Camera mCamera;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_barcode_scanning);
        mSurfaceHolder = ((SurfaceView) findViewById(R.id.camera_preview)).getHolder();
        mSurfaceHolder.addCallback(this);
        // The camera is not opened here. Once permission arrives, the result callback or the next
        // onResume opens it.
        if (!hasCameraPermission()) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA_PERMISSION);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != REQUEST_CAMERA_PERMISSION) return;
        // An empty grantResults means the request was cancelled, and it is treated like a refusal.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            startCamera();
        } else {
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This returns at once if the surface is not ready yet, and surfaceCreated opens the
        // camera when it is.
        startCamera();
    }

    @Override
    protected void onPause() {
        // The camera is released before super.onPause so other apps can use it while this activity
        // is in the background.
        stopCamera();
        super.onPause();
    }

    @Override
    public void surfaceCreated(@NonNull SurfaceHolder holder) {
        mSurfaceReady = true;
        // The surface often appears after onResume, and then this is the call that actually opens
        // the camera.
        startCamera();
    }

    @Override
    public void surfaceChanged(@NonNull SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(@NonNull SurfaceHolder holder) {
        mSurfaceReady = false;
        // The preview display is gone, so the camera is released rather than left drawing to
        // nothing.
        stopCamera();
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        // Preview frames are NV21: their first width * height bytes are the luminance plane.
        Camera.Size size = camera.getParameters().getPreviewSize();
        // The crop spans the whole frame with no mirroring. A 640×480 preview reads bytes 0 to
        // 307199.
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(
                data, size.width, size.height, 0, 0, size.width, size.height, false);
        Result result;
        try {
            result = mReader.decode(new BinaryBitmap(new HybridBinarizer(source)));
        } catch (NotFoundException e) {
            return; // no barcode in this frame
        }
        // The camera is stopped before finishing so that no later frame can decode and set a
        // second result.
        stopCamera();
        setResult(RESULT_OK, new Intent().putExtra(getString(R.string.intent_key_barcode), result.getText()));
        finish();
    }

    private boolean hasCameraPermission() {
        return ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
    }

    private void startCamera() {
        // Each guard prevents a case: a second open while the camera is held, a preview with no
        // surface, or an open without permission.
        if (mCamera != null || !mSurfaceReady || !hasCameraPermission()) return;
        mCamera = Camera.open();
        // Camera.open returns null when the device has no back-facing camera, and then nothing
        // starts.
        if (mCamera == null) return;
        try {
            mCamera.setPreviewDisplay(mSurfaceHolder);
        } catch (IOException e) {
            // If the display cannot be attached, the preview still starts below, so frames can
            // still arrive for decoding.
            e.printStackTrace();
        }
        mCamera.setPreviewCallback(this);
        mCamera.startPreview();
    }

    private void stopCamera() {
        if (mCamera == null) return;
        // The callback is cleared before stopping, so no frame is delivered to a released camera.
        // Setting mCamera to null lets a later startCamera open it again.
        mCamera.setPreviewCallback(null);
        mCamera.stopPreview();
        mCamera.release();
        mCamera = null;
    }
}
