/*
 * Handles child-view clicks in the room message list. It looks up the clicked message by position
 * in the fragment's message data. For each listed view id, it passes the message's user to the
 * room presenter's micMuteOrNot with 200.
 */
package com.draretec.video.lib.ui.view

import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.draretec.video.lib.R
import com.draretec.voice.baselib.util.LogUtils
import com.draretec.voice.message.center.lib.bean.MessageBean

class ChildClickListener(private val fragment: VideoRoomFragment) : BaseQuickAdapter.OnItemChildClickListener {
    override fun onItemChildClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>, view: View, position: Int) {
        // getOrNull yields null for an out-of-range position, so a stale click finds no message
        // and does nothing.
        val itemData: MessageBean? = fragment.getMsgData().getOrNull(position)
        LogUtils.log(" mMsgAdapter OnItemChildClickListener  $view  $itemData ")
        when (view.id) {
            R.id.msg_root -> {
                val user = itemData?.user
                // Only users whose userid is below 1000000000 are passed on. A null user or a
                // larger id is ignored, and a missing presenter skips the call.
                if (user != null && user.userid < 1000000000) {
                    fragment.getRoomPresenter()?.micMuteOrNot(user, 200)
                }
            }
            R.id.item_chatroom_msg_gift_message, R.id.item_chatroom_msg_message, R.id.item_chatroom_msg_concern_user_name -> {
                val user = itemData?.user
                if (user != null && user.userid < 1000000000) {
                    fragment.getRoomPresenter()?.micMuteOrNot(user, 200)
                }
            }

            R.id.item_chatroom_msg_emoji_user -> {
                val user = itemData?.user
                if (user != null && user.userid < 1000000000) {
                    fragment.getRoomPresenter()?.micMuteOrNot(user, 200)
                }
            }
        }
    }
}
