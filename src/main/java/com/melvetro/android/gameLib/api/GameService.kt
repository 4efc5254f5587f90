/*
 * Each method maps to one GET whose arguments go out as query parameters, all strings. The paths
 * start with a slash, so Retrofit resolves them against the host root.
 */
package com.melvetro.android.gameLib.api

import com.draretec.voice.baselib.bean.GiftListResult
import com.draretec.voice.gift.lib.bean.CoinResult
import com.draretec.voice.network.result.HttpResponse
import io.reactivex.Observable
import retrofit2.http.GET
import retrofit2.http.Query

/**
 * Retrofit interface of the honey-pot game: a round, the room's latest prizes, and the bean
 * balance it is paid from.
 */
interface GameService {

    /**
     * One gift in the list per flower (num of them); 4003 when the beans are short.
     */
    @GET("/sales/bee/play")
    fun getHoneyGiftList(
        @Query("bucketid") bucketid: String,
        @Query("num") num: String,
        @Query("channel") channel: String
    ): Observable<HttpResponse<GiftListResult>>

    /**
     * Takes only the room channel; the answer has the same gift-list shape as a round.
     */
    @GET("/sales/bee/prizes")
    fun getHoneyPrizeList(@Query("channel") channel: String): Observable<HttpResponse<GiftListResult>>

    @GET("/sales/coin")
    fun getCoinCount(): Observable<HttpResponse<CoinResult>>
}
