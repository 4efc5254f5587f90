package com.draretec.voice.order.bean

import com.draretec.voice.baselib.bean.SyUserBean

/**
 * One order: who bought (userinfo) which skill of whom (anchorinfo), how many (account), at what
 * price per unit (skill_price, a number as text, with skill_unit). status 0 paid, 1 taken, 2
 * refunded, 3 done.
 */
data class OrderDealListBean(
    var order_id: Int = 0,
    var create_time: String = "",
    var status: Int = 0,
    var anchorinfo: SyUserBean = SyUserBean(),
    var userinfo: SyUserBean = SyUserBean(),
    var anchor_skill_id: Int = 0,
    var skill_name: String = "",
    var skill_price: String = "",
    var skill_unit: String = "",
    var account: Int = 0
)
