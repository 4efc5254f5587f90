/*
 * Prints each received Throwable's stack trace and does nothing else.
 */
package com.draretec.voice.voice.lib.ui.presenter

import io.reactivex.functions.Consumer

object StackTracePrinter : Consumer<Throwable> {
    override fun accept(t: Throwable) {
        t.printStackTrace()
    }
}
