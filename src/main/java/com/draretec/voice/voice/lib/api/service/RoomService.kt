/*
 * Declares every room endpoint for Retrofit, which builds the proxy that RoomApi calls through.
 * Almost all are GETs whose arguments go out as query parameters, so Retrofit URL-encodes each
 * value and no body is sent. Only createRoom posts a multipart form. Each method returns a cold
 * RxJava Observable of HttpResponse, so a request runs only once a subscriber attaches.
 */
package com.draretec.voice.voice.lib.api.service

import com.draretec.voice.baselib.bean.HomeFocusBean
import com.draretec.voice.baselib.bean.RoomBean
import com.draretec.voice.input.lib.DanmakuBeanList
import com.draretec.voice.message.center.lib.bean.EmojiBean
import com.draretec.voice.message.center.lib.bean.PKListBean
import com.draretec.voice.message.center.lib.bean.RoomKingBean
import com.draretec.voice.network.result.ActionResult
import com.draretec.voice.network.result.HttpResponse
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
import okhttp3.MultipartBody
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Query

/**
 * Retrofit interface of the rooms: the lists and the home, creating a room, and what happens
 * inside one. The paths start with "/", so they resolve from the host root of the base URL.
 */
interface RoomService {

    /**
     * Paging goes out as pagenum, here and in the other paged lists.
     */
    @GET("/room/list")
    fun getRoomList(@Query("pagenum") page: Int, @Query("cid") cid: Int): Observable<HttpResponse<RoomListResult>>

    /**
     * Takes only the page. The user isn't sent as a parameter.
     */
    @GET("/room/my")
    fun getMyRoomList(@Query("pagenum") page: Int): Observable<HttpResponse<RoomListResult>>

    /**
     * cid picks the category, as it does in getRoomList.
     */
    @GET("/room/manual")
    fun getHomeMaunalList(@Query("cid") cid: Int): Observable<HttpResponse<HomeMaunalResult>>

    /**
     * The room type is sent under the key "type".
     */
    @GET("/room/homefocus")
    fun getHomeFocus(@Query("type") roomType: Int): Observable<HttpResponse<List<HomeFocusBean>>>

    @GET("/room/alert")
    fun getRoomAlert(): Observable<HttpResponse<RoomAlertResult>>

    @GET("/room/hourtop")
    fun getHourTopUser(): Observable<HttpResponse<HourTopUserBean>>

    @GET("/room/types")
    fun getRoomType(): Observable<HttpResponse<List<RoomTypeListResult>>>

    @GET("/room/createtypes")
    fun getCreateRoomType(): Observable<HttpResponse<List<CreateRoomType>>>

    @GET("/room/checkcreate")
    fun checkCreateEnable(): Observable<HttpResponse<CheckCreateEnableResult>>

    /**
     * 创建房间: the form's fields, and the covers as files (icon, icon_169).
     */
    @Multipart
    @POST("/room/create")
    fun createRoom(@Part parts: List<MultipartBody.Part>): Observable<HttpResponse<RoomBean>>

    /**
     * 修改房间信息; icon_169 may be empty to keep the wide cover.
     */
    @GET("/room/update")
    fun roomUpdate(
        @Query("rid") rid: String,
        @Query("name") name: String,
        @Query("icon") icon: String,
        @Query("icon_169") icon_169: String,
        @Query("greeting") greeting: String,
        @Query("desc") desc: String,
        @Query("lock") lock: String,
        @Query("password") password: String,
        @Query("background") background: Int,
        @Query("background_url") background_url: String
    ): Observable<HttpResponse<RoomBean>>

    /**
     * Paged like the room list, with the room sent as rid.
     */
    @GET("/room/admin/list")
    fun getAdminList(@Query("pagenum") page: Int, @Query("rid") rid: String): Observable<HttpResponse<RoomAdminListResult>>

    /**
     * The data is a bare String, not a bean.
     */
    @GET("/room/password")
    fun getRoomPassword(@Query("rid") rid: String): Observable<HttpResponse<String>>

    @GET("/room/info")
    fun getRoomInfo(@Query("rid") rid: String): Observable<HttpResponse<RoomBean>>

    /**
     * The user goes out as userid here, not as uid as in the calls below.
     */
    @GET("/room/user/joined")
    fun getUserJoind(@Query("userid") uid: Int): Observable<HttpResponse<RoomBean>>

    /**
     * The password is a query value, and it is empty when RoomApi.joinRoom calls this.
     */
    @GET("/room/join")
    fun joinChannel(@Query("rid") rid: String, @Query("uid") uid: Int, @Query("password") password: String): Observable<HttpResponse<JoinRoomResut>>

    /**
     * A guest sends a device string as did in place of a user id.
     */
    @GET("/room/guest/join")
    fun guestJoinChannel(@Query("rid") rid: String, @Query("did") deviceInfo: String, @Query("password") password: String): Observable<HttpResponse<JoinRoomResut>>

    @GET("/room/leave")
    fun leaveChannel(@Query("rid") rid: String, @Query("uid") uid: Int): Observable<HttpResponse<ActionResult>>

    @GET("/room/guest/leave")
    fun guestLeaveChannel(@Query("rid") rid: String, @Query("did") deviceInfo: String): Observable<HttpResponse<ActionResult>>

    /**
     * RoomApi names this roomAction and passes type through unchanged.
     */
    @GET("/room/heart")
    fun roomAction(@Query("rid") roomId: String, @Query("type") type: Int): Observable<HttpResponse<ActionResult>>

    @GET("/room/roles")
    fun getRoleList(@Query("rid") rid: String): Observable<HttpResponse<RoleListResult>>

    @GET("/room/token")
    fun getRoomToken(@Query("rid") rid: String, @Query("uid") uid: Int): Observable<HttpResponse<RoomTokenResult>>

    @GET("/room/online")
    fun getOnlineUser(@Query("rid") roomId: String, @Query("pagenum") page: Int): Observable<HttpResponse<OnlineUserBean>>

    /**
     * Sends guestid alongside uid and rid.
     */
    @GET("/room/user/status")
    fun userStatus(@Query("rid") rid: String, @Query("uid") uid: Int, @Query("guestid") guestId: Int): Observable<HttpResponse<UserStatusResult>>

    /**
     * The mic request calls carry only rid and uid.
     */
    @GET("/room/mic/request")
    fun requestMic(@Query("rid") rid: String, @Query("uid") uid: Int): Observable<HttpResponse<ActionResult>>

    @GET("/room/mic/cancelrequest")
    fun cancelRequestMic(@Query("rid") rid: String, @Query("uid") uid: Int): Observable<HttpResponse<ActionResult>>

    @GET("/room/director/up")
    fun upDirector(@Query("rid") rid: String, @Query("uid") uid: Int): Observable<HttpResponse<ActionResult>>

    @GET("/room/director/down")
    fun downDirector(@Query("rid") rid: String, @Query("uid") uid: Int): Observable<HttpResponse<ActionResult>>

    @GET("/room/director/openmic")
    fun openDirectorMic(@Query("rid") rid: String, @Query("uid") uid: Int): Observable<HttpResponse<ActionResult>>

    @GET("/room/director/closemic")
    fun closeDirectorMic(@Query("rid") rid: String, @Query("uid") uid: Int): Observable<HttpResponse<ActionResult>>

    /**
     * The seat calls add position to rid and uid, and up, down, open and close all share this
     * shape.
     */
    @GET("/room/mic/up")
    fun upMic(@Query("rid") rid: String, @Query("uid") uid: Int, @Query("position") position: Int): Observable<HttpResponse<ActionResult>>

    @GET("/room/mic/down")
    fun downMic(@Query("rid") rid: String, @Query("uid") uid: Int, @Query("position") position: Int): Observable<HttpResponse<ActionResult>>

    @GET("/room/mic/open")
    fun openMic(@Query("rid") rid: String, @Query("uid") uid: Int, @Query("position") position: Int): Observable<HttpResponse<ActionResult>>

    @GET("/room/mic/close")
    fun closeMic(@Query("rid") rid: String, @Query("uid") uid: Int, @Query("position") position: Int): Observable<HttpResponse<ActionResult>>

    /**
     * Silence and goout each have a cancel path that takes the same parameters.
     */
    @GET("/room/user/silence")
    fun userSilence(@Query("rid") rid: String, @Query("uid") uid: Int): Observable<HttpResponse<ActionResult>>

    @GET("/room/user/silencecancel")
    fun userSilenceCancel(@Query("rid") rid: String, @Query("uid") uid: Int): Observable<HttpResponse<ActionResult>>

    @GET("/room/user/goout")
    fun userGoout(@Query("rid") rid: String, @Query("uid") uid: Int): Observable<HttpResponse<ActionResult>>

    @GET("/room/user/gooutcancel")
    fun userGooutCancel(@Query("rid") rid: String, @Query("uid") uid: Int): Observable<HttpResponse<ActionResult>>

    /**
     * The data is a list of lists of FloatBean.
     */
    @GET("/room/operation")
    fun getRoomOperation(): Observable<HttpResponse<List<List<FloatBean>>>>

    @GET("/room/open")
    fun openRoom(@Query("rid") rid: String): Observable<HttpResponse<ActionResult>>

    @GET("/room/close")
    fun closeRoom(@Query("rid") rid: String): Observable<HttpResponse<ActionResult>>

    @GET("/room/bossking")
    fun getRoomBossKing(@Query("rid") rid: String): Observable<HttpResponse<RoomKingBean>>

    /**
     * duration is sent as a string query value.
     */
    @GET("/room/pk/start")
    fun startPK(@Query("rid") roomId: String, @Query("duration") duration: String): Observable<HttpResponse<PKListBean>>

    /**
     * Stopping names the session by sid instead of the room.
     */
    @GET("/room/pk/stop")
    fun stopPK(@Query("sid") sid: Int): Observable<HttpResponse<PKListBean>>

    @GET("/room/pk/sync")
    fun syncPK(@Query("rid") roomId: String): Observable<HttpResponse<PKListBean>>

    /**
     * The room goes out as roomid here, not rid. The untyped Any data is widened in RoomApi.
     */
    @GET("/room/redpacket/send")
    fun sendGroupRedPacket(@Query("nums") nums: Int, @Query("amount") amount: Int, @Query("roomid") roomid: String): Observable<HttpResponse<Any>>

    @GET("/room/redpacket/list")
    fun getGroupRedPacket(@Query("rid") roomId: String): Observable<HttpResponse<RedPackListBean>>

    /**
     * One packet is named by redid, next to the room's rid.
     */
    @GET("/room/redpacket/grab")
    fun getRedPackRecord(@Query("rid") roomID: String, @Query("redid") redPackID: String): Observable<HttpResponse<ReceivedRedPackBean>>

    /**
     * Sofas are listed by uid, not by room.
     */
    @GET("/room/sofa/list")
    fun getSofaList(@Query("uid") uid: Int): Observable<HttpResponse<SofaListBean>>

    /**
     * roomid, sofaid and price all go out as numbers.
     */
    @GET("/room/sofa/buy")
    fun buySofa(@Query("roomid") roomid: Int, @Query("sofaid") sofaid: Int, @Query("price") price: Int): Observable<HttpResponse<Any>>

    @GET("/room/emoji/list")
    fun getEmojiList(): Observable<HttpResponse<List<EmojiBean>>>

    @GET("/room/danmaku/list")
    fun getDanmakuList(): Observable<HttpResponse<DanmakuBeanList>>

    /**
     * The text goes out as word, and Retrofit sends spaces and non-ASCII characters in it
     * percent-encoded.
     */
    @GET("/room/danmaku/send")
    fun sendDanmaku(
        @Query("userid") userid: Int,
        @Query("danmakuid") danmakuId: Int,
        @Query("rid") roomId: String,
        @Query("word") word: String
    ): Observable<HttpResponse<Any>>
}
