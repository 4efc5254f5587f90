/*
 * A router-registered facade in which each method builds or forwards to a class of this module, so
 * callers need only the VoiceService interface. The fragments it returns are new on every call and
 * carry their settings through setters or arguments. joinRoom and showBaseAuthDialog defer to
 * ChatRoomActivity, and loadAnimations defers to SyAnimationManager.
 */
package com.draretec.voice.voice.lib.service

import android.content.Context
import android.os.Bundle
import android.support.v4.app.Fragment
import com.alibaba.android.arouter.facade.annotation.Route
import com.draretec.voice.baselib.provider.SpManager
import com.draretec.voice.baselib.provider.route.VoiceService
import com.draretec.voice.baselib.util.ChildModeUtils
import com.draretec.voice.gift.lib.SyAnimationManager
import com.draretec.voice.message.center.lib.MessageCenter
import com.draretec.voice.voice.lib.ui.ChatRoomActivity
import com.draretec.voice.voice.lib.ui.fragment.LoginRechargeFragmentFactory
import com.draretec.voice.voice.lib.ui.fragment.RoomHomeFragment
import com.draretec.voice.voice.lib.ui.model.ChatRoomModel

/**
 * The rooms for the other modules: the rooms home, opening a room, the login gift, and the
 * current user read again.
 */
@Route(path = "/voice/chatRoom")
class VoiceServiceImpl : VoiceService {

    override fun init(context: Context?) {
    }

    override fun getHomeFragment(showBack: Boolean, data: Bundle): Fragment {
        // A new fragment is made on each call; the bundle becomes its arguments as given, and
        // showBack decides whether it offers a back key.
        val fragment = RoomHomeFragment()
        fragment.arguments = data
        fragment.setShowBackKey(showBack)
        return fragment
    }

    override fun joinRoom(roomId: Int, from: String) {
        // The numeric id is passed on as its decimal string, e.g. 1024 becomes "1024".
        ChatRoomActivity.load(roomId.toString(), from)
    }

    override fun getLoginGiftFragment(channel: String?, callback: VoiceService.LoginGiftCallback?): Fragment {
        val fragment = LoginRechargeFragmentFactory.create()
        fragment.setChannel(channel)
        fragment.setCallback(callback)
        return fragment
    }

    /**
     * The user as the backend has them now, kept and handed to the room messaging; the callback
     * runs either way.
     */
    override fun updateUser(afterRequestUpdateUser: () -> Unit) {
        ChatRoomModel().getCurrentUserInfo().subscribe({
            // A response without data leaves the stored user and the message center as they were.
            it.data?.let { user ->
                SpManager.setCurrentUserInfo(user)
                MessageCenter.setCurrentUser(user)
            }
            afterRequestUpdateUser()
        }, {
            // A failed request still lets the caller go on, with the old user kept.
            afterRequestUpdateUser()
        })
    }

    override fun loadAnimations() {
        SyAnimationManager.load()
    }

    override fun showBaseAuthDialog(context: Context, mCallBack: ChildModeUtils.CheckCallBack?) {
        ChatRoomActivity.showBaseAuthDialog(context, mCallBack)
    }
}
