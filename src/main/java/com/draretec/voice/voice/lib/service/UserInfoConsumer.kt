/*
 * Handles a user-profile response by storing the returned user both in MessageCenter and through
 * SpManager.
 */
package com.draretec.voice.voice.lib.service

import com.draretec.voice.baselib.bean.SyUserBean
import com.draretec.voice.baselib.provider.SpManager
import com.draretec.voice.message.center.lib.MessageCenter
import com.draretec.voice.network.result.HttpResponse
import io.reactivex.functions.Consumer

/**
 * User Info Consumer
 */
object UserInfoConsumer : Consumer<HttpResponse<SyUserBean>> {
    
    override fun accept(t: HttpResponse<SyUserBean>) {
        handleUserInfo(t)
    }
    
    private fun handleUserInfo(response: HttpResponse<SyUserBean>) {
        val user = response.data
        // A null data field leaves both the in-memory current user and the value saved through
        // SpManager unchanged.
        if (user != null) {
            MessageCenter.setCurrentUser(user)
            SpManager.setCurrentUserInfo(user)
        }
    }
}
