/*
 * Sends outgoing text chat messages through the Hyphenate EMClient and is registered as an ARouter
 * service. Both public send methods build a text EMMessage addressed to the given IM user name and
 * pass it to sendEmMessage. sendEmMessage adds the current user's info and a logging status
 * callback, then queues the message with the chat manager. The order variant also stores its order
 * details as JSON under the syOrder attribute.
 */
package com.draretec.voice.im.utils

import android.content.Context
import android.util.Log

import com.alibaba.android.arouter.facade.annotation.Route
import com.hyphenate.EMCallBack
import com.hyphenate.chat.EMClient
import com.hyphenate.chat.EMMessage
import com.draretec.voice.baselib.provider.SpManager
import com.draretec.voice.baselib.provider.route.IMSendMessageServcie
import com.draretec.voice.baselib.util.GsonUtils
import com.draretec.voice.baselib.util.LogUtils
import com.draretec.voice.im.bean.IMOrderBean
import com.draretec.voice.im.utils.IMConstant.EXTRA_SY_ORDER
import com.draretec.voice.im.utils.IMConstant.EXTRA_SY_USER_INFO_JSON

@Route(path = "/im/SendMessageStatic")
class IMSendMessageStatic : IMSendMessageServcie {

    private var mContext: Context? = null

    override fun init(context: Context?) {
        mContext = context
    }

    override fun sendMessage(message: String, syEmUserName: String) {
        Log.e("IMSendMessageStatic", "sendMessage----$message----$syEmUserName")
        // From here on, the name message refers to the EMMessage, shadowing the String parameter.
        val message =
            EMMessage.createTxtSendMessage(message,syEmUserName)
        sendEmMessage(message)
    }

    override fun sendOrderMessage(
        syEmUserName: String,
        orderId: String,
        state: Int,
        avatar: String,
        username: String,
        unitprice: String,
        dealprice: String
    ) {
        val message :EMMessage = EMMessage.createTxtSendMessage("收到新的陪玩订单”", syEmUserName)
        // Packs the order fields, in parameter order, into one bean so they travel as a single
        // value.
        val orderInfo = IMOrderBean(orderId,state,avatar,username,unitprice,dealprice)
        // The attribute holds a JSON string, so the receiving side must parse it back into an
        // IMOrderBean.
        message.setAttribute(EXTRA_SY_ORDER,GsonUtils.toJson(orderInfo))
        sendEmMessage(message)
    }

    // Attaches the current user's info as JSON before handing the message to the IM client
    private fun sendEmMessage(message: EMMessage) {
       message.setAttribute(EXTRA_SY_USER_INFO_JSON,GsonUtils.toJson(SpManager.getCurrentUserInfo()))
        // The callback only logs, so neither success nor errors reach the caller of either send
        // method.
        message.setMessageStatusCallback(object : EMCallBack {
            override fun onSuccess() {
                LogUtils.e("IMSendMessageStatic","onSuccess")
            }

            override fun onProgress(progress: Int, status: String?) {
                LogUtils.e("onProgress $progress $status")
            }

            override fun onError(error: Int, errorMsg: String?) {
                LogUtils.error("onError $error $errorMsg")
            }
        })
        // The callback must be set before this call, because the send outcome is reported only
        // through that callback.
        EMClient.getInstance().chatManager().sendMessage(message)
    }
}
