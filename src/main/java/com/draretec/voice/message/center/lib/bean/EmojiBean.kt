package com.draretec.voice.message.center.lib.bean

/**
 * An emoji of the room's emoji panel; a room message carries the one sent.
 */
class EmojiBean(var id: Int = 0, var name: String = "", var icon: String = "")
