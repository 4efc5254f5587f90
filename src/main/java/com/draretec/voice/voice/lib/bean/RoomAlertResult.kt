package com.draretec.voice.voice.lib.bean

/**
 * The notice shown on a room's public screen.
 */
data class RoomAlertResult(var content: String = "")
