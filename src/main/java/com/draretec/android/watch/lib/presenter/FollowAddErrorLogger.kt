/*
 * RxJava error consumer that passes every throwable to LogUtils.log, with no other effect.
 */
package com.draretec.android.watch.lib.presenter

import com.draretec.voice.baselib.util.LogUtils

import io.reactivex.functions.Consumer

internal object FollowAddErrorLogger : Consumer<Throwable> {
    override fun accept(t: Throwable) {
        LogUtils.log(t)
    }
}
