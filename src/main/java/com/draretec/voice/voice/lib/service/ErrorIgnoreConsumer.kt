package com.draretec.voice.voice.lib.service

import io.reactivex.functions.Consumer

/**
 * Error Ignore Consumer - silently ignores errors
 */
object ErrorIgnoreConsumer : Consumer<Throwable> {
    
    override fun accept(t: Throwable) {
        ignoreError(t)
    }
    
    /**
     * Used where a failed request needs no follow-up, such as the user-info refresh.
     */
    private fun ignoreError(error: Throwable) {
        // Silently ignore errors
    }
}
