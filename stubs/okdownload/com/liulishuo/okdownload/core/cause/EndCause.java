// Stand-in for OkDownload's EndCause (com.liulishuo.okdownload 1.0.7): why a download ended.
package com.liulishuo.okdownload.core.cause;

public enum EndCause {
    /**
     * OkDownload also has FILE_BUSY, SAME_TASK_BUSY and PRE_ALLOCATE_FAILED.
     */
    COMPLETED, ERROR, CANCELED
}
