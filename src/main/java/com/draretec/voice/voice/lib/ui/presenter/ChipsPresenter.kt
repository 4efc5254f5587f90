/*
 * Sends chip list and chip exchange requests through ChipsModal and passes each result to the
 * attached view, with every subscription tied to the view's auto-dispose binding. Responses that
 * are not successful reach the view through neither callback.
 */
package com.draretec.voice.voice.lib.ui.presenter

import com.draretec.voice.baselib.base.BasePresenter
import com.draretec.voice.network.result.HttpResponse
import com.draretec.voice.voice.lib.bean.ChipsListBean
import com.draretec.voice.voice.lib.ui.contact.ChipsContact
import com.draretec.voice.voice.lib.ui.model.ChipsModal
import io.reactivex.functions.Consumer

class ChipsPresenter : BasePresenter<ChipsContact.View>(), ChipsContact.Presenter {

    private val modal: ChipsModal = ChipsModal()

    /**
     * A view must be attached when this is called; otherwise a NullPointerException is thrown
     * before the subscription starts.
     */
    override fun requestChips(pagenum: Int, pagesize: Int, type: Int) {
        modal.requestChips(pagenum, pagesize, type)
                .`as`(view?.bindAutoDispose() ?: throw NullPointerException())
                .subscribe(Consumer { onRequestSuccess(it as HttpResponse<ChipsListBean>)}, Consumer { onRequestError(it as Throwable) })
    }

    /**
     * Errors show a null list with the flag true; successful responses pass false instead.
     */
    private fun onRequestError(e: Throwable) {
        view?.showChipsList(null, true)
    }

    private fun onRequestSuccess(response: HttpResponse<ChipsListBean>) {
        if (response.isSuccess()) view?.showChipsList(response.data, false)
    }

    override fun exchangeChips(productId: Int, exchangeType: Int) {
        modal.exchangeChips(productId, exchangeType)
                .`as`(view?.bindAutoDispose() ?: throw NullPointerException())
                .subscribe(Consumer { onExchangeSuccess(it as HttpResponse<Any>, productId) }, Consumer { onExchangeError(it as Throwable) })
    }

    private fun onExchangeError(e: Throwable) {
        view?.exchangeFailed()
    }

    /**
     * productId is captured from exchangeChips so the view learns which product was exchanged.
     */
    private fun onExchangeSuccess(response: HttpResponse<Any>, productId: Int) {
        if (response.isSuccess()) view?.exchangeSuccess(productId)
    }
}
