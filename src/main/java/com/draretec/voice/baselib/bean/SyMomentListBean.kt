package com.draretec.voice.baselib.bean

/**
 * One page of moments; fewer than ten means the last page.
 */
data class SyMomentListBean(var list: MutableList<SyMomentBean>? = null)
