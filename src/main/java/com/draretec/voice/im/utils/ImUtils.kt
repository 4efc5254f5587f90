/*
 * Keeps the IM client's session matched to the account that SpManager stores. login() compares the
 * stored user name with the client's current user and logs out any other session. It then starts
 * an asynchronous login whose callbacks clear the in-progress flag; on success they also post an
 * imConnected event on EventBus. logout() and resetState() clear the same flag, so a later login()
 * is not blocked.
 */
package com.draretec.voice.im.utils

import com.hyphenate.EMCallBack
import com.hyphenate.chat.EMClient
import com.draretec.voice.baselib.bean.EventMessage
import com.draretec.voice.baselib.constant.EventCodes
import com.draretec.voice.baselib.provider.SpManager
import com.draretec.voice.baselib.util.LogUtils
import org.greenrobot.eventbus.EventBus

/**
 * Logs the stored IM account (em_username / em_password from the app login) in and out.
 */
object ImUtils {

    // A login is on its way; further calls wait for its answer instead of starting another.
    private var isLogging = false

    /**
     * Runs before the main screen opens: logs in when the app has a user.
     */
    fun initIm() {
        login()
    }

    /**
     * Nothing happens without a stored account or when it is logged in already; another account
     * is logged out first.
     */
    fun login() {
        val client = EMClient.getInstance()
        val userName = SpManager.getEmUserName()
        // Example: empty stored name means return; stored name equal to currentUser means already
        // in, so return; a login still running also returns.
        if (userName.isEmpty() || isLogging || client.currentUser == userName) {
            return
        }
        if (client.isLoggedInBefore) {
            // The old session is ended first, so the client never holds another account while it
            // logs in as the stored one.
            client.logout(true)
        }
        // Set before the call so a second login() made while this one runs returns early; both
        // callbacks clear it again.
        isLogging = true
        client.login(userName, SpManager.getEmPwd(), object : EMCallBack {
            override fun onSuccess() {
                isLogging = false
                LogUtils.d("huanxin", "login onSuccess")
                // The main screen refreshes the unread badge on this.
                EventBus.getDefault().post(EventMessage(EventCodes.MessageTypes.imConnected()))
            }

            override fun onError(code: Int, error: String?) {
                isLogging = false
                LogUtils.e("huanxin", "login error: $code, $error")
            }

            override fun onProgress(progress: Int, status: String?) {
            }
        })
    }

    fun logout() {
        // Cleared first, so a login still in flight does not block the next login() after this
        // logout.
        isLogging = false
        if (EMClient.getInstance().isLoggedInBefore) {
            EMClient.getInstance().logout(true)
        }
    }

    /**
     * Forgets a login that never answered, so the next login() tries again.
     */
    fun resetState() {
        isLogging = false
    }
}
