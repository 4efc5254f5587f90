/*
 * Provides the data for the messages tab. The conversations come straight from the local store of
 * the IM client. The system notices and the latest moment activity each come back as an Observable
 * of a server call for the presenter to subscribe to.
 */
package com.draretec.voice.im.ui.model

import com.hyphenate.chat.EMClient
import com.hyphenate.chat.EMConversation
import com.draretec.voice.baselib.bean.MomentMsgLatestBean
import com.draretec.voice.baselib.bean.SystemMessageList
import com.draretec.voice.network.api.FriendApiService
import com.draretec.voice.network.base.BaseHttpLoader
import com.draretec.voice.network.result.HttpResponse
import io.reactivex.Observable

class MessageListModel {

    /**
     * The private conversations that hold messages, the newest first. Chat room and group
     * conversations belong to the rooms and are left out.
     */
    fun getConversationList(): List<EMConversation> {
        // Conversations without a last message are dropped. For example, IMChatFragment creates an
        // empty conversation just by opening a chat, and it stays hidden until a message exists.
        // That filter also keeps the sort below from reading a null last message.
        return EMClient.getInstance().chatManager().allConversations.values
                .filter { it.type == EMConversation.EMConversationType.Chat && it.lastMessage != null }
                .sortedByDescending { it.lastMessage.msgTime }
    }

    fun getSystemMessages(): Observable<HttpResponse<SystemMessageList>> {
        return BaseHttpLoader.observeSync(FriendApiService.UserApi.systemMessages, false)
    }

    fun getMomentMsgLatest(): Observable<HttpResponse<MomentMsgLatestBean>> {
        return BaseHttpLoader.observeSync(FriendApiService.UserApi.getMomentMsgLatest(), false)
    }
}
