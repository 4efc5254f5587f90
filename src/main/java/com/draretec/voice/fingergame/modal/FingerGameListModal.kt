/*
 * Supplies the finger-guessing game list. getFingerGameList passes the page number and size to
 * FingerGameServiceImpl's request and returns that request wrapped by BaseHttpLoader.observeSync.
 */
package com.draretec.voice.fingergame.modal

import com.draretec.voice.fingergame.bean.FingerGameListBean
import com.draretec.voice.fingergame.contact.FingerGameListContact
import com.draretec.voice.fingergame.network.FingerGameServiceImpl
import com.draretec.voice.network.base.BaseHttpLoader
import com.draretec.voice.network.result.HttpResponse
import io.reactivex.Observable

/**
 * Description：猜拳列表Modal
 */
class FingerGameListModal : FingerGameListContact.Modal {

    override fun getFingerGameList(pagenum: Int, pagesize: Int): Observable<HttpResponse<FingerGameListBean>> {
        return BaseHttpLoader.observeSync(FingerGameServiceImpl.getFingerGameList(pagenum, pagesize))
    }
}
