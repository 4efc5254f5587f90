/*
 * Exposes the pay endpoints of PayService as Observables through BaseApi's apiService: top-up
 * images, charge list, recharge and wallet.
 */
package com.draretec.voice.pay.lib

import com.draretec.voice.baselib.BaseApplication
import com.draretec.voice.baselib.bean.MyWalletBean
import com.draretec.voice.network.base.BaseApi
import com.draretec.voice.network.result.HttpResponse
import io.reactivex.Observable

object PayServiceImpl : BaseApi<PayService>(clazz = PayService::class.java) {
    /**
     * 充值-图片列表
     */
    fun getImageList(): Observable<HttpResponse<TopUpImageListBean>> {
        return apiService.getImageList()
    }

    /**
     * 获取充值列表
     */
    fun getChargeList(): Observable<HttpResponse<TopUpProportionList>> {
        return apiService.getChargeList()
    }

    /**
     * 充值
     */
    fun recharge(package_id: Int, pay_mode: Int = 4, thirdPayMode: Int, room_id: String = "0"): Observable<HttpResponse<OrderResultBean>> {
        // lead is 1 when BaseApplication.isLeading() is true and 0 otherwise. The call passes
        // thirdPayMode before pay_mode, unlike this method's own parameter order.
        var lead = if (BaseApplication.isLeading()) 1 else 0
        return apiService.recharge(package_id, thirdPayMode, pay_mode, room_id, lead)
    }

    /**
     * 获取我的钱包
     */
    fun getMyWallet(): Observable<HttpResponse<MyWalletBean>> {
        return apiService.getMyWallet()
    }
}
