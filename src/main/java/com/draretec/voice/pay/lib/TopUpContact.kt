/*
 * Contract of the top-up screens: the Presenter loads tiers, wallet and banners and starts a
 * charge, and the View receives each result through the callbacks here. View also extends
 * TopUpContextView, so the presenter can reach an Android Context.
 */
package com.draretec.voice.pay.lib

import com.draretec.voice.baselib.base.BaseView

/**
 * The top-up screens (full and half) and their presenter.
 */
interface TopUpContact {

    interface View : BaseView, TopUpContextView {
        fun onPayParams(chargeID: Int, chargeCount: Int)

        fun onPaySuccess(price: String)

        fun onPayFailed()

        fun onPayCanceled()

        fun callExit()

        fun onBalanceResult(balance: String?)

        fun onTopUpProportionResult(list: TopUpProportionList)

        fun showNetError()

        fun showError()

        /**
         * Called with no argument, it means show.
         */
        fun showLoading(show: Boolean = true)

        fun showSuccess()

        fun showImageList(data: List<TopUpImageBean>)
    }

    interface Presenter {
        fun requestTopUpProportion()

        fun getWallet()

        /**
         * Recharges the tier at currentIndex with the pay mode (1 Alipay, 2 WeChat) from the room.
         */
        fun goCharge(currentIndex: Int, thirdPayMode: Int, roomID: String)

        fun start()
    }
}
