/*
 * Maps each chat MessageBean to a row layout. The init block registers which layout each kind
 * number inflates. getDefItemViewType picks a message's kind from the fields it carries and falls
 * back to the kind stored on the message when none of them applies.
 */
package com.draretec.voice.voice.lib.adapter

import com.draretec.voice.message.center.lib.bean.MessageBean
import com.draretec.voice.voice.lib.R

/**
 * The room's chat: each row kind of ChatRoomMessageBaseAdapter in its layout. The row follows what
 * the message carries where that tells: no user (a notice, the greeting) a notice row, a game or
 * an emoji their row, a gift won in a game the prize row, a gift the gift row; else the message's
 * own kind.
 */
class ChatRoomMessageAdapter(data: MutableList<MessageBean>) : ChatRoomMessageBaseAdapter(data) {

    /**
     * Several kinds share one layout: 1 and 17 use text, 4 and 5 use welcome, 6 and 7 use emoji,
     * and 13, 15 and 16 use join team.
     */
    init {
        addItemType(1, R.layout.item_chatroom_msg_text)
        addItemType(17, R.layout.item_chatroom_msg_text)
        addItemType(2, R.layout.item_chatroom_msg_gift)
        addItemType(3, R.layout.item_chatroom_msg_channel)
        addItemType(4, R.layout.item_chatroom_msg_welcome)
        addItemType(5, R.layout.item_chatroom_msg_welcome)
        addItemType(6, R.layout.item_chatroom_msg_emoji)
        addItemType(7, R.layout.item_chatroom_msg_emoji)
        addItemType(8, R.layout.item_chatroom_msg_user)
        addItemType(9, R.layout.item_chatroom_msg_concern)
        addItemType(11, R.layout.item_chatroom_msg_send_red)
        addItemType(12, R.layout.item_chatroom_msg_get_red)
        addItemType(13, R.layout.item_chatroom_msg_join_team)
        addItemType(15, R.layout.item_chatroom_msg_join_team)
        addItemType(16, R.layout.item_chatroom_msg_join_team)
    }

    /**
     * The checks run in order and the first match wins. A message with no user is 4 even if it
     * also holds a gift, and one with a game is 7 even if it also holds an emoji.
     */
    override fun getDefItemViewType(position: Int): Int {
        val item = data[position]
        return when {
            item.user == null -> 4
            item.game != null -> 7
            item.emoji != null -> 6
            // A gift with a gameName set goes to 17 and the text layout. This check must stay
            // above the plain gift check, which would otherwise take the message as 2.
            item.gift != null && item.gameName != null -> 17
            item.gift != null -> 2
            else -> super.getDefItemViewType(position)
        }
    }
}
