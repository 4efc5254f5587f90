package com.draretec.voice.voice.lib.bean

/**
 * Leave the room (channel, or the current one): broadcast leaves it for real, logout tells that
 * the user logged out.
 */
data class LeaveChannelEvent(
    val broadcast: Boolean,
    val logout: Boolean = false,
    val isVideo: Boolean = false,
    val channel: String? = null
) {
    /**
     * The watch room's form: leaving is logout, roomId the channel.
     */
    constructor(broadcast: Boolean, leaving: Boolean, roomId: String?) : this(broadcast, leaving, false, roomId)
}
