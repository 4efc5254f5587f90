/*
 * Forwards single-user lookups and the text check to UserApi's Retrofit service, so both objects
 * send through the same proxy and client.
 */
package com.draretec.voice.network.api

import com.draretec.voice.baselib.bean.SyUserBean
import com.draretec.voice.network.result.HttpResponse
import io.reactivex.Observable

/**
 * Calls about other users; FriendApiService.UserApi is UserApi.
 */
object FriendApiService {

    val UserApi = com.draretec.voice.network.api.UserApi

    /**
     * Here the userid goes into the query, unlike UserApi.getUserInfo().
     */
    fun getUserInfo(uid: Int): Observable<HttpResponse<SyUserBean>> = UserApi.apiService.getUserInfo(uid)

    fun filterValidate(text: String): Observable<HttpResponse<com.draretec.voice.baselib.bean.FilterValidateBean>> = UserApi.apiService.filterValidate(text)
}
