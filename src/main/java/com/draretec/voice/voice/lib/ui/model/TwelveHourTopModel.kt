/*
 * Fetches the streamers' hour-top board with one RoomApi request, using
 * BaseHttpLoader.observeSync's one-argument form.
 */
package com.draretec.voice.voice.lib.ui.model

import com.draretec.voice.network.base.BaseHttpLoader
import com.draretec.voice.network.result.HttpResponse
import com.draretec.voice.voice.lib.api.impl.RoomApi
import com.draretec.voice.voice.lib.bean.HourTopUserBean
import io.reactivex.Observable

class TwelveHourTopModel {

    fun fetchStreamerHourTop(): Observable<HttpResponse<HourTopUserBean>> {
        return BaseHttpLoader.observeSync(RoomApi.getHourTopUser())
    }
}
