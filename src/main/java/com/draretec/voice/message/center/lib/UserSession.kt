/*
 * Holds the messaging user and a target room id in plain fields, while the session's lifecycle
 * runs through MessageCenter: init sets the user and then opens, and clear closes before wiping.
 * The getters return the held object itself.
 */
package com.draretec.voice.message.center.lib

import android.content.Context
import com.draretec.voice.baselib.bean.SyUserBean
import com.draretec.voice.message.center.lib.bean.MessageBean

/**
 * The user of the room messaging and the room it talks to (the current target). Also reached as
 * MessageCenter.UserSession.
 */
object UserSession {

    private var user = SyUserBean()

    private var roomId = ""

    /**
     * Opens the session; RTM logs in as this user (again, if another user was in; nobody logs in
     * for an empty user).
     */
    fun init(context: Context, user: SyUserBean) {
        // The user is set first because open reads currentUserId to decide whether to log in.
        MessageCenter.setCurrentUser(user)
        MessageCenter.open(context)
    }

    /**
     * Ends the session: RTM logs out and the user is forgotten.
     */
    fun clear() {
        // close runs while the old user is still set.
        MessageCenter.close()
        user = SyUserBean()
        roomId = ""
    }

    fun getUser(): SyUserBean = user

    fun currentUser(): SyUserBean = user

    fun getCurrentUser(): SyUserBean = user

    internal fun setUser(user: SyUserBean) {
        this.user = user
    }

    /**
     * Separate from the room MessageCenter has joined; only setRoomId and clear change it.
     */
    fun getCurrentTarget(): String = roomId

    fun setRoomId(rid: String) {
        roomId = rid
    }

    /**
     * Sends the message to the room channel named by target.
     */
    fun sendMessage(target: String, msg: MessageBean) = MessageCenter.sendMessage(target, msg)
}
