/*
 * Contract of the skill-publishing screen: the View receives the category list and a finish
 * signal, the Presenter loads the categories and sends the skill, and the Model performs the
 * requests as Observables.
 */
package com.draretec.voice.order.contact

import com.draretec.voice.baselib.base.BaseView
import com.draretec.voice.network.result.HttpResponse
import com.draretec.voice.network.result.ImgCheckResult
import com.draretec.voice.order.bean.OrderTitleTypeBean
import com.luck.picture.lib.entity.LocalMedia
import io.reactivex.Observable

/**
 * Publishing a skill: the categories, the image check, the send.
 */
class OrderSendContact {
    interface Model {
        fun getOrderTab(): Observable<HttpResponse<List<OrderTitleTypeBean>>>
        fun sendOrder(category: Int, illustration: String, price: Int, skillimg: String, position: String): Observable<HttpResponse<Any>>
        fun ImgCheck(imgurl_file: String): Observable<HttpResponse<ImgCheckResult>>

        fun imgCheck(imgurl_file: String) = ImgCheck(imgurl_file)
    }

    interface View : BaseView {
        fun setTypeList(list: List<OrderTitleTypeBean>)
        fun finishSend()

        // the name the presenter calls after a send
        fun createPresenter() = finishSend()
    }

    interface Presenter {
        fun getType()
        /**
         * Takes the picked LocalMedia, while Model.sendOrder takes skillimg as a String, so the
         * presenter must turn the picked image into that string before it sends.
         */
        fun sendOrder(category: Int, illustration: String, price: Int, skillimg: LocalMedia, position: String)
    }
}
