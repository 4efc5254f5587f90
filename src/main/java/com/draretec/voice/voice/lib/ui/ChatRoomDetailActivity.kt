/*
 * Gives RoomHostActivity the voice room type, its container, its layout and a
 * ChatRoomSingleFragment, which it remembers for back presses. On create and on every resume it
 * looks up the float window service by route, readying the ball or hiding it. If no such service
 * is found, the safe cast skips the call.
 */
package com.draretec.voice.voice.lib.ui

import android.os.Bundle
import com.alibaba.android.arouter.launcher.ARouter
import com.draretec.voice.baselib.provider.route.FloatWindowService
import com.draretec.voice.voice.lib.R
import com.draretec.voice.voice.lib.bean.ShowFloatViewEvent
import com.draretec.voice.voice.lib.ui.fragment.ChatRoomSingleFragment
import org.greenrobot.eventbus.EventBus

/**
 * 语音房间: hosts the room fragment for the bundle ChatRoomActivity hands over ("data"), and keeps
 * the room service running and bound; the float ball stands for the room when it is left open.
 */
class ChatRoomDetailActivity : RoomHostActivity(ChatRoomActivity.ROOM_TYPE_VOICE, R.id.chat_room_container, R.layout.activity_chat_room_detail) {

    private var mRoomFragment: ChatRoomSingleFragment? = null

    /**
     * Each new room replaces the remembered fragment, so back presses reach the one on screen.
     */
    override fun createRoomFragment() = ChatRoomSingleFragment().also { mRoomFragment = it }

    /**
     * The fragment decides: back keeps the room playing under the float ball.
     */
    override fun roomBackPressed() = mRoomFragment?.handleBackPressed()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        (ARouter.getInstance().build("/floatwindow/init").navigation() as? FloatWindowService)?.initFloatWindow()
        // Posted with no payload once the float ball's view has been readied.
        EventBus.getDefault().post(ShowFloatViewEvent(null))
    }

    override fun onResume() {
        // super runs first, so the room service is resumed before the ball is hidden; it is hidden
        // on every return to this screen.
        super.onResume()
        (ARouter.getInstance().build("/floatwindow/init").navigation() as? FloatWindowService)?.onRoomResume()
    }
}
