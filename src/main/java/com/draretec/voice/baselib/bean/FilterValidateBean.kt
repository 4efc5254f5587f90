package com.draretec.voice.baselib.bean

/**
 * validate is true when the text passed the word filter.
 */
data class FilterValidateBean(var validate: Boolean = false)
