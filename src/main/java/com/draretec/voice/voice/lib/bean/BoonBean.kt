/*
 * A room message's emptied red packet; toString turns it into JSON through GsonUtils.
 */
package com.draretec.voice.voice.lib.bean

import com.draretec.voice.baselib.bean.SyUserBean
import com.draretec.voice.baselib.util.GsonUtils

/**
 * A red packet that was emptied, as the room message carries it (its JSON): the packet, its
 * sender and the room.
 */
class BoonBean(
    var user: SyUserBean? = null,
    var count: Int = 0,
    boonID: String = "",
    ownerID: String = "",
    chanID: String = ""
) {
    /**
     * boonID, ownerID and chanID are plain parameters, so only these fields reach the JSON.
     */
    var redbag_id: String = boonID
    var owner_id: String = ownerID
    var room_id: String = chanID

    override fun toString(): String = GsonUtils.toJson(this)
}
