/*
 * Declares the contract for the voice chat room in three layers. Model lists the server requests,
 * each an RxJava Observable of HttpResponse, most keyed by room id and user id. Presenter lists
 * the screen's actions; most of them take no room or user id, so an implementation must keep the
 * room it joined and the current user itself. View receives the room state and room events to
 * draw, and a presenter turns each action into Model requests and reports back through View.
 */
package com.draretec.voice.voice.lib.ui.contact

import android.content.Context
import android.os.Bundle
import com.draretec.voice.baselib.base.BaseView
import com.draretec.voice.baselib.bean.RoomBean
import com.draretec.voice.baselib.bean.SyUserBean
import com.draretec.voice.baselib.bean.WordFilterBean
import com.draretec.voice.gift.lib.bean.TopUserBeanList
import com.draretec.voice.input.lib.DanmakuBeanList
import com.draretec.voice.message.center.lib.bean.EmojiBean
import com.draretec.voice.message.center.lib.bean.MessageBean
import com.draretec.voice.message.center.lib.bean.PKListBean
import com.draretec.voice.message.center.lib.bean.RoomKingBean
import com.draretec.voice.network.result.ActionResult
import com.draretec.voice.network.result.HttpResponse
import com.draretec.voice.network.result.PropertyResult
import com.draretec.voice.voice.lib.bean.FloatBean
import com.draretec.voice.voice.lib.bean.JoinRoomResut
import com.draretec.voice.voice.lib.bean.OnlineUserBean
import com.draretec.voice.voice.lib.bean.ReceivedRedPackBean
import com.draretec.voice.voice.lib.bean.RedPackListBean
import com.draretec.voice.voice.lib.bean.RoleListResult
import com.draretec.voice.voice.lib.bean.RoomTokenResult
import com.draretec.voice.voice.lib.bean.SeatBean
import com.draretec.voice.voice.lib.bean.SofaBean
import com.draretec.voice.voice.lib.bean.SofaListBean
import com.draretec.voice.voice.lib.bean.UserStatusResult
import io.reactivex.Observable

/**
 * 语音房间
 */
interface ChatRoomContact {

    /**
     * Requests that change something answer with ActionResult, while those whose body is left
     * untyped use HttpResponse<*>.
     */
    interface Model {
        fun sendDanmaku(userid: Int, danmakuId: Int, roomId: String, word: String): Observable<HttpResponse<*>>
        fun getDanmakuList(): Observable<HttpResponse<DanmakuBeanList>>
        fun getCurrentUserInfo(): Observable<HttpResponse<SyUserBean>>
        fun getRoomBossKing(rid: String): Observable<HttpResponse<RoomKingBean>>
        fun getRoomInfo(rid: String): Observable<HttpResponse<RoomBean>>
        fun joinChannel(rid: String, uid: Int, password: String): Observable<HttpResponse<JoinRoomResut>>
        fun leaveChannel(rid: String, uid: Int): Observable<HttpResponse<ActionResult>>
        fun getRoleList(rid: String): Observable<HttpResponse<RoleListResult>>
        fun getRoomToken(rid: String, uid: Int): Observable<HttpResponse<RoomTokenResult>>
        fun requestMic(rid: String, uid: Int): Observable<HttpResponse<ActionResult>>
        fun cancelRequestMic(rid: String, uid: Int): Observable<HttpResponse<ActionResult>>
        fun upDirector(rid: String, uid: Int): Observable<HttpResponse<ActionResult>>
        fun downDirector(rid: String, uid: Int): Observable<HttpResponse<ActionResult>>
        /**
         * Seat calls carry position, the seat index; the director seat has its own up, down, open
         * and close calls without one.
         */
        fun upMic(rid: String, uid: Int, position: Int): Observable<HttpResponse<ActionResult>>
        fun downMic(rid: String, uid: Int, position: Int): Observable<HttpResponse<ActionResult>>
        fun openMic(rid: String, uid: Int, position: Int): Observable<HttpResponse<ActionResult>>
        fun closeMic(rid: String, uid: Int, position: Int): Observable<HttpResponse<ActionResult>>
        fun openDirectorMic(rid: String, uid: Int): Observable<HttpResponse<ActionResult>>
        fun closeDirectorMic(rid: String, uid: Int): Observable<HttpResponse<ActionResult>>
        /**
         * Silence and goout are each two requests, one to set and one to cancel.
         * Presenter.userSilence picks between its pair with a Boolean.
         */
        fun userSilence(rid: String, uid: Int): Observable<HttpResponse<ActionResult>>
        fun userSilenceCancel(rid: String, uid: Int): Observable<HttpResponse<ActionResult>>
        fun userGoout(rid: String, uid: Int): Observable<HttpResponse<ActionResult>>
        fun userGooutCancel(rid: String, uid: Int): Observable<HttpResponse<ActionResult>>
        /**
         * Takes two user ids, uid and guestId, and answers UserStatusResult, the same type
         * View.showUserCard takes together with the user.
         */
        fun userStatus(rid: String, uid: Int, guestId: Int): Observable<HttpResponse<UserStatusResult>>
        fun userFollow(uid: Int): Observable<HttpResponse<*>>
        fun userFollowCancel(uid: Int): Observable<HttpResponse<*>>
        fun getRoomOperation(): Observable<HttpResponse<List<List<FloatBean>>>>
        fun openRoom(rid: String): Observable<HttpResponse<ActionResult>>
        fun closeRoom(rid: String): Observable<HttpResponse<ActionResult>>
        fun regainUser(accessToken: String): Observable<HttpResponse<SyUserBean>>
        fun filterMessage(msg: String): Observable<HttpResponse<WordFilterBean>>
        /**
         * The same two flags arrive at View.showOnlineUser with the result, so the view knows how
         * to apply it.
         */
        fun getOnlineUser(roomId: String, onlyRefreshNumber: Boolean, isRefreshMore: Boolean): Observable<HttpResponse<OnlineUserBean>>
        fun getRankTopThree(channel: String): Observable<HttpResponse<TopUserBeanList>>
        fun startPK(roomId: String, duration: String): Observable<HttpResponse<PKListBean>>
        /**
         * Stopping takes an Int sid instead of the room id used to start and sync.
         * Presenter.stopPK takes nothing, so the presenter must keep that sid itself.
         */
        fun stopPK(sid: Int): Observable<HttpResponse<PKListBean>>
        fun syncPK(roomId: String): Observable<HttpResponse<PKListBean>>
        fun sendGroupRedPacket(nums: Int, amount: Int, roomid: String): Observable<HttpResponse<*>>
        fun getGroupRedPacket(roomId: String): Observable<HttpResponse<RedPackListBean>>
        fun getRedPackRecord(roomID: String, redPackID: String): Observable<HttpResponse<ReceivedRedPackBean>>
        fun getConfirmConcern(uid: Int): Observable<HttpResponse<Boolean>>
        fun checkLoginGift(): Observable<HttpResponse<PropertyResult>>
        fun checkFirstRecharge(): Observable<HttpResponse<PropertyResult>>
        fun getSofaList(uid: Int): Observable<HttpResponse<SofaListBean>>
        fun buySofa(roomid: Int, sofaid: Int, price: Int): Observable<HttpResponse<*>>
    }

    /**
     * Called by the presenter with room state, seat changes and incoming room messages.
     */
    interface View : BaseView {
        fun getContext(): Context?
        fun showJoinError(message: String)
        fun updateRoom(room: RoomBean)
        /**
         * Passes the whole seat list together with the position that changed.
         */
        fun updateSeat(position: Int, seats: List<SeatBean>)
        fun updateDirector(director: SeatBean)
        /**
         * selfIndex gives the current user's place among those asking for a mic.
         */
        fun refreshRequesters(requesters: List<SyUserBean>, selfIndex: Int)
        /**
         * status defaults to 0, so callers that know only on or off may leave it out.
         */
        fun setMicState(onMic: Boolean, status: Int = 0)
        fun refreshView()
        fun addMessage(message: MessageBean)
        fun showUserJoin(type: Int, user: SyUserBean)
        fun showTurnWin(position: Int, message: MessageBean)
        fun showSeatEffect(position: Int, message: MessageBean)
        fun showGift(message: MessageBean)
        fun showPkList(pkList: PKListBean)
        fun showBoon(ownerId: String, redPackId: String, roomId: String)
        fun showRoomKing(roomId: String, king: RoomKingBean, show: Boolean)
        fun onWelcome()
        fun onRoomMessage(message: MessageBean)
        fun onWatchMessage(message: MessageBean)
        fun updateSofaList(sofas: List<SofaBean>)
        /**
         * Echoes the two flags that were given to Model.getOnlineUser.
         */
        fun showOnlineUser(onlineUser: OnlineUserBean, onlyRefreshNumber: Boolean, isRefreshMore: Boolean)
        fun showUserCard(user: SyUserBean, status: UserStatusResult)
        fun showDanmakuList(danmakus: DanmakuBeanList)
        fun showRoomRank(topUsers: TopUserBeanList?)
        fun onLeave()
    }

    /**
     * The room id and current user are held by the implementation, so these calls pass only the
     * target user, seat, duration or content.
     */
    interface Presenter {
        fun joinChannel(infoBundle: Bundle?)
        fun leaveChannel(byActive: Boolean, leaving: Boolean)
        fun exitRoom(byUser: Boolean)
        fun requestMic()
        fun cancelRequestMic()
        fun upMic(user: SyUserBean, position: Int)
        fun downMic(user: SyUserBean, position: Int)
        fun switchSeatMic(position: Int)
        fun upDirector(user: SyUserBean)
        fun downDirector()
        fun switchDirectorMic()
        fun startPK(duration: String)
        fun stopPK()
        fun sendMessage(msg: String)
        fun sendEmoji(emojiBean: EmojiBean)
        fun sendDanmaku(danmakuId: Int, word: String)
        fun getDanmakuList()
        fun getOnlineUser(onlyRefreshNumber: Boolean, isRefreshMore: Boolean)
        fun showUserCard(user: SyUserBean)
        fun userSilence(user: SyUserBean, silence: Boolean)
        fun userGoout(user: SyUserBean)
        fun userFollow(user: SyUserBean)
        fun getSofaList()
        fun buySofa(sofa: SofaBean)
        fun getRoomRank()
        fun getRoomGiftRank()
        /**
         * The only call here that returns a value directly: the share link string for roomId,
         * rather than a result sent through View.
         */
        fun getShareUrl(roomId: String): String
    }
}
