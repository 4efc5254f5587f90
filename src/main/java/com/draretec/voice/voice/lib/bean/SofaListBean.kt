package com.draretec.voice.voice.lib.bean

/**
 * The room's sofas.
 */
data class SofaListBean(var list: List<SofaBean> = emptyList())
