/*
 * Pairs a gift panel tab code with a list of its gifts, starting empty.
 */
package com.draretec.voice.voice.lib.bean

import com.draretec.voice.baselib.bean.GiftBean

/**
 * The gifts of one tab of the gift panel; type is the tab (1 gifts, 2 VIP, 4 backpack, 5 love team).
 */
class GiftListBean(val type: Int) {
    val list: MutableList<GiftBean> = mutableListOf()
}
