// Stand-in for OkDownload's DownloadListener (com.liulishuo.okdownload 1.0.7): what a DownloadTask
// reports, on the main looper. Cut to the start, the bytes fetched so far and the end.
package com.liulishuo.okdownload;

import com.liulishuo.okdownload.core.cause.EndCause;

public interface DownloadListener {
    void taskStart(DownloadTask task);

    /**
     * OkDownload passes block index and added bytes.
     */
    void fetchProgress(DownloadTask task, long currentOffset, long totalLength);

    void taskEnd(DownloadTask task, EndCause cause, Exception realCause);
}
