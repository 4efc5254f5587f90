/*
 * Keeps the face check's pictures as files. Camera shots go to the app cache directory. Other
 * pictures go to the app's external files directory, or to internal files when that directory is
 * unavailable. Each save method writes a JPEG at quality 100 to the same path that its matching
 * path method returns, so a caller can save a bitmap and later pass that path to
 * loadBitmapFromPath. Failures are logged and never thrown, so a save gives no sign that it
 * failed.
 */
package com.draretec.voice.face.lib.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Where the face check keeps its pictures: the shots of the camera in the cache, the pictures made
 * from them in the app's external files.
 */
public final class ImageSaveUtil {

    private ImageSaveUtil() {
    }

    /** The picture at path; null when it is not one. */
    public static Bitmap loadBitmapFromPath(Context context, String path) {
        // A missing file throws FileNotFoundException, which is an IOException, so it also ends in
        // null; bytes that are not an image make decodeStream return null.
        try (FileInputStream in = new FileInputStream(path)) {
            return BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            Log.e("ImageSaveUtil", "load " + path + " failed", e);
            return null;
        }
    }

    public static void saveBitmapToSDCard(Context context, Bitmap bitmap, String fileName) {
        // An existing file of that name is overwritten.
        try (FileOutputStream out = new FileOutputStream(new File(sdCardDir(context), fileName))) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        } catch (IOException e) {
            Log.e("ImageSaveUtil", "save " + fileName + " failed", e);
        }
    }

    public static String getBitmapPathFromSDCard(Context context, String fileName) {
        return new File(sdCardDir(context), fileName).getAbsolutePath();
    }

    /** Keeps a shot of the camera under that name. */
    public static void saveCameraBitmap(Context context, Bitmap bitmap, String fileName) {
        try (FileOutputStream out = new FileOutputStream(loadCameraTempPath(context, fileName))) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        } catch (IOException e) {
            Log.e("ImageSaveUtil", "save " + fileName + " failed", e);
        }
    }

    /** Where the camera's shot of that name is kept. */
    public static String loadCameraTempPath(Context context, String fileName) {
        return new File(context.getCacheDir(), fileName).getAbsolutePath();
    }

    private static File sdCardDir(Context context) {
        File dir = context.getExternalFilesDir(null);
        // getExternalFilesDir gives null when shared storage is not available; falling back keeps
        // the save and path methods pointing at the same directory.
        return dir != null ? dir : context.getFilesDir();
    }
}
