/*
 * Fetches one user's voice card data by id: the request from FindFriendImpl.getPersonSoundtone
 * goes through BaseHttpLoader.observeSync and comes back as an Observable of HttpResponse wrapping
 * a FindFriendBean.
 */
package com.draretec.voice.find.model

import com.draretec.voice.baselib.bean.FindFriendBean
import com.draretec.voice.find.api.impl.FindFriendImpl
import com.draretec.voice.find.contact.PersonVoiceCardContact
import com.draretec.voice.network.base.BaseHttpLoader
import com.draretec.voice.network.result.HttpResponse
import io.reactivex.Observable

class PersonVoiceCardModel : PersonVoiceCardContact.Model {

    override fun getPersonSoundtone(userId: Int): Observable<HttpResponse<FindFriendBean>> {
        return BaseHttpLoader
            .observeSync(FindFriendImpl.getPersonSoundtone(userId))
    }

}
