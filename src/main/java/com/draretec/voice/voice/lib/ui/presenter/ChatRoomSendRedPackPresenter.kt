/*
 * Sends a group red packet for a room through ChatRoomModel and reports the outcome to the view.
 * Each path ends in one onSendRedPackResult call carrying a success flag, the amount without the
 * ratio, and a message. The message is chosen from the ApiException code when there is one.
 */
package com.draretec.voice.voice.lib.ui.presenter

import com.draretec.voice.baselib.base.BasePresenter
import com.draretec.voice.baselib.util.LogUtils
import com.draretec.voice.network.exception.ApiException
import com.draretec.voice.voice.lib.ui.contact.ChatRoomSendRedPackContact
import com.draretec.voice.voice.lib.ui.model.ChatRoomModel

/**
 * 发送群红包
 */
class ChatRoomSendRedPackPresenter : BasePresenter<ChatRoomSendRedPackContact.View>() ,
ChatRoomSendRedPackContact.Presenter{

    private val mModel = ChatRoomModel()

    override fun sendGroupRedPacket(nums: Int, amount: Int,ratio :Int,roomid:String) {
        LogUtils.d("Exce "+getView())
        // The model receives amount plus ratio. For example, amount 100 and ratio 10 sends 110,
        // while the view is given 100.
        mModel.sendGroupRedPacket(nums, amount + ratio, roomid)
                .`as`(getView()!!.bindAutoDispose())
                .subscribe(
                        {
                            // The response body is ignored; any success counts as sent.
                            getView()?.onSendRedPackResult(true,amount,"发送成功")
                        },
                        {
                            if (it is ApiException) {
                                // Codes 4003 and 4004 each have their own message. Other
                                // ApiException codes and non-API errors share the same generic
                                // message.
                                if (it.code == 4003) {
                                    getView()?.onSendRedPackResult(false,amount,"余额不足")
                                } else if (it.code == 4004) {
                                    getView()?.onSendRedPackResult(false,amount,"发送者扣除失败")
                                } else {
                                    getView()?.onSendRedPackResult(false,amount,"系统开小差")
                                }
                            } else {
                                getView()?.onSendRedPackResult(false,amount,"系统开小差")
                            }
                        }
                )
    }
}
