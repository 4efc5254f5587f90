package com.draretec.voice.voice.lib.bean

import com.draretec.voice.baselib.bean.RoomBean

/**
 * A room was joined: the room service joins its signalling (and its voice, unless isVideo) and,
 * for a user's own join, keeps its heartbeat.
 */
data class JoinChannelEvent(
    val roomInfo: RoomBean?,
    val joinResult: JoinRoomResut?,
    val isVideo: Boolean = false,
    val isUser: Boolean = true
)
