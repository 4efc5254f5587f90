/*
 * Shows a throwable's message as a toast. It serves as the error consumer for single-field text
 * filtering in RoomCreatePresenter.
 */
package com.draretec.voice.voice.lib.ui.presenter

import com.draretec.voice.baselib.util.ToastUtils
import io.reactivex.functions.Consumer

object ShowErrorConsumer : Consumer<Throwable> {
    override fun accept(t: Throwable) {
        showError(t)
    }

    fun showError(e: Throwable) {
        ToastUtils.show(e.message)
    }

}
