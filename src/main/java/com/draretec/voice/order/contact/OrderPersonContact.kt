/*
 * Contract between the profile skill list's screen, presenter and data layer: the Model returns
 * each request as an RxJava Observable of HttpResponse, the Presenter exposes the same three
 * actions without a return value, and the View gets the loaded skills through showSkill.
 */
package com.draretec.voice.order.contact

import com.draretec.voice.baselib.base.BaseView
import com.draretec.voice.baselib.bean.OrderSkillBean
import com.draretec.voice.network.result.HttpResponse
import com.draretec.voice.order.bean.OrderSkillResultBean
import io.reactivex.Observable

/**
 * The skills on a streamer's profile; the owner pauses, resumes or deletes them.
 */
class OrderPersonContact {
    interface Model {
        fun getPersonSkill(id: String): Observable<HttpResponse<OrderSkillResultBean>>
        fun deleteOrder(id: Int): Observable<HttpResponse<Any>>
        fun changeOrder(id: Int, status: Int): Observable<HttpResponse<Any>>
    }

    interface View : BaseView {
        fun showSkill(list: List<OrderSkillBean>)
    }

    interface Presenter {
        fun getPersonSkill(id: String)
        fun deleteOrder(id: Int)
        fun changeOrder(id: Int, status: Int)
    }
}
