/*
 * Registered with the router by path, it hands the room id and the source string straight to
 * ChatRoomActivity's navigator; init keeps nothing.
 */
package com.draretec.voice.voice.lib.service

import android.content.Context
import com.alibaba.android.arouter.facade.annotation.Route
import com.draretec.voice.baselib.provider.route.OpenRoomService
import com.draretec.voice.voice.lib.ui.ChatRoomActivity

/**
 * Opens a room for the moments and the web pages.
 */
@Route(path = "/voice/openroom")
class OpenRoomServiceImpl : OpenRoomService {

    override fun init(context: Context?) {
    }

    override fun open(roomId: String, from: String) {
        ChatRoomActivity.ChatRoomNavigator.openRoom(roomId, from)
    }
}
