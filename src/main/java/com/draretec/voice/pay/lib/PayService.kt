/*
 * Retrofit interface of the top-up endpoints, where each call returns an RxJava Observable of
 * HttpResponse. The paths start with a slash, so Retrofit resolves them from the host root rather
 * than under any base URL path.
 */
package com.draretec.voice.pay.lib

import com.draretec.voice.baselib.bean.MyWalletBean
import com.draretec.voice.network.result.HttpResponse
import io.reactivex.Observable
import retrofit2.http.GET
import retrofit2.http.Query

/**
 * The top-up API.
 */
interface PayService {
    /**
     * 充值-图片列表
     */
    @GET("/sales/charge/images")
    fun getImageList(): Observable<HttpResponse<TopUpImageListBean>>

    /**
     * 充值档位
     */
    @GET("/sales/charge/list")
    fun getChargeList(): Observable<HttpResponse<TopUpProportionList>>

    /**
     * 下单：the LePay bill of the order
     */
    @GET("/sales/charge/order")
    fun recharge(@Query("package_id") package_id: Int,
                 @Query("third_pay_mode") thirdPayMode: Int,
                 @Query("pay_mode") pay_mode: Int,
                 @Query("room_id") room_id: String,
                 @Query("lead") lead: Int): Observable<HttpResponse<OrderResultBean>>

    /**
     * Returns the user's wallet as a MyWalletBean; no parameters are sent.
     */
    @GET("/sales/wallet")
    fun getMyWallet(): Observable<HttpResponse<MyWalletBean>>
}
