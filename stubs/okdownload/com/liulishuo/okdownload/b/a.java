// Stand-in for OkDownload's Kotlin extension createListener1 (okdownload-ktx 1.0.7, file facade
// DownloadListener1Extension, obfuscated here to b.a.a): a listener made of functions.
package com.liulishuo.okdownload.b;

import com.liulishuo.okdownload.DownloadListener;
import com.liulishuo.okdownload.DownloadTask;
import com.liulishuo.okdownload.core.cause.EndCause;
import com.liulishuo.okdownload.core.listener.assist.Listener1Assist;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function3;
import kotlin.jvm.functions.Function4;

public final class a {
    private a() {
    }

    /** createListener1(taskStart, retry, connected, progress, taskEnd); the first three may be null. */
    public static DownloadListener a(
            final Function2<DownloadTask, Listener1Assist.Listener1Model, Unit> taskStart,
            final Function2<DownloadTask, Object, Unit> retry,
            final Function4<DownloadTask, Integer, Long, Long, Unit> connected,
            final Function3<DownloadTask, Long, Long, Unit> progress,
            final Function4<DownloadTask, EndCause, Exception, Listener1Assist.Listener1Model, Unit> taskEnd) {
        final Listener1Assist.Listener1Model model = new Listener1Assist.Listener1Model();
        return new DownloadListener() {
            @Override
            public void taskStart(DownloadTask task) {
                if (taskStart != null) {
                    taskStart.invoke(task, model);
                }
            }

            @Override
            public void fetchProgress(DownloadTask task, long currentOffset, long totalLength) {
                progress.invoke(task, currentOffset, totalLength);
            }

            @Override
            public void taskEnd(DownloadTask task, EndCause cause, Exception realCause) {
                taskEnd.invoke(task, cause, realCause, model);
            }
        };
    }
}
