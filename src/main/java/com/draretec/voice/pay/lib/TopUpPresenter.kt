/*
 * Drives a top-up screen: it loads the wallet balance and the list of recharge options, keeps that
 * list in the model, and starts a payment for the option picked by index. start() fetches balance
 * and options together behind a loading state, and loads an image list on its own. goCharge relies
 * on the cached list. If the list is missing or too short, goCharge fetches it again and returns
 * without charging. Every subscription is bound to the view through bindAutoDispose and expects an
 * attached view when the request is made.
 */
package com.draretec.voice.pay.lib

import com.draretec.voice.baselib.base.BasePresenter
import com.draretec.voice.baselib.bean.MyWalletBean
import com.draretec.voice.baselib.util.LogUtils
import com.draretec.voice.baselib.util.NetworkUtils
import com.draretec.voice.network.result.HttpResponse
import io.reactivex.Observable

class TopUpPresenter :
    BasePresenter<TopUpContact.View>(),
    TopUpContact.Presenter {
    /**
     * Its list field caches the last fetched options and is shared by requestTopUpProportion,
     * start and goCharge.
     */
    private val topUpModel = TopUpModel()
    override fun requestTopUpProportion() {
        topUpModel.requestTopUpProportion()
            .`as`(view!!.bindAutoDispose())
            .subscribe({
                // Null data leaves both the cached list and the view untouched.
                it.data?.apply {
                    topUpModel.list = this
                    view?.onTopUpProportionResult(this)
                }
            }, {
                // Errors are only printed and the view is not told.
                it.printStackTrace()
            })
    }


    override fun getWallet() {
        topUpModel.getMyWallet()
            .`as`(view!!.bindAutoDispose())
            .subscribe({
                // A missing body passes null to the view as the balance.
                view!!.onBalanceResult(it.data?.coin_amount)
            }, {
                it.printStackTrace()
            })

    }

    /**
     * 支付
     * @param currentIndex 下标
     * @param thirdPayMode 支付方式
     */
    override fun goCharge(currentIndex: Int, thirdPayMode: Int, roomID: String) {
        //比例列表不可用时，重新获取比例
        if (topUpModel.list == null || topUpModel?.list?.list == null || topUpModel!!.list!!.list.size <= currentIndex) {
            // For example, with 6 options and currentIndex 6 the list is fetched again and no
            // order is made, so the user has to tap again.
            requestTopUpProportion()
            return
        }
        // The option's id and coin go to the view before the order request, so the view gets them
        // even if the order fails.
        view?.onPayParams(topUpModel!!.list!!.list[currentIndex].id, topUpModel!!.list!!.list[currentIndex].coin)
        view?.showLoading(true)
        // The index is sent, not the option id, so the model works out which option is meant.
        topUpModel.recharge(currentIndex, thirdPayMode, roomID)
            .`as`(view!!.bindAutoDispose())
            .subscribe({ res ->
                val orderResultBean = res?.data
                // The cashier is started only when the order response carries data.
                orderResultBean?.run {
                    val enterCashierTask = EnterCashierTask(view!!.context)
                    enterCashierTask.setmEnterCashierCallback(object : EnterCashierCallback {
                        override fun onPaySuccess(price: String) {
                            // showSuccess is called in every outcome to end the loading state
                            // shown above.
                            view?.showSuccess()
                            view?.onPaySuccess(price)
                        }

                        override fun onPayFailed() {
                            view?.showSuccess()
                            view?.onPayFailed()
                        }

                        override fun onPayCanceled() {
                            view?.showSuccess()
                            view?.onPayCanceled()
                        }

                        override fun callExit() {
                            view?.showSuccess()
                            view?.callExit()
                        }

                    })
                    enterCashierTask.setmOrderResultBean(this)
                    // thirdPayMode picks the payment channel that the cashier task starts.
                    enterCashierTask.startSimple(thirdPayMode)
                }
            }, {
                // A failed order request only clears the loading state.
                view?.showSuccess()
            })
    }

    override fun start() {
        view?.showLoading()
        // zip emits once, after both requests succeed. If either one fails, the error branch runs
        // and neither result is shown.
        Observable.zip(
            topUpModel.getMyWallet(),
            topUpModel.requestTopUpProportion()
        ) { t1: HttpResponse<MyWalletBean>, t2: HttpResponse<TopUpProportionList> ->
            return@zip t1 to t2
        }.`as`(view!!.bindAutoDispose())
            .subscribe({
                it.first.data?.run {
                    //更新钱包信息
                    view!!.onBalanceResult(this.coin_amount)
                }
                it.second.data?.apply {
                    topUpModel.list = this
                    view?.onTopUpProportionResult(this)
                }
                view?.showSuccess()
            }, {
                LogUtils.error(it)
                // No network gets its own error screen, and any other failure shows the general
                // error.
                if (!NetworkUtils.isNetworkAvailable()) view?.showNetError()
                else view?.showError()
            })
        // The image list is loaded separately from the zip, and its errors are ignored.
        topUpModel.getImageList()
            .`as`(view!!.bindAutoDispose())
            .subscribe({
                it?.data?.run {
                    view?.showImageList(data = this.list)
                }
            },{})
    }
}
