/*
 * Click handler for a leave dialog: makes the presenter leave the channel, then logs a roomLeave
 * event with room, user and position "dialog".
 */
package com.draretec.android.watch.lib.view

import android.view.View
import com.draretec.voice.baselib.ServiceRouter
import com.draretec.voice.baselib.provider.route.StatsUtilService
import com.draretec.voice.baselib.util.CommonDialog
import com.draretec.voice.message.center.lib.MessageCenter

class BackPressLeaveListener(private val dialog: CommonDialog,private val fragment:WatchRoomFragment):View.OnClickListener {
    override fun onClick(v: View?) {
        fragment.presenter?.leaveChannel(true,true)
        val eventParams = mapOf<String,String?>("roomID" to fragment.roomId,
                "userID" to MessageCenter.getUserSession().userid.toString(),
                "position" to "dialog")
        (ServiceRouter.getService("/stats/analytics") as? StatsUtilService)?.trackEvent(dialog.context,"roomLeave", eventParams)
    }
}
