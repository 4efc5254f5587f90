/*
 * Share callback that reports a roomShareSuccess event to the analytics service on success, with
 * the room id and the current user id. WeChat success defers to the interface default, while
 * cancel and failure do nothing.
 */
package com.draretec.video.lib.ui.view

import com.draretec.voice.baselib.ServiceRouter
import com.draretec.voice.baselib.bean.RoomBean
import com.draretec.voice.baselib.provider.route.SharedCallBack
import com.draretec.voice.baselib.provider.route.StatsUtilService
import com.draretec.voice.message.center.lib.MessageCenter

class ShareCallback(private val roomBean: RoomBean?, private val fragment: VideoRoomFragment) : SharedCallBack {
    override fun onSuccess() {
        // The room comes from the fragment's presenter, not the roomBean field; without a room id,
        // no report is sent.
        val id = fragment.getRoomPresenter()?.getRoom()?.id
        if (id != null) {
            ServiceRouter.instance
                    .navigate("/stats/analytics")?.let {
                        if (it is StatsUtilService) {
                            it.report(fragment.context, "roomShareSuccess",
                                    mapOf("roomID" to id,
                                            "userID" to MessageCenter.getInstance().getCurrentUser().userid.toString()))
                        }
                    }
        }
    }

    override fun onWxSuccess(platform: String) {
        super.onWxSuccess(platform)
    }

    override fun onCancel() {
    }

    override fun onFailed() {
    }

}
