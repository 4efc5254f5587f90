/*
 * Declares two paged Retrofit GET endpoints, for recommended and nearby friend lists. Both return
 * FindFriendListBeanV2 and take a page number. Kotlin callers that leave out pagesize send 20.
 */
package com.draretec.voice.find.api.service

import com.draretec.voice.find.bean.FindFriendListBeanV2
import com.draretec.voice.network.result.HttpResponse
import io.reactivex.Observable
import retrofit2.http.GET
import retrofit2.http.Query

interface FindFriendServiceV2 {
    @GET("/app/friend/find")
    fun getRecommendDataList(@Query("pagenum") pagenum: Int, @Query("pagesize") pagesize: Int = 20): Observable<HttpResponse<FindFriendListBeanV2>>

    @GET("/app/friend/nearby")
    fun getNearbyDataList(@Query("pagenum") pagenum: Int, @Query("pagesize") pagesize: Int = 20): Observable<HttpResponse<FindFriendListBeanV2>>
}
