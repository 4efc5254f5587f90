package com.draretec.voice.baselib.bean

import java.io.Serializable

/**
 * Gift type codes run from 1 to 6; keep each value distinct.
 */
const val GIFT_TYPE_NORMAL = 1
const val GIFT_TYPE_VIP = 2
const val GIFT_TYPE_RANDOM = 3
const val GIFT_TYPE_PACKAGE = 4
const val GIFT_TYPE_LOVE = 5
const val GIFT_TYPE_CHIPS = 6

/**
 * A gift as the backend sends it. currentType 4 marks a backpack gift; extraGifts holds the ids a
 * random gift turned into.
 */
data class GiftBean(
    var giftid: Int = 0,
    var name: String = "",
    var category_id: Int = 0,
    var icon: String = "",
    var animation: String = "",
    var price: Int = 0,
    var nums: Int = 0
) : Serializable {
    var isCombo: Boolean = false
    var multisend: Int = 0
    var currentType: Int = 0
    var from: Int = 0
    var extraPrice: Int = 0
    var extraGifts: List<Int>? = null
    // How rare the gift is (0 never announced) and whether it has a large animation (1).
    var rarity: Long = 0L
    var large_anim: Int = 0

    /**
     * The web pages' names for the same fields.
     */
    constructor(giftId: Int, giftName: String, pic: String, price: Int) :
            this(giftid = giftId, name = giftName, icon = pic, price = price)
}
