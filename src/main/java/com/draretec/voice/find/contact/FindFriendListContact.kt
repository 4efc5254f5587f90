/*
 * Contract of a find-friends list. The View asks the Presenter for a page of a list type, and to
 * follow, unfollow or greet. It receives pages through showData, follow changes through
 * updateConcern and failures through dataError. The Model offers one Observable per server call,
 * with the two lists fetched separately.
 */
package com.draretec.voice.find.contact

import com.draretec.voice.baselib.base.BaseView
import com.draretec.voice.baselib.bean.SyUserBean
import com.draretec.voice.find.bean.FindFriendBeanV2
import com.draretec.voice.find.bean.FindFriendListBeanV2
import com.draretec.voice.network.result.HttpResponse
import io.reactivex.Observable

class FindFriendListContact {

    interface View : BaseView {
        /**
         * The list shows again, e.g. once the location is known.
         */
        fun refreshView() {}

        fun showData(refresh: Boolean, data: List<FindFriendBeanV2>, recommendData: List<FindFriendBeanV2>?, hasMore: Boolean)

        fun updateConcern(uid: Int, isConcern: Boolean)

        fun dataError()

        // The presenter's names for updateConcern and dataError.
        fun refreshView(uid: Int, isConcern: Boolean) = updateConcern(uid, isConcern)

        fun createPresenter() = dataError()
    }

    interface Presenter {
        fun getDataList(viewType: Int, refresh: Boolean)
        fun addConcern(uid: Int)
        fun deleteConcern(uid: Int)
        fun sayHi(uid: Int)
        fun onAdapterItemClick(bean: FindFriendBeanV2?)
    }

    interface Model {
        fun getNearDataList(page: Int): Observable<HttpResponse<FindFriendListBeanV2>>
        fun getRecommendDataList(page: Int): Observable<HttpResponse<FindFriendListBeanV2>>
        fun addConcern(uid: Int): Observable<HttpResponse<Any>>
        fun deleteConcern(uid: Int): Observable<HttpResponse<Any>>
        fun sayHi(uid: Int): Observable<HttpResponse<SyUserBean>>
    }
}
