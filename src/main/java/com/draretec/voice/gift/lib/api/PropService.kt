package com.draretec.voice.gift.lib.api

import com.draretec.voice.baselib.bean.GiftListResult
import com.draretec.voice.gift.lib.bean.PropListResult
import com.draretec.voice.network.result.HttpResponse
import io.reactivex.Observable
import retrofit2.http.GET
import retrofit2.http.Query

/**
 * The props and gifts whose pictures and effects the app keeps at hand.
 */
interface PropService {

    /**
     * 道具列表; category_id 1 avatar frames, 2 vehicles, 3 name cards.
     */
    @GET("/sales/prop/list")
    fun getPropList(@Query("category_id") categoryId: Int): Observable<HttpResponse<PropListResult>>

    /**
     * 全部礼物, those the shop no longer offers too (all 1).
     */
    @GET("/sales/gift/list")
    fun getGiftList(@Query("all") all: Int): Observable<HttpResponse<GiftListResult>>
}
