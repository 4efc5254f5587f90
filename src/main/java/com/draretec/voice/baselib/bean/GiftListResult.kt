package com.draretec.voice.baselib.bean

import java.io.Serializable

/**
 * A list of gifts: the whole shop, the backpack or a gift wall.
 */
data class GiftListResult(var list: MutableList<GiftBean> = mutableListOf()) : Serializable
