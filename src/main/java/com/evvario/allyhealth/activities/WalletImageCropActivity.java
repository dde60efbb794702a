/*
 * Runs a camera screen for one card side. onCreate wires the buttons and either starts the camera
 * at once or asks for the camera permission; the answer either starts the camera or cancels.
 * startCamera binds a preview and an ImageCapture to this activity's lifecycle. The capture button
 * then takes one picture, turns it upright, crops it, writes it to the cache and finishes with its
 * path. imageCapture stays null until the camera has started, and takePicture does nothing before
 * then.
 */
package com.evvario.allyhealth.activities;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.camera.core.CameraSelector;
import androidx.camera.core.ImageCapture;
import androidx.camera.core.ImageCaptureException;
import androidx.camera.core.ImageProxy;
import androidx.camera.core.Preview;
import androidx.camera.lifecycle.ProcessCameraProvider;
import androidx.camera.view.PreviewView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.evvario.allyhealth.R;
import com.google.common.util.concurrent.ListenableFuture;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Photographs one side of a wallet card with the back camera and crops the picture to the card
 * frame in the middle of the preview. The caller's request code comes in as "value"; the cropped
 * JPEG's path goes back as "path" with RESULT_OK.
 */
public class WalletImageCropActivity extends BaseActivity {
    /**
     * Width over height of an ID-1 card (85.60 mm x 53.98 mm).
     */
    private static final float CARD_RATIO = 85.60f / 53.98f;
    /**
     * Share of the picture's width the card frame covers.
     */
    private static final float FRAME_WIDTH = 0.9f;
    /**
     * Matched in onRequestPermissionsResult to pick this request's answer out from others.
     */
    private static final int CAMERA_PERMISSION_CODE = 4321;

    private PreviewView previewView;
    private ImageView captureButton;
    private ProgressBar progressBar;
    private ImageCapture imageCapture;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallet_image_crop);
        previewView = findViewById(R.id.wallet_crop_preview);
        captureButton = findViewById(R.id.wallet_crop_capture);
        progressBar = findViewById(R.id.wallet_crop_progress);
        findViewById(R.id.wallet_crop_back).setOnClickListener(v -> onBackPressed());
        captureButton.setOnClickListener(v -> takePicture());

        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            startCamera();
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, CAMERA_PERMISSION_CODE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == CAMERA_PERMISSION_CODE) {
            // An empty result array counts as a refusal.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                startCamera();
            } else {
                // Without the camera there is nothing to crop; the caller sees a cancel.
                setResult(RESULT_CANCELED);
                finish();
            }
        }
    }

    private void startCamera() {
        ListenableFuture<ProcessCameraProvider> providerFuture = ProcessCameraProvider.getInstance(this);
        // The provider is usable only once the future completes. The listener runs on the main
        // thread, where binding use cases and touching views is allowed.
        providerFuture.addListener(() -> {
            try {
                ProcessCameraProvider cameraProvider = providerFuture.get();
                Preview preview = new Preview.Builder().build();
                preview.setSurfaceProvider(previewView.getSurfaceProvider());
                imageCapture = new ImageCapture.Builder()
                        .setCaptureMode(ImageCapture.CAPTURE_MODE_MINIMIZE_LATENCY)
                        .build();
                // Clears any use cases already bound, so only this preview and capture stay
                // attached to the camera.
                cameraProvider.unbindAll();
                // Binding to the activity's lifecycle lets CameraX open and close the camera as
                // the activity starts and stops.
                cameraProvider.bindToLifecycle(this, CameraSelector.DEFAULT_BACK_CAMERA, preview, imageCapture);
            } catch (Exception e) {
                Log.d("WalletImageCrop", "startCamera: " + e.getMessage());
                Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }, ContextCompat.getMainExecutor(this));
    }

    private void takePicture() {
        if (imageCapture == null) return;
        // The button stays disabled and the spinner shown until the capture ends, so a second tap
        // cannot start an overlapping capture. Each failure path below restores both.
        captureButton.setEnabled(false);
        progressBar.setVisibility(View.VISIBLE);
        imageCapture.takePicture(ContextCompat.getMainExecutor(this), new ImageCapture.OnImageCapturedCallback() {
            @Override
            public void onCaptureSuccess(@NonNull ImageProxy image) {
                // The picture is turned upright first, so the crop's width and height are measured
                // in the orientation the user saw.
                Bitmap picture = upright(image.toBitmap(), image.getImageInfo().getRotationDegrees());
                // Closing the proxy after the bitmap has been made from it returns the frame to
                // the camera.
                image.close();
                try {
                    File file = save(cropToCard(picture));
                    setResult(RESULT_OK, new Intent().putExtra("path", file.getAbsolutePath()));
                    finish();
                } catch (IOException e) {
                    Log.d("WalletImageCrop", "save: " + e.getMessage());
                    progressBar.setVisibility(View.GONE);
                    captureButton.setEnabled(true);
                }
            }

            @Override
            public void onError(@NonNull ImageCaptureException exception) {
                Log.d("WalletImageCrop", "takePicture: " + exception.getMessage());
                progressBar.setVisibility(View.GONE);
                captureButton.setEnabled(true);
            }
        });
    }

    private Bitmap upright(Bitmap bitmap, int rotationDegrees) {
        // A rotation of 0 returns the same bitmap. Otherwise a rotated bitmap is built, with width
        // and height swapped for 90 or 270 degrees.
        if (rotationDegrees == 0) return bitmap;
        Matrix matrix = new Matrix();
        matrix.postRotate(rotationDegrees);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /**
     * Cuts the centred card frame out of the picture: FRAME_WIDTH of its width at the card's
     * aspect ratio, limited to the picture's height.
     */
    private Bitmap cropToCard(Bitmap picture) {
        // For a 4000 x 3000 picture the width is 3600 and the height is 3600 / 1.5858 = 2270. That
        // fits, so left is 200 and top is 365.
        int width = (int) (picture.getWidth() * FRAME_WIDTH);
        int height = (int) (width / CARD_RATIO);
        // In a wide, short picture the height limits the frame instead. For 1000 x 500, the width
        // is 900 and the height 567, which is too tall. So the height becomes 500 and the width
        // 792, placed at left 104, top 0.
        if (height > picture.getHeight()) {
            height = picture.getHeight();
            width = (int) (height * CARD_RATIO);
        }
        int left = (picture.getWidth() - width) / 2;
        int top = (picture.getHeight() - height) / 2;
        return Bitmap.createBitmap(picture, left, top, width, height);
    }

    /**
     * Each request code has its own file in the cache, so a front and a back picture taken one
     * after the other do not overwrite each other.
     */
    private File save(Bitmap card) throws IOException {
        // A missing "value" extra uses 0 in the file name. A new picture for the same request code
        // writes over the earlier file.
        File file = new File(getCacheDir(), "wallet_card_" + getIntent().getIntExtra("value", 0) + ".jpg");
        // try-with-resources closes the stream even when compress throws.
        try (FileOutputStream out = new FileOutputStream(file)) {
            card.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    @Override
    public void onBackPressed() {
        // Set before finishing so the caller always sees a cancel on back.
        setResult(RESULT_CANCELED);
        super.onBackPressed();
    }
}
