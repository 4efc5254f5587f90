/*
 * Two small text helpers: an error message that is never null, and a label in seconds.
 */
package com.draretec.voice.voice.lib.utils

/**
 * Texts made from what the backend and the player report.
 */
object ApiErrorFormatter {

    /**
     * The message to show for a failed request; "" when it has none.
     */
    fun format(e: Throwable): String {
        return e.message ?: ""
    }

    /**
     * A voice clip's length, given in tenths of a second, as whole seconds, e.g. 125 gives 12".
     */
    fun formatTime(time: Int): String {
        // Integer division drops the remainder, so 9 gives 0".
        return "${time / 10}\""
    }
}
