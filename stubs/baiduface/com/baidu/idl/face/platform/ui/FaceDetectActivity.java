// Stand-in for the Baidu face liveness SDK's detection screen (com.baidu.idl.face.platform; not
// served, its face detection is native code): the front camera shows the user and a tap on the
// button takes the picture the SDK would pick as the best face. It is handed to onDetectCompletion
// as base64 JPEG under "bestImage0", on the main thread.
package com.baidu.idl.face.platform.ui;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.Gravity;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

import com.baidu.idl.face.platform.FaceStatusEnum;

import java.io.IOException;
import java.util.HashMap;

public class FaceDetectActivity extends Activity {
    private static final int REQUEST_CAMERA = 1;

    private SurfaceView preview;
    private Button shot;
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
                takeFace();
            }
        });
        root.addView(shot, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
        setContentView(root);
        if (checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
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
        if (checkSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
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

    /** What the SDK reports at the end of a detection; the app's screen overrides it. */
    public void onDetectCompletion(FaceStatusEnum status, String message, HashMap<String, String> base64ImageMap) {
    }

    private void openCamera() {
        if (camera != null) {
            return;
        }
        try {
            Camera.CameraInfo info = new Camera.CameraInfo();
            for (int i = 0; i < Camera.getNumberOfCameras() && camera == null; i++) {
                Camera.getCameraInfo(i, info);
                if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                    camera = Camera.open(i);
                }
            }
            if (camera == null) {
                camera = Camera.open();
            }
            if (camera == null) {
                finish();
                return;
            }
            camera.setPreviewDisplay(preview.getHolder());
            camera.startPreview();
        } catch (IOException | RuntimeException e) {
            Log.e("FaceDetectActivity", "camera failed", e);
            finish();
        }
    }

    private void takeFace() {
        if (camera == null) {
            return;
        }
        shot.setEnabled(false);
        camera.takePicture(null, null, new Camera.PictureCallback() {
            @Override
            public void onPictureTaken(byte[] data, Camera cam) {
                shot.setEnabled(true);
                if (data == null || data.length == 0) {
                    return;
                }
                HashMap<String, String> images = new HashMap<>();
                images.put("bestImage0", Base64.encodeToString(data, Base64.NO_WRAP));
                onDetectCompletion(FaceStatusEnum.OK, "", images);
            }
        });
    }
}
