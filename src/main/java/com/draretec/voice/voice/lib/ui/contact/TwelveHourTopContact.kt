/*
 * Contract for the streamer hour board: one call, getStreamerHourTop, answered by
 * showStreamerHourTop or an error callback, with loading shown around it.
 */
package com.draretec.voice.voice.lib.ui.contact

import com.draretec.voice.baselib.base.BaseView
import com.draretec.voice.baselib.widget.StateLayout
import com.draretec.voice.voice.lib.bean.HourTopUserBean

/**
 * 主播小时榜
 */
interface TwelveHourTopContact {

    interface View : BaseView {
        fun showLoading()

        fun hideLoading()

        fun showError(error: StateLayout.ErrorType)

        fun showNetworkError()

        fun showStreamerHourTop(data: HourTopUserBean)
    }

    interface Presenter {
        fun getStreamerHourTop()
    }
}
