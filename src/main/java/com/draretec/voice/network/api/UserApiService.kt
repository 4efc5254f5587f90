package com.draretec.voice.network.api

import com.draretec.voice.baselib.bean.MomentMsgLatestBean
import com.draretec.voice.baselib.bean.DoLoginBean
import com.draretec.voice.baselib.bean.SyUserBean
import com.draretec.voice.baselib.bean.SyUserBeanList
import com.draretec.voice.baselib.bean.SystemMessageList
import com.draretec.voice.network.result.HttpResponse
import com.draretec.voice.network.result.PropertyResult
import io.reactivex.Observable
import retrofit2.http.GET
import retrofit2.http.Query

/**
 * The user endpoints; without a userid, the user is the one the access token belongs to.
 */
interface UserApiService {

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

    @GET("/ucenter/concern/add")
    fun addConcern(@Query("userid") userid: Int): Observable<HttpResponse<Any>>

    @GET("/ucenter/concern/del")
    fun deleteConcern(@Query("userid") userid: Int): Observable<HttpResponse<Any>>

    @GET("/ucenter/sayhi")
    fun sayHi(@Query("userid") userid: Int): Observable<HttpResponse<SyUserBean>>

    @GET("/ucenter/sysmsg/list")
    fun systemMessages(): Observable<HttpResponse<SystemMessageList>>

    @GET("/ucenter/moment/latest")
    fun getMomentMsgLatest(): Observable<HttpResponse<MomentMsgLatestBean>>

    @GET("/sales/redpacket/user")
    fun sendRedPacket(@Query("userid") userid: Int, @Query("amount") amount: Int): Observable<HttpResponse<Any>>

    @GET("/ucenter/login/letv")
    fun letvLogin(@Query("uid") uid: String): Observable<HttpResponse<DoLoginBean>>
}
