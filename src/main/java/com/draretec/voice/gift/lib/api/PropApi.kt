/*
 * Names the prop and gift requests so that callers pass none of PropService's raw numbers.
 */
package com.draretec.voice.gift.lib.api

import com.draretec.voice.baselib.bean.GiftListResult
import com.draretec.voice.gift.lib.bean.PropListResult
import com.draretec.voice.network.base.BaseApi
import com.draretec.voice.network.result.HttpResponse
import io.reactivex.Observable

object PropApi : BaseApi<PropService>(apiService = PropService::class.java) {

    //头像框
    fun getAvatarBoxes(): Observable<HttpResponse<PropListResult>> {
        return apiService.getPropList(1)
    }

    //座驾
    fun getVehicles(): Observable<HttpResponse<PropListResult>> {
        return apiService.getPropList(2)
    }

    //昵称卡
    fun getCardBoxes(): Observable<HttpResponse<PropListResult>> {
        return apiService.getPropList(3)
    }

    fun getGiftList(): Observable<HttpResponse<GiftListResult>> {
        // all = 1 asks for every gift, so GiftHelper can look up the giftid of any gift a message
        // carries.
        return apiService.getGiftList(1)
    }
}
