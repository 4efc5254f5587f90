// Stand-in for the Baidu OCR UI's camera screen (com.baidu.ocr.ui.camera, module ocr_ui; not
// served, its card quality check is native code): the camera shows the card, the shot is written to
// the extra "outputFilePath", and RESULT_OK comes back with the "contentType" it was opened with.
// The face stand-in's detection screen is this screen with its own camera and shot.
package com.baidu.ocr.ui.camera;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

import java.io.FileOutputStream;
import java.io.IOException;

public class CameraActivity extends Activity {
    private static final int REQUEST_CAMERA = 1;

    private SurfaceView preview;
    protected Button shot;
    private Camera camera;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout root = new FrameLayout(this);
        preview = new SurfaceView(this);
        root.addView(preview, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        shot = new Button(this);
        shot.setText("拍照");
        shot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                takePicture();
            }
        });
        root.addView(shot, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
        setContentView(root);
        if (Build.VERSION.SDK_INT >= 23 && checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == REQUEST_CAMERA) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                openCamera();
            } else {
                finish();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (Build.VERSION.SDK_INT < 23 || checkSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            openCamera();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (camera != null) {
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    private void openCamera() {
        if (camera != null) {
            return;
        }
        try {
            camera = openDevice();
            if (camera == null) {
                finish();
                return;
            }
            camera.setPreviewDisplay(preview.getHolder());
            camera.startPreview();
        } catch (IOException | RuntimeException e) {
            Log.e("CameraActivity", "camera failed", e);
            finish();
        }
    }

    /** The camera the screen shows. */
    protected Camera openDevice() {
        return Camera.open();
    }

    private void takePicture() {
        if (camera == null) {
            return;
        }
        shot.setEnabled(false);
        camera.takePicture(null, null, new Camera.PictureCallback() {
            @Override
            public void onPictureTaken(byte[] data, Camera cam) {
                onShot(data);
            }
        });
    }

    /** The shot: written where the caller said, and the screen is done. */
    protected void onShot(byte[] data) {
        // The shot is saved as the camera gives it, with no crop to a card frame as the real
        // screen does.
        try (FileOutputStream out = new FileOutputStream(getIntent().getStringExtra("outputFilePath"))) {
            out.write(data);
            // contentType is only passed back; the real screen also uses it to choose the card
            // mask it draws.
            setResult(RESULT_OK, new Intent().putExtra("contentType", getIntent().getStringExtra("contentType")));
        } catch (IOException | RuntimeException e) {
            Log.e("CameraActivity", "save failed", e);
        }
        finish();
    }
}
