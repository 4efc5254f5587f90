/*
 * Base64-encodes the id's UTF-8 bytes on one line, with - and _ in place of + and /, and keeps the
 * padding.
 */
package com.draretec.voice.baselib.util

import android.util.Base64

object DeviceIdCodec {

    /**
     * The device id as it is sent to the backend (did).
     */
    fun encode(id: String): String =
        Base64.encodeToString(id.toByteArray(), Base64.NO_WRAP or Base64.URL_SAFE)
}
