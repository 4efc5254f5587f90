package com.draretec.voice.baselib.bean

import com.draretec.voice.baselib.constant.EventCodes

/**
 * The game argument has no default, so callers must always supply one.
 */
class ClickMsgJumpToGameEvent(type: Int = EventCodes.clickMsgJumpToGameType(), val game: String) : EventMessage(type) {

    /**
     * The message spans pass the message's action as the game.
     */
    constructor(action: String) : this(game = action)
}
