/*
 * Provides the data layer for the chat room screen. Each method passes its arguments to a RoomApi,
 * UserApi or GiftServiceImpl request and returns it as an RxJava Observable of HttpResponse. All
 * but requestRoomAction wrap the request in BaseHttpLoader.observeSync, and callers subscribe to
 * the result. Joining and leaving pick a guest or member endpoint by checking the login state at
 * the time of each call. The one piece of mutable state is the online-user page cursor, which
 * every getOnlineUser call on the same instance shares.
 */
package com.draretec.voice.voice.lib.ui.model

import com.draretec.voice.baselib.bean.RoomBean
import com.draretec.voice.baselib.bean.SyUserBean
import com.draretec.voice.baselib.bean.WordFilterBean
import com.draretec.voice.baselib.provider.SpManager
import com.draretec.voice.baselib.util.LoginChecker
import com.draretec.voice.gift.lib.bean.TopUserBeanList
import com.draretec.voice.input.lib.DanmakuBeanList
import com.draretec.voice.message.center.lib.bean.PKListBean
import com.draretec.voice.message.center.lib.bean.RoomKingBean
import com.draretec.voice.network.api.UserApi
import com.draretec.voice.network.base.BaseHttpLoader
import com.draretec.voice.network.result.ActionResult
import com.draretec.voice.network.result.HttpResponse
import com.draretec.voice.network.result.PropertyResult
import com.draretec.voice.voice.lib.api.impl.GiftServiceImpl
import com.draretec.voice.voice.lib.api.impl.RoomApi
import com.draretec.voice.voice.lib.bean.FloatBean
import com.draretec.voice.voice.lib.bean.JoinRoomResut
import com.draretec.voice.voice.lib.bean.OnlineUserBean
import com.draretec.voice.voice.lib.bean.ReceivedRedPackBean
import com.draretec.voice.voice.lib.bean.RedPackListBean
import com.draretec.voice.voice.lib.bean.RoleListResult
import com.draretec.voice.voice.lib.bean.RoomTokenResult
import com.draretec.voice.voice.lib.bean.SofaListBean
import com.draretec.voice.voice.lib.bean.UserStatusResult
import com.draretec.voice.voice.lib.ui.contact.ChatRoomContact
import io.reactivex.Observable
import java.util.concurrent.TimeUnit

/**
 * Keeps no caches: every call builds a new request Observable, so two calls with the same
 * arguments produce two separate requests once subscribed.
 */
class ChatRoomModel : ChatRoomContact.Model {
    /**
     * danmakuId and word are sent unchanged, and the result type is a wildcard HttpResponse, so
     * callers get no typed body back.
     */
    override fun sendDanmaku(userid: Int, danmakuId: Int, roomId: String, word: String): Observable<HttpResponse<*>> {
        return BaseHttpLoader
                .observeSync(RoomApi.sendDanmaku(userid, danmakuId, roomId, word))
    }

    override fun getDanmakuList(): Observable<HttpResponse<DanmakuBeanList>> {
        return BaseHttpLoader
                .observeSync(RoomApi.getDanmakuList())
    }

    override fun getCurrentUserInfo(): Observable<HttpResponse<SyUserBean>> {

        return BaseHttpLoader
                .observeSync(UserApi.getCurrentUserInfo())
    }


    override fun getRoomBossKing(rid: String): Observable<HttpResponse<RoomKingBean>> {

        return BaseHttpLoader
                .observeSync(RoomApi.getRoomBossKing(rid))
    }

    override fun getRoomInfo(rid: String): Observable<HttpResponse<RoomBean>> {

        return BaseHttpLoader
                .observeSync(RoomApi.getRoomInfo(rid))
    }

    /**
     * For guests, uid is ignored and the device info read from SpManager identifies the caller
     * instead. password is passed on both paths.
     */
    override fun joinChannel(rid: String, uid: Int, password: String): Observable<HttpResponse<JoinRoomResut>> {

        // Without a login the room is joined with the stored device info instead of the user id
        return if (!LoginChecker.RouteHelper.isLogin()) {
            BaseHttpLoader
                    .observeSync(RoomApi.guestJoinChannel(rid, SpManager.getThirdDeviceInfo(), password))
        } else {
            BaseHttpLoader
                    .observeSync(RoomApi.joinChannel(rid, uid, password))
        }
    }

    /**
     * Login state is checked at call time, not at join time. If the user logs in or out while in
     * the room, the leave goes to the other endpoint from the one the join used.
     */
    override fun leaveChannel(rid: String, uid: Int): Observable<HttpResponse<ActionResult>> {

        return if (!LoginChecker.RouteHelper.isLogin()) {
            BaseHttpLoader
                    .observeSync(RoomApi.guestLeaveChannel(rid, SpManager.getThirdDeviceInfo()))
        } else {
            BaseHttpLoader
                    .observeSync(RoomApi.leaveChannel(rid, uid))
        }
    }

    /**
     * leaveChannel under the room service's name.
     */
    fun leaveRoom(rid: String, uid: Int): Observable<HttpResponse<ActionResult>> = leaveChannel(rid, uid)

    /**
     * getCurrentUserInfo under the message handler's name.
     */
    fun fetchUserInfo(): Observable<HttpResponse<SyUserBean>> = getCurrentUserInfo()

    override fun getRoleList(rid: String): Observable<HttpResponse<RoleListResult>> {
        return BaseHttpLoader
                .observeSync(RoomApi.getRoleList(rid))
    }

    /**
     * Takes both the room and the user id, so each token request is tied to one user in one room.
     */
    override fun getRoomToken(rid: String, uid: Int): Observable<HttpResponse<RoomTokenResult>> {
        return BaseHttpLoader
                .observeSync(RoomApi.getRoomToken(rid, uid))
    }

    override fun requestMic(rid: String, uid: Int): Observable<HttpResponse<ActionResult>> {
        return BaseHttpLoader
                .observeSync(RoomApi.requestMic(rid, uid))
    }

    override fun cancelRequestMic(rid: String, uid: Int): Observable<HttpResponse<ActionResult>> {
        return BaseHttpLoader
                .observeSync(RoomApi.cancelRequestMic(rid, uid))
    }

    override fun upDirector(rid: String, uid: Int): Observable<HttpResponse<ActionResult>> {
        return BaseHttpLoader
                .observeSync(RoomApi.upDirector(rid, uid))
    }

    override fun downDirector(rid: String, uid: Int): Observable<HttpResponse<ActionResult>> {
        return BaseHttpLoader
                .observeSync(RoomApi.downDirector(rid, uid))
    }

    /**
     * position is the seat index and is sent along with uid. The same three arguments identify the
     * seat for upMic, downMic, openMic and closeMic.
     */
    override fun upMic(rid: String, uid: Int, position: Int): Observable<HttpResponse<ActionResult>> {
        return BaseHttpLoader
                .observeSync(RoomApi.upMic(rid, uid, position))
    }

    override fun downMic(rid: String, uid: Int, position: Int): Observable<HttpResponse<ActionResult>> {
        return BaseHttpLoader
                .observeSync(RoomApi.downMic(rid, uid, position))
    }

    override fun openMic(rid: String, uid: Int, position: Int): Observable<HttpResponse<ActionResult>> {
        return BaseHttpLoader
                .observeSync(RoomApi.openMic(rid, uid, position))
    }

    override fun closeMic(rid: String, uid: Int, position: Int): Observable<HttpResponse<ActionResult>> {
        return BaseHttpLoader
                .observeSync(RoomApi.closeMic(rid, uid, position))
    }

    /**
     * Unlike the seat mic calls, the director's mic is addressed by rid and uid only, with no
     * position.
     */
    override fun openDirectorMic(rid: String, uid: Int): Observable<HttpResponse<ActionResult>> {
        return BaseHttpLoader
                .observeSync(RoomApi.openDirectorMic(rid, uid))
    }

    override fun closeDirectorMic(rid: String, uid: Int): Observable<HttpResponse<ActionResult>> {
        return BaseHttpLoader
                .observeSync(RoomApi.closeDirectorMic(rid, uid))
    }

    override fun userSilence(rid: String, uid: Int): Observable<HttpResponse<ActionResult>> {
        return BaseHttpLoader
                .observeSync(RoomApi.userSilence(rid, uid))
    }

    override fun userSilenceCancel(rid: String, uid: Int): Observable<HttpResponse<ActionResult>> {
        return BaseHttpLoader
                .observeSync(RoomApi.userSilenceCancel(rid, uid))
    }

    override fun userGoout(rid: String, uid: Int): Observable<HttpResponse<ActionResult>> {
        return BaseHttpLoader
                .observeSync(RoomApi.userGoout(rid, uid))
    }

    override fun userGooutCancel(rid: String, uid: Int): Observable<HttpResponse<ActionResult>> {
        return BaseHttpLoader
                .observeSync(RoomApi.userGooutCancel(rid, uid))
    }

    /**
     * Sends both uid and guestId, so the server can answer for one user as seen by another.
     */
    override fun userStatus(rid: String, uid: Int, guestId: Int): Observable<HttpResponse<UserStatusResult>> {
        return BaseHttpLoader
                .observeSync(RoomApi.userStatus(rid, uid, guestId))
    }

    /**
     * Follow and unfollow go through UserApi and carry no room id, so they are not scoped to the
     * current room.
     */
    override fun userFollow(uid: Int): Observable<HttpResponse<*>> {
        return BaseHttpLoader
                .observeSync(UserApi.userFollow(uid))
    }

    override fun userFollowCancel(uid: Int): Observable<HttpResponse<*>> {
        return BaseHttpLoader
                .observeSync(UserApi.userFollowCancel(uid))
    }

    /**
     * The body is a list of lists of FloatBean, and the nesting is kept as the server returns it.
     */
    override fun getRoomOperation(): Observable<HttpResponse<List<List<FloatBean>>>> {
        return BaseHttpLoader
                .observeSync(RoomApi.getRoomOperation())
    }

    /**
     * Page cursor for getOnlineUser. It starts at 1 and is not keyed by roomId, so a new room's
     * first load should be a refresh to start again from page 1.
     */
    private var curOnlinePage: Int = 1
    override fun openRoom(rid: String): Observable<HttpResponse<ActionResult>> {
        return BaseHttpLoader
                .observeSync(RoomApi.openRoom(rid))
    }

    override fun closeRoom(rid: String): Observable<HttpResponse<ActionResult>> {
        return BaseHttpLoader
                .observeSync(RoomApi.closeRoom(rid))
    }

    /**
     * The 8-second RxJava timeout sits on the UserApi Observable inside observeSync. If no
     * response arrives within 8 seconds, that inner source fails with a TimeoutException.
     */
    override fun regainUser(accessToken: String): Observable<HttpResponse<SyUserBean>> {
        return BaseHttpLoader
                .observeSync(UserApi.verifyUserInfo()
                        .timeout(8, TimeUnit.SECONDS));
    }

    override fun filterMessage(msg: String): Observable<HttpResponse<WordFilterBean>> {
        return BaseHttpLoader
                .observeSync(UserApi.filterMessage(msg))
    }

    /**
     * A plain refresh resets the cursor to page 1, and a "more" request advances it by one before
     * the call. Three calls (refresh, more, more) ask for pages 1, 2 and 3. The cursor moves
     * before the request runs and is stepped back if a "more" load fails, so the next "more" asks
     * for the same page again. onlyRefreshNumber takes no part in choosing the page.
     */
    override fun getOnlineUser(roomId: String, onlyRefreshNumber: Boolean, isRefreshMore: Boolean): Observable<HttpResponse<OnlineUserBean>> {
        if (!isRefreshMore) {
            curOnlinePage = 1
        } else {
            curOnlinePage++
        }

        // Only a failed "more" load is rolled back. A failed refresh leaves the cursor at 1, which
        // is already the page it asked for. Example: the cursor is at 2, a "more" call moves it to
        // 3, the request fails, and doOnError puts it back to 2.
        return BaseHttpLoader
                .observeSync(RoomApi.getOnlineUser(roomId, curOnlinePage))
                .doOnError { if (isRefreshMore) curOnlinePage-- }
    }

    /**
     * The ranking period is always "weekly". Only the channel varies between calls.
     */
    override fun getRankTopThree(channel: String): Observable<HttpResponse<TopUserBeanList>> {
        return BaseHttpLoader.observeSync(GiftServiceImpl.getTopUser(channel, "weekly"))
    }

    /**
     * The only method that is not an interface override and the only one that skips
     * BaseHttpLoader.observeSync. It returns RoomApi.roomAction's Observable exactly as that call
     * gives it.
     */
    fun requestRoomAction(roomId: String, type: Int): Observable<HttpResponse<ActionResult>> {

        return RoomApi.roomAction(roomId, type)
    }

    /**
     * duration is passed as a String, unchanged. The PK calls return PKListBean whether they
     * start, stop or sync a PK.
     */
    override fun startPK(roomId: String, duration: String): Observable<HttpResponse<PKListBean>> {
        return BaseHttpLoader.observeSync(RoomApi.startPK(roomId, duration))
    }

    /**
     * A PK is stopped by its sid, not by the room id used to start or sync it.
     */
    override fun stopPK(sid: Int): Observable<HttpResponse<PKListBean>> {
        return BaseHttpLoader.observeSync(RoomApi.stopPK(sid))
    }

    override fun syncPK(roomId: String): Observable<HttpResponse<PKListBean>> {
        return BaseHttpLoader.observeSync(RoomApi.syncPK(roomId))
    }

    /**
     * nums and amount are forwarded as given. Any split of amount across nums happens outside this
     * method.
     */
    override fun sendGroupRedPacket(nums: Int, amount: Int, roomid: String): Observable<HttpResponse<*>> {
        return BaseHttpLoader.observeSync(RoomApi.sendGroupRedPacket(nums, amount, roomid))
    }

    override fun getGroupRedPacket(roomId: String): Observable<HttpResponse<RedPackListBean>> {
        return BaseHttpLoader
                .observeSync(RoomApi.getGroupRedPacket(roomId))
    }

    /**
     * A red-packet record is looked up by both room id and packet id.
     */
    override fun getRedPackRecord(roomID: String, redPackID: String): Observable<HttpResponse<ReceivedRedPackBean>> {
        return BaseHttpLoader
                .observeSync(RoomApi.getRedPackRecord(roomID, redPackID))
    }

    /**
     * The only call here that passes a second argument, false, to observeSync. The other methods
     * use its one-argument form.
     */
    override fun getConfirmConcern(uid: Int): Observable<HttpResponse<Boolean>> {
        return BaseHttpLoader
                .observeSync(UserApi.getConfirmConcern(uid), false)
    }

    /**
     * checkLoginGift and checkFirstRecharge share UserApi.getProperty and differ only in the
     * property key they ask for.
     */
    override fun checkLoginGift(): Observable<HttpResponse<PropertyResult>> {
        return BaseHttpLoader
                .observeSync(UserApi.getProperty("bee_firstlogin"))
    }

    override fun checkFirstRecharge(): Observable<HttpResponse<PropertyResult>> {
        return BaseHttpLoader
                .observeSync(UserApi.getProperty("first_recharge"))
    }

    /**
     * The sofa list is looked up by uid, not by a room id.
     */
    override fun getSofaList(uid: Int): Observable<HttpResponse<SofaListBean>> {
        return BaseHttpLoader.observeSync(RoomApi.getSofaList(uid))
    }

    /**
     * price is sent by the client along with roomid and sofaid, and the result is an untyped
     * HttpResponse.
     */
    override fun buySofa(roomid: Int, sofaid: Int, price: Int): Observable<HttpResponse<*>> {
        return BaseHttpLoader.observeSync(RoomApi.buySofa(roomid, sofaid, price))
    }
}
