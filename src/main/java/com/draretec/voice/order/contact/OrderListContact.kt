/*
 * Groups the three MVP roles of the order hall: the model fetches tabs and banners, the presenter
 * drives loading, and the view shows the result. The view's defaults forward the presenter's names
 * to the ones views implement, so a view overrides only showType, showContent and showRefreshing.
 */
package com.draretec.voice.order.contact

import com.draretec.voice.baselib.base.BaseView
import com.draretec.voice.baselib.bean.HomeFocusBean
import com.draretec.voice.baselib.widget.StateLayout
import com.draretec.voice.network.result.HttpResponse
import com.draretec.voice.order.bean.OrderTitleTypeBean
import io.reactivex.Observable

/**
 * The order hall: the category tabs and the banner over them.
 */
class OrderListContact {
    interface Model {
        fun getOrderTab(): Observable<HttpResponse<List<OrderTitleTypeBean>>>
        fun getHomeFocus(roomType: Int): Observable<HttpResponse<List<HomeFocusBean>>>
    }

    interface View : BaseView {
        /**
         * Empty by default, so a view need not implement it.
         */
        fun refreshView() {}
        fun showType(data: List<OrderTitleTypeBean>)
        fun showHomeFocus(homeFocus: List<HomeFocusBean>)
        fun showContent()
        fun loading()
        fun errorNoNet()
        fun errorNoData(error: StateLayout.Error)
        fun showRefreshing(isShow: Boolean)

        // the names the presenter calls
        fun showTabs(data: List<OrderTitleTypeBean>) = showType(data)
        fun finishTabLoading() = showContent()
        fun setRefreshing(isShow: Boolean) = showRefreshing(isShow)
    }

    interface Presenter {
        fun getTab()
        fun getHomeFocus()
    }
}
