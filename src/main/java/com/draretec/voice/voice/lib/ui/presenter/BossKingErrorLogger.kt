/*
 * Logs failures from getRoomBossKing through LogUtils.e, with the throwable's string form in the
 * message.
 */
package com.draretec.voice.voice.lib.ui.presenter

import com.draretec.voice.baselib.util.LogUtils
import io.reactivex.functions.Consumer

/**
 * 记录 getRoomBossKing 的异常
 */
object BossKingErrorLogger : Consumer<Throwable> {
    override fun accept(e: Throwable) {
        LogUtils.e("getRoomBossKing $e")
    }
}
