/*
 * Declares the sales endpoints as Retrofit GET calls. Each returns an RxJava Observable of
 * HttpResponse around its result, so nothing is sent until a caller subscribes. Every argument
 * goes out as a query parameter, as a string or an int as each call types it. The four sends split
 * two ways, shop or backpack and single or batch: a single send answers the GiftBean that went
 * out, and a batch send answers a RandomGiftResult. The boards take range as a string, and the
 * person board and the chips store page by pagenum.
 */
package com.draretec.voice.voice.lib.mine.api

import com.draretec.voice.baselib.bean.GiftBean
import com.draretec.voice.baselib.bean.GiftListResult
import com.draretec.voice.gift.lib.bean.CoinResult
import com.draretec.voice.gift.lib.bean.RandomGiftResult
import com.draretec.voice.gift.lib.bean.TopUserBeanList
import com.draretec.voice.network.result.HttpResponse
import com.draretec.voice.voice.lib.bean.ChipsListBean
import io.reactivex.Observable
import retrofit2.http.GET
import retrofit2.http.Query

/**
 * 礼物: the shop, the backpack, sending, the balance, the gift wall and the gift boards. The four
 * sends take the room, the receivers' ids joined by commas, the gift, the count of each, and
 * selectall "1" when every seat was picked.
 */
interface GiftService {

    /**
     * 礼物列表; all 1 also lists the gifts the shop does not offer.
     */
    @GET("/sales/gift/list")
    fun getGiftList(@Query("all") all: Int): Observable<HttpResponse<GiftListResult>>

    /**
     * 礼物背包
     */
    @GET("/sales/giftbag/list")
    fun getGiftPackage(): Observable<HttpResponse<GiftListResult>>

    /**
     * Sends the shop gift giftId to the receivers in room rid, giftNum of it to each. receiverIds
     * is one comma-joined string, so users 12 and 34 become "12,34". selectAll is a string, "1"
     * when every seat was picked. The answer is the GiftBean that was sent.
     */
    @GET("/sales/gift/send")
    fun sendGift(@Query("rid") rid: String,
                 @Query("receiverids") receiverIds: String,
                 @Query("giftid") giftId: Int,
                 @Query("giftnum") giftNum: Int,
                 @Query("selectall") selectAll: String): Observable<HttpResponse<GiftBean>>

    /**
     * The batch path of sendGift takes the same five queries, but it answers a RandomGiftResult
     * rather than a GiftBean, so callers read a different body.
     */
    @GET("/sales/gift/sendbatch")
    fun sendGifts(@Query("rid") rid: String,
                  @Query("receiverids") receiverIds: String,
                  @Query("giftid") giftId: Int,
                  @Query("giftnum") giftNum: Int,
                  @Query("selectall") selectAll: String): Observable<HttpResponse<RandomGiftResult>>

    /**
     * 发送背包礼物; 4015 when the backpack holds fewer than asked.
     */
    @GET("/sales/giftbag/send")
    fun sendPackageGift(@Query("rid") rid: String,
                        @Query("receiverids") receiverIds: String,
                        @Query("giftid") giftId: Int,
                        @Query("giftnum") giftNum: Int,
                        @Query("selectall") selectAll: String): Observable<HttpResponse<GiftBean>>

    /**
     * The backpack form of sendGifts takes the same five queries. Unlike sendPackageGift, which
     * answers a GiftBean, it answers a RandomGiftResult.
     */
    @GET("/sales/giftbag/sendbatch")
    fun sendPackageGifts(@Query("rid") rid: String,
                         @Query("receiverids") receiverIds: String,
                         @Query("giftid") giftId: Int,
                         @Query("giftnum") giftNum: Int,
                         @Query("selectall") selectAll: String): Observable<HttpResponse<RandomGiftResult>>

    /**
     * 蜜豆余额
     */
    @GET("/sales/coin")
    fun getCoinCount(): Observable<HttpResponse<CoinResult>>

    /**
     * 礼物墙: the gifts a user received, nums of each.
     */
    @GET("/sales/gift/wall")
    fun getGiftWall(@Query("userid") uid: Int): Observable<HttpResponse<GiftListResult>>

    /**
     * 房间贡献榜: who sent the most in the room; range daily, weekly or total.
     */
    @GET("/sales/rank/room")
    fun getTopUser(@Query("rid") room: String, @Query("range") range: String): Observable<HttpResponse<TopUserBeanList>>

    /**
     * 房间魅力榜: who received the most in the room.
     */
    @GET("/sales/rank/room/streamer")
    fun getRoomTopStreamer(@Query("rid") room: String, @Query("range") range: String): Observable<HttpResponse<TopUserBeanList>>

    /**
     * 个人贡献榜: who sent the most to the user.
     */
    @GET("/sales/rank/person")
    fun getPersonTopStreamer(@Query("userid") id: String,
                             @Query("range") range: String,
                             @Query("pagenum") pagenum: Int): Observable<HttpResponse<TopUserBeanList>>

    /**
     * 新手礼物: the gifts a first login may claim.
     */
    @GET("/sales/firstlogin/gift")
    fun sendGiftOnFirstLogin(): Observable<HttpResponse<GiftListResult>>

    /**
     * Claims them into the backpack.
     */
    @GET("/sales/firstlogin/receive")
    fun receiveGiftOnFirstLogin(): Observable<HttpResponse<String>>

    /**
     * 碎片兑换: one page of the store; type 1 gifts, 2 decorations.
     */
    @GET("/sales/chips/list")
    fun getChipsList(@Query("pagenum") pagenum: Int,
                     @Query("pagesize") pagesize: Int,
                     @Query("type") type: Int): Observable<HttpResponse<ChipsListBean>>

    /**
     * Buys the item with chips; 4003 when the chips are too few.
     */
    @GET("/sales/chips/exchange")
    fun exchangeChips(@Query("product_id") productId: Int, @Query("type") type: Int): Observable<HttpResponse<Any>>
}
