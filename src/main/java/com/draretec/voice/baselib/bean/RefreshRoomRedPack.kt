package com.draretec.voice.baselib.bean

import com.draretec.voice.baselib.constant.EventCodes

/**
 * The room's red packs changed and should be fetched again.
 */
class RefreshRoomRedPack(type: Int = EventCodes.refreshRoomRedPackType()) : EventMessage(type)
