package com.draretec.voice.baselib.bean

/**
 * One page of a moment's comments, newest first; fewer than ten means the last page.
 */
data class SyMomentCommentListBean(var list: MutableList<SyMomentCommentBean>? = null)
