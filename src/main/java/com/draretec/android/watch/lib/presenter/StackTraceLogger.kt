/*
 * RxJava error consumer that only prints the throwable's stack trace to standard error.
 */
package com.draretec.android.watch.lib.presenter

import io.reactivex.functions.Consumer

internal object StackTraceLogger : Consumer<Throwable> {
    override fun accept(t: Throwable) {
        t.printStackTrace()
    }
}
