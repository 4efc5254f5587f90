/*
 * The MVP contract for the messages tab. The View shows conversations, the system-notice summary
 * and the moment-activity dot, and removes a deleted conversation by position.
 */
package com.draretec.voice.im.ui.contact

import com.hyphenate.chat.EMConversation
import com.draretec.voice.baselib.base.BaseView
import com.draretec.voice.baselib.bean.MomentMsgLatestBean

/**
 * The conversation list: the messages tab and the panel inside rooms.
 */
class MessageListContact {

    interface View : BaseView {
        /**
         * The private conversations, newest first.
         */
        fun showConversations(list: List<EMConversation>, refresh: Boolean)

        fun removeConversation(position: Int)

        /**
         * How many system messages there are and when the newest was sent.
         */
        fun showSystemMessage(count: Int, createTime: String)

        /**
         * The latest likes and comments on the user's moments; null when they could not be loaded.
         */
        fun showMomentMsg(moment: MomentMsgLatestBean?)

        /**
         * MessageListFragment ignores this.
         */
        fun onError(error: Int)
    }

    interface Presenter {
        fun start()

        /**
         * isFromResume is true when the tab becomes visible, and false when an event asks for a
         * refresh.
         */
        fun refresh(isFromResume: Boolean)
    }
}
