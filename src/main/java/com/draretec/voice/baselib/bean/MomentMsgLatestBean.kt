package com.draretec.voice.baselib.bean

/**
 * The latest likes and comments on the user's moments.
 */
class MomentMsgLatestBean
