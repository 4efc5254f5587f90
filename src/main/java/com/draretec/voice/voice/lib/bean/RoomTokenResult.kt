package com.draretec.voice.voice.lib.bean

/**
 * A fresh voice token of the room.
 */
data class RoomTokenResult(var mtToken: String = "")
