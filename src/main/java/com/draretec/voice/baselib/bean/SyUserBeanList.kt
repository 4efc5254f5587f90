package com.draretec.voice.baselib.bean

/**
 * The users someone follows, or their fans.
 */
data class SyUserBeanList(var users: ArrayList<SyUserBean>? = null)
