/*
 * Holds one charge tier of a TopUpProportionList.
 */
package com.draretec.voice.pay.lib

/**
 * One top-up tier: coin beans for price yuan, plus the bonus of a first or a later top-up.
 */
data class TopUpProportion(
    var id: Int = 0,
    var coin: Int = 0,
    var price: String = "",
    var first_give_coin: Int = 0,
    var normal_give_coin: Int = 0
) {
    /**
     * Declared outside the constructor, so equals, hashCode, copy and toString ignore the
     * selection.
     */
    var isSelected: Boolean = false
}
