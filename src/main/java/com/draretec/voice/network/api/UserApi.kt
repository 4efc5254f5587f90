package com.draretec.voice.network.api

import com.draretec.voice.baselib.bean.SyUserBean
import com.draretec.voice.network.base.BaseApi
import com.draretec.voice.network.result.HttpResponse
import com.draretec.voice.network.result.PropertyResult
import io.reactivex.Observable

/**
 * The current user and the other users.
 */
object UserApi : BaseApi<UserApiService>(apiService = UserApiService::class.java) {

    fun getCurrentUserInfo(): Observable<HttpResponse<SyUserBean>> = apiService.getUserInfo()

    fun getUserInfo(): Observable<HttpResponse<SyUserBean>> = apiService.getUserInfo()

    fun verifyUserInfo(): Observable<HttpResponse<SyUserBean>> = apiService.getUserInfo()

    fun getProperty(key: String): Observable<HttpResponse<PropertyResult>> = apiService.getProperty(key)

    fun getUserProperty(key: String): Observable<HttpResponse<PropertyResult>> = apiService.getProperty(key)
}
