/*
 * Wraps the GiftService API in a single shared object, so callers can fetch gift lists, packages,
 * coin balances, ranking boards and chip-exchange items, and can send gifts. Every method passes
 * its arguments to the apiService inherited from BaseApi and returns the resulting Observable of
 * HttpResponse unchanged, with no caching, threading or error handling of its own. The only
 * conversion happens in the four send methods, which turn the isSelectAll flag into a string.
 * Apart from the inherited service, no state is kept, so calls need no particular order.
 */
package com.draretec.voice.voice.lib.api.impl

import com.draretec.voice.baselib.bean.GiftBean
import com.draretec.voice.baselib.bean.GiftListResult
import com.draretec.voice.gift.lib.bean.CoinResult
import com.draretec.voice.gift.lib.bean.RandomGiftResult
import com.draretec.voice.gift.lib.bean.TopUserBeanList
import com.draretec.voice.network.base.BaseApi
import com.draretec.voice.network.result.HttpResponse
import com.draretec.voice.voice.lib.bean.ChipsListBean
import com.draretec.voice.voice.lib.mine.api.GiftService
import io.reactivex.Observable

/**
 * BaseApi receives GiftService::class.java here, and the apiService used by every method below is
 * inherited from it.
 */
object GiftServiceImpl :BaseApi<GiftService>(apiService = GiftService::class.java){

    /**
     * 余额不足
     * */
    const val ERROR_CODE_BALANCE_INSU = 4003

    /**
     * 获取礼物包裹
     */
    fun getGiftPackage(): Observable<HttpResponse<GiftListResult>> {
        return apiService.getGiftPackage()
    }


    /**
     * 发送礼物
     */
    fun sendGift(
        rid: String,
        receiverIds: String,
        giftId: Int,
        giftNum: Int,
        isSelectAll: Boolean
    ): Observable<HttpResponse<GiftBean>> {
        // isSelectAll becomes "1" when true and "0" when false. receiverIds is passed on as one
        // string, without being split or checked here.
        return apiService.sendGift(
            rid,
            receiverIds,
            giftId,
            giftNum,
            if (isSelectAll) "1" else "0"
        )
    }

    /**
     * 发送礼物
     */
    fun sendGifts(
        rid: String,
        receiverIds: String,
        giftId: Int,
        giftNum: Int,
        isSelectAll: Boolean
    ): Observable<HttpResponse<RandomGiftResult>> {
        // Takes the same arguments and flag mapping as sendGift, but the response is typed as
        // RandomGiftResult instead of GiftBean.
        return apiService.sendGifts(
            rid,
            receiverIds,
            giftId,
            giftNum,
            if (isSelectAll) "1" else "0"
        )
    }


    /**
     * 获取全部礼物
     */
    fun getGiftList(all: Int = 0): Observable<HttpResponse<GiftListResult>> {
        // When called with no argument, all is sent as 0.
        return apiService.getGiftList(all)
    }



    /**
     * 获取礼物墙
     */
    fun getGiftWall(uid: Int): Observable<HttpResponse<GiftListResult>> {
        return apiService.getGiftWall(uid)
    }

    /**
     * 发送包裹礼物
     */
    fun sendPackageGift(
        rid: String,
        receiverIds: String,
        giftId: Int,
        giftNum: Int,
        isSelectAll: Boolean
    ): Observable<HttpResponse<GiftBean>> {
        // Uses the same flag mapping as sendGift, but calls the package endpoint of the service.
        return apiService.sendPackageGift(
            rid,
            receiverIds,
            giftId,
            giftNum,
            if (isSelectAll) "1" else "0"
        )
    }

    /**
     * 发送包裹礼物
     */
    fun sendPackageGifts(
        rid: String,
        receiverIds: String,
        giftId: Int,
        giftNum: Int,
        isSelectAll: Boolean
    ): Observable<HttpResponse<RandomGiftResult>> {
        // This is the package counterpart of sendGifts and also returns RandomGiftResult.
        return apiService.sendPackageGifts(
            rid,
            receiverIds,
            giftId,
            giftNum,
            if (isSelectAll) "1" else "0"
        )
    }

    /**
     * 获取金币的数量
     */
    fun getCoinCount(): Observable<HttpResponse<CoinResult>> {
        return apiService.getCoinCount()
    }

    /**
     * 获取房间内的流水榜单
     */
    fun getRoomTopStreamer(room: String, range: String): Observable<HttpResponse<TopUserBeanList>> {
        return apiService.getRoomTopStreamer(room, range)
    }

    /**
     * 获取个人流水排行榜
     */
    fun getPersonTopStreamer(id: String, range: String, pagenum: Int): Observable<HttpResponse<TopUserBeanList>> {
        // Unlike getRoomTopStreamer, this call takes a page number, which is passed on unchanged.
        return apiService.getPersonTopStreamer(id, range, pagenum)
    }

    /**
     * 获取流水排行榜
     */
    fun getTopUser(room: String, range: String): Observable<HttpResponse<TopUserBeanList>> {
        return apiService.getTopUser(room, range)
    }

    fun sendGiftOnFirstLogin(): Observable<HttpResponse<GiftListResult>> {
        // Takes no arguments and returns a GiftListResult, while receiveGiftOnFirstLogin returns a
        // plain String body.
        return apiService.sendGiftOnFirstLogin()
    }

    fun receiveGiftOnFirstLogin(): Observable<HttpResponse<String>> {
        return apiService.receiveGiftOnFirstLogin()
    }

    /**
     * 碎片兑换商城
     */
    fun requestChips(pagenum: Int, pagesize: Int, type: Int): Observable<HttpResponse<ChipsListBean>> {
        // Calls getChipsList on the service, passing page number, page size and type in that
        // order.
        return apiService.getChipsList(pagenum, pagesize, type)
    }

    fun exchangeChips(productId: Int, type: Int): Observable<HttpResponse<Any>> {
        // The response body is typed Any, so callers get no typed result from this call.
        return apiService.exchangeChips(productId, type)
    }
}
