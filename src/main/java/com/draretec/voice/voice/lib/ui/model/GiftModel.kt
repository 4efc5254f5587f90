/*
 * Wraps the gift service's calls for the gift panel. Each method hands one GiftServiceImpl request
 * to BaseHttpLoader.observeSync and returns the Observable it gives back, so the caller subscribes
 * to it and handles the errors. The three fetches take no arguments. The four send methods take
 * the same channel, ids, giftId, num and selectAll. They differ only in the service call they make
 * and in answering one GiftBean or a RandomGiftResult.
 */
package com.draretec.voice.voice.lib.ui.model

import com.draretec.voice.baselib.bean.GiftBean
import com.draretec.voice.baselib.bean.GiftListResult
import com.draretec.voice.gift.lib.bean.CoinResult
import com.draretec.voice.gift.lib.bean.RandomGiftResult
import com.draretec.voice.network.base.BaseHttpLoader
import com.draretec.voice.network.result.HttpResponse
import com.draretec.voice.voice.lib.api.impl.GiftServiceImpl
import io.reactivex.Observable

/**
 * The gift panel's requests. A send to one receiver answers the gift sent; a send to several
 * answers one entry per receiver (the batch forms).
 */
class GiftModel {

    fun fetchGiftList(): Observable<HttpResponse<GiftListResult>> {
        return BaseHttpLoader.observeSync(GiftServiceImpl.getGiftList())
    }

    fun fetchCoinCount(): Observable<HttpResponse<CoinResult>> {
        return BaseHttpLoader.observeSync(GiftServiceImpl.getCoinCount())
    }

    fun fetchGiftPackage(): Observable<HttpResponse<GiftListResult>> {
        return BaseHttpLoader.observeSync(GiftServiceImpl.getGiftPackage())
    }

    /**
     * Normal and package sends pass their five arguments to the service unchanged and in the same
     * order. The batch forms below send the same arguments to the plural service calls.
     */
    fun sendNormalGift(channel: String, ids: String, giftId: Int, num: Int, selectAll: Boolean): Observable<HttpResponse<GiftBean>> {
        return BaseHttpLoader.observeSync(GiftServiceImpl.sendGift(channel, ids, giftId, num, selectAll))
    }

    fun sendNormalGiftBatch(channel: String, ids: String, giftId: Int, num: Int, selectAll: Boolean): Observable<HttpResponse<RandomGiftResult>> {
        return BaseHttpLoader.observeSync(GiftServiceImpl.sendGifts(channel, ids, giftId, num, selectAll))
    }

    /**
     * Package sends mirror the normal pair, using the package calls of GiftServiceImpl.
     */
    fun sendPackageGift(channel: String, ids: String, giftId: Int, num: Int, selectAll: Boolean): Observable<HttpResponse<GiftBean>> {
        return BaseHttpLoader.observeSync(GiftServiceImpl.sendPackageGift(channel, ids, giftId, num, selectAll))
    }

    fun sendPackageGiftBatch(channel: String, ids: String, giftId: Int, num: Int, selectAll: Boolean): Observable<HttpResponse<RandomGiftResult>> {
        return BaseHttpLoader.observeSync(GiftServiceImpl.sendPackageGifts(channel, ids, giftId, num, selectAll))
    }
}
