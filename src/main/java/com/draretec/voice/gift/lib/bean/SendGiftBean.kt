package com.draretec.voice.gift.lib.bean

/**
 * One receiver's gift of a batch send: for a random gift, the gift it turned into.
 */
data class SendGiftBean(
    var userid: Int = 0,
    var giftid: Int = 0,
    var name: String = "",
    var icon: String = "",
    var animation: String = "",
    var price: Int = 0,
    var nums: Int = 0
)
