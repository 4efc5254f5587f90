/*
 * Data layer of top-up: each request goes through PayServiceImpl and is returned as an Observable
 * by BaseHttpLoader.observeSync. list is never filled here, so the caller stores the loaded tiers
 * in it before calling recharge.
 */
package com.draretec.voice.pay.lib

import com.draretec.voice.baselib.bean.MyWalletBean
import com.draretec.voice.network.base.BaseHttpLoader
import com.draretec.voice.network.result.HttpResponse
import io.reactivex.Observable

/**
 * The top-up requests; list is the last tier list loaded, which recharge indexes into.
 */
class TopUpModel {
    var list: TopUpProportionList? = null

    fun requestTopUpProportion(): Observable<HttpResponse<TopUpProportionList>> =
        BaseHttpLoader.observeSync(PayServiceImpl.getChargeList())

    fun getMyWallet(): Observable<HttpResponse<MyWalletBean>> =
        BaseHttpLoader.observeSync(PayServiceImpl.getMyWallet())

    fun getImageList(): Observable<HttpResponse<TopUpImageListBean>> =
        BaseHttpLoader.observeSync(PayServiceImpl.getImageList())

    /**
     * list must be set and currentIndex must be in range, or !! or the index lookup throws; with
     * tiers [a, b, c] and currentIndex 1, the package_id sent is b.id.
     */
    fun recharge(currentIndex: Int, thirdPayMode: Int, roomID: String): Observable<HttpResponse<OrderResultBean>> =
        BaseHttpLoader.observeSync(PayServiceImpl.recharge(package_id = list!!.list[currentIndex].id, thirdPayMode = thirdPayMode, room_id = roomID))
}
