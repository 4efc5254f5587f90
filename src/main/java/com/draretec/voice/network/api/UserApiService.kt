package com.draretec.voice.network.api

import com.draretec.voice.baselib.bean.SyUserBean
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
}
