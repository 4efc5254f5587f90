/*
 * Handles a stream error by printing its stack trace, then passing the held subscriber to
 * MessageSubscriber.retry.
 */
package com.draretec.voice.voice.lib.service

import io.reactivex.functions.Consumer

/**
 * Error Log Consumer
 */
class ErrorLogConsumer(
    private val subscriber: MessageSubscriber
) : Consumer<Throwable> {
    
    override fun accept(t: Throwable) {
        logError(t)
    }
    
    private fun logError(error: Throwable) {
        error.printStackTrace()
        MessageSubscriber.retry(subscriber)
    }
}
