package com.draretec.voice.message.center.lib.bean

/**
 * An emoji of the room's emoji panel; a room message carries the one sent.
 */
class EmojiBean
