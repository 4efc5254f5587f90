/*
 * Contract between the gift panel and its presenter. The presenter loads the gift tabs and the
 * coin balance, tracks the chosen gift and receivers, and sends. The view shows the tabs,
 * receivers, balance, animations and send results. Both interfaces pair abstract methods with
 * default methods under a second set of names that forward one to one. An implementation therefore
 * writes only the abstract ones, and either name reaches the same code.
 */
package com.draretec.voice.voice.lib.ui.contact

import android.content.Context
import com.draretec.voice.baselib.base.BaseView
import com.draretec.voice.baselib.bean.GiftBean
import com.draretec.voice.baselib.bean.SyUserBean
import com.draretec.voice.voice.lib.bean.GiftListBean

/**
 * The gift panel: the gift tabs (keyed by GiftListBean.type), the receivers (by position in the
 * list; null when not picked), the balance and the sends.
 */
class GiftContact {

    interface View : BaseView {
        fun getActivityContext(): Context
        fun loading()
        fun showContent()
        fun error()
        /**
         * isSelectAll tells the view whether every receiver is picked. currentGift is the chosen
         * gift, null when none is chosen.
         */
        fun showSelectUsers(users: List<SyUserBean>, selectUsers: Map<Int, SyUserBean?>, isSelectAll: Boolean, currentGift: GiftBean?)
        fun changeSendBtnStatus(enable: Boolean)
        /**
         * The receivers come in the same map shape that checkSelectChanged takes, so the view can
         * hand this map back to ask whether a combo may go on.
         */
        fun afterSendGift(users: MutableMap<Int, SyUserBean>, currentGift: GiftBean, currentNumber: Int)

        /**
         * A gift to animate for this receiver (an empty user for a random gift itself).
         */
        fun sendGift(userBean: SyUserBean, giftBean: GiftBean)
        fun showCharge()
        /**
         * The balance is a Long, so large coin counts are not cut to Int range.
         */
        fun showCoinCount(coinCount: Long)
        fun showGifts(data: MutableMap<Int, GiftListBean>)
        /**
         * needRefresh is passed through unchanged from updateGiftMap.
         */
        fun notifyAdapter(data: MutableMap<Int, GiftListBean>, needRefresh: Boolean)
        fun getIsFromVideo(): Boolean

        // The names the presenter calls them by.
        fun showLoading() = loading()

        fun dismissLoading() = showContent()

        fun showLoadError() = error()

        fun showGiftMap(data: MutableMap<Int, GiftListBean>) = showGifts(data)

        fun updateGiftMap(data: MutableMap<Int, GiftListBean>, needRefresh: Boolean) = notifyAdapter(data, needRefresh)

        fun showCoinAmount(coinCount: Long) = showCoinCount(coinCount)

        /**
         * currentGift defaults to null here, though showSelectUsers has no default, so callers of
         * this name may leave it out.
         */
        fun updateUsers(users: List<SyUserBean>, selectUsers: Map<Int, SyUserBean?>, isSelectAll: Boolean, currentGift: GiftBean? = null) =
                showSelectUsers(users, selectUsers, isSelectAll, currentGift)

        fun onGiftSent(users: MutableMap<Int, SyUserBean>, currentGift: GiftBean, currentNumber: Int) =
                afterSendGift(users, currentGift, currentNumber)

        fun showGiftAnimation(userBean: SyUserBean, giftBean: GiftBean) = sendGift(userBean, giftBean)

        fun onInsufficientCoin() = showCharge()

        /**
         * Whether the love-team (category 5) gifts are offered; a used-up backpack gift asks for it
         * to close.
         */
        fun isGiftPackageVisible(): Boolean = false

        fun setGiftPackageVisible(visible: Boolean) {}
    }

    interface Presenter {
        /**
         * The channel may be null.
         */
        fun initChannel(channel: String?)
        fun getGifts()
        fun getCoinCount()

        /**
         * combo: a press of the combo (连送) button.
         */
        fun sendGift(combo: Boolean = false)
        fun selectGift(gift: GiftBean?)
        fun clickUserPosition(position: Int)
        fun clickUserAll()
        fun setUserData(users: List<SyUserBean>, defaultUser: SyUserBean?, showForSeat: Boolean)
        fun clearComboData()
        fun getSelectUsers(): Map<Int, SyUserBean?>
        fun getSelectGift(): GiftBean?

        /**
         * Whether the gift or the receiver changed since the send to these users (by user id).
         */
        fun checkSelectChanged(users: Map<Int, SyUserBean>, giftBean: GiftBean): Boolean

        // The names the panel calls them by.
        val currentGift: GiftBean?
            get() = getSelectGift()

        fun setChannelID(channel: String?) = initChannel(channel)

        fun loadGiftList() = getGifts()

        fun loadCoinCount() = getCoinCount()

        fun setUsers(users: List<SyUserBean>, defaultUser: SyUserBean?, showForSeat: Boolean) =
                setUserData(users, defaultUser, showForSeat)

        /**
         * Forwards the tapped position unchanged; the position indexes the users list given to
         * setUsers.
         */
        fun onUserClick(position: Int) = clickUserPosition(position)

        fun toggleSelectAll() = clickUserAll()

        /**
         * No combo is offered once the selection changed after the send.
         */
        fun shouldSkipLianSong(users: Map<Int, SyUserBean>, giftBean: GiftBean) = checkSelectChanged(users, giftBean)

        /**
         * The combo window ran out: the next send counts from 1 again.
         */
        fun endLianSong(gift: GiftBean?) = clearComboData()
    }
}
