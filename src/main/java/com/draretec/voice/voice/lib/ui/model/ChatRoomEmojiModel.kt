/*
 * Gives the chat room's emoji: the server's emoji list, as an observable HTTP response through
 * BaseHttpLoader.observeSync, and a game list that is always empty.
 */
package com.draretec.voice.voice.lib.ui.model

import com.draretec.voice.message.center.lib.bean.EmojiBean
import com.draretec.voice.network.base.BaseHttpLoader
import com.draretec.voice.network.result.HttpResponse
import com.draretec.voice.voice.lib.api.impl.RoomApi
import io.reactivex.Observable

class ChatRoomEmojiModel {

    fun getEmojiList(): Observable<HttpResponse<List<EmojiBean>>> {
        return BaseHttpLoader.observeSync(RoomApi.getEmojiList())
    }

    /**
     * The room has no game emoji of its own.
     */
    fun getGameList(): List<EmojiBean> = emptyList()
}
