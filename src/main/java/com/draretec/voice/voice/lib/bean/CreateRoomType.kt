package com.draretec.voice.voice.lib.bean

/**
 * A kind of room (ARouterConstants.RoomType) and whether the user may create one (can_create 1).
 */
data class CreateRoomType(var id: Int = 0, var can_create: Int = 0)
