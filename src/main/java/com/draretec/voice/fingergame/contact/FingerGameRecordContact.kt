/*
 * Contract for the finger-game record screen. The Modal loads one page of records as an Observable
 * of a wrapped response, the Presenter requests a page, and the View shows the records. Both
 * default to page 1 of 20.
 */
package com.draretec.voice.fingergame.contact

import com.draretec.voice.baselib.base.BaseView
import com.draretec.voice.fingergame.bean.FingerGameRecordBean
import com.draretec.voice.fingergame.bean.FingerGameRecordListBean
import com.draretec.voice.network.result.HttpResponse
import io.reactivex.Observable

class FingerGameRecordContact {
    interface Modal {
        fun getFingerGameRecordList(pagenum: Int = 1, pagesize: Int = 20): Observable<HttpResponse<FingerGameRecordListBean>>
    }

    interface View : BaseView {
        fun showFingerGameRecordList(data: List<FingerGameRecordBean>)
    }

    interface Presenter {
        fun getFingerGameRecordList(pagenum: Int = 1, pagesize: Int = 20)
    }
}
