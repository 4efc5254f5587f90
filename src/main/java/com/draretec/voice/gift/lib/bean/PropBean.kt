package com.draretec.voice.gift.lib.bean

/**
 * A dress-up prop: an avatar frame, a name card or a vehicle. icon is its picture; animation, when
 * set, is the address of its effect (a zip of an .svga and an optional .mp3).
 */
data class PropBean(
    var propid: Int = 0,
    var name: String = "",
    var icon: String = "",
    var animation: String? = null
)
