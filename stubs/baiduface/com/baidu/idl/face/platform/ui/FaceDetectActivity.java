// Stand-in for the Baidu face liveness SDK's detection screen (com.baidu.idl.face.platform; not
// served, its face detection is native code): the front camera shows the user and a tap on the
// button takes the picture the SDK would pick as the best face. It is handed to onDetectCompletion
// as base64 JPEG under "bestImage0", on the main thread. The camera screen is the OCR stand-in's.
package com.baidu.idl.face.platform.ui;

import android.hardware.Camera;
import android.util.Base64;

import com.baidu.idl.face.platform.FaceStatusEnum;
import com.baidu.ocr.ui.camera.CameraActivity;

import java.util.HashMap;

public class FaceDetectActivity extends CameraActivity {

    /** What the SDK reports at the end of a detection; the app's screen overrides it. */
    public void onDetectCompletion(FaceStatusEnum status, String message, HashMap<String, String> base64ImageMap) {
    }

    /** The front camera, or the first one when there is none. */
    @Override
    protected Camera openDevice() {
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                return Camera.open(i);
            }
        }
        return Camera.open();
    }

    @Override
    protected void onShot(byte[] data) {
        shot.setEnabled(true);
        if (data == null || data.length == 0) {
            return;
        }
        HashMap<String, String> images = new HashMap<>();
        images.put("bestImage0", Base64.encodeToString(data, Base64.NO_WRAP));
        // No face is looked for here: any non-empty picture, with or without a face, is reported
        // as OK.
        onDetectCompletion(FaceStatusEnum.OK, "", images);
    }
}
