/*
 * Declares the finger-guessing HTTP calls. All of them are GETs that carry their arguments as
 * query parameters, and each answer arrives as an Observable of HttpResponse.
 */
package com.draretec.voice.fingergame.network

import com.draretec.voice.fingergame.bean.FingerGameListBean
import com.draretec.voice.fingergame.bean.FingerGamePrizeListBean
import com.draretec.voice.fingergame.bean.FingerGameRecordListBean
import com.draretec.voice.fingergame.bean.FingerGameResultBean
import com.draretec.voice.network.result.HttpResponse
import io.reactivex.Observable
import retrofit2.http.GET
import retrofit2.http.Query

/**
 * Retrofit interface of the finger-guessing game: finger ids are r (rock), s (scissors) and p
 * (paper).
 */
interface FingerGameService {

    @GET("/sales/finger/list")
    fun getFingerGameList(@Query("pagenum") pagenum: Int, @Query("pagesize") pagesize: Int): Observable<HttpResponse<FingerGameListBean>>

    /**
     * Even creating a game sends every argument as a query parameter; HttpResponse<Nothing> means
     * the answer carries no data payload.
     */
    @GET("/sales/finger/create")
    fun createFingerGame(
        @Query("finger_id") finger_id: String,
        @Query("gift_id") gift_id: String,
        @Query("room_id") room_id: Int
    ): Observable<HttpResponse<Nothing>>

    @GET("/sales/finger/prizes")
    fun getPrizeList(): Observable<HttpResponse<FingerGamePrizeListBean>>

    /**
     * game_id names the game being answered, and the reply carries a FingerGameResultBean.
     */
    @GET("/sales/finger/accept")
    fun acceptFingerGame(
        @Query("finger_id") finger_id: String,
        @Query("game_id") game_id: String,
        @Query("room_id") room_id: Int
    ): Observable<HttpResponse<FingerGameResultBean>>

    /**
     * Paged like the list: pagenum and pagesize go straight into the query.
     */
    @GET("/sales/finger/records")
    fun getFingerGameRecordList(@Query("pagenum") pagenum: Int, @Query("pagesize") pagesize: Int): Observable<HttpResponse<FingerGameRecordListBean>>
}
