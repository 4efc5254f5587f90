/*
 * RxJava error consumer that hands every throwable it receives to LogUtils.log and does nothing
 * more.
 */
package com.draretec.android.watch.lib.presenter

import com.draretec.voice.baselib.util.LogUtils

import io.reactivex.functions.Consumer

internal object ActionErrorLogger : Consumer<Throwable> {
    override fun accept(t: Throwable) {
        LogUtils.log(t)
    }
}
