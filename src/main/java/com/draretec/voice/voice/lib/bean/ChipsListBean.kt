package com.draretec.voice.voice.lib.bean

/**
 * One page of the chips store and the chips the user holds.
 */
data class ChipsListBean(
    var currentpage: Int = 1,
    var total_fragment: Int = 0,
    var list: MutableList<ChipsBean>? = null
)
