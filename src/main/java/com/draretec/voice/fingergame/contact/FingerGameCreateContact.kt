/*
 * Defines the create-game contract: the presenter creates a game or loads prizes, the modal
 * returns each request as an Observable HttpResponse, and the view gets an integer create result
 * or the prize list.
 */
package com.draretec.voice.fingergame.contact

class FingerGameCreateContact
{
    interface FingerGameCreateModal
    {
        fun createFingerGame(finger_id: String, gift_id: String,
                             room_id: Int): io.reactivex.Observable<com.draretec.voice.network.result.HttpResponse<Nothing>>

        fun getPrizeList(): io.reactivex.Observable<com.draretec.voice.network.result.HttpResponse<com.draretec.voice.fingergame.bean.FingerGamePrizeListBean>>
    }

    interface FingerGameCreateView : com.draretec.voice.baselib.base.BaseView
    {
        fun finishCreate(result: Int)
        // Receives the list of FingerGamePrizeBean items, while the modal's getPrizeList returns a
        // single FingerGamePrizeListBean.
        fun showPrizeList(data: List<com.draretec.voice.fingergame.bean.FingerGamePrizeBean>)
    }

    interface FingerGameCreatePresenter
    {
        fun createFingerGame(action: String, giftBean: String, roomId: Int)
        fun getPrizeList()
    }

    // the names the modal, presenter and views use
    interface Modal : FingerGameCreateModal
    interface View : FingerGameCreateView
    interface Presenter : FingerGameCreatePresenter
}
