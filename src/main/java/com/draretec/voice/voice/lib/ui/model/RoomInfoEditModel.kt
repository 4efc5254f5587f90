/*
 * Saves an edited room and runs the server's word filter over text the user typed. roomUpdate
 * forwards its ten fields to RoomApi.roomUpdate in declaration order and answers the saved
 * RoomBean.
 */
package com.draretec.voice.voice.lib.ui.model

import com.draretec.voice.baselib.bean.FilterValidateBean
import com.draretec.voice.baselib.bean.RoomBean
import com.draretec.voice.network.api.FriendApiService
import com.draretec.voice.network.base.BaseHttpLoader
import com.draretec.voice.network.result.HttpResponse
import com.draretec.voice.voice.lib.api.impl.RoomApi
import io.reactivex.Observable

class RoomInfoEditModel {

    fun roomUpdate(rid: String, name: String, icon: String, icon_169: String, greeting: String, desc: String,
                   lock: String, password: String, background: Int, background_url: String): Observable<HttpResponse<RoomBean>> {
        return BaseHttpLoader.observeSync(RoomApi.roomUpdate(rid, name, icon, icon_169, greeting, desc, lock, password, background, background_url))
    }

    fun filterMessage(msg: String): Observable<HttpResponse<FilterValidateBean>> {
        // This is the same filterValidate request as RoomCreateModel.validateText.
        return BaseHttpLoader.observeSync(FriendApiService.filterValidate(msg))
    }
}
