/*
 * Integer role codes, numbered 0 to 3 and 13 to 15, plus one decoded string.
 */
package com.draretec.voice.message.center.lib.bean

import com.draretec.voice.baselib.StringDecoder

object Role {
    @JvmField
    val ATTR: String = StringDecoder.decode("AQcNCw==")
    const val AUDIENCE = 0
    const val OW = 1
    const val ADMIN = 2
    const val MODEL = 3
    const val DIRECTOR = 13
    const val SPREKER = 14
    const val REQUESTER = 15
}
