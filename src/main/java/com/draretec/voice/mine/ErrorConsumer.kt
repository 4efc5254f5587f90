package com.draretec.voice.mine

import com.draretec.voice.baselib.util.ToastUtils
import io.reactivex.functions.Consumer

// Shows the error's message as a toast.
object ErrorConsumer : Consumer<Throwable> {
    override fun accept(e: Throwable) {
        showError(e)
    }

    /**
     * Public so callers can show an error without subscribing; a null message is passed to the
     * toast unchanged.
     */
    fun showError(e: Throwable) {
        ToastUtils.show(e.message)
    }
}
