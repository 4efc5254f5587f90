/*
 * Contract for the finger-game list screen. The Modal returns one page of games as an Observable
 * of a wrapped response, the Presenter requests a page, and the View receives the game list.
 */
package com.draretec.voice.fingergame.contact

import com.draretec.voice.baselib.base.BaseView
import com.draretec.voice.fingergame.bean.FingerGameBean
import com.draretec.voice.fingergame.bean.FingerGameListBean
import com.draretec.voice.network.result.HttpResponse
import io.reactivex.Observable

class FingerGameListContact {
    interface Modal {
        fun getFingerGameList(pagenum: Int, pagesize: Int): Observable<HttpResponse<FingerGameListBean>>
    }

    interface View : BaseView {
        fun showFingerGameList(data: List<FingerGameBean>)
    }

    interface Presenter {
        /**
         * Without arguments this asks for page 1 with 20 items.
         */
        fun getFingerGameList(pagenum: Int = 1, pagesize: Int = 20)
    }
}
