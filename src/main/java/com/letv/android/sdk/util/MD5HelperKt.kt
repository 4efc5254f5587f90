/*
 * Returns the lowercase hexadecimal MD5 digest of the string's UTF-8 bytes, or throws if hashing
 * fails.
 */
package com.letv.android.sdk.util

import java.io.UnsupportedEncodingException
import java.nio.charset.Charset
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException

fun MD5Helper(str: String): String {
    try {
        val messageDigest: MessageDigest = MessageDigest.getInstance("MD5")
        messageDigest.reset()
        messageDigest.update(str.toByteArray(charset("UTF-8")))
        val digest = messageDigest.digest()
        val stringBuilder: StringBuilder = StringBuilder()
        for (aDigest in digest) {
            // Masking with 0xFF turns a negative byte such as -1 into 255. Bytes below 0x10 give
            // one hex digit, so a leading zero keeps each byte at two characters and the result at
            // 32, e.g. 0x0A becomes "0a".
            if (Integer.toHexString(0xFF and aDigest.toInt()).length == 1) {
                stringBuilder.append("0").append(Integer.toHexString(0xFF and aDigest.toInt()))
            } else {
                stringBuilder.append(Integer.toHexString(0xFF and aDigest.toInt()))
            }
        }
        return stringBuilder.toString()
    } catch (localNoSuchAlgorithmException: NoSuchAlgorithmException) {
        localNoSuchAlgorithmException.printStackTrace()
    } catch (localUnsupportedEncodingException: UnsupportedEncodingException) {
        localUnsupportedEncodingException.printStackTrace()
    }
    // Reached only after a catch has printed its exception, so a failure ends in a
    // RuntimeException instead of a return value.
    throw RuntimeException("no device Id")
}
