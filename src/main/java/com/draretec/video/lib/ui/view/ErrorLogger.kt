/*
 * Consumer for RxJava error callbacks that passes each throwable, possibly null, to LogUtils.log.
 */
package com.draretec.video.lib.ui.view

import com.draretec.voice.baselib.util.LogUtils
import io.reactivex.functions.Consumer

object ErrorLogger : Consumer<Throwable> {
    override fun accept(t: Throwable?) {
        logError(t)
    }

    fun logError(e : Throwable?) {
        LogUtils.log(e)
    }
}
