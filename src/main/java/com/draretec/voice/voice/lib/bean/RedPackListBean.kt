package com.draretec.voice.voice.lib.bean

/**
 * The room's red packets that still hold beans.
 */
data class RedPackListBean(var list: List<RedPackBean>? = null)
