/*
 * Supplies FingerGameCreatePresenter with two Observables, one to create a game and one to fetch
 * the prize list. Each is built by passing the matching FingerGameServiceImpl call through
 * BaseHttpLoader.observeSync.
 */
package com.draretec.voice.fingergame.modal

import com.draretec.voice.fingergame.bean.FingerGamePrizeListBean
import com.draretec.voice.fingergame.contact.FingerGameCreateContact
import com.draretec.voice.fingergame.network.FingerGameServiceImpl
import com.draretec.voice.network.base.BaseHttpLoader
import com.draretec.voice.network.result.HttpResponse
import io.reactivex.Observable

/**
 * Description：创建猜拳Modal
 */
class FingerGameCreateModal : FingerGameCreateContact.Modal {

    override fun createFingerGame(finger_id: String, gift_id: String, room_id: Int): Observable<HttpResponse<Nothing>> {
        // The payload type is Nothing, so subscribers get no usable data and can only react to the
        // emission or the error.
        return BaseHttpLoader.observeSync(FingerGameServiceImpl.createFingerGame(finger_id, gift_id, room_id))
    }

    override fun getPrizeList(): Observable<HttpResponse<FingerGamePrizeListBean>> {
        return BaseHttpLoader.observeSync(FingerGameServiceImpl.getPrizeList())
    }
}
