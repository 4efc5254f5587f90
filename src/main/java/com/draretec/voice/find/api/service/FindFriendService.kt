/*
 * Declares the Retrofit GET endpoints for the soundtone match list and a single user's soundtone.
 * The only parameter is the user id, sent as the "userid" query parameter.
 */
package com.draretec.voice.find.api.service

import com.draretec.voice.baselib.bean.FindFriendBean
import com.draretec.voice.find.bean.FindFriendListBean
import com.draretec.voice.network.result.HttpResponse
import io.reactivex.Observable
import retrofit2.http.GET
import retrofit2.http.Query

interface FindFriendService {
    @GET("/app/soundtone/match")
    fun getFindFriendMatch(): Observable<HttpResponse<FindFriendListBean>>

    @GET("/app/soundtone/user")
    fun getPersonSoundtone(@Query("userid") userId: Int): Observable<HttpResponse<FindFriendBean>>
}
