/*
 * Handles the actions of the chat room's more bottom sheet for a ChatRoomSingleFragment, reading
 * room state from that fragment's presenter. Closing first checks the network, then either asks
 * for confirmation before requesting the room rank or requests the gift rank at once, depending on
 * room status. Leaving builds one confirm dialog, caches it and shows it again on later calls; its
 * positive button exits the room and logs a stats event. Sharing hands room fields to a
 * router-found ShareService and logs events, while showing info opens the room info screen with
 * the room and the user's role.
 */
package com.draretec.voice.voice.lib.ui.fragment

import android.view.View

import com.alibaba.android.arouter.launcher.ARouter
import com.draretec.voice.baselib.ServiceRouter
import com.draretec.voice.baselib.provider.route.SharedCallBack
import com.draretec.voice.baselib.provider.route.ShareService
import com.draretec.voice.baselib.provider.route.StatsUtilService
import com.draretec.voice.baselib.util.CommonDialog as DialogManage
import com.draretec.voice.baselib.util.NetworkUtils
import com.draretec.voice.message.center.lib.UserSession
import com.draretec.voice.voice.lib.dialog.ChatRoomMoreBottomSheet
import com.draretec.voice.voice.lib.room.RoomConstants

class MoreBottomSheetCallback(private val fragment: ChatRoomSingleFragment) :
    ChatRoomMoreBottomSheet.Callback {
    // the leave dialog is built once and shown again on later calls
    private var confirmDialog: DialogManage? = null

    override fun closeRoom() {
        // With no network the call returns silently, showing no dialog and making no rank request.
        if (!NetworkUtils.isNetworkAvailable()) {
            return
        }
        // A missing presenter or room counts as status 0, so it takes the confirmation path.
        val status = fragment.presenter?.room?.status ?: 0
        if (status == 0) {
            DialogManage(fragment.hostContext).apply {
                setMessage("关闭房间后,您的房间将不再出现在聊天室列表中,请确认?")
                setNegativeButton("取消")
                setPositiveButton("确认")
                setNegativeListener(null)
                setPositiveListener(View.OnClickListener {
                    fragment.presenter?.getRoomRank()
                })
                show()
            }
        } else {
            // Any nonzero status skips the dialog and goes straight to the gift rank request.
            fragment.presenter?.getRoomGiftRank()
        }

    }

    override fun leaveRoom() {
        // On the first call confirmDialog is null, so the run block builds and shows the dialog;
        // later calls show the stored instance.
        confirmDialog?.show() ?: run {
            DialogManage(fragment.hostContext).apply {
                setMessage("退出房间将不能和小伙伴畅聊哦～确定离开房间？")
                setNegativeButton("再玩一会")
                setPositiveButton("离开房间")
                setNegativeListener(null)
                setPositiveListener(View.OnClickListener {
                    // Exit is only requested when the presenter still exists, but the leave event
                    // below is logged either way.
                    fragment.presenter?.let { p ->
                        p.exitRoom(byUser = true)
                    }

                    var params = mutableMapOf("roomID" to fragment.roomId
                            , "userID" to UserSession.currentUser().userid.toString()
                            , "position" to "direct")
                    ServiceRouter.find("/stats/analytics")?.let {
                        if (it is StatsUtilService) {
                            it.onEvent(context, "roomLeave", params.toMap())
                        }
                    }
                })
                // Stored before showing so the next leaveRoom call reuses this dialog.
                confirmDialog = this
                show()
            }
        }
    }

    override fun shareRoom() {
        // Nothing is shared or logged when the presenter or its room is null.
        fragment.presenter?.room?.let { bean ->
            ServiceRouter.find("/share/ShareServiceImp")?.let { service ->
                if (service is ShareService) {
                    service.share(fragment.activity!!,
                        fragment.presenter?.getShareUrl(bean.id) ?: "",
                        bean.name, bean.desc, bean.icon, bean.id, object : SharedCallBack {
                            override fun onSuccess() {
                            }

                            override fun onFailed() {
                            }

                            override fun onCancel() {
                                ServiceRouter.find("/stats/analytics")?.let {
                                    if (it is StatsUtilService) {
                                        val params: Map<String, String> = mapOf(
                                            "roomID" to fragment.roomId!!
                                            , "userID" to UserSession.currentUser().userid.toString()
                                        )
                                        it.onEvent(
                                            fragment.context!!,
                                            "roomShareSuccess",
                                            params
                                        )
                                    }
                                }
                            }
                        })
                }
            }
            // The click event is logged after the share call, whether or not a share service was
            // found.
            ServiceRouter.find("/stats/analytics")?.let {
                if (it is StatsUtilService) {
                    // fragment.roomId and fragment.context must be non-null here, or the !!
                    // operators throw.
                    var params: Map<String, String> = mapOf("roomID" to fragment.roomId!!
                            , "userID" to UserSession.currentUser().userid.toString())
                    it.onEvent(fragment.context!!, "roomShareClick", params)
                }
            }
        }
    }

    override fun showRoomInfo() {
        val password = fragment.presenter?.room?.password
        // A null password is replaced on the room object itself before the room is passed to the
        // next screen.
        if (password == null) {
            fragment.presenter?.room?.password = ""
        }
        ARouter.getInstance().build("/voice/RoomInfoActivity")
            .withParcelable(RoomConstants.RoomIntentKeys.getRoomId(), fragment.presenter?.room)
            .withInt(RoomConstants.RoomIntentKeys.getRoomRole(), fragment.presenter?.role ?: 0)
            .navigation()
    }
}
