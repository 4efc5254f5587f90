/*
 * Carries out the watch room's more-sheet actions for WatchRoomFragment, mostly through its
 * presenter, which may be null, so each presenter call is skipped when it is absent. Sharing is
 * handed to the fragment, and room info opens a routed activity with the channel info and role.
 * Leave and close both go through CommonDialog confirmations, and the right button of each dialog
 * triggers one of the inner listeners. Leaving also logs a watchRoomLeave analytics event.
 */
package com.draretec.android.watch.lib.view

import android.view.View
import com.alibaba.android.arouter.launcher.ARouter
import com.draretec.voice.baselib.ServiceRouter
import com.draretec.voice.baselib.provider.route.StatsUtilService
import com.draretec.voice.baselib.util.CommonDialog
import com.draretec.voice.baselib.util.NetworkUtils
import com.draretec.voice.message.center.lib.MessageCenter
import com.draretec.voice.voice.lib.dialog.ChatRoomMoreBottomSheet
import com.draretec.voice.voice.lib.room.RoomConstants

class MoreBottomSheetCallback(private val fragment: WatchRoomFragment) : ChatRoomMoreBottomSheet.Callback2 {


    override fun shareRoom() {
        fragment.shareRoom()
    }

    /**
     * Built on the first leave request and reused afterwards, so later calls only show it again;
     * it lives as long as this callback.
     */
    private var confirmDialog: CommonDialog? = null
    override fun leaveRoom() {
        if (null != confirmDialog) confirmDialog?.show()
        else {
            confirmDialog = CommonDialog(fragment.mActivity).apply {
                setContent("退出房间将不能和小伙伴畅聊哦～确定离开房间？")
                setLeftButton("再玩一会")
                setRightButton("离开房间")
                setLeftClickListener(null)
                setRightClickListener(LeaveRoomConfirmListener(this))
            }
            confirmDialog?.show()
        }
    }

    override fun showRoomInfo() {
        // A null password is replaced before the channel info is passed on; getChannelInfo is read
        // afresh for each use here.
        if (fragment.presenter?.getChannelInfo()?.password == null) {
            fragment.presenter?.getChannelInfo()?.password = ""
        }
        ARouter.getInstance().build("/voice/RoomInfoActivity")
                .withParcelable(RoomConstants.RoomIntentKeys.getRoomId(), fragment.presenter?.getChannelInfo())
                .withInt(RoomConstants.RoomIntentKeys.getRoomRole(), fragment.presenter?.getRole() ?: 0)
                .navigation()

    }

    override fun closeRoom() {
        // Without a network the request is dropped silently, with no dialog and no presenter call.
        if (!NetworkUtils.isNetworkAvailable()) return
        // A missing status counts as 0, which asks for confirmation; any other status goes
        // straight to openRoom.
        if ((fragment.presenter?.getChannelInfo()?.status ?: 0) == 0) {
            // Unlike leaveRoom, a new dialog is built on each request rather than cached.
            CommonDialog(fragment.mActivity).apply {
                setContent("关闭房间后,您的房间将不再出现在聊天室列表中,请确认?")
                setLeftButton("取消")
                setRightButton("确认")
                setLeftClickListener(null)
                setRightClickListener(CloseRoomConfirmListener())
                show()
            }
        } else fragment.presenter?.openRoom()
    }

    private inner class CloseRoomConfirmListener : View.OnClickListener {
        override fun onClick(v: View) {
            fragment.presenter?.closeRoom()
        }
    }

    /**
     * Role 1 closes the whole room instead of leaving it; either way the leave event below is
     * sent, with position "direct".
     */
    private inner class LeaveRoomConfirmListener(private val dialog: CommonDialog) : View.OnClickListener {
        override fun onClick(v: View) {
            // the first argument keeps its declared default
            if (fragment.presenter?.getRole() == 1) fragment.presenter?.closeRoom() else {
                fragment.presenter?.leaveChannel(needFinish = true)
            }

            val eventParams = mapOf<String, String?>("roomID" to fragment.roomId,
                    "userID" to MessageCenter.getUserSession().userid.toString(),
                    "position" to "direct")
            (ServiceRouter.getService("/stats/analytics") as? StatsUtilService)?.trackEvent(dialog.context, "watchRoomLeave", eventParams)
        }

    }
}
