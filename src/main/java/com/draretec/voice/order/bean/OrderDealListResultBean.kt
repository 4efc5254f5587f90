package com.draretec.voice.order.bean

/**
 * One page of orders, and how many pages there are.
 */
data class OrderDealListResultBean(
    var play_purchase_order_list: List<OrderDealListBean>? = null,
    var pageCount: Int = 0
)
