package com.draretec.voice.voice.lib.bean

/**
 * A room screen opened; type is the room type code it was put under (ChatRoomActivity.ROOM_TYPE_*).
 */
data class OpenSingleRoomEvent(val type: String)
