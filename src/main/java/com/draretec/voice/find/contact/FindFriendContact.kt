/*
 * Contract of the voice-match screen: the fragment, as View, asks the Presenter for cards and for
 * follow or greeting actions, and the Presenter fetches pages through the Model and answers with
 * showMatch, showError or updateConcern.
 */
package com.draretec.voice.find.contact

import com.draretec.voice.baselib.base.BaseView
import com.draretec.voice.baselib.bean.FindFriendBean
import com.draretec.voice.find.bean.FindFriendListBean
import com.draretec.voice.network.result.HttpResponse
import io.reactivex.Observable

class FindFriendContact {

    interface View : BaseView {
        fun showMatch(list: List<FindFriendBean>)
        fun showError()
        fun updateConcern(uid: Int, isConcern: Boolean)
    }

    interface Presenter {
        fun getMatch()
        fun addConcern(uid: Int)
        fun deleteConcern(uid: Int)
        fun sayHi(uid: Int)
    }

    interface Model {
        fun getFindFriendMatch(): Observable<HttpResponse<FindFriendListBean>>
    }
}
