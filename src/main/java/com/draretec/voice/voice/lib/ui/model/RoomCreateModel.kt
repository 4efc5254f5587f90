/*
 * Holds the requests behind room creation: creating the room, loading the room types to choose
 * from, and server checks of the text and images the user enters. Text checks end in
 * FriendApiService.filterValidate and image checks in AppApi.ImgCheck. Each result is an
 * Observable from BaseHttpLoader.observeSync.
 */
package com.draretec.voice.voice.lib.ui.model

import android.view.View
import com.draretec.voice.baselib.bean.FilterValidateBean
import com.draretec.voice.baselib.bean.RoomBean
import com.draretec.voice.network.api.AppApi
import com.draretec.voice.network.api.FriendApiService
import com.draretec.voice.network.base.BaseHttpLoader
import com.draretec.voice.network.result.HttpResponse
import com.draretec.voice.network.result.ImgCheckResult
import com.draretec.voice.voice.lib.api.impl.RoomApi
import com.draretec.voice.voice.lib.bean.RoomTypeListResult
import io.reactivex.Observable

class RoomCreateModel {

    fun createRoom(name: String, greeting: String, desc: String, icon: String, icon_169: String,
                   category: String, micConfig: String, lock: String, password: String,
                   background: Int, background_url: String, isSingle: Boolean): Observable<HttpResponse<RoomBean>> {
        // All twelve fields reach RoomApi.createRoom in the order they are declared, so a change
        // to one signature must be matched in the other. The create call passes false as
        // observeSync's second argument.
        return BaseHttpLoader.observeSync(RoomApi.createRoom(name, greeting, desc, icon, icon_169, category, micConfig,
                lock, password, background, background_url, isSingle), false)
    }

    fun fetchRoomTypes(): Observable<HttpResponse<List<RoomTypeListResult>>> {
        return BaseHttpLoader.observeSync(RoomApi.getRoomType())
    }

    /**
     * filterView is the field the text came from; the presenter hands it back with the result.
     */
    fun filterMessage(msg: String, filterView: View): Observable<HttpResponse<FilterValidateBean>> {
        // filterMessage and validateText end in the same filterValidate request; only msg is sent.
        return validateText(msg)
    }

    fun validateText(text: String): Observable<HttpResponse<FilterValidateBean>> {
        return BaseHttpLoader.observeSync(FriendApiService.filterValidate(text))
    }

    fun validateImage(imgurl_file: String): Observable<HttpResponse<ImgCheckResult>> {
        // The image check passes false to observeSync, unlike the same AppApi.ImgCheck call in
        // RoomInfoModel.checkImage.
        return BaseHttpLoader.observeSync(AppApi.ImgCheck(imgurl_file), false)
    }
}
