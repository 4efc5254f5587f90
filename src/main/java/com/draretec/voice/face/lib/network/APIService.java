/*
 * Compares two face images in-process: both files are decoded on the calling thread, each picture
 * is reduced to a 64-bit hash, and the share of equal bits becomes the score. Only the answer is
 * posted through the main-thread handler, either as JSON with error_code 0 or as a FaceException
 * when a file yields no picture. The singleton holds no state beyond that handler.
 */
package com.draretec.voice.face.lib.network;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;

import com.draretec.voice.face.lib.model.ResponseResult;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Locale;

/**
 * Stand-in for the face service of the vendor's face SDK (a remote service): the two faces are
 * compared here, by their look in small (their average hashes), and scored 0 to 100 as the
 * service scores them. Answers come on the main thread.
 */
public final class APIService {
    private static final APIService INSTANCE = new APIService();

    private final Handler handler = new Handler(Looper.getMainLooper());

    private APIService() {
    }

    public static APIService getInstance() {
        return INSTANCE;
    }

    public void faceCompare(final OnHttpResultListener<ResponseResult> listener, File cardImage, File faceImage) {
        Bitmap card = decode(cardImage);
        Bitmap face = decode(faceImage);
        if (card == null || face == null) {
            // When both files fail, the error names the card file.
            final FaceException error = new FaceException("image not found: " + (card == null ? cardImage : faceImage).getName());
            handler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onError(error);
                }
            });
            return;
        }
        // The score is the share of matching hash bits: hashes differing in 16 of 64 bits score
        // 100 × 48 / 64 = 75.00.
        double score = 100.0 * (64 - Long.bitCount(averageHash(card) ^ averageHash(face))) / 64;
        // Locale.US keeps the decimal point a dot, so the JSON stays valid in every locale.
        final ResponseResult result = new ResponseResult(String.format(Locale.US,
                "{\"error_code\":0,\"error_msg\":\"SUCCESS\",\"result\":{\"score\":%.2f}}", score));
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onResult(result);
            }
        });
    }

    /** The picture in the file; null when there is none. */
    private static Bitmap decode(File file) {
        // A missing file throws FileNotFoundException, an IOException, so it gives null just like
        // an undecodable one.
        try (FileInputStream in = new FileInputStream(file)) {
            return BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            return null;
        }
    }

    /** One bit per pixel of the 8x8 grey picture: brighter than its mean or not. */
    private static long averageHash(Bitmap bitmap) {
        // Scaling to 8x8 first makes the hash independent of the picture's size.
        Bitmap small = Bitmap.createScaledBitmap(bitmap, 8, 8, true);
        int[] grey = new int[64];
        int sum = 0;
        for (int i = 0; i < 64; i++) {
            int c = small.getPixel(i % 8, i / 8);
            // Weighted grey level from 0 to 255: a white pixel gives 255, pure red gives 76.
            grey[i] = (Color.red(c) * 299 + Color.green(c) * 587 + Color.blue(c) * 114) / 1000;
            sum += grey[i];
        }
        long hash = 0;
        for (int i = 0; i < 64; i++) {
            // Compares each grey value with the mean without dividing, as grey × 64 > sum.
            if (grey[i] * 64 > sum) {
                hash |= 1L << i;
            }
        }
        return hash;
    }
}
