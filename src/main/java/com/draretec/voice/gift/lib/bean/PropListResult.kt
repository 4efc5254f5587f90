package com.draretec.voice.gift.lib.bean

/**
 * The props of one kind.
 */
data class PropListResult(var list: List<PropBean>? = null)
