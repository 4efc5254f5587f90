/*
 * The MVP contract for sending a red packet. The View is told the outcome, optionally with a
 * server message.
 */
package com.draretec.voice.im.ui.contact

import com.draretec.voice.baselib.base.BaseView

/**
 * A red packet of beans sent to the chat peer.
 */
class IMRedPacketContact {

    interface View : BaseView {
        /**
         * message is what to tell the user when sending failed; null for the general failure text.
         */
        fun showResult(success: Boolean, message: String? = null)
    }

    interface Presenter {
        /**
         * amount is always above 0, because IMRedPacketFragment checks it before calling.
         */
        fun sendRedPacket(userId: Int, amount: Int)
    }
}
