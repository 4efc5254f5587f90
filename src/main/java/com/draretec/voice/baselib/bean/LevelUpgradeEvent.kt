/*
 * Event carrying a level number, zero when not given.
 */
package com.draretec.voice.baselib.bean

import com.draretec.voice.baselib.constant.EventCodes

//经验升级成功通知
class LevelUpgradeEvent(type: Int = EventCodes.levelUpgradeType(),val nowLevel: Int = 0) : EventMessage(type) {

    /**
     * Positional shortcut; type keeps its EventCodes default.
     */
    constructor(level: Int) : this(nowLevel = level)
}
