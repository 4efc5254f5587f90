// Stand-in for SiliCompressor's VideoController (com.iceteck.silicompressorr.videocompression),
// not served: the video is written to the destination unchanged, block by block, with the progress
// in percent; an interrupted thread stops it.
package com.iceteck.silicompressorr.videocompression;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class VideoController {
    public static final int COMPRESS_QUALITY_HIGH = 1;
    public static final int COMPRESS_QUALITY_MEDIUM = 2;
    public static final int COMPRESS_QUALITY_LOW = 3;

    private static VideoController instance;

    public interface CompressProgressListener {
        void onProgress(float percent);
    }

    public static synchronized VideoController getInstance() {
        if (instance == null) instance = new VideoController();
        return instance;
    }

    /**
     * quality is ignored here; in SiliCompressor it picks the size and bitrate of the compressed
     * output.
     */
    public boolean convertVideo(String sourcePath, String destinationPath, int quality, CompressProgressListener listener) {
        File source = new File(sourcePath);
        if (!source.isFile()) return false;
        File target = new File(destinationPath);
        if (target.getParentFile() != null) target.getParentFile().mkdirs();
        long total = Math.max(1, source.length());
        long done = 0;
        if (listener != null) listener.onProgress(0f);
        try (InputStream in = new FileInputStream(source); OutputStream out = new FileOutputStream(target)) {
            byte[] buffer = new byte[64 * 1024];
            int read;
            while ((read = in.read(buffer)) != -1) {
                if (Thread.currentThread().isInterrupted()) {
                    out.close();
                    target.delete();
                    return false;
                }
                out.write(buffer, 0, read);
                done += read;
                if (listener != null) listener.onProgress(done * 100f / total);
            }
        } catch (Exception e) {
            target.delete();
            return false;
        }
        if (listener != null) listener.onProgress(100f);
        return true;
    }
}
