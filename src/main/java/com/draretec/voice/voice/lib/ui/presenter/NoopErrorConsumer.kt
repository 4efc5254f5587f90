/*
 * An error consumer that drops every Throwable it receives without logging it.
 */
package com.draretec.voice.voice.lib.ui.presenter

import io.reactivex.functions.Consumer

object NoopErrorConsumer : Consumer<Throwable> {
    override fun accept(error: Throwable) {
        // do nothing
    }

}
