package com.draretec.voice.baselib.bean

/**
 * Room types are strings in "1+N" form, not numbers.
 */
const val ROOM_TYPE_ZERO = "1+0"
const val ROOM_TYPE_SIX = "1+6"
const val ROOM_TYPE_EIGHT = "1+8"

const val STATUS_ROOM_OPEN = 0 //房间开启
const val STATUS_ROOM_CLOSE = 1                  //关闭

const val ROOM_LOCK_TAG     = 1 //房间私密
