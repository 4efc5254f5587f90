/*
 * Gives the rest of the app every room endpoint as one singleton. Each call hands its arguments to
 * the matching RoomService method through apiService, held by BaseApi. It returns the Observable,
 * and no request goes out until a caller subscribes. Only createRoom does work of its own, turning
 * its arguments into multipart parts. Calls whose service answer is HttpResponse<Any> are widened
 * to HttpResponse<*> by an identity map.
 */
package com.draretec.voice.voice.lib.api.impl

import com.draretec.voice.baselib.bean.HomeFocusBean
import com.draretec.voice.baselib.bean.RoomBean
import com.draretec.voice.input.lib.DanmakuBeanList
import com.draretec.voice.message.center.lib.bean.EmojiBean
import com.draretec.voice.message.center.lib.bean.PKListBean
import com.draretec.voice.message.center.lib.bean.RoomKingBean
import com.draretec.voice.network.base.BaseApi
import com.draretec.voice.network.result.ActionResult
import com.draretec.voice.network.result.HttpResponse
import com.draretec.voice.voice.lib.api.service.RoomService
import com.draretec.voice.voice.lib.bean.CheckCreateEnableResult
import com.draretec.voice.voice.lib.bean.CreateRoomType
import com.draretec.voice.voice.lib.bean.FloatBean
import com.draretec.voice.voice.lib.bean.HomeMaunalResult
import com.draretec.voice.voice.lib.bean.HourTopUserBean
import com.draretec.voice.voice.lib.bean.JoinRoomResut
import com.draretec.voice.voice.lib.bean.OnlineUserBean
import com.draretec.voice.voice.lib.bean.ReceivedRedPackBean
import com.draretec.voice.voice.lib.bean.RedPackListBean
import com.draretec.voice.voice.lib.bean.RoomAdminListResult
import com.draretec.voice.voice.lib.bean.RoleListResult
import com.draretec.voice.voice.lib.bean.RoomAlertResult
import com.draretec.voice.voice.lib.bean.RoomListResult
import com.draretec.voice.voice.lib.bean.RoomTokenResult
import com.draretec.voice.voice.lib.bean.RoomTypeListResult
import com.draretec.voice.voice.lib.bean.SofaListBean
import com.draretec.voice.voice.lib.bean.UserStatusResult
import io.reactivex.Observable
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody
import java.io.File

/**
 * 房间: every call forwards to the RoomService proxy and returns its Observable unsubscribed.
 * Room ids travel as strings, user ids as numbers.
 */
object RoomApi : BaseApi<RoomService>(apiService = RoomService::class.java) {

    //房间列表，cid为房间分类
    fun getRoomList(page: Int, cid: Int): Observable<HttpResponse<RoomListResult>> = apiService.getRoomList(page, cid)

    //我的房间（创建的和管理的）
    fun getMyRoomList(page: Int): Observable<HttpResponse<RoomListResult>> = apiService.getMyRoomList(page)

    /**
     * Sends cid to /room/manual and returns the HomeMaunalResult as it comes.
     */
    fun getHomeMaunalList(cid: Int): Observable<HttpResponse<HomeMaunalResult>> = apiService.getHomeMaunalList(cid)

    //首页焦点图
    fun getHomeFocus(roomType: Int): Observable<HttpResponse<List<HomeFocusBean>>> = apiService.getHomeFocus(roomType)

    //公屏公告
    fun getRoomAlert(): Observable<HttpResponse<RoomAlertResult>> = apiService.getRoomAlert()

    //主播小时榜
    fun getHourTopUser(): Observable<HttpResponse<HourTopUserBean>> = apiService.getHourTopUser()

    //首页房间类型
    fun getRoomType(): Observable<HttpResponse<List<RoomTypeListResult>>> = apiService.getRoomType()

    /**
     * The room kinds listed by /room/createtypes, as CreateRoomType entries.
     */
    fun getCreateRoomType(): Observable<HttpResponse<List<CreateRoomType>>> = apiService.getCreateRoomType()

    /**
     * Takes no arguments and returns the /room/checkcreate answer as a CheckCreateEnableResult.
     */
    fun checkCreateEnable(): Observable<HttpResponse<CheckCreateEnableResult>> = apiService.checkCreateEnable()

    /**
     * 创建房间; icon and icon_169 are the covers' local paths, sent as files (an empty path sends
     * none). isSingle is sent as 1 or 0.
     */
    fun createRoom(
        name: String, greeting: String, desc: String, icon: String, icon_169: String, category: String,
        micConfig: String, lock: String, password: String, background: Int, background_url: String, isSingle: Boolean
    ): Observable<HttpResponse<RoomBean>> {
        // The text fields go first as plain form parts. The number and the flag are sent as
        // strings, so background 2 becomes "2" and isSingle true becomes "1".
        val parts = mutableListOf(
            MultipartBody.Part.createFormData("name", name),
            MultipartBody.Part.createFormData("greeting", greeting),
            MultipartBody.Part.createFormData("desc", desc),
            MultipartBody.Part.createFormData("category", category),
            MultipartBody.Part.createFormData("micConfig", micConfig),
            MultipartBody.Part.createFormData("lock", lock),
            MultipartBody.Part.createFormData("password", password),
            MultipartBody.Part.createFormData("background", background.toString()),
            MultipartBody.Part.createFormData("background_url", background_url),
            MultipartBody.Part.createFormData("isSingle", if (isSingle) "1" else "0")
        )
        // Each cover is attached only when its path is non-empty. With icon "" and icon_169 set,
        // only the icon_169 part is sent.
        for ((key, path) in listOf("icon" to icon, "icon_169" to icon_169)) {
            if (path.isNotEmpty()) {
                // OkHttp reads the file only when the body is written. A path with no file behind
                // it therefore fails the request after subscription, not here.
                val file = File(path)
                // The part's filename is the file's own name, and every cover is labelled
                // image/jpeg whatever its real format.
                parts.add(MultipartBody.Part.createFormData(key, file.name, RequestBody.create(MediaType.parse("image/jpeg"), file)))
            }
        }
        // All parts travel in one list, which Retrofit writes as a single multipart body.
        return apiService.createRoom(parts)
    }

    //修改房间信息
    fun roomUpdate(
        rid: String, name: String, icon: String, icon_169: String, greeting: String, desc: String,
        lock: String, password: String, background: Int, background_url: String
    ): Observable<HttpResponse<RoomBean>> =
        apiService.roomUpdate(rid, name, icon, icon_169, greeting, desc, lock, password, background, background_url)

    //管理员列表
    fun getAdminList(page: Int, rid: String): Observable<HttpResponse<RoomAdminListResult>> = apiService.getAdminList(page, rid)

    /**
     * The password arrives as the response's bare String data.
     */
    fun getRoomPassword(rid: String): Observable<HttpResponse<String>> = apiService.getRoomPassword(rid)

    /**
     * Fetches the RoomBean of one room by rid.
     */
    fun getRoomInfo(rid: String): Observable<HttpResponse<RoomBean>> = apiService.getRoomInfo(rid)

    //用户所在的房间
    fun getUserJoind(uid: Int): Observable<HttpResponse<RoomBean>> = apiService.getUserJoind(uid)

    /**
     * Passes the caller's password through. joinRoom reaches the same endpoint with an empty one.
     */
    fun joinChannel(rid: String, uid: Int, password: String): Observable<HttpResponse<JoinRoomResut>> =
        apiService.joinChannel(rid, uid, password)

    /**
     * Joins without a password, also to read the user's role again.
     */
    fun joinRoom(rid: String, uid: Int): Observable<HttpResponse<JoinRoomResut>> = apiService.joinChannel(rid, uid, "")

    //游客用设备号进出房间
    fun guestJoinChannel(rid: String, deviceInfo: String, password: String): Observable<HttpResponse<JoinRoomResut>> =
        apiService.guestJoinChannel(rid, deviceInfo, password)

    /**
     * Leaving sends the same rid and uid pair as joining. Guests use guestLeaveChannel with their
     * device string instead.
     */
    fun leaveChannel(rid: String, uid: Int): Observable<HttpResponse<ActionResult>> = apiService.leaveChannel(rid, uid)

    /**
     * A guest is keyed by deviceInfo, sent as "did", both when joining and when leaving.
     */
    fun guestLeaveChannel(rid: String, deviceInfo: String): Observable<HttpResponse<ActionResult>> =
        apiService.guestLeaveChannel(rid, deviceInfo)

    //心跳
    fun roomAction(roomId: String, type: Int): Observable<HttpResponse<ActionResult>> = apiService.roomAction(roomId, type)

    /**
     * Lists the roles of room rid as a RoleListResult.
     */
    fun getRoleList(rid: String): Observable<HttpResponse<RoleListResult>> = apiService.getRoleList(rid)

    /**
     * Returns the RoomTokenResult for uid in room rid.
     */
    fun getRoomToken(rid: String, uid: Int): Observable<HttpResponse<RoomTokenResult>> = apiService.getRoomToken(rid, uid)

    /**
     * Returns one page of the room's online users. The page number goes out as pagenum.
     */
    fun getOnlineUser(roomId: String, page: Int): Observable<HttpResponse<OnlineUserBean>> = apiService.getOnlineUser(roomId, page)

    /**
     * Sends uid and guestId together in one request.
     */
    fun userStatus(rid: String, uid: Int, guestId: Int): Observable<HttpResponse<UserStatusResult>> =
        apiService.userStatus(rid, uid, guestId)

    //上下麦、主持位
    fun requestMic(rid: String, uid: Int): Observable<HttpResponse<ActionResult>> = apiService.requestMic(rid, uid)

    /**
     * Pairs with requestMic and takes the same rid and uid.
     */
    fun cancelRequestMic(rid: String, uid: Int): Observable<HttpResponse<ActionResult>> = apiService.cancelRequestMic(rid, uid)

    /**
     * The director calls take no position, unlike the seat calls below.
     */
    fun upDirector(rid: String, uid: Int): Observable<HttpResponse<ActionResult>> = apiService.upDirector(rid, uid)

    fun downDirector(rid: String, uid: Int): Observable<HttpResponse<ActionResult>> = apiService.downDirector(rid, uid)

    fun openDirectorMic(rid: String, uid: Int): Observable<HttpResponse<ActionResult>> = apiService.openDirectorMic(rid, uid)

    fun closeDirectorMic(rid: String, uid: Int): Observable<HttpResponse<ActionResult>> = apiService.closeDirectorMic(rid, uid)

    /**
     * Each seat call adds a position to rid and uid, so upMic(rid, uid, 2) sends position=2.
     */
    fun upMic(rid: String, uid: Int, position: Int): Observable<HttpResponse<ActionResult>> = apiService.upMic(rid, uid, position)

    fun downMic(rid: String, uid: Int, position: Int): Observable<HttpResponse<ActionResult>> = apiService.downMic(rid, uid, position)

    fun openMic(rid: String, uid: Int, position: Int): Observable<HttpResponse<ActionResult>> = apiService.openMic(rid, uid, position)

    fun closeMic(rid: String, uid: Int, position: Int): Observable<HttpResponse<ActionResult>> = apiService.closeMic(rid, uid, position)

    //禁言、踢出
    fun userSilence(rid: String, uid: Int): Observable<HttpResponse<ActionResult>> = apiService.userSilence(rid, uid)

    /**
     * Each action here has a cancel call with the same arguments: userSilence pairs with
     * userSilenceCancel, and userGoout with userGooutCancel.
     */
    fun userSilenceCancel(rid: String, uid: Int): Observable<HttpResponse<ActionResult>> = apiService.userSilenceCancel(rid, uid)

    fun userGoout(rid: String, uid: Int): Observable<HttpResponse<ActionResult>> = apiService.userGoout(rid, uid)

    fun userGooutCancel(rid: String, uid: Int): Observable<HttpResponse<ActionResult>> = apiService.userGooutCancel(rid, uid)

    //房间悬浮运营位
    fun getRoomOperation(): Observable<HttpResponse<List<List<FloatBean>>>> = apiService.getRoomOperation()

    /**
     * Opening and closing take only the room id.
     */
    fun openRoom(rid: String): Observable<HttpResponse<ActionResult>> = apiService.openRoom(rid)

    fun closeRoom(rid: String): Observable<HttpResponse<ActionResult>> = apiService.closeRoom(rid)

    /**
     * Returns the RoomKingBean of room rid.
     */
    fun getRoomBossKing(rid: String): Observable<HttpResponse<RoomKingBean>> = apiService.getRoomBossKing(rid)

    //PK
    fun startPK(roomId: String, duration: String): Observable<HttpResponse<PKListBean>> = apiService.startPK(roomId, duration)

    /**
     * Stopping is keyed by sid, a number, while startPK and syncPK take the room id, and startPK
     * sends its duration as a string.
     */
    fun stopPK(sid: Int): Observable<HttpResponse<PKListBean>> = apiService.stopPK(sid)

    fun syncPK(roomId: String): Observable<HttpResponse<PKListBean>> = apiService.syncPK(roomId)

    //群红包
    fun sendGroupRedPacket(nums: Int, amount: Int, roomid: String): Observable<HttpResponse<*>> =
        apiService.sendGroupRedPacket(nums, amount, roomid).map<HttpResponse<*>> { it }

    /**
     * Lists the room's red packets as a RedPackListBean.
     */
    fun getGroupRedPacket(roomId: String): Observable<HttpResponse<RedPackListBean>> = apiService.getGroupRedPacket(roomId)

    /**
     * Calls /room/redpacket/grab for one packet of the room, with the packet id sent as redid. The
     * answer is a ReceivedRedPackBean.
     */
    fun getRedPackRecord(roomID: String, redPackID: String): Observable<HttpResponse<ReceivedRedPackBean>> =
        apiService.getRedPackRecord(roomID, redPackID)

    //沙发
    fun getSofaList(uid: Int): Observable<HttpResponse<SofaListBean>> = apiService.getSofaList(uid)

    /**
     * The room id is an Int here. The identity map only changes the static type from
     * HttpResponse<Any> to HttpResponse<*>, which assignment can't do because Observable's type
     * parameter is invariant. sendGroupRedPacket does the same.
     */
    fun buySofa(roomid: Int, sofaid: Int, price: Int): Observable<HttpResponse<*>> = apiService.buySofa(roomid, sofaid, price).map<HttpResponse<*>> { it }

    //表情
    fun getEmojiList(): Observable<HttpResponse<List<EmojiBean>>> = apiService.getEmojiList()

    //弹幕
    fun getDanmakuList(): Observable<HttpResponse<DanmakuBeanList>> = apiService.getDanmakuList()

    /**
     * The sender's userid goes out with the danmaku id, the room and the text, and the result is
     * widened the same way as buySofa's.
     */
    fun sendDanmaku(userid: Int, danmakuId: Int, roomId: String, word: String): Observable<HttpResponse<*>> =
        apiService.sendDanmaku(userid, danmakuId, roomId, word).map<HttpResponse<*>> { it }
}
