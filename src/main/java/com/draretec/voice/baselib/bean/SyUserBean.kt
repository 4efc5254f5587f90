package com.draretec.voice.baselib.bean

/**
 * Visitor identity uses a fixed name and the fixed id 1000000000.
 */
const val USERNAME_VISITOR = "示例应用游客"
const val USERID_VISITOR = 1000000000
