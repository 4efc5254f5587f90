/*
 * Loads the streamer hour ranking for its view through TwelveHourTopModel. It shows a loading
 * state first, then the data, an empty-data state or an error state.
 */
package com.draretec.voice.voice.lib.ui.presenter

import com.draretec.voice.baselib.base.BasePresenter
import com.draretec.voice.baselib.widget.StateLayout
import com.draretec.voice.network.exception.ApiException
import com.draretec.voice.voice.lib.ui.contact.TwelveHourTopContact
import com.draretec.voice.voice.lib.ui.model.TwelveHourTopModel

class TwelveHourTopPresenter : BasePresenter<TwelveHourTopContact.View>(), TwelveHourTopContact.Presenter {

    private val mModel = TwelveHourTopModel()

    override fun getStreamerHourTop() {
        view?.showLoading()
        mModel.fetchStreamerHourTop()
                .`as`(view!!.bindAutoDispose())
                .subscribe({
                    view?.hideLoading()
                    // A null data object and a null or empty list both count as no data.
                    if (it.data?.list.isNullOrEmpty()) {
                        view?.showError(StateLayout.ErrorType.DATA_NULL)
                    } else it.data?.apply {
                        view?.showStreamerHourTop(this)
                    }
                }, {
                    // Only an ApiException with this exact code shows the network error view. Any
                    // other exception or code shows the data error state.
                    if ((it as? ApiException)?.code == 10020000) {
                        view?.showNetworkError()
                    } else {
                        view?.showError(StateLayout.ErrorType.DATA_ERROR)
                    }
                })
    }
}
