/*
 * Sends a finger-game accept request through FingerGameAcceptModal and reports the outcome as one
 * finishAccept(success, code) call on the view. A successful response passes its result, or 0 when
 * data or result is null. An ApiException becomes a code from 1 to 4 and is logged.
 */
package com.draretec.voice.fingergame.presenter

import com.draretec.voice.baselib.base.BasePresenter
import com.draretec.voice.baselib.util.LogUtils
import com.draretec.voice.fingergame.contact.FingerGameAcceptContact
import com.draretec.voice.fingergame.modal.FingerGameAcceptModal
import com.draretec.voice.network.exception.ApiException
import io.reactivex.functions.Consumer

/**
 * Description：接受猜拳Presenter
 */
class FingerGameAcceptPresenter : BasePresenter<FingerGameAcceptContact.View>(), FingerGameAcceptContact.Presenter {

    private val modal: FingerGameAcceptModal

    init {
        modal = FingerGameAcceptModal()
    }

    override fun acceptFingerGame(finger_id: String, game_id: String, roomId: Int) {
        // view!! throws if no view is attached when this is called, while the callbacks use view?.
        // instead.
        modal.acceptFingerGame(finger_id, game_id, roomId)
                .`as`(view!!.bindAutoDispose())
                .subscribe(Consumer {
                    if (it.isSuccess) {
                        view?.finishAccept(true, it.data?.result ?: 0)
                    }
                }, Consumer {
                    // For example, code 1004 gives finishAccept(false, 3), and any code not listed
                    // gives 1. Errors that are not ApiException are neither shown nor logged.
                    if (it is ApiException) {
                        if (it.code == 4003) {
                            view?.finishAccept(false, 2)
                        } else if (it.code == 1004) {
                            view?.finishAccept(false, 3)
                        } else if (it.code == 4016) {
                            view?.finishAccept(false, 4)
                        } else {
                            view?.finishAccept(false, 1)
                        }
                        LogUtils.e(it.message)
                    }
                })
    }
}
