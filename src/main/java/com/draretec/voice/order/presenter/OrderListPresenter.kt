/*
 * Presenter that loads the order tabs and the home focus list from OrderListModel and passes the
 * results to the attached view. Each request is bound to the view's auto-dispose scope. A view
 * must be attached when a method is called, because view!! throws otherwise. Tab failures go to
 * the shared TabErrorConsumer, while focus failures are handled inline.
 */
package com.draretec.voice.order.presenter

import com.draretec.voice.baselib.base.BasePresenter
import com.draretec.voice.baselib.util.LogUtils
import com.draretec.voice.network.exception.ApiException
import com.draretec.voice.order.contact.OrderListContact
import com.draretec.voice.order.model.OrderListModel

class OrderListPresenter : BasePresenter<OrderListContact.View>(), OrderListContact.Presenter {

    private val mModel = OrderListModel()

    override fun getTab() {
        mModel.getOrderTab()
                .`as`(view!!.bindAutoDispose())
                .subscribe({
                    // A response without data leaves tab loading unfinished, because
                    // finishTabLoading is only called inside this check and never on error.
                    if (it.data != null) {
                        view?.showTabs(it.data)
                        view?.finishTabLoading()
                    }
                }, TabErrorConsumer)
    }

    override fun getHomeFocus() {
        mModel.getHomeFocus(5)
                .`as`(view!!.bindAutoDispose())
                .subscribe({
                    if (it.data != null && it.data.isNotEmpty()) {
                        view?.showHomeFocus(it.data)
                    }

                    // Refreshing stops after every success, even when the focus list is null or
                    // empty, and the error path below stops it too.
                    view?.setRefreshing(false)
                }, {
                    view?.setRefreshing(false)

                    // An ApiException is logged whole; any other error logs only its message.
                    if (it is ApiException) {
                        LogUtils.e(it)
                    } else {
                        LogUtils.e(it.message)
                    }
                })
    }
}
