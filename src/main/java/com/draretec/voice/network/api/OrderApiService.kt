/*
 * Declares one Retrofit GET endpoint that changes a room order's status, typed
 * HttpResponse<Nothing> because no payload is read.
 */
package com.draretec.voice.network.api

import com.draretec.voice.network.result.HttpResponse
import io.reactivex.Observable
import retrofit2.http.GET
import retrofit2.http.Query

interface OrderApiService {
    /**
     * 房间订单状态详情
     */
    @GET("/room/play/purchaseorder")
    fun anchorTakeUserOrder(
        @Query("orderid") orderid: String,
        @Query("status") status: String,
        @Query("action") action: String = "update"
    ):Observable<HttpResponse<Nothing>>

}
