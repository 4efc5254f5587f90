/*
 * Binds chat-room messages to recycler rows, picking a layout for each MessageBean.itemType and
 * then filling it in convert. The constructor maps type numbers to layouts, and
 * BaseMultiItemQuickAdapter inflates the matching layout before calling convert for each item.
 * Chat and game rows are split into an own-side and an other-side layout by comparing the sender's
 * id with the user stored by setCurrentUser, so that user should be set before rows are bound.
 * Action, gift and follow rows build one SpannableString whose colour ranges are computed from the
 * lengths of the parts joined into it.
 */
package com.draretec.android.watch.lib.adapter

import android.graphics.Color
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.draretec.android.watch.lib.R
import com.draretec.voice.baselib.bean.SyUserBean
import com.draretec.voice.baselib.util.ImageLoader
import com.draretec.voice.baselib.util.LogUtils
import com.draretec.voice.gift.lib.view.SyGameView
import com.draretec.voice.message.center.lib.action.MessageActionIds
import com.draretec.voice.message.center.lib.bean.MessageBean

class WatchRoomMessageAdapter(data: MutableList<MessageBean>) : BaseMultiItemQuickAdapter<MessageBean, BaseViewHolder>(data) {


    /**
     * Viewer whose id decides which side a chat or game row uses. It is only read in convert, so
     * changing it affects rows bound afterwards; rows already on screen keep their side until they
     * are rebound.
     */
    private var mCurrentUser: SyUserBean? = null


    init {
        // Each number here must equal a MessageBean.itemType value for that item to get this
        // layout. Several numbers share one layout, so their convert branches must use view ids
        // that exist in that shared layout.
        addItemType(0, R.layout.item_watchroom_msg_none)
        addItemType(1, R.layout.item_watchroom_msg_message)
        addItemType(3, R.layout.item_watchroom_msg_channel)
        addItemType(2, R.layout.item_watchroom_msg_channel)
        addItemType(5, R.layout.item_watchroom_msg_welcome)
        addItemType(4, R.layout.item_watchroom_msg_system)

        addItemType(6, R.layout.item_watchroom_msg_emoji)
        addItemType(7, R.layout.item_watchroom_msg_emoji)
        addItemType(9, R.layout.item_watchroom_msg_channel)

        // default content type
        addItemType(8, R.layout.item_watchroom_msg_default)
        addItemType(10, R.layout.item_watchroom_msg_default)
        addItemType(11, R.layout.item_watchroom_msg_default)
        addItemType(12, R.layout.item_watchroom_msg_default)
        addItemType(13, R.layout.item_watchroom_msg_default)
        addItemType(15, R.layout.item_watchroom_msg_default)
        addItemType(16, R.layout.item_watchroom_msg_default)
        addItemType(17, R.layout.item_watchroom_msg_default)

    }

    /**
     * Branches on itemType and fills only the views of the layout registered for that type. Any
     * type with no branch here leaves its row unbound.
     */
    override fun convert(helper: BaseViewHolder, item: MessageBean) {
        when (item.itemType) {
            // plain chat message
            1 -> {
                // Elvis binds tighter than ==, so the sender id is compared with the viewer's id,
                // or with 0 when no viewer is set. A null sender gives null on the left, which
                // never equals 0, so that row goes to the other-side layout.
                if (item.user?.userid == mCurrentUser?.userid ?: 0) {
                    // my message
                    helper.setText(R.id.item_watchroom_msg_my_message_msg, item.msg?.msg)
                    helper.setText(R.id.item_watchroom_msg_my_message_name, item.user?.username)
                    ImageLoader.showCircleImg(item.user?.avatar_imgurl, helper.getView(R.id.item_watchroom_msg_my_message_avatar))
                    // In this holder, setGone with true shows the view and false hides it. Both
                    // halves are set on every bind because a recycled row may still show the other
                    // side from its earlier item.
                    helper.setGone(R.id.item_watchroom_msg_my_message_layout, true)
                    helper.setGone(R.id.item_watchroom_msg_message_layout, false)
                } else {
                    // other's message
                    helper.setText(R.id.item_watchroom_msg_message_msg, item.msg?.msg)
                    helper.setText(R.id.item_watchroom_msg_message_name, item.user?.username)
                    ImageLoader.showCircleImg(item.user?.avatar_imgurl, helper.getView(R.id.item_watchroom_msg_message_avatar))
                    helper.setGone(R.id.item_watchroom_msg_my_message_layout, false)
                    helper.setGone(R.id.item_watchroom_msg_message_layout, true)
                }
                // addOnClickListener
                helper.addOnClickListener(R.id.item_watchroom_msg_message_avatar)
                // Both avatars are registered whichever side is visible, so a click on either
                // reaches the adapter's item-child click listener.
                helper.addOnClickListener(R.id.item_watchroom_msg_my_message_avatar)
            }
            // room action message
            3 -> {
                // When the sender is null, nothing is bound for this row.
                if (item.user != null) {
                    val user = item.user!!
                    // A sender with an empty name is shown under a fixed fallback name, so the
                    // name span below never has zero length.
                    val u = if (user.username.isEmpty()) {
                        "游客"
                    } else {
                        user.username
                    }
                    // Each of the three listed actions has its own string resource. Any other
                    // action falls back to the unknown-action string.
                    val msg = when (item.action) {
                        MessageActionIds.ACTION_ADMIN_ADD -> mContext.resources.getString(R.string.voice_chatroom_joinroom)
                        MessageActionIds.ACTION_GAME_START -> mContext.resources.getString(R.string.voice_chatroom_usersilence)
                        MessageActionIds.ACTION_GLOBAL_HOUR_TOP -> mContext.resources.getString(R.string.voice_chatroom_usergoout)
                        else -> mContext.resources.getString(R.string.voice_chatroom_unknown)
                    }
                    // The trailing highlighted word is added only for ACTION_ADMIN_ADD. For any
                    // other action m is empty and its span below has zero length.
                    val m = if (item.action == MessageActionIds.ACTION_ADMIN_ADD) {
                        "欢迎"
                    } else {
                        ""
                    }
                    val mContent = "$u  $msg  $m"
                    val spannable = SpannableString(mContent)

                    // Offsets follow the two-space separators in mContent. For a name of length 3
                    // and a message of length 5, the name spans 0..3, the message 5..10, and m
                    // starts at 12.
                    spannable.setSpan(ForegroundColorSpan(Color.parseColor("#7A7982")), 0, u.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                    spannable.setSpan(ForegroundColorSpan(Color.parseColor("#FFFFFF")), u.length + 2, u.length + 2 + msg.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                    spannable.setSpan(ForegroundColorSpan(Color.parseColor("#FFE4A3")), u.length + 2 + msg.length + 2, u.length + 2 + msg.length + 2 + m.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

                    helper.setText(R.id.item_watchroom_msg_channel_txt, spannable)
                    helper.addOnClickListener(R.id.item_watchroom_msg_channel_txt)
                }
            }
            // gift message
            2 -> {
                // Missing sender, receiver or gift parts become empty strings, so every span
                // offset below stays within the content.
                val u = item.user?.username ?: ""
                val r = item.receiver?.username ?: ""
                val g = item.gift?.name ?: ""
                // The count is omitted when there is no gift or its nums is 0. For example, nums 3
                // gives "X3".
                val n = if (item.gift == null || item.gift!!.nums == 0) "" else {
                    "X" + item.gift!!.nums
                }
                // The fixed verb is two characters with two spaces on each side. So it occupies
                // u.length+2 to u.length+4, and the receiver starts at u.length+6.
                val content = "$u  送给  $r  $g  $n"
                val spannable = SpannableString(content)

                // For a sender of length 3, receiver of length 4 and gift of length 2, the spans
                // are 0..3, 5..7, 9..13, 15..17, and the count starts at 19.
                spannable.setSpan(ForegroundColorSpan(Color.parseColor("#7A7982")), 0, u.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                spannable.setSpan(ForegroundColorSpan(Color.parseColor("#FFFFFF")), u.length + 2, u.length + 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                spannable.setSpan(ForegroundColorSpan(Color.parseColor("#7A7982")), u.length + 6, u.length + 6 + r.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                spannable.setSpan(ForegroundColorSpan(Color.parseColor("#FFE4A3")), u.length + 6 + r.length + 2, u.length + 6 + r.length + 2 + g.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                spannable.setSpan(ForegroundColorSpan(Color.parseColor("#FFFFFF")), u.length + 6 + r.length + 2 + g.length + 2, u.length + 6 + r.length + 2 + g.length + 2 + n.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                helper.setText(R.id.item_watchroom_msg_channel_txt, spannable)
                helper.addOnClickListener(R.id.item_watchroom_msg_channel_txt)
            }
            6 -> {
                // Same side test as plain chat. The game view inside the chosen layout is filled
                // through SyGameView.showGame.
                if (item.user?.userid == mCurrentUser?.userid ?: 0) {
                    // my content
                    helper.setText(R.id.item_watchroom_msg_my_message_name, item.user?.username)
                    ImageLoader.showCircleImg(item.user?.avatar_imgurl, helper.getView(R.id.item_watchroom_msg_my_message_avatar))
                    val v = helper.getView<SyGameView>(R.id.item_watchroom_msg_my_emoji_emoji)
                    // Logs the adapter position, the list size, the view instance and the game
                    // payload on every bind of this row.
                    LogUtils.log("chatroom", "${helper.adapterPosition} ${mData.size} $v ${item.game}")
                    v.showGame(item, false)
                    helper.setGone(R.id.item_watchroom_msg_emoji_layout, false)
                    helper.setGone(R.id.item_watchroom_msg_my_emoji_layout, true)
                } else {
                    // other's content
                    helper.setText(R.id.item_watchroom_msg_message_name, item.user?.username)
                    ImageLoader.showCircleImg(item.user?.avatar_imgurl, helper.getView(R.id.item_watchroom_msg_message_avatar))
                    val v = helper.getView<SyGameView>(R.id.item_watchroom_msg_emoji_emoji)
                    LogUtils.log("chatroom", "${helper.adapterPosition} ${mData.size} $v ${item.game}")
                    v.showGame(item, false)
                    helper.setGone(R.id.item_watchroom_msg_emoji_layout, true)
                    helper.setGone(R.id.item_watchroom_msg_my_emoji_layout, false)
                }
                // addOnClickListener
                helper.addOnClickListener(R.id.item_watchroom_msg_message_avatar)
                helper.addOnClickListener(R.id.item_watchroom_msg_my_message_avatar)
            }
            7 -> {
                if (item.user?.userid == mCurrentUser?.userid ?: 0) {
                    // my content
                    helper.setText(R.id.item_watchroom_msg_my_message_name, item.user?.username)
                    ImageLoader.showCircleImg(item.user?.avatar_imgurl, helper.getView(R.id.item_watchroom_msg_my_message_avatar))
                    val v = helper.getView<SyGameView>(R.id.item_watchroom_msg_my_emoji_emoji)
                    LogUtils.log("chatroom", "${helper.adapterPosition} ${mData.size} $v ${item.game}")
                    // Differs from type 6 only in calling showGameContent instead of showGame on
                    // the same views.
                    v.showGameContent(item, false)
                    helper.setGone(R.id.item_watchroom_msg_emoji_layout, false)
                    helper.setGone(R.id.item_watchroom_msg_my_emoji_layout, true)
                } else {
                    // other's content
                    helper.setText(R.id.item_watchroom_msg_message_name, item.user?.username)
                    ImageLoader.showCircleImg(item.user?.avatar_imgurl, helper.getView(R.id.item_watchroom_msg_message_avatar))
                    val v = helper.getView<SyGameView>(R.id.item_watchroom_msg_emoji_emoji)
                    LogUtils.log("chatroom", "${helper.adapterPosition} ${mData.size} $v ${item.game}")
                    v.showGameContent(item, false)
                    helper.setGone(R.id.item_watchroom_msg_emoji_layout, true)
                    helper.setGone(R.id.item_watchroom_msg_my_emoji_layout, false)
                }
                // addOnClickListener
                helper.addOnClickListener(R.id.item_watchroom_msg_message_avatar)
                helper.addOnClickListener(R.id.item_watchroom_msg_my_message_avatar)
            }
            // welcome notice
            5 -> {
                // Welcome and system notices both write msg.msg into the same view id, so each of
                // their layouts must contain it.
                helper.setText(R.id.item_watchroom_msg_welcome_tv, item.msg?.msg)
            }
            // system notice
            4 -> {
                helper.setText(R.id.item_watchroom_msg_welcome_tv, item.msg?.msg)
            }
            // follow message
            9 -> {
                if (item.user != null) {
                    val user = item.user!!
                    val u = if (user.username.isEmpty()) {
                        "游客"
                    } else {
                        user.username
                    }
                    // An empty or missing receiver name becomes an empty string, so the last span
                    // has zero length.
                    val r = if (item.receiver?.username.isNullOrEmpty()) {
                        ""
                    } else {
                        item.receiver?.username
                    }
                    // The three-character verb sits between three spaces on each side. It
                    // therefore occupies u.length+3 to u.length+6, and the receiver starts at
                    // u.length+9.
                    val mContent = "$u   关注了   $r"
                    val spannable = SpannableString(mContent)

                    spannable.setSpan(ForegroundColorSpan(Color.parseColor("#7A7982")), 0, u.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                    // The white range u.length+2 to u.length+7 covers the verb plus one space on
                    // each side. For a name of length 3 it is 5..10, and the receiver span starts
                    // at 12.
                    spannable.setSpan(ForegroundColorSpan(Color.parseColor("#FFFFFF")), u.length + 2, u.length + 2 + 5, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                    spannable.setSpan(ForegroundColorSpan(Color.parseColor("#7A7982")), u.length + 2 + 5 + 2, u.length + 2 + 5 + 2 + (r?.length ?: 0), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

                    helper.setText(R.id.item_watchroom_msg_channel_txt, spannable)
                    helper.addOnClickListener(R.id.item_watchroom_msg_channel_txt)
                }
            }
        }

    }


    /**
     * Stores the viewer for the side test in convert. It triggers no refresh, and null makes the
     * test compare against 0.
     */
    fun setCurrentUser(userBean: SyUserBean?) {
        mCurrentUser = userBean
    }
}
