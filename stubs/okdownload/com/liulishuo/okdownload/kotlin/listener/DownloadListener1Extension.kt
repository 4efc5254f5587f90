// Stand-in for OkDownload's Kotlin extension createListener1 (okdownload-ktx 1.0.7): a listener
// made of functions.
package com.liulishuo.okdownload.kotlin.listener

import com.liulishuo.okdownload.DownloadListener
import com.liulishuo.okdownload.DownloadTask
import com.liulishuo.okdownload.core.cause.EndCause
import com.liulishuo.okdownload.core.listener.assist.Listener1Assist

/** The first three may be null. */
fun createListener1(
    taskStart: ((DownloadTask, Listener1Assist.Listener1Model) -> Unit)?,
    retry: ((DownloadTask, Any) -> Unit)?,
    connected: ((DownloadTask, Int, Long, Long) -> Unit)?,
    progress: (DownloadTask, Long, Long) -> Unit,
    taskEnd: (DownloadTask, EndCause, Exception?, Listener1Assist.Listener1Model) -> Unit
): DownloadListener {
    val model = Listener1Assist.Listener1Model()
    // retry and connected are never called here; OkDownload calls them when a download retries and
    // when it connects.
    return object : DownloadListener {
        override fun taskStart(task: DownloadTask) {
            taskStart?.invoke(task, model)
        }

        override fun fetchProgress(task: DownloadTask, currentOffset: Long, totalLength: Long) {
            progress(task, currentOffset, totalLength)
        }

        override fun taskEnd(task: DownloadTask, cause: EndCause, realCause: Exception?) {
            taskEnd(task, cause, realCause, model)
        }
    }
}
