/*
 * Null-to-empty string helper; a non-null input, even a blank one, comes back unchanged.
 */
package com.draretec.voice.baselib.util

object BaseTypeUtils {

    /**
     * Null becomes "", so callers can use the result as it is.
     */
    fun ensureStringValidate(s: String?): String = s ?: ""
}
