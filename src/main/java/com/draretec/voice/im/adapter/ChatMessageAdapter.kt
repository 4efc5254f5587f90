/*
 * Binds chat messages to a single row layout that flips by direction. messageType sorts a message
 * into text, image, order card or red packet, and convert shows only the matching view, sets the
 * side of the bubble and avatar, and fills in the content. Sender avatars come from a JSON profile
 * attribute on each message.
 */
package com.draretec.voice.im.adapter

import android.graphics.Color
import android.view.Gravity
import android.widget.LinearLayout
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.hyphenate.chat.EMImageMessageBody
import com.hyphenate.chat.EMMessage
import com.hyphenate.chat.EMTextMessageBody
import com.draretec.voice.baselib.bean.SyUserBean
import com.draretec.voice.baselib.util.GsonUtils
import com.draretec.voice.baselib.util.ImageLoader
import com.draretec.voice.im.R
import com.draretec.voice.im.bean.IMOrderBean
import com.draretec.voice.im.utils.IMConstant

/**
 * The messages of a chat: one's own on the right, the peer's on the left, each with the sender's
 * avatar from the profile every message carries. Child click: im_chat_image.
 */
class ChatMessageAdapter(data: MutableList<EMMessage>) : BaseQuickAdapter<EMMessage, BaseViewHolder>(R.layout.im_item_chat_message, data) {

    companion object {
        /**
         * One of the IMConstant.MESSAGE_TYPE_* values; received messages get the odd one of each pair.
         */
        fun messageType(message: EMMessage): Int {
            // The order of checks matters: an image body wins first, then the order attribute,
            // then the red packet attribute. A text message carrying an order therefore shows as
            // an order card.
            val type = when {
                message.body is EMImageMessageBody -> IMConstant.MESSAGE_TYPE_SEND_IMAGE
                message.getStringAttribute(IMConstant.EXTRA_SY_ORDER, "").isNotEmpty() -> IMConstant.MESSAGE_TYPE_SEND_ORDER
                message.getStringAttribute(IMConstant.EXTRA_SY_RED_Packet, "").isNotEmpty() -> IMConstant.MESSAGE_TYPE_SEND_RED_PACKET
                message.body is EMTextMessageBody -> IMConstant.MESSAGE_TYPE_SEND_TXT
                else -> return IMConstant.MESSAGE_TYPE_ERROR
            }
            // Received messages take the next value, so a received text is MESSAGE_TYPE_SEND_TXT +
            // 1. MESSAGE_TYPE_ERROR is returned as is for both sides.
            return if (message.direct() == EMMessage.Direct.RECEIVE) type + 1 else type
        }
    }

    override fun convert(helper: BaseViewHolder, item: EMMessage) {
        val send = item.direct() == EMMessage.Direct.SEND
        // The send variant of the type, whichever side it is on.
        val kind = messageType(item).let { if (send) it else it - 1 }
        // setGone shows a view when its flag is true. At most one of text, image and card stays
        // visible, and a row of no known kind shows none of them.
        helper.setGone(R.id.im_chat_avatar_left, !send)
                .setGone(R.id.im_chat_avatar_right, send)
                .setGone(R.id.im_chat_text, kind == IMConstant.MESSAGE_TYPE_SEND_TXT)
                .setGone(R.id.im_chat_image, kind == IMConstant.MESSAGE_TYPE_SEND_IMAGE)
                .setGone(R.id.im_chat_card, kind == IMConstant.MESSAGE_TYPE_SEND_ORDER || kind == IMConstant.MESSAGE_TYPE_SEND_RED_PACKET)
                .setBackgroundRes(R.id.im_chat_bubble, if (send) R.drawable.im_bg_bubble_send else R.drawable.im_bg_bubble_recv)
                .addOnClickListener(R.id.im_chat_image)
        helper.getView<LinearLayout>(R.id.im_chat_bubble_row).gravity = if (send) Gravity.END else Gravity.START
        val sender = item.getStringAttribute(IMConstant.EXTRA_SY_USER_INFO_JSON, "")
        // With no sender profile the avatar is null; otherwise the JSON is parsed on every bind.
        val avatar = if (sender.isEmpty()) null else GsonUtils.fromJson(sender, SyUserBean::class.java).avatar_imgurl
        ImageLoader.showCircleImg(avatar, helper.getView(if (send) R.id.im_chat_avatar_right else R.id.im_chat_avatar_left))
        // The order and red packet branches set the bubble background again, replacing the send or
        // receive bubble set above.
        when (kind) {
            IMConstant.MESSAGE_TYPE_SEND_TXT -> helper.setText(R.id.im_chat_text, (item.body as EMTextMessageBody).message)
                    .setTextColor(R.id.im_chat_text, if (send) Color.WHITE else Color.parseColor("#333333"))
            IMConstant.MESSAGE_TYPE_SEND_IMAGE -> ImageLoader.showImg((item.body as EMImageMessageBody).localUrl, helper.getView(R.id.im_chat_image))
            IMConstant.MESSAGE_TYPE_SEND_ORDER -> {
                // The order JSON supplies the username, unit price and deal price to the
                // im_order_card string.
                val order = GsonUtils.fromJson(item.getStringAttribute(IMConstant.EXTRA_SY_ORDER, ""), IMOrderBean::class.java)
                helper.setText(R.id.im_chat_card, mContext.getString(R.string.im_order_card, order.username, order.unitprice, order.dealprice))
                        .setBackgroundRes(R.id.im_chat_bubble, R.drawable.im_bg_order_card)
            }
            // The red packet attribute's own text is the argument of im_red_packet_card.
            IMConstant.MESSAGE_TYPE_SEND_RED_PACKET -> helper.setText(R.id.im_chat_card,
                    mContext.getString(R.string.im_red_packet_card, item.getStringAttribute(IMConstant.EXTRA_SY_RED_Packet, "")))
                    .setBackgroundRes(R.id.im_chat_bubble, R.drawable.im_bg_red_packet)
        }
    }
}
