/*
 * Contract whose presenter fetches film types for the view; its model declares no members.
 */
package com.draretec.android.watch.lib.contact

import com.draretec.voice.baselib.base.BaseView

class SelectFilmContact {

    interface Model

    interface Presenter {

        fun getFilmType()
    }

    interface View : BaseView {

        fun showFilmType(list: List<@JvmSuppressWildcards Int>)
    }
}
