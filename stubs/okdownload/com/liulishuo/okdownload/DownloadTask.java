// Stand-in for OkDownload's DownloadTask (com.liulishuo.okdownload 1.0.7). One file is fetched on a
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

    public static class Builder {
        private final String url;
        private final File parentPath;
        private String filename;
        private boolean passIfAlreadyCompleted = true;
        private int minIntervalMillisCallbackProcess = 3000;

        public Builder(String url, File parentPath) {
            this.url = url;
            this.parentPath = parentPath;
        }

        public Builder setFilename(String filename) {
            this.filename = filename;
            return this;
        }

        public Builder setPassIfAlreadyCompleted(boolean passIfAlreadyCompleted) {
            this.passIfAlreadyCompleted = passIfAlreadyCompleted;
            return this;
        }

        public Builder setMinIntervalMillisCallbackProcess(int minIntervalMillisCallbackProcess) {
            this.minIntervalMillisCallbackProcess = minIntervalMillisCallbackProcess;
            return this;
        }

        /** One download runs at a time here, so the priority orders nothing. */
        public Builder setPriority(int priority) {
            return this;
        }

        public DownloadTask build() {
            String name = filename != null ? filename : url.substring(url.lastIndexOf('/') + 1);
            return new DownloadTask(url, new File(parentPath, name), passIfAlreadyCompleted, minIntervalMillisCallbackProcess);
        }
    }

    /**
     * Each task gets its own thread here; OkDownload queues tasks in a dispatcher that caps how
     * many run at once.
     */
    public void enqueue(final DownloadListener listener) {
        canceled = false;
        new Thread(new Runnable() {
            @Override
            public void run() {
                fetch(listener);
            }
        }, "okdownload").start();
    }

    public void cancel() {
        canceled = true;
    }

    public File getFile() {
        return file;
    }

    private void fetch(final DownloadListener listener) {
        post(new Runnable() {
            @Override
            public void run() {
                listener.taskStart(DownloadTask.this);
            }
        });
        // Any existing file counts as done here; OkDownload also needs its stored record of the
        // task to show it finished.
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
            // Every run starts from byte zero and overwrites the file; OkDownload resumes from the
            // breakpoint it stored.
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
