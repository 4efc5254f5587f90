/*
 * Wraps the accept-game request from FingerGameServiceImpl in BaseHttpLoader.observeSync, giving
 * FingerGameAcceptPresenter an Observable of the response wrapper to subscribe to.
 */
package com.draretec.voice.fingergame.modal

import com.draretec.voice.fingergame.bean.FingerGameResultBean
import com.draretec.voice.fingergame.contact.FingerGameAcceptContact
import com.draretec.voice.fingergame.network.FingerGameServiceImpl
import com.draretec.voice.network.base.BaseHttpLoader
import com.draretec.voice.network.result.HttpResponse
import io.reactivex.Observable

/**
 * Description：接受猜拳Modal
 */
class FingerGameAcceptModal : FingerGameAcceptContact.Modal {

    override fun acceptFingerGame(finger_id: String, game_id: String, roomId: Int): Observable<HttpResponse<FingerGameResultBean>> {
        // Arguments pass through in the same order, with roomId handed on as the service's
        // room_id.
        return BaseHttpLoader.observeSync(FingerGameServiceImpl.acceptFingerGame(finger_id, game_id, roomId))
    }
}
