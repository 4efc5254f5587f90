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

/**
 * The typed payload of a room message; data is JSON whose shape the type names. The red-pack
 * message names the same field packet_content.
 */
class ExtraBean(var type: Int = 0, packet_content: String = "", var data: String = packet_content)
