/*
 * Wraps the two chips store requests, one for a page of chips of one type and one to exchange a
 * product, each returned as an observable HTTP response from BaseHttpLoader.observeSync.
 */
package com.draretec.voice.voice.lib.ui.model

import com.draretec.voice.network.base.BaseHttpLoader
import com.draretec.voice.network.result.HttpResponse
import com.draretec.voice.voice.lib.api.impl.GiftServiceImpl
import com.draretec.voice.voice.lib.bean.ChipsListBean
import io.reactivex.Observable

/**
 * The chips store's requests; type 1 gifts, 2 decorations.
 */
class ChipsModal {

    fun requestChips(pagenum: Int, pagesize: Int, type: Int): Observable<HttpResponse<ChipsListBean>> {
        // pagenum, pagesize and type are passed to the service unchanged.
        return BaseHttpLoader.observeSync(GiftServiceImpl.requestChips(pagenum, pagesize, type))
    }

    fun exchangeChips(productId: Int, exchangeType: Int): Observable<HttpResponse<Any>> {
        // productId and exchangeType are passed to the service unchanged.
        return BaseHttpLoader.observeSync(GiftServiceImpl.exchangeChips(productId, exchangeType))
    }
}
