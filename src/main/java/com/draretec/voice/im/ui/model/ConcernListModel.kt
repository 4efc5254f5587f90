/*
 * Supplies the concern-list request for the presenter as an Observable of the server response,
 * picking the endpoint from the page type.
 */
package com.draretec.voice.im.ui.model

import com.draretec.voice.baselib.bean.SyUserBeanList
import com.draretec.voice.im.ui.contact.ConcernListContact
import com.draretec.voice.network.api.FriendApiService
import com.draretec.voice.network.base.BaseHttpLoader
import com.draretec.voice.network.result.HttpResponse
import io.reactivex.Observable

class ConcernListModel : ConcernListContact.Model {

    override fun getConcernList(pageType: Int): Observable<HttpResponse<SyUserBeanList>> {
        // Page type 0 requests the concern users; every other value, negative included, requests
        // the fans list.
        return if (pageType == 0) {
            BaseHttpLoader.observeSync(FriendApiService.UserApi.getConcernUsers())
        } else {
            BaseHttpLoader.observeSync(FriendApiService.UserApi.getFansUsers())
        }
    }

}
