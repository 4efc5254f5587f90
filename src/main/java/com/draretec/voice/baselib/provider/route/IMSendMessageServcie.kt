/*
 * Routed IM sender: plain text goes through sendMessage, order cards through sendOrderMessage.
 */
package com.draretec.voice.baselib.provider.route

import com.alibaba.android.arouter.facade.template.IProvider

/**
 * Sends private IM messages, at "/im/SendMessageStatic".
 */
interface IMSendMessageServcie : IProvider {

    fun sendMessage(message: String, syEmUserName: String)

    /**
     * Forwards unchanged, text first and then the receiver's IM user name.
     */
    fun sendTextMessage(text: String, emUserName: String) = sendMessage(text, emUserName)

    /**
     * An order card: state is the order's status, the prices are display text.
     */
    fun sendOrderMessage(
        syEmUserName: String,
        orderId: String,
        state: Int,
        avatar: String,
        username: String,
        unitprice: String,
        dealprice: String
    )
}
