package com.draretec.voice.jsbridge.bean

/**
 * A cash withdrawal: the cash taken out and what remains.
 */
data class WithDrawBean(
    var cash: String = "",
    var remain: String = ""
)
