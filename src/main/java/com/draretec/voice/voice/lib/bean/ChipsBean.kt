package com.draretec.voice.voice.lib.bean

/**
 * An item of the chips store: its price in chips (need_fragment) and, for decorations (type 2),
 * have_prop 1 when the user owns it already.
 */
data class ChipsBean(
    var product_id: Int = 0,
    var product_name: String = "",
    var product_pic: String = "",
    var need_fragment: Int = 0,
    var type: Int = 0,
    var have_prop: Int = 0
)
