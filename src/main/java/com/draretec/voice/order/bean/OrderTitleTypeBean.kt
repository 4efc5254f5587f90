package com.draretec.voice.order.bean

/**
 * A skill category: a tab of the order hall and a choice when publishing; unit follows the price
 * (e.g. 豆/局), the covers are the tab's icons when chosen and not.
 */
data class OrderTitleTypeBean(
    var id: Int = 0,
    var title: String = "",
    var unit: String = "",
    var checkcover: String = "",
    var nocheckcover: String = ""
)
