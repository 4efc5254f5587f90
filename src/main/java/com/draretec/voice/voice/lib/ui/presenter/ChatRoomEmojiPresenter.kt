/*
 * Requests the chat room emoji list and hands the view a map of emoji lists keyed by int. The
 * emoji list goes under key 2, and the model's game list goes under key 1 when the game flag is
 * set. The flag is read when the request finishes, so setGameVisiable must be called before the
 * response arrives.
 */
package com.draretec.voice.voice.lib.ui.presenter

import com.draretec.voice.baselib.base.BasePresenter
import com.draretec.voice.message.center.lib.bean.EmojiBean
import com.draretec.voice.voice.lib.ui.contact.ChatRoomEmojiContact
import com.draretec.voice.voice.lib.ui.model.ChatRoomEmojiModel

/**
 * 聊天室表情分页
 */
class ChatRoomEmojiPresenter : BasePresenter<ChatRoomEmojiContact.View>(),
        ChatRoomEmojiContact.Presenter{
    private val mModel: ChatRoomEmojiModel = ChatRoomEmojiModel()
    /**
     * Defaults to false, so the game list is left out until setGameVisiable(true) is called.
     */
    private var mGameVisiable: Boolean = false

    override fun getData() {
        mModel.getEmojiList()
                .`as`(getView()!!.bindAutoDispose())
                .subscribe({
                    val map = mutableMapOf<Int, List<EmojiBean>>()
                    // If the response has null data, key 2 is omitted and the map may be empty.
                    it.data?.let {
                        map[2] = it
                    }
                    if (mGameVisiable) {
                        map[1] = mModel.getGameList()
                    }
                    getView()?.showEmojis(map)
                },{
                    // On failure the view still gets a map, holding at most the game list, so the
                    // emoji panel is always refreshed.
                    val map = mutableMapOf<Int, List<EmojiBean>>()
                    if (mGameVisiable) {
                        map[1] = mModel.getGameList()
                    }
                    getView()?.showEmojis(map)
                })
    }

    override fun getGameList(): List<EmojiBean> {
        return mModel.getGameList()
    }

    override fun setGameVisiable(visiable: Boolean) {
        mGameVisiable = visiable
    }


}
