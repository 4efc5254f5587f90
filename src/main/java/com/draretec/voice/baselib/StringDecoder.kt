/*
 * Holds no state; any caller gets its input String back unchanged.
 */
package com.draretec.voice.baselib

/**
 * Stands where the code hides its own strings. It decodes nothing and hands its argument back.
 */
object StringDecoder {
    fun decode(s: String): String = s
}
