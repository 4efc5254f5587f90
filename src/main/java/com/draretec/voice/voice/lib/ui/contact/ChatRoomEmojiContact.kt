/*
 * Contract for the chat room's emoji panel. getData loads the pages into showEmojis, and
 * getGameList returns the game items directly.
 */
package com.draretec.voice.voice.lib.ui.contact

import com.draretec.voice.baselib.base.BaseView
import com.draretec.voice.message.center.lib.bean.EmojiBean

/**
 * 聊天室表情
 */
interface ChatRoomEmojiContact {

    interface View : BaseView {
        /**
         * Pages by key: 2 the emoji, 1 the games.
         */
        fun showEmojis(emojis: Map<Int, List<EmojiBean>>)
    }

    interface Presenter {
        fun getData()
        fun getGameList(): List<EmojiBean>
        fun setGameVisiable(visiable: Boolean)
    }
}
