/*
 * When clicked, closes the host activity and then runs the supplied onClose callback. It then
 * reports a roomLeave event to the analytics service, if one resolves, with the room id, the
 * current user id and position dialog.
 */
package com.draretec.video.lib.ui.view

import android.view.View
import com.draretec.voice.baselib.ServiceRouter
import com.draretec.voice.baselib.provider.route.StatsUtilService
import com.draretec.voice.baselib.util.CommonDialog
import com.draretec.voice.message.center.lib.MessageCenter

class CloseClickListener(private val dialog: CommonDialog, private val fragment: VideoRoomFragment,
                         private val onClose: () -> Unit)
    : View.OnClickListener {
    override fun onClick(v: View?) {
        fragment.getHostActivity().finish()
        onClose()
        //统计
        val map = mutableMapOf<String, String?>()
        // The room id is null when there is no presenter or room, which is why the map allows null
        // values.
        map["roomID"] = fragment.getRoomPresenter()?.getRoom()?.id
        map["userID"] = MessageCenter.getInstance().getCurrentUser().userid.toString()
        map["position"] = "dialog"
        ServiceRouter.instance
                .navigate("/stats/analytics")
                ?.let { it as? StatsUtilService }
                ?.report(dialog.context, "roomLeave", map.toMap())
    }
}
