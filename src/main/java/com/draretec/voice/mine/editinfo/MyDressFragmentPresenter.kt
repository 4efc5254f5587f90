/*
 * Runs the requests for one page of the dress-up shop. It lists the props of a kind and the ones
 * owned, buys and gives props, and puts props on or takes them off. Every request goes through
 * BaseHttpLoader.observeSync and is bound to the view's lifecycle, so a view has to be attached
 * before any method is called. Buy failures take their own path, so a balance shortage reaches the
 * view as showNotBalance. Other errors either go to ErrorConsumer or are only logged.
 */
package com.draretec.voice.mine.editinfo

import com.draretec.voice.baselib.base.BasePresenter
import com.draretec.voice.baselib.util.LogUtils
import com.draretec.voice.mine.ErrorConsumer
import com.draretec.voice.network.api.UserApi
import com.draretec.voice.network.base.BaseHttpLoader
import com.draretec.voice.network.exception.ApiException
import com.draretec.voice.network.result.ActionResult
import com.draretec.voice.network.result.HttpResponse
import com.draretec.voice.voice.lib.service.UserInfoConsumer
import com.draretec.voice.voice.lib.ui.contact.MyDressFragmentContact
import io.reactivex.Observable
import io.reactivex.functions.Consumer
import com.draretec.voice.voice.lib.api.impl.MineServiceImpl as MineApi

/**
 * One page of the dress-up shop: its props, the ones owned, buying, giving, wearing and taking
 * off. Dress types are the prop categories: 1 avatar frame, 2 vehicle, 3 name card.
 */
class MyDressFragmentPresenter : BasePresenter<MyDressFragmentContact.View>() {

    /**
     * Only this request switches the page between its loading, content and no-network states.
     */
    fun getPropList(dressType: Int) {
        view?.loading()
        // The view!! inside the chain throws if the view is already detached.
        BaseHttpLoader.observeSync(MineApi.getPropList(dressType))
                .`as`(view!!.bindAutoDispose())
                .subscribe({
                    // Content is shown even when data is null, so the page never stays stuck in
                    // loading.
                    view?.showContent()
                    it.data?.let { result -> view?.showPropList(result) }
                }, {
                    LogUtils.e(it.message)
                    // Any failure, not only a network one, shows the no-network state.
                    view?.errorNoNet()
                })
    }

    /**
     * A failure is only logged, so the rows stay in their earlier owned or for-sale state.
     */
    fun getMyPropList(dressType: Int) {
        BaseHttpLoader.observeSync(MineApi.getMyProp(dressType))
                .`as`(view!!.bindAutoDispose())
                .subscribe({
                    it.data?.let { result -> view?.showMyProp(result) }
                }, {
                    LogUtils.e(it.message)
                })
    }

    /**
     * UserInfoConsumer handles the fresh profile before showUserInfo does.
     */
    fun getUserInfo() {
        BaseHttpLoader.observeSync(UserApi.getUserInfo())
                .doOnNext(UserInfoConsumer)
                .`as`(view!!.bindAutoDispose())
                .subscribe({
                    it.data?.let { user -> view?.showUserInfo(user) }
                }, {
                    LogUtils.e(it.message)
                })
    }

    /**
     * price and duration should come from one of the prop's price tiers.
     */
    fun buyProp(propid: Int, price: Int, duration: Int) {
        BaseHttpLoader.observeSync(MineApi.doPropBuy(propid, price, duration))
                .`as`(view!!.bindAutoDispose())
                .subscribe({
                    // A success without data shows nothing.
                    it.data?.let { prop -> view?.showPropBuy(prop) }
                }, BuyErrorConsumer())
    }

    /**
     * Buys the prop for userId.
     */
    fun giveProp(propid: Int, price: Int, duration: Int, userId: Int) {
        // Same request shape as buyProp with the receiver added. The userId is handed back to the
        // view with the result.
        BaseHttpLoader.observeSync(MineApi.doGivePropBuy(propid, price, duration, userId))
                .`as`(view!!.bindAutoDispose())
                .subscribe({
                    it.data?.let { prop -> view?.showPropGiveBuy(prop, userId) }
                }, BuyErrorConsumer())
    }

    /**
     * The six wear and take-off calls share setProp, so each one ends in showSetUserProp or
     * ErrorConsumer.
     */
    fun useAvatarBox(propid: Int) = setProp(MineApi.setUserPropAvatarBox(propid))

    fun useVehicle(propid: Int) = setProp(MineApi.setUserPropVehicle(propid))

    /**
     * This sends the card-box request, which the adapter's kinds list as name cards (3).
     */
    fun useBubble(propid: Int) = setProp(MineApi.setUserPropCardBox(propid))

    fun cancelAvatarBox() = setProp(MineApi.setUserPropAvatarBoxCancel())

    fun cancelVehicle() = setProp(MineApi.setUserPropVehicleCancel())

    /**
     * Cancel calls take no id; each one clears the whole slot.
     */
    fun cancelBubble() = setProp(MineApi.setUserPropCardBoxCancel())

    /**
     * Success ignores the response body; the view is only told that something changed.
     */
    private fun setProp(request: Observable<HttpResponse<ActionResult>>) {
        BaseHttpLoader.observeSync(request)
                .`as`(view!!.bindAutoDispose())
                .subscribe({ view?.showSetUserProp() }, ErrorConsumer)
    }

    /**
     * 4003: the beans don't cover the price.
     */
    private inner class BuyErrorConsumer : Consumer<Throwable> {
        /**
         * Both buyProp and giveProp use this handler.
         */
        override fun accept(t: Throwable) {
            // Only an ApiException with code 4003 counts as a shortage; any other code or
            // exception falls through.
            if (t is ApiException && t.code == 4003) {
                view?.showNotBalance()
            } else {
                // Shown the same way as setProp's errors.
                ErrorConsumer.showError(t)
            }
        }
    }
}
