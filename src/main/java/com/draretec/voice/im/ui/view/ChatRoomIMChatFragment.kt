/*
 * Reuses IMChatFragment as a panel over a live room. It receives messages only between onResume
 * and onPause, so a hidden or paused panel does not refresh. Back removes only this fragment and
 * leaves the room activity open.
 */
package com.draretec.voice.im.ui.view

import com.alibaba.android.arouter.facade.annotation.Route
import com.hyphenate.chat.EMClient

/**
 * The private chat as a panel over a room, with the user of its arguments emId and syUserBean:
 * it listens for messages while shown, and back closes the panel.
 */
@Route(path = "/im/ChatRoomIMChatFragment")
class ChatRoomIMChatFragment : IMChatFragment() {

    override fun onResume() {
        super.onResume()
        // The listener is added and removed in pairs with onPause, so the panel is never
        // registered twice.
        EMClient.getInstance().chatManager().addMessageListener(this)
    }

    override fun onPause() {
        super.onPause()
        EMClient.getInstance().chatManager().removeMessageListener(this)
    }

    override fun close() {
        fragmentManager?.beginTransaction()?.remove(this)?.commit()
    }
}
