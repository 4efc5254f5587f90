package com.draretec.voice.input.lib

/**
 * A kind of barrage: its id, name and the beans one costs.
 */
data class DanmakuBean(var id: Int = 0, var name: String = "", var price: Int = 0)
