/*
 * Wraps UserApiService, whose Retrofit proxy BaseApi builds on first use, with the calls the
 * screens make. Most methods pass straight through, and several names reach the same endpoint. The
 * multipart calls build their parts here. text() turns each field into a form-data body, and
 * files() turns each non-empty device path into a JPEG part, so a blank path is simply not sent.
 */
package com.draretec.voice.network.api

import com.draretec.voice.baselib.bean.MomentMsgLatestBean
import com.draretec.voice.baselib.bean.DoLoginBean
import com.draretec.voice.baselib.bean.SyUserBean
import com.draretec.voice.baselib.bean.SyUserBeanList
import com.draretec.voice.baselib.bean.SystemMessageList
import com.draretec.voice.network.base.BaseApi
import com.draretec.voice.network.result.HttpResponse
import com.draretec.voice.network.result.PropertyResult
import com.draretec.voice.baselib.bean.ConcernTotalBean
import io.reactivex.Observable
import okhttp3.MultipartBody
import okhttp3.RequestBody

/**
 * The current user and the other users.
 */
object UserApi : BaseApi<UserApiService>(apiService = UserApiService::class.java) {

    /**
     * The map only widens the Any payload to a star-projected type; the request and the answer are
     * unchanged.
     */
    fun userFollow(userid: Int): Observable<HttpResponse<*>> = apiService.addConcern(userid).map<HttpResponse<*>> { it }
    fun userFollowCancel(userid: Int): Observable<HttpResponse<*>> = apiService.deleteConcern(userid).map<HttpResponse<*>> { it }
    fun filterMessage(msg: String): Observable<HttpResponse<com.draretec.voice.baselib.bean.WordFilterBean>> = apiService.filterMessage(msg)

    fun getCurrentUserInfo(): Observable<HttpResponse<SyUserBean>> = apiService.getUserInfo()

    /**
     * Same request as getCurrentUserInfo and verifyUserInfo; no userid is sent.
     */
    fun getUserInfo(): Observable<HttpResponse<SyUserBean>> = apiService.getUserInfo()

    fun verifyUserInfo(): Observable<HttpResponse<SyUserBean>> = apiService.getUserInfo()

    fun getProperty(key: String): Observable<HttpResponse<PropertyResult>> = apiService.getProperty(key)

    /**
     * Identical request to getProperty.
     */
    fun getUserProperty(key: String): Observable<HttpResponse<PropertyResult>> = apiService.getProperty(key)

    fun getConcernUsers(): Observable<HttpResponse<SyUserBeanList>> = apiService.getConcernUsers()

    fun getFansUsers(): Observable<HttpResponse<SyUserBeanList>> = apiService.getFansUsers()

    /**
     * Whether the current user follows userid.
     */
    fun getConfirmConcern(userid: Int): Observable<HttpResponse<Boolean>> = apiService.getConcernStatus(userid)

    fun getConcernTotal(userid: Int): Observable<HttpResponse<ConcernTotalBean>> = apiService.getConcernTotal(userid)

    fun uploadHomepage(params: Map<String, RequestBody>, files: Array<MultipartBody.Part>): Observable<HttpResponse<SyUserBean>> =
        apiService.uploadHomepage(params, files)

    /**
     * userid stays text here, unlike the Int ids elsewhere, and goes into the query unchanged.
     */
    fun reportVisit(userid: String): Observable<HttpResponse<Any>> = apiService.reportVisit(userid)

    /**
     * avatar_imgurl_file, when not empty, is a picture on the device sent as the new avatar.
     */
    fun updateUserInfo(username: String, gender: String, signature: String, birthday: String, residencePlace: Int,
                       avatar_imgurl: String, avatar_imgurl_file: String): Observable<HttpResponse<SyUserBean>> {
        // Every field becomes a form-data part, with residencePlace as its decimal text (310 gives
        // "310"). An empty string is still sent as an empty part, so the server always receives
        // all six keys.
        val params = mapOf("username" to username, "gender" to gender, "signature" to signature, "birthday" to birthday,
            "residencePlace" to residencePlace.toString(), "avatar_imgurl" to avatar_imgurl).mapValues { text(it.value) }
        // When avatar_imgurl_file is empty, files() returns an empty array and the request carries
        // only the text parts.
        return apiService.updateUserInfo(params, files(mapOf("avatar_imgurl_file" to avatar_imgurl_file)))
    }

    /**
     * The three pictures are files on the device.
     */
    fun uploadUserIdentity(realname: String, idcard_num: String, idcard_frontpic: String, idcard_backpic: String,
                           idcard_withuser: String): Observable<HttpResponse<Nothing>> {
        // Only the name and the id number are text parts.
        val params = mapOf("realname" to text(realname), "idcard_num" to text(idcard_num))
        // Each empty path is left out. An empty idcard_withuser, for example, yields an array of
        // two parts, not three.
        return apiService.uploadUserIdentity(params, files(mapOf("idcard_frontpic" to idcard_frontpic,
            "idcard_backpic" to idcard_backpic, "idcard_withuser" to idcard_withuser)))
    }

    fun checkIdentity(): Observable<HttpResponse<com.draretec.voice.baselib.bean.CheckIdentiyBean>> = apiService.checkIdentity()

    /**
     * Who visited the home page of userid, newest first.
     */
    fun getVisitors(userid: Int): Observable<HttpResponse<SyUserBeanList>> = apiService.getVisitors(userid)

    /**
     * All text parts share this media type, and the value's UTF-8 bytes form the body.
     */
    private fun text(value: String): RequestBody = RequestBody.create(okhttp3.MediaType.parse("multipart/form-data"), value)

    /** A JPEG part for each path that is not empty. */
    private fun files(paths: Map<String, String>): Array<MultipartBody.Part> = paths.filterValues { it.isNotEmpty() }.map { (name, path) ->
        val file = java.io.File(path)
        // The filename is the path's last segment, so /sdcard/a/b.jpg gives b.jpg. image/jpeg is
        // declared whatever the file holds. The file is read only when the body is written, so a
        // missing file fails the call at that point, not here.
        MultipartBody.Part.createFormData(name, file.name, RequestBody.create(okhttp3.MediaType.parse("image/jpeg"), file))
    }.toTypedArray()

    /**
     * Same endpoints as userFollow and userFollowCancel, keeping the Any payload type.
     */
    fun addConcern(userid: Int): Observable<HttpResponse<Any>> = apiService.addConcern(userid)

    fun deleteConcern(userid: Int): Observable<HttpResponse<Any>> = apiService.deleteConcern(userid)

    /**
     * The user greeted, with the IM name to chat with.
     */
    fun sayHi(userid: Int): Observable<HttpResponse<SyUserBean>> = apiService.sayHi(userid)

    /**
     * A new request on each read.
     */
    val systemMessages: Observable<HttpResponse<SystemMessageList>>
        get() = apiService.systemMessages()

    fun getMomentMsgLatest(): Observable<HttpResponse<MomentMsgLatestBean>> = apiService.getMomentMsgLatest()

    /**
     * amount beans from the current user to userid.
     */
    fun sendRedPacket(userid: Int, amount: Int): Observable<HttpResponse<Any>> = apiService.sendRedPacket(userid, amount)

    /**
     * Logs in with the user id of the host app's account.
     */
    fun letvLogin(uid: String): Observable<HttpResponse<DoLoginBean>> = apiService.letvLogin(uid)
}
