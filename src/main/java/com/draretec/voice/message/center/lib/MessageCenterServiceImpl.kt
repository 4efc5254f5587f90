/*
 * Routed entry through which other modules push user changes into the messaging session; each call
 * either ends the session or hands the user to MessageCenter.
 */
package com.draretec.voice.message.center.lib

import android.content.Context
import com.alibaba.android.arouter.facade.annotation.Route
import com.draretec.voice.baselib.bean.SyUserBean
import com.draretec.voice.baselib.constant.ARouterConstants
import com.draretec.voice.baselib.provider.route.MessageCenterService

@Route(path = ARouterConstants.MESSAGE_CENTER_INIT)
class MessageCenterServiceImpl : MessageCenterService {

    override fun init(context: Context?) {
    }

    /**
     * An empty user (no id) ends the session; any other is the session's user from now on.
     */
    override fun updateUserInfo(user: SyUserBean) {
        // userid 0 is an empty user, the same value that open and login treat as no user.
        if (user.userid == 0) {
            MessageCenter.UserSession.clear()
        } else {
            MessageCenter.setCurrentUser(user)
        }
    }
}
