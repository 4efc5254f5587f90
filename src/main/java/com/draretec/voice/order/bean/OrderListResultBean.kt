package com.draretec.voice.order.bean

/**
 * One page of the order hall, and how many pages there are.
 */
data class OrderListResultBean(
    var list: List<OrderListBean>? = null,
    var pageCount: Int = 0
)
