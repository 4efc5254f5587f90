// Stand-in for SVGAPlayer's SVGAParser (missing from the vendored part of SVGAPlayer): reads an
// animation and answers on the main looper, as SVGAPlayer does, with an animation of no frames, or
// with onError() when the stream can't be read.
package com.opensource.svgaplayer;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class SVGAParser {

    public interface ParseCallback {
        void onComplete(SVGAVideoEntity videoItem);

        void onError();
    }

    private final Handler main = new Handler(Looper.getMainLooper());

    public SVGAParser(Context context) {
    }

    /** cacheKey is not used. */
    public void decodeFromInputStream(InputStream inputStream, String cacheKey, final ParseCallback callback) {
        // Reads the whole stream on the calling thread, where SVGAPlayer reads it on a worker
        // thread; any non-empty data counts as an animation.
        boolean read;
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = inputStream.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            read = out.size() > 0;
        } catch (IOException e) {
            read = false;
        } finally {
            try {
                inputStream.close();
            } catch (IOException ignored) {
            }
        }
        final boolean ok = read;
        main.post(new Runnable() {
            @Override
            public void run() {
                if (ok) {
                    callback.onComplete(new SVGAVideoEntity());
                } else {
                    callback.onError();
                }
            }
        });
    }
}
