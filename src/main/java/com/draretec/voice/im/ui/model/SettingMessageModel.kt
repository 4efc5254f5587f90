/*
 * Wraps the system-messages request from the user API into an Observable of the server response
 * for the setting message presenter; it sends no parameters and returns the result untransformed.
 */
package com.draretec.voice.im.ui.model

import com.draretec.voice.baselib.bean.SystemMessageList
import com.draretec.voice.im.ui.contact.SettingMessageContact
import com.draretec.voice.network.api.FriendApiService
import com.draretec.voice.network.base.BaseHttpLoader
import com.draretec.voice.network.result.HttpResponse
import io.reactivex.Observable

class SettingMessageModel : SettingMessageContact.Model {
    override fun getSysMessage(): Observable<HttpResponse<SystemMessageList>> {
        val observable = BaseHttpLoader.observeSync(FriendApiService.UserApi.systemMessages)
        return observable
    }
}
