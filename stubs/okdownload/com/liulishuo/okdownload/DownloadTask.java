// Stand-in for OkDownload's DownloadTask (com.liulishuo.okdownload 1.0.7): the served library has
// the real names, the app calls the obfuscated ones (a, b, c, m, A). One file is fetched on a
// background thread from an http(s) or file: URL into <dir>/<filename>; the progress and the end
// are reported on the main looper.
package com.liulishuo.okdownload;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.liulishuo.okdownload.core.cause.EndCause;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

public class DownloadTask {
    private final String url;
    private final File file;
    private final boolean passIfAlreadyCompleted;
    private final int minIntervalMillisCallbackProcess;
    private volatile boolean canceled;

    DownloadTask(String url, File file, boolean passIfAlreadyCompleted, int minIntervalMillisCallbackProcess) {
        this.url = url;
        this.file = file;
        this.passIfAlreadyCompleted = passIfAlreadyCompleted;
        this.minIntervalMillisCallbackProcess = minIntervalMillisCallbackProcess;
    }

    /** DownloadTask.Builder. */
    public static class a {
        private final String url;
        private final File parentPath;
        private String filename;
        private boolean passIfAlreadyCompleted = true;
        private int minIntervalMillisCallbackProcess = 3000;

        public a(String url, File parentPath) {
            this.url = url;
            this.parentPath = parentPath;
        }

        /** setFilename */
        public a a(String filename) {
            this.filename = filename;
            return this;
        }

        /** setPassIfAlreadyCompleted */
        public a c(boolean passIfAlreadyCompleted) {
            this.passIfAlreadyCompleted = passIfAlreadyCompleted;
            return this;
        }

        /** setMinIntervalMillisCallbackProcess */
        public a b(int minIntervalMillisCallbackProcess) {
            this.minIntervalMillisCallbackProcess = minIntervalMillisCallbackProcess;
            return this;
        }

        /** setPriority: one download runs at a time here, so the priority orders nothing. */
        public a a(int priority) {
            return this;
        }

        /** build */
        public DownloadTask a() {
            String name = filename != null ? filename : url.substring(url.lastIndexOf('/') + 1);
            return new DownloadTask(url, new File(parentPath, name), passIfAlreadyCompleted, minIntervalMillisCallbackProcess);
        }
    }

    /** enqueue */
    public void b(final DownloadListener listener) {
        canceled = false;
        new Thread(new Runnable() {
            @Override
            public void run() {
                fetch(listener);
            }
        }, "okdownload").start();
    }

    /** cancel */
    public void A() {
        canceled = true;
    }

    /** getFile */
    public File m() {
        return file;
    }

    private void fetch(final DownloadListener listener) {
        post(new Runnable() {
            @Override
            public void run() {
                listener.taskStart(DownloadTask.this);
            }
        });
        if (passIfAlreadyCompleted && file.exists()) {
            end(listener, EndCause.COMPLETED, null);
            return;
        }
        try {
            URLConnection connection = new URL(url).openConnection();
            final long total = connection.getContentLengthLong();
            file.getParentFile().mkdirs();
            long offset = 0;
            long lastReport = 0;
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    if (canceled) {
                        end(listener, EndCause.CANCELED, null);
                        return;
                    }
                    out.write(buffer, 0, read);
                    offset += read;
                    long now = SystemClock.uptimeMillis();
                    if (now - lastReport >= minIntervalMillisCallbackProcess) {
                        lastReport = now;
                        progress(listener, offset, total);
                    }
                }
            }
            progress(listener, offset, total > 0 ? total : offset);
            end(listener, EndCause.COMPLETED, null);
        } catch (Exception e) {
            end(listener, EndCause.ERROR, e);
        }
    }

    private void progress(final DownloadListener listener, final long offset, final long total) {
        post(new Runnable() {
            @Override
            public void run() {
                listener.fetchProgress(DownloadTask.this, offset, total);
            }
        });
    }

    private void end(final DownloadListener listener, final EndCause cause, final Exception realCause) {
        post(new Runnable() {
            @Override
            public void run() {
                listener.taskEnd(DownloadTask.this, cause, realCause);
            }
        });
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
