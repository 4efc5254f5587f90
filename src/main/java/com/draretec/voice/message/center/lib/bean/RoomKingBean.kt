package com.draretec.voice.message.center.lib.bean

/**
 * The room's king, as the backend and the room message send it.
 */
class RoomKingBean
