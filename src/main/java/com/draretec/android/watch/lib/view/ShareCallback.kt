/*
 * Listens for the outcome of a room share for WatchRoomFragment: onSuccess and onFailed do
 * nothing, onWxSuccess only runs the interface default, and onCancel alone reports an analytics
 * event carrying the fragment's room id and the session user id.
 */
package com.draretec.android.watch.lib.view

import com.draretec.voice.baselib.ServiceRouter
import com.draretec.voice.baselib.bean.RoomBean
import com.draretec.voice.baselib.provider.route.SharedCallBack
import com.draretec.voice.baselib.provider.route.StatsUtilService
import com.draretec.voice.message.center.lib.MessageCenter

class ShareCallback(private val bean: RoomBean,private val fragment : WatchRoomFragment):SharedCallBack {
    override fun onSuccess() {
    }

    override fun onFailed() {
    }

    override fun onWxSuccess(platform: String) {
        super.onWxSuccess(platform)

    }

    override fun onCancel() {
        (ServiceRouter.getService("/stats/analytics") as? StatsUtilService)?.trackEvent(fragment.context!!,"watchRoomShareSuccess", mapOf(Pair("roomID",fragment.roomId!!),Pair("userID",MessageCenter.getUserSession().userid.toString())))
    }

}
