package com.draretec.voice.fingergame.bean

/**
 * A gift a challenge can be posted for; price in beans is the stake of each side.
 */
data class FingerGamePrizeBean(
    var id: Int = 0,
    var name: String = "",
    var icon: String = "",
    var price: Int = 0
)
