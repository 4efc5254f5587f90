package com.draretec.voice.gift.lib.bean

/**
 * A gift board, first first.
 */
data class TopUserBeanList(var list: List<TopUserBean> = emptyList())
