package com.draretec.voice.baselib.provider.route

import com.hyphenate.exceptions.HyphenateException
import com.draretec.voice.baselib.config.AppConfig
import com.draretec.voice.baselib.provider.RouterApplicationProvider

abstract class IMService : RouterApplicationProvider() {

    abstract fun loginEM()

    abstract fun logoutEM()

    /**
     * Omitting the room id makes these calls use AppConfig.AnalyticsConfig.defaultValue().
     */
    abstract fun joinChatRoom(roomID: String = AppConfig.AnalyticsConfig.defaultValue())

    abstract fun sendMessageInChatRoom(msg: String, roomID: String = AppConfig.AnalyticsConfig.defaultValue())

    abstract fun bindChatRoom(channel:String,emRoomID:String)

    abstract fun leaveChatRoom(roomID: String = AppConfig.AnalyticsConfig.defaultValue())

    @Throws(HyphenateException::class)
    abstract fun joinGroup(roomID: String)

    abstract fun sendMessageInGroup(msg: String, roomID: String)

    abstract fun joinGlobleChatRoom()

    abstract fun leaveGlobleChatRoom()

    @Throws(HyphenateException::class)
    abstract fun leaveGroup(roomID: String)

    /**
     * Logs the user out of IM.
     */
    abstract fun logout()

    /**
     * Called when the user has joined a room, after setRoomInfo; exitRoom when leaving it.
     */
    abstract fun enterRoom()

    abstract fun exitRoom()

    /**
     * The room being entered and its IM group.
     */
    abstract fun setRoomInfo(roomId: String, groupId: String)

    /**
     * Leaves the room's IM group.
     */
    abstract fun quitGroup(groupId: String)
}
