package com.draretec.voice.mine.bean

/**
 * The props of one kind in the dress-up shop.
 */
data class DressPropResult(var list: List<DressPropBean> = emptyList())
