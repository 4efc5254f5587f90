package com.draretec.voice.find.api.impl

import com.draretec.voice.baselib.bean.FindFriendBean
import com.draretec.voice.find.api.service.FindFriendService
import com.draretec.voice.find.bean.FindFriendListBean
import com.draretec.voice.network.base.BaseApi
import com.draretec.voice.network.result.HttpResponse
import io.reactivex.Observable

/**
 * A singleton that gives callers FindFriendService calls through BaseApi's apiService. Each method
 * only forwards to the Retrofit call. The request is sent when the returned Observable is
 * subscribed, and it yields the wrapped HttpResponse.
 */
object FindFriendImpl : BaseApi<FindFriendService>(clazz = FindFriendService::class.java) {

    fun getFindFriendMatch(): Observable<HttpResponse<FindFriendListBean>> {
        return apiService.getFindFriendMatch()
    }

    fun getPersonSoundtone(userId: Int): Observable<HttpResponse<FindFriendBean>> {
        return apiService.getPersonSoundtone(userId)
    }
}
