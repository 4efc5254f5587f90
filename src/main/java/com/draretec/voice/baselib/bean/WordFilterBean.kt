package com.draretec.voice.baselib.bean

/**
 * The text after the word filter; empty when it may not be sent.
 */
data class WordFilterBean(var text: String? = null)
