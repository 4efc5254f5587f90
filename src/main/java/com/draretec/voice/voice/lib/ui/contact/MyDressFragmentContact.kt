/*
 * Contract for one dress-up shop page's view. The presenter reports the prop list, a purchase, the
 * user's own props, wearing changes and the user's info. It also reports the loading, content and
 * no-network states.
 */
package com.draretec.voice.voice.lib.ui.contact

import com.draretec.voice.baselib.base.BaseView
import com.draretec.voice.baselib.bean.SyUserBean
import com.draretec.voice.mine.bean.DressPropBean
import com.draretec.voice.mine.bean.DressPropResult
import com.draretec.voice.mine.bean.MyPropResult

/**
 * One page of the dress-up shop (avatar frames, vehicles or name cards).
 */
class MyDressFragmentContact {

    interface View : BaseView {
        fun showPropList(result: DressPropResult)

        fun showPropBuy(result: DressPropBean)

        fun showMyProp(result: MyPropResult)

        /**
         * A prop was worn or taken off.
         */
        fun showSetUserProp()

        fun showUserInfo(userBean: SyUserBean)

        /**
         * The beans don't cover the price.
         */
        fun showNotBalance()

        fun loading()

        fun showContent()

        fun errorNoNet()

        /**
         * Shows a prop bought for another user, whose id is receiveUid.
         */
        fun showPropGiveBuy(result: DressPropBean, receiveUid: Int)
    }
}
