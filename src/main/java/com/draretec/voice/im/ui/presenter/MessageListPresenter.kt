/*
 * Drives the conversation list screen. On start it shows the locally held conversations and asks
 * the IM server for the blacklist, but the result is not used. A refresh that comes from resume
 * starts two separate requests, one for system messages and one for the latest moment message.
 * Both are tied to the view's lifecycle through bindAutoDispose, and the conversation list is
 * shown right away without waiting for them. Deleting a conversation clears both the IM
 * conversation and the cached user info.
 */
package com.draretec.voice.im.ui.presenter

import com.hyphenate.EMValueCallBack
import com.hyphenate.chat.EMClient
import com.draretec.voice.baselib.base.BasePresenter
import com.draretec.voice.baselib.provider.SpManager
import com.draretec.voice.baselib.util.LogUtils
import com.draretec.voice.im.ui.contact.MessageListContact
import com.draretec.voice.im.ui.model.MessageListModel

class MessageListPresenter : BasePresenter<MessageListContact.View>(), MessageListContact.Presenter {

    var model: MessageListModel = MessageListModel()

    override fun start() {
        // Assumes a view is attached; the `!!` throws if start runs without one.
        view!!.showConversations(model.getConversationList() ,false)
        EMClient.getInstance().contactManager().aysncGetBlackListFromServer(object : EMValueCallBack<List<String>> {
            override fun onSuccess(value: List<String>?) {
                // The fetched blacklist is not used here
            }

            // Errors are ignored, so a failed fetch has no visible effect.
            override fun onError(error: Int, errorMsg: String?) {

            }

        })
    }

    override fun refresh(isFromResume: Boolean) {

        LogUtils.d("checkMoment", "refresh from presenter 1" + isFromResume)
        // Only a resume triggers the network requests; any other refresh just redraws the local
        // conversation list.
        if (isFromResume) {
            model.getSystemMessages().`as`(view!!.bindAutoDispose()).subscribe({ response ->
                LogUtils.d("checkMoment", "refresh from presenter 1" + isFromResume)
                LogUtils.d(response.toString())
                response.data?.run {
                    // Only the item count and the first item's create_time reach the view; a null
                    // or empty list leaves the system message entry unchanged.
                    if (list != null && list!!.isNotEmpty()) {
                        view?.showSystemMessage(list!!.size, list!![0].create_time)
                    }
                }
            }, {
                LogUtils.d("checkMoment", "refresh from presenter 2" + isFromResume)
                LogUtils.e(it)
            })


            model.getMomentMsgLatest().`as`(view!!.bindAutoDispose()).subscribe({ response ->
                LogUtils.d("checkMoment", "refresh from presenter 3" + isFromResume)
                LogUtils.d(response.toString())
                view?.showMomentMsg(response.data)
            }, {
                LogUtils.d("checkMoment", "refresh from presenter 4" + isFromResume)
                LogUtils.e(it)
                // Passes null on failure, so the view is still called when the request fails.
                view?.showMomentMsg(null)
            })

            // Runs right after both subscriptions are set up, so the conversations appear before
            // either response arrives.
            view!!.showConversations(model.getConversationList(), refresh = false)
        } else {
            view!!.showConversations(model.getConversationList(), refresh = false)
        }
    }

    fun deleteConversation(position: Int, username: String) {
        // The second argument also asks the SDK to delete the conversation's stored messages.
        val isSuccess = EMClient.getInstance().chatManager().deleteConversation(username, true)

        // Cached user info is removed even when the IM deletion fails; only the row removal
        // depends on success.
        SpManager.removeUserInfo(username)
        LogUtils.d("deleteConversation  $isSuccess  $username")
        if (isSuccess) {
            view?.removeConversation(position)
        }
    }

    /**
     * Behaves exactly like deleteConversation.
     */
    fun deleteConversation2(position: Int, username: String) = deleteConversation(position, username)


}
