/*
 * Supplies the user's game records one page at a time. The page number and size go unchanged into
 * FingerGameServiceImpl's records request, which is returned through BaseHttpLoader.observeSync.
 */
package com.draretec.voice.fingergame.modal

import com.draretec.voice.fingergame.bean.FingerGameRecordListBean
import com.draretec.voice.fingergame.contact.FingerGameRecordContact
import com.draretec.voice.fingergame.network.FingerGameServiceImpl
import com.draretec.voice.network.base.BaseHttpLoader
import com.draretec.voice.network.result.HttpResponse
import io.reactivex.Observable

/**
 * Description：猜拳战绩Modal
 */
class FingerGameRecordModal : FingerGameRecordContact.Modal {

    override fun getFingerGameRecordList(pagenum: Int, pagesize: Int): Observable<HttpResponse<FingerGameRecordListBean>> {
        return BaseHttpLoader.observeSync(FingerGameServiceImpl.getFingerGameRecordList(pagenum, pagesize))
    }
}
