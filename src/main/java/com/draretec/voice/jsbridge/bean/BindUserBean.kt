package com.draretec.voice.jsbridge.bean

/**
 * The invite account's binding: status 3 when no WeChat account is bound yet; uname is the bound
 * WeChat name.
 */
data class BindUserBean(
    var status: Int = 0,
    var uname: String = ""
)
