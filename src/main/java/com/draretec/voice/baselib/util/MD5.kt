/*
 * Hashes strings with MD5 into a hex digest, and each byte is formatted to exactly two digits.
 */
package com.draretec.voice.baselib.util

import java.security.MessageDigest

object MD5 {

    /**
     * The MD5 of the UTF-8 bytes as 32 lower-case hex digits.
     */
    fun MD5Encode(s: String): String =
        MessageDigest.getInstance("MD5").digest(s.toByteArray()).joinToString("") { "%02x".format(it) }
}
