package com.draretec.voice.input.lib

/**
 * The kinds of barrage a room offers.
 */
data class DanmakuBeanList(var list: List<DanmakuBean> = emptyList())
