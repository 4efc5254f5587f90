package com.draretec.voice.voice.lib.bean

/**
 * A user's state in a room: role, and 1 for silenced or kicked.
 */
data class UserStatusResult(var role: Int = 0, var disSay: Int = 0, var disJoin: Int = 0)
