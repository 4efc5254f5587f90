/*
 * Sends a room-click analytics event through a routed stats service.
 */
package com.draretec.voice.voice.lib.utils

import android.app.Activity
import com.draretec.voice.baselib.ServiceRouter
import com.draretec.voice.baselib.bean.RoomBean
import com.draretec.voice.baselib.provider.route.StatsUtilService

/**
 * What goes with tapping a room in a list.
 */
object ChatRoomHelper {

    /**
     * Reports the tap (roomClick) with the room, its place in the list and the list's name.
     */
    fun onRoomClick(activity: Activity, room: RoomBean, position: Int, pageSource: String) {
        // The event carries three string params: roomId, the position as decimal text, and the
        // page source under "from".
        val params = HashMap<String, String>()
        params["roomId"] = room.id
        params["position"] = position.toString()
        params["from"] = pageSource
        val service = ServiceRouter.getService("/stats/analytics")
        // When no such service is registered, the tap goes unreported and nothing fails.
        if (service is StatsUtilService) {
            service.onEvent(activity, "roomClick", params)
        }
    }
}
