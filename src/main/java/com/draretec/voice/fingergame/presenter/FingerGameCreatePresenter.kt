/*
 * Loads the prize list and creates a finger game through FingerGameCreateModal, reporting back to
 * the view. Prizes reach showPrizeList only on a successful response with a non-null list.
 * Creation reports finishCreate(0) for any emitted response, 2 for ApiException code 4003, and 1
 * for other ApiException codes.
 */
package com.draretec.voice.fingergame.presenter

import com.draretec.voice.baselib.base.BasePresenter
import com.draretec.voice.fingergame.contact.FingerGameCreateContact
import com.draretec.voice.fingergame.modal.FingerGameCreateModal
import com.draretec.voice.network.exception.ApiException
import io.reactivex.functions.Consumer

/**
 * Description：创建猜拳Presenter
 */
class FingerGameCreatePresenter : BasePresenter<FingerGameCreateContact.View>(), FingerGameCreateContact.Presenter {

    private val modal: FingerGameCreateModal

    init {
        modal = FingerGameCreateModal()
    }

    override fun getPrizeList() {
        modal.getPrizeList()
                .`as`(view!!.bindAutoDispose())
                .subscribe(Consumer {
                    // Errors from the prize request go to an empty consumer, so the view gets no
                    // call.
                    if (it.isSuccess) {
                        it.data?.list?.let {
                            view?.showPrizeList(it)
                        }
                    }
                }, Consumer { })
    }

    override fun createFingerGame(action: String, prize: String, roomId: Int) {
        // action and prize are sent as the service's finger_id and gift_id.
        modal.createFingerGame(action, prize, roomId)
                .`as`(view!!.bindAutoDispose())
                .subscribe(Consumer {
                    // Runs for every emitted response without checking isSuccess.
                    view?.finishCreate(0)
                }, Consumer {
                    if (it is ApiException) {
                        if (it.code == 4003) {
                            view?.finishCreate(2)
                        } else {
                            view?.finishCreate(1)
                        }
                    }
                })
    }
}
