/*
 * Contract for the chips store. requestChips loads one page by number, size and type, and
 * exchangeChips trades chips for a product.
 */
package com.draretec.voice.voice.lib.ui.contact

import com.draretec.voice.baselib.base.BaseView
import com.draretec.voice.voice.lib.bean.ChipsListBean

/**
 * The chips store: pages of items bought with gift or decoration chips.
 */
class ChipsContact {

    interface View : BaseView {
        /**
         * isError: the page could not be had; the list is null then.
         */
        fun showChips(chipsListBean: ChipsListBean?, isError: Boolean)
        fun exchangeSuccess(productId: Int)
        fun exchangeFail()

        // The names the presenter calls them by.
        fun showChipsList(chipsListBean: ChipsListBean?, isError: Boolean) = showChips(chipsListBean, isError)

        /**
         * Like showChipsList above, this is only a default forward. An implementation writes
         * exchangeFail, and either name reaches it.
         */
        fun exchangeFailed() = exchangeFail()
    }

    interface Presenter {
        fun requestChips(pagenum: Int, pagesize: Int, type: Int)
        fun exchangeChips(productId: Int, exchangeType: Int)
    }
}
