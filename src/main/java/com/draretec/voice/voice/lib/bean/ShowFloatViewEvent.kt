package com.draretec.voice.voice.lib.bean

import com.draretec.voice.baselib.bean.RoomBean

/**
 * Shows the float ball of this room, or hides it for none.
 */
data class ShowFloatViewEvent(val roomInfo: RoomBean?)
