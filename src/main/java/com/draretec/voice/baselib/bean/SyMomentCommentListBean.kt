package com.draretec.voice.baselib.bean

/**
 * One page of a moment's comments; the feed only passes it on.
 */
class SyMomentCommentListBean
