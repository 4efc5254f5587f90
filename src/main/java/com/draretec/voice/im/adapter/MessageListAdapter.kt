/*
 * Renders one row per IM conversation and formats the last message as a short summary. userOf
 * finds the peer's profile in two places. It first reads the JSON the peer attached to their
 * latest message, which IMChatFragment.send attaches to every outgoing message. If that is
 * missing, it falls back to the profile stored locally under the conversation id.
 * MessageListFragment also calls userOf to pass the profile on when it opens a chat.
 */
package com.draretec.voice.im.adapter

import android.text.TextUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.hyphenate.chat.EMConversation
import com.hyphenate.chat.EMMessage
import com.hyphenate.chat.EMTextMessageBody
import com.draretec.voice.baselib.bean.SyUserBean
import com.draretec.voice.baselib.provider.SpManager
import com.draretec.voice.baselib.util.GsonUtils
import com.draretec.voice.baselib.util.ImageLoader
import com.draretec.voice.im.R
import com.draretec.voice.im.utils.IMConstant
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * A row per conversation: the peer, the last message, its time and the unread count. Child clicks:
 * im_concern_content opens the chat, im_concern_right deletes it.
 */
class MessageListAdapter(list: MutableList<EMConversation>) : BaseQuickAdapter<EMConversation, BaseViewHolder>(R.layout.im_item_message_list, list) {

    companion object {
        /**
         * The peer's profile: from the last message they sent, else the one stored under the
         * conversation id.
         */
        fun userOf(conversation: EMConversation): SyUserBean? {
            // latestMessageFromOthers is null until the peer has written, and a missing attribute
            // yields the "" default; either way the stored profile is used.
            val information = conversation.latestMessageFromOthers?.getStringAttribute(IMConstant.EXTRA_SY_USER_INFO_JSON, "")
            return if (TextUtils.isEmpty(information)) {
                SpManager.getUserInfo(conversation.conversationId())
            } else {
                GsonUtils.fromJson(information, SyUserBean::class.java)
            }
        }
    }

    private val timeFormat = SimpleDateFormat("MM-dd HH:mm", Locale.getDefault())

    override fun convert(helper: BaseViewHolder, item: EMConversation) {
        val user = userOf(item)
        val last = item.lastMessage
        // Without a profile, the conversation id, which is the peer's IM id, is shown as the name.
        helper.setText(R.id.im_item_name, user?.username ?: item.conversationId())
                .setText(R.id.im_item_message, if (last == null) "" else summary(last))
                .setText(R.id.im_item_time, if (last == null) "" else timeFormat.format(Date(last.msgTime)))
                .setText(R.id.im_item_unread, item.unreadMsgCount.toString())
                .setGone(R.id.im_item_unread, item.unreadMsgCount > 0)
                .addOnClickListener(R.id.im_concern_content)
                .addOnClickListener(R.id.im_concern_right)
        ImageLoader.showCircleImg(user?.avatar_imgurl, helper.getView(R.id.im_item_avatar))
    }

    private fun summary(message: EMMessage): String {
        // The type check runs before the text fallback. A red packet goes out as a text message,
        // so without this check its plain text would show instead of the red packet label.
        return when (ChatMessageAdapter.messageType(message)) {
            IMConstant.MESSAGE_TYPE_SEND_IMAGE, IMConstant.MESSAGE_TYPE_RECV_IMAGE -> mContext.getString(R.string.im_message_image)
            IMConstant.MESSAGE_TYPE_SEND_RED_PACKET, IMConstant.MESSAGE_TYPE_RECV_RED_PACKET -> mContext.getString(R.string.im_message_red_packet)
            else -> (message.body as? EMTextMessageBody)?.message ?: ""
        }
    }
}
