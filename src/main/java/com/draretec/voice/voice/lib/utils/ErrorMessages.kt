/*
 * Both entry points forward to ApiErrorFormatter, so either gives the exception's message, or "".
 */
package com.draretec.voice.voice.lib.utils

import com.draretec.voice.network.exception.ApiException

/**
 * The messages of failed requests, as the screens show or log them.
 */
object ErrorMessages {

    /**
     * Exposes the formatter object under its own name.
     */
    val ApiErrorFormatter = com.draretec.voice.voice.lib.utils.ApiErrorFormatter

    fun getErrorMessage(e: ApiException): String {
        return ApiErrorFormatter.format(e)
    }

    fun format(e: Throwable): String {
        return ApiErrorFormatter.format(e)
    }
}
