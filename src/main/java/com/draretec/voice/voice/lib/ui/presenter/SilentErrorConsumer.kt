/*
 * Ignores every Throwable passed to it, with nothing logged or rethrown.
 */
package com.draretec.voice.voice.lib.ui.presenter

import io.reactivex.functions.Consumer

object SilentErrorConsumer : Consumer<Throwable> {
    override fun accept(e: Throwable) {
        // do nothing
    }
}
