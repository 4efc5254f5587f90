/*
 * Loads a room's group red packets for the view and handles an attempt to grab one. A grab that
 * returns data posts a RefreshRoomRedPack event. If no packets remain, it also sends a message
 * through the current MessageCenter session. The view is shown the result only when coins are
 * nonzero; otherwise a toast tells the user they got nothing.
 */
package com.draretec.voice.voice.lib.ui.presenter

import com.draretec.voice.baselib.base.BasePresenter
import com.draretec.voice.baselib.bean.RefreshRoomRedPack
import com.draretec.voice.baselib.util.LogUtils
import com.draretec.voice.baselib.util.ToastUtils
import com.draretec.voice.message.center.lib.MessageCenter
import com.draretec.voice.message.center.lib.action.MessageActionIds
import com.draretec.voice.message.center.lib.bean.ExtraBean
import com.draretec.voice.message.center.lib.bean.MessageBean
import com.draretec.voice.network.exception.ApiException
import com.draretec.voice.voice.lib.bean.BoonBean
import com.draretec.voice.voice.lib.ui.contact.ChatRoomGetGroupRedPackContact
import com.draretec.voice.voice.lib.ui.model.ChatRoomModel
import org.greenrobot.eventbus.EventBus

/**
 * 获取群红包
 */
class ChatRoomGetGroupRedPackPresenter : BasePresenter<ChatRoomGetGroupRedPackContact.View>(),
        ChatRoomGetGroupRedPackContact.Presenter {
    private val mModel by lazy {
        ChatRoomModel()
    }
    override fun getGroupRedPacket(channelID: String) {
        mModel.getGroupRedPacket(channelID)
                .`as`(getView()!!.bindAutoDispose())
                .subscribe({
                    // Null data leaves the view untouched, while a null list is shown as an empty
                    // list.
                    it.data?.let {
                        getView()?.showRedPackList(it.list ?: listOf())
                    }
                },{
                   // Failures are only logged, and the view is not told.
                   LogUtils.d(it)
                })
    }

    override fun getRedPackRecord(channelID: String, redId: String) {
        mModel.getRedPackRecord(channelID, redId)
                .`as`(getView()!!.bindAutoDispose())
                .subscribe({
                    val data = it.data
                    if (null!=data) {

                        // Posted whenever data is present, before the count and coin checks.
                        EventBus.getDefault().post(RefreshRoomRedPack())

                        // When the count reaches 0, a BoonBean is built with the red packet id,
                        // the owner id as a string and the channel. Its toString() is sent as
                        // packet_content, with type 3, in an ACTION_SEND_HONEY_COLLECT message to
                        // the session's current target.
                        if (data.redbag_nums == 0) {
                            //红包数量为0时发送透传消息
                            val b = BoonBean(null, 0, boonID = redId,ownerID = data.owner_id.toString(),chanID = channelID)

                            MessageCenter.UserSession.sendMessage(MessageCenter.UserSession.getCurrentTarget(),
                                    MessageBean(actionId = MessageActionIds.ACTION_SEND_HONEY_COLLECT,
                                            extra_info = ExtraBean(type=3,packet_content = b.toString())))
                        }
                        // For example, coins of 0 show the toast instead of calling
                        // showReceivedRedPack.
                        if(data.coins != 0) {
                            getView()?.showReceivedRedPack(data)
                        }else{
                            ToastUtils.showShort("很遗憾，您没有抢到")
                        }
                    }

                    // This check is separate from the block above and only fires when data is
                    // null.
                    if (it.data == null) ToastUtils.showShort("很遗憾，您没有抢到")
                },{
                    // An ApiException is treated like an empty grab and still posts a refresh; any
                    // other error is logged and gets a generic toast.
                    if (it is ApiException) {
                        EventBus.getDefault().post(RefreshRoomRedPack())
                        ToastUtils.showShort("很遗憾，您没有抢到")
                    } else {
                        LogUtils.d(it)
                        ToastUtils.showShort("系统开小差")
                    }
                })
    }
}
