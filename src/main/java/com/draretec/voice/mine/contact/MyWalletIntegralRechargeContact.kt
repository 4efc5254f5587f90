/*
 * Declares the calls the exchange page makes: read the wallet, list the packages, buy one.
 */
package com.draretec.voice.mine.contact

import com.draretec.voice.baselib.bean.IntegralMenuListBean
import com.draretec.voice.baselib.bean.MyWalletBean
import com.draretec.voice.network.result.HttpResponse
import io.reactivex.Observable

/**
 * The wallet's exchange: shine turned into bean packages.
 */
interface MyWalletIntegralRechargeContact {

    /**
     * The shown code has no View or Presenter for this page.
     */
    interface Model {
        fun getMyWallet(): Observable<HttpResponse<MyWalletBean>>

        fun getIntegralMenu(): Observable<HttpResponse<IntegralMenuListBean>>

        /**
         * The response type is Nothing, so data can only be null; success shows only as the
         * response arriving.
         */
        fun buyIntegral(id: Int): Observable<HttpResponse<Nothing>>
    }
}
