/*
 * Declares the user endpoints for Retrofit, which turns each method into a request on the base
 * URL. It wraps the backend envelope in an RxJava Observable that sends when subscribed. Every
 * call except the three uploads is a GET whose arguments go in the query string, including changes
 * such as follow and red packets. The uploads are multipart POSTs fed with the parts UserApi
 * builds. The client's interceptors add the common parameters and headers afterwards.
 */
package com.draretec.voice.network.api

import com.draretec.voice.baselib.bean.MomentMsgLatestBean
import com.draretec.voice.baselib.bean.DoLoginBean
import com.draretec.voice.baselib.bean.SyUserBean
import com.draretec.voice.baselib.bean.SyUserBeanList
import com.draretec.voice.baselib.bean.SystemMessageList
import com.draretec.voice.network.result.HttpResponse
import com.draretec.voice.network.result.PropertyResult
import io.reactivex.Observable
import com.draretec.voice.baselib.bean.ConcernTotalBean
import okhttp3.MultipartBody
import okhttp3.RequestBody
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.PartMap
import retrofit2.http.Query

/**
 * The user endpoints; without a userid, the user is the one the access token belongs to.
 */
interface UserApiService {

    /**
     * The text is URL-encoded into the query string.
     */
    @GET("/app/filter/validate")
    fun filterValidate(@Query("text") text: String): Observable<HttpResponse<com.draretec.voice.baselib.bean.FilterValidateBean>>


    @GET("/app/filter")
    fun filterMessage(@Query("msg") msg: String): Observable<HttpResponse<com.draretec.voice.baselib.bean.WordFilterBean>>

    /**
     * Two overloads share this path: this one sends no userid at all, and the next one adds it.
     */
    @GET("/ucenter/user/info")
    fun getUserInfo(): Observable<HttpResponse<SyUserBean>>

    @GET("/ucenter/user/info")
    fun getUserInfo(@Query("userid") userid: Int): Observable<HttpResponse<SyUserBean>>

    @GET("/ucenter/user/property")
    fun getProperty(@Query("key") key: String): Observable<HttpResponse<PropertyResult>>

    @GET("/ucenter/concern/list")
    fun getConcernUsers(): Observable<HttpResponse<SyUserBeanList>>

    @GET("/ucenter/fans/list")
    fun getFansUsers(): Observable<HttpResponse<SyUserBeanList>>

    /**
     * true when the caller follows userid.
     */
    @GET("/ucenter/concern/status")
    fun getConcernStatus(@Query("userid") userid: Int): Observable<HttpResponse<Boolean>>

    @GET("/ucenter/concern/total")
    fun getConcernTotal(@Query("userid") userid: Int): Observable<HttpResponse<ConcernTotalBean>>

    /**
     * The home page's photos, videos and voice: the urls kept and the files sent in their place.
     */
    @Multipart
    @POST("/ucenter/user/homepage")
    fun uploadHomepage(@PartMap params: Map<String, @JvmSuppressWildcards RequestBody>,
                       @Part files: Array<MultipartBody.Part>): Observable<HttpResponse<SyUserBean>>

    /**
     * The text fields, and the avatar picture when one was picked.
     */
    @Multipart
    @POST("/ucenter/user/update")
    fun updateUserInfo(@PartMap params: Map<String, @JvmSuppressWildcards RequestBody>,
                       @Part files: Array<MultipartBody.Part>): Observable<HttpResponse<SyUserBean>>

    @Multipart
    @POST("/ucenter/identity/upload")
    fun uploadUserIdentity(@PartMap params: Map<String, @JvmSuppressWildcards RequestBody>,
                           @Part files: Array<MultipartBody.Part>): Observable<HttpResponse<Nothing>>

    @GET("/ucenter/identity/check")
    fun checkIdentity(): Observable<HttpResponse<com.draretec.voice.baselib.bean.CheckIdentiyBean>>

    @GET("/ucenter/visit/list")
    fun getVisitors(@Query("userid") userid: Int): Observable<HttpResponse<SyUserBeanList>>

    /**
     * userid is a String here; Retrofit writes it into the query as given.
     */
    @GET("/ucenter/visit/report")
    fun reportVisit(@Query("userid") userid: String): Observable<HttpResponse<Any>>

    /**
     * Follow and unfollow are plain GETs carrying the target's id; the envelope's code tells
     * whether they took effect.
     */
    @GET("/ucenter/concern/add")
    fun addConcern(@Query("userid") userid: Int): Observable<HttpResponse<Any>>

    @GET("/ucenter/concern/del")
    fun deleteConcern(@Query("userid") userid: Int): Observable<HttpResponse<Any>>

    @GET("/ucenter/sayhi")
    fun sayHi(@Query("userid") userid: Int): Observable<HttpResponse<SyUserBean>>

    /**
     * No paging parameter is sent.
     */
    @GET("/ucenter/sysmsg/list")
    fun systemMessages(): Observable<HttpResponse<SystemMessageList>>

    @GET("/ucenter/moment/latest")
    fun getMomentMsgLatest(): Observable<HttpResponse<MomentMsgLatestBean>>

    /**
     * Both values go into the query as integers; no balance check is done on this side.
     */
    @GET("/sales/redpacket/user")
    fun sendRedPacket(@Query("userid") userid: Int, @Query("amount") amount: Int): Observable<HttpResponse<Any>>

    /**
     * uid goes unchanged into the query, and the answer is parsed as DoLoginBean.
     */
    @GET("/ucenter/login/letv")
    fun letvLogin(@Query("uid") uid: String): Observable<HttpResponse<DoLoginBean>>
}
