/*
 * Base64-encodes the UTF-8 bytes with the standard alphabet and no line breaks, so the result is
 * reversible.
 */
package com.draretec.voice.baselib.util

import android.util.Base64

object EncryptUtils {

    /**
     * The phone number as it is sent to the backend, which decodes it.
     */
    fun encrypt(s: String): String = Base64.encodeToString(s.toByteArray(), Base64.NO_WRAP)
}
