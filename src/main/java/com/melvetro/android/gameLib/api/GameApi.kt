/*
 * Forwards each call, with its arguments unchanged, to apiService, a GameService from BaseApi, and
 * returns that Observable as it is. GameModel adds the scheduling by wrapping each of these.
 */
package com.melvetro.android.gameLib.api

import com.draretec.voice.baselib.bean.GiftListResult
import com.draretec.voice.gift.lib.bean.CoinResult
import com.draretec.voice.network.base.BaseApi
import com.draretec.voice.network.result.HttpResponse
import io.reactivex.Observable

object GameApi : BaseApi<GameService>(apiService = GameService::class.java) {

    fun getHoneyGiftList(bucketid: String, num: String, channel: String): Observable<HttpResponse<GiftListResult>> {
        return apiService.getHoneyGiftList(bucketid, num, channel)
    }

    fun getHoneyPrizeList(channel: String): Observable<HttpResponse<GiftListResult>> {
        return apiService.getHoneyPrizeList(channel)
    }

    fun getCoinCount(): Observable<HttpResponse<CoinResult>> {
        return apiService.getCoinCount()
    }
}
