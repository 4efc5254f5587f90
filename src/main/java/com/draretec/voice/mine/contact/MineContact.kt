/*
 * Splits the Me tab into network calls (Model) and what the screen shows (View).
 */
package com.draretec.voice.mine.contact

import com.draretec.voice.baselib.base.BaseView
import com.draretec.voice.baselib.bean.ConcernTotalBean
import com.draretec.voice.baselib.bean.SyUserBean
import com.draretec.voice.network.result.HttpResponse
import io.reactivex.Observable

/**
 * The Me tab.
 */
interface MineContact {

    /**
     * Both calls return the raw HttpResponse, so callers have to check data for null themselves.
     */
    interface Model {
        fun getConcernTotal(uid: Int): Observable<HttpResponse<ConcernTotalBean>>

        /**
         * Takes the access token as an argument, which MinePresenter reads from SpManager.
         */
        fun getUserInfo(accessToken: String): Observable<HttpResponse<SyUserBean>>
    }

    /**
     * Each method receives a non-null bean; the presenter drops responses that have no data.
     */
    interface View : BaseView {
        fun showUserInfo(syUserBean: SyUserBean)

        fun showUserConcernTotal(concernTotalBean: ConcernTotalBean)
    }
}
