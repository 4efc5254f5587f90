package com.draretec.voice.pay.lib

/**
 * A top-up order as the LePay bill: the fields go to the cashier as they come.
 */
data class OrderResultBean(
    var user_id: String = "",
    var user_name: String = "",
    var version: String = "",
    var service: String = "",
    var merchant_business_id: String = "",
    var notify_url: String = "",
    var call_back_url: String = "",
    var merchant_no: String = "",
    var out_trade_no: String = "",
    var price: String = "",
    var currency: String = "",
    var pay_expire: String = "",
    var product_id: String = "",
    var product_name: String = "",
    var isContinuesmonth: String = "",
    var product_desc: String = "",
    var timestamp: String = "",
    var key_index: String = "",
    var input_charset: String = "",
    var app_id: String = "",
    var ip: String = "",
    var sign: String = "",
    var sign_type: String = "",
    var product_url: String = "",
    var is_quick: String = ""
)
