package com.draretec.voice.im.bean

/**
 * The order card a chat message carries as JSON under IMConstant.EXTRA_SY_ORDER; state is the
 * order's status, the prices are display text.
 */
data class IMOrderBean(
        var orderId: String = "",
        var state: Int = 0,
        var avatar: String = "",
        var username: String = "",
        var unitprice: String = "",
        var dealprice: String = ""
)
