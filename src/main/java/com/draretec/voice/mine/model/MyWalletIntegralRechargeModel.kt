/*
 * Supplies the MyWalletIntegralRechargeContact model by routing MineServiceImpl calls, imported as
 * MineApi, through BaseHttpLoader.observeSync; the class holds no state, so wallet, menu and
 * purchase requests can be issued in any order.
 */
package com.draretec.voice.mine.model

import com.draretec.voice.baselib.bean.IntegralMenuListBean
import com.draretec.voice.baselib.bean.MyWalletBean
import com.draretec.voice.mine.contact.MyWalletIntegralRechargeContact
import com.draretec.voice.network.base.BaseHttpLoader
import com.draretec.voice.network.result.HttpResponse
import com.draretec.voice.voice.lib.api.impl.MineServiceImpl as MineApi
import io.reactivex.Observable

class MyWalletIntegralRechargeModel : MyWalletIntegralRechargeContact.Model {

    override fun getMyWallet(): Observable<HttpResponse<MyWalletBean>> {
        return BaseHttpLoader.observeSync(MineApi.getMyWallet())
    }


    override fun getIntegralMenu(): Observable<HttpResponse<IntegralMenuListBean>> {
        return BaseHttpLoader.observeSync(MineApi.getIntegralMenu())
    }

    /**
     * Typed HttpResponse<Nothing>, so a subscriber gets the response with no usable payload value;
     * the id is forwarded as given.
     */
    override fun buyIntegral(id: Int): Observable<HttpResponse<Nothing>> {
        return BaseHttpLoader.observeSync(MineApi.buyIntegral(id))
    }
}
