/*
 * Data layer of the film room. Each method builds one request from RoomApi, UserApi or WatchUrls
 * and returns it wrapped by BaseHttpLoader.observeSync. The model keeps no state, so the room id
 * and user ids come in on every call.
 */
package com.draretec.android.watch.lib.model

import com.draretec.android.watch.lib.api.WatchUrls
import com.draretec.voice.baselib.bean.RoomBean
import com.draretec.voice.baselib.bean.SyUserBean
import com.draretec.voice.baselib.bean.WordFilterBean
import com.draretec.voice.network.api.UserApi
import com.draretec.voice.network.base.BaseHttpLoader
import com.draretec.voice.network.result.ActionResult
import com.draretec.voice.network.result.HttpResponse
import com.draretec.voice.voice.lib.api.impl.RoomApi
import com.draretec.voice.voice.lib.bean.FloatBean
import com.draretec.voice.voice.lib.bean.JoinRoomResut
import com.draretec.voice.voice.lib.bean.OnlineUserBean
import com.draretec.voice.voice.lib.bean.UserStatusResult
import io.reactivex.Observable

/**
 * The film room's calls: the room ones are RoomApi's, the user ones UserApi's, the player one
 * WatchUrls'.
 */
class WatchRoomModel {

    // The user's own info, for the level check.
    fun getChannelInfo(): Observable<HttpResponse<SyUserBean>> {
        // Returns the current user's own info from UserApi, not the room's info.
        return BaseHttpLoader.observeSync(UserApi.getCurrentUserInfo())
    }

    /**
     * When the caller gives no password, an empty string is sent.
     */
    fun joinRoom(roomId: String, userid: Int, password: String = ""): Observable<HttpResponse<JoinRoomResut>> {
        return BaseHttpLoader.observeSync(RoomApi.joinChannel(roomId, userid, password))
    }

    /**
     * closeChannel and openChannel pass only the room id to RoomApi's closeRoom and openRoom, and
     * each returns an ActionResult.
     */
    fun closeChannel(roomId: String): Observable<HttpResponse<ActionResult>> {
        return BaseHttpLoader.observeSync(RoomApi.closeRoom(roomId))
    }

    fun openChannel(roomId: String): Observable<HttpResponse<ActionResult>> {
        return BaseHttpLoader.observeSync(RoomApi.openRoom(roomId))
    }

    /**
     * The raw chat text goes to UserApi.filterMessage, and the reply comes back as a
     * WordFilterBean.
     */
    fun filterWord(msg: String): Observable<HttpResponse<WordFilterBean>> {
        return BaseHttpLoader.observeSync(UserApi.filterMessage(msg))
    }

    /**
     * Moderation calls take the room id and the target's uid; silencing and removal each have a
     * cancelling call below.
     */
    fun userSilence(roomId: String, uid: Int): Observable<HttpResponse<ActionResult>> {
        return BaseHttpLoader.observeSync(RoomApi.userSilence(roomId, uid))
    }

    fun userSilenceCancel(roomId: String, uid: Int): Observable<HttpResponse<ActionResult>> {
        return BaseHttpLoader.observeSync(RoomApi.userSilenceCancel(roomId, uid))
    }

    fun userGoout(roomId: String, uid: Int): Observable<HttpResponse<ActionResult>> {
        return BaseHttpLoader.observeSync(RoomApi.userGoout(roomId, uid))
    }

    fun userGooutCancel(roomId: String, uid: Int): Observable<HttpResponse<ActionResult>> {
        return BaseHttpLoader.observeSync(RoomApi.userGooutCancel(roomId, uid))
    }

    /**
     * Following is per user rather than per room, so no room id is sent.
     */
    fun userFollow(uid: Int): Observable<HttpResponse<*>> {
        return BaseHttpLoader.observeSync(UserApi.userFollow(uid))
    }

    fun userFollowCancel(uid: Int): Observable<HttpResponse<*>> {
        return BaseHttpLoader.observeSync(UserApi.userFollowCancel(uid))
    }

    // The user's state in the room, for their card.
    fun userStatus(roomId: String, uid: Int, target: Int): Observable<HttpResponse<UserStatusResult>> {
        return BaseHttpLoader.observeSync(RoomApi.userStatus(roomId, uid, target))
    }

    /**
     * The room's operation floats arrive as a list of groups, the same nested shape that showFloat
     * takes.
     */
    fun getFloatList(): Observable<HttpResponse<List<List<FloatBean>>>> {
        return BaseHttpLoader.observeSync(RoomApi.getRoomOperation())
    }

    fun getRoomInfo(roomId: String): Observable<HttpResponse<RoomBean>> {
        return BaseHttpLoader.observeSync(RoomApi.getRoomInfo(roomId))
    }

    // The list is read from its first page each time.
    fun getOnlineUser(roomId: String, onlyRefreshNumber: Boolean, isRefreshMore: Boolean): Observable<HttpResponse<OnlineUserBean>> {
        // Neither flag is sent, so a refresh-more call and a plain refresh request the same page.
        return BaseHttpLoader.observeSync(RoomApi.getOnlineUser(roomId, 1))
    }

    /**
     * Both ids are strings here, so a caller holding an Int vid must convert it first.
     */
    fun startWatchPlay(roomId: String, vid: String): Observable<HttpResponse<Any>> {
        return BaseHttpLoader.observeSync(WatchUrls.startWatchPlay(roomId, vid))
    }
}
