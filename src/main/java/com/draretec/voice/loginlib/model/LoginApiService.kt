/*
 * Retrofit declarations for the login flow; every call is a GET with its parameters in the query
 * string. Code login, password login, password reset, third-party login and quick login all return
 * a DoLoginBean. A reset takes two calls: the String data from the verify call is the token that
 * resetPwd sends back, together with the same mobile and vcode.
 */
package com.draretec.voice.loginlib.model

import com.draretec.voice.baselib.bean.DoLoginBean
import com.draretec.voice.network.result.HttpResponse
import io.reactivex.Observable
import retrofit2.http.GET
import retrofit2.http.Query

/**
 * The login endpoints; the phone number is sent encrypted.
 */
interface LoginApiService {

    @GET("/ucenter/login/vcode")
    fun requestVcode(@Query("mobile") mobile: String): Observable<HttpResponse<Any>>

    @GET("/ucenter/login/mobile")
    fun loginByVcode(@Query("mobile") mobile: String, @Query("vcode") vcode: String, @Query("vendor") vendor: String): Observable<HttpResponse<DoLoginBean>>

    @GET("/ucenter/login/password")
    fun loginByPwd(@Query("mobile") mobile: String, @Query("password") password: String, @Query("vendor") vendor: String): Observable<HttpResponse<DoLoginBean>>

    @GET("/ucenter/password/verify")
    fun verifyVcodeForReset(@Query("mobile") mobile: String, @Query("vcode") vcode: String): Observable<HttpResponse<String>>

    /**
     * Needs the token returned by verifyVcodeForReset, so it can only follow a successful verify.
     */
    @GET("/ucenter/password/reset")
    fun resetPwd(
        @Query("mobile") mobile: String, @Query("password") password: String, @Query("vendor") vendor: String,
        @Query("vcode") vcode: String, @Query("token") token: String
    ): Observable<HttpResponse<DoLoginBean>>

    @GET("/ucenter/login/third")
    fun thirdLogin(@Query("vendor") vendor: String, @Query("code") code: String): Observable<HttpResponse<DoLoginBean>>

    @GET("/ucenter/login/quick")
    fun quickLogin(@Query("code") code: String): Observable<HttpResponse<DoLoginBean>>
}
