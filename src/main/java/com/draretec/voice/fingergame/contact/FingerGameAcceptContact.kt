/*
 * Defines the accept-game contract: the presenter gets finger, game and room ids, and the modal
 * sends them as an Observable HttpResponse carrying a FingerGameResultBean, and the view receives
 * finishAccept with a success flag and integer challenge result.
 */
package com.draretec.voice.fingergame.contact

class FingerGameAcceptContact
{
    interface FingerGameAcceptModal
    {
        // The result is a cold stream, so no request is made until something subscribes to it.
        fun acceptFingerGame(finger_id: String, game_id: String, roomId: Int): io.reactivex.Observable<com.draretec.voice.network.result.HttpResponse<com.draretec.voice.fingergame.bean.FingerGameResultBean>>
    }

    interface FingerGameAcceptView : com.draretec.voice.baselib.base.BaseView
    {
        fun finishAccept(acceptResult: Boolean, challengeResult: Int)
    }

    interface FingerGameAcceptPresenter
    {
        fun acceptFingerGame(finger_id: String, game_id: String, roomId: Int)
    }

    // the names the modal, presenter and views use
    interface Modal : FingerGameAcceptModal
    interface View : FingerGameAcceptView
    interface Presenter : FingerGameAcceptPresenter
}
