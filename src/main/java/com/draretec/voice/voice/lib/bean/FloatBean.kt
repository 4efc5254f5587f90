package com.draretec.voice.voice.lib.bean

/**
 * An operation entry floating over the room: its picture and the page it opens.
 */
data class FloatBean(var icon: String = "", var url: String = "")
