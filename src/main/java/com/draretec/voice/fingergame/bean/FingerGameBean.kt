package com.draretec.voice.fingergame.bean

/**
 * An open challenge: who posted it, the prize gift, and when it ends (a time of day, HH:mm:ss).
 */
data class FingerGameBean(
    var id: Int = 0,
    var publisher_name: String = "",
    var publisher_avatar: String = "",
    var gift_icon: String = "",
    var end_at: String = ""
)
