package com.draretec.voice.message.center.lib.bean

/**
 * Type codes are not contiguous; 3 and 5 are unused here, so values cannot be treated as a dense
 * range.
 */
const val EXTRA_TYPE_PK = 1
const val EXTRA_TYPE_BOSS = 2
const val EXTRA_TYPE_WATCH = 7
const val EXTRA_TYPE_SYNC_ROOMINFO = 4//房间信息
const val EXTRA_TYPE_SYNC_SOFA = 6//麦位信息
