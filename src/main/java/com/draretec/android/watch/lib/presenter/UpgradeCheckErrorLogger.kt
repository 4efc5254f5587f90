/*
 * RxJava error consumer that logs the throwable's string form through LogUtils.logError, prefixed
 * with the text checkUserUpgrade.
 */
package com.draretec.android.watch.lib.presenter

import com.draretec.voice.baselib.util.LogUtils

import io.reactivex.functions.Consumer

internal object UpgradeCheckErrorLogger : Consumer<Throwable> {
    override fun accept(t: Throwable) {
        LogUtils.logError("checkUserUpgrade $t")
    }
}
