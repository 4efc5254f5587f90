/*
 * Describes a shop prop and its price tiers, plus a selection flag that is kept only on the
 * device.
 */
package com.draretec.voice.mine.bean

/**
 * A prop of the dress-up shop. onlyshow 1: shown but not for sale; vip_level, when not 0, the VIP
 * level that may use it. isSelect is the shop's own selection mark.
 */
data class DressPropBean(
    var propid: Int = 0,
    var name: String = "",
    var icon: String = "",
    var onlyshow: Int = 0,
    var vip_level: Int = 0,
    var pricelist: List<PriceBean> = emptyList()
) {
    /**
     * Declared outside the constructor, so it is left out of equals, hashCode, copy and toString.
     */
    var isSelect: Boolean = false
}
