/*
 * Supplies the find-friend match list for the FindFriendContact presenter by passing the request
 * from FindFriendImpl through BaseHttpLoader.observeSync, which returns an Observable of
 * HttpResponse wrapping a FindFriendListBean.
 */
package com.draretec.voice.find.model

import com.draretec.voice.find.api.impl.FindFriendImpl
import com.draretec.voice.find.bean.FindFriendListBean
import com.draretec.voice.find.contact.FindFriendContact
import com.draretec.voice.network.base.BaseHttpLoader
import com.draretec.voice.network.result.HttpResponse
import io.reactivex.Observable

class FindFriendModel : FindFriendContact.Model {


    override fun getFindFriendMatch(): Observable<HttpResponse<FindFriendListBean>> {
        return BaseHttpLoader.observeSync(FindFriendImpl.getFindFriendMatch())
    }

}
