/*
 * Extends the face SDK's detect screen: after the base class handles completion, a successful
 * check decodes the base64 best image, saves it through ImageSaveUtil, reports RESULT_OK and
 * finishes.
 */
package com.draretec.voice.face.lib.ui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import com.baidu.idl.face.platform.FaceStatusEnum;
import com.baidu.idl.face.platform.ui.FaceDetectActivity;
import com.draretec.voice.face.lib.util.ImageSaveUtil;

import java.util.HashMap;

/**
 * The liveness check: the best face the detection found is kept as "best_head.jpg" for the face
 * compare, and the screen closes with RESULT_OK.
 */
public class FaceDetectExpActivity extends FaceDetectActivity {

    @Override
    public void onDetectCompletion(FaceStatusEnum status, String message, HashMap<String, String> base64ImageMap) {
        super.onDetectCompletion(status, message, base64ImageMap);
        // Only an OK status with a bestImage0 entry goes on; any other status leaves the screen
        // open.
        if (status == FaceStatusEnum.OK && base64ImageMap != null && base64ImageMap.get("bestImage0") != null) {
            byte[] data = Base64.decode(base64ImageMap.get("bestImage0"), Base64.DEFAULT);
            Bitmap bmp = BitmapFactory.decodeByteArray(data, 0, data.length);
            // Bytes that do not decode to a picture save nothing and keep the screen open.
            if (bmp != null) {
                ImageSaveUtil.saveCameraBitmap(this, bmp, "best_head.jpg");
                setResult(RESULT_OK);
                finish();
            }
        }
    }
}
