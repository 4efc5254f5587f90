package com.draretec.voice.pay.lib

/**
 * One banner: its image and the page a tap opens (none when empty).
 */
data class TopUpImageBean(var image: String = "", var jump_link: String = "")
