/*
 * Each fetch is one RoomApi request wrapped by BaseHttpLoader.observeSync, with false as its
 * second argument. Nothing is cached or combined here, so a screen showing all four parts makes
 * four separate requests.
 */
package com.draretec.voice.voice.lib.ui.model

import com.draretec.voice.baselib.bean.HomeFocusBean
import com.draretec.voice.network.base.BaseHttpLoader
import com.draretec.voice.network.result.HttpResponse
import com.draretec.voice.voice.lib.api.impl.RoomApi
import com.draretec.voice.voice.lib.bean.HourTopUserBean
import com.draretec.voice.voice.lib.bean.RoomAlertResult
import com.draretec.voice.voice.lib.bean.RoomListResult
import io.reactivex.Observable

/**
 * The room lists' requests: a category's rooms, and the banner, hour top and notice above them.
 */
class RoomListModel {

    fun fetchRoomList(page: Int, cid: Int): Observable<HttpResponse<RoomListResult>> {
        // page and cid go to the request unchanged.
        return BaseHttpLoader.observeSync(RoomApi.getRoomList(page, cid), false)
    }

    fun fetchHomeFocus(roomType: Int): Observable<HttpResponse<List<HomeFocusBean>>> {
        // roomType is passed through to choose which banner list is fetched.
        return BaseHttpLoader.observeSync(RoomApi.getHomeFocus(roomType), false)
    }

    fun fetchStreamerHourTop(): Observable<HttpResponse<HourTopUserBean>> {
        // This is the same hour-top request TwelveHourTopModel makes, but here it goes through the
        // two-argument observeSync.
        return BaseHttpLoader.observeSync(RoomApi.getHourTopUser(), false)
    }

    fun fetchRoomAlert(): Observable<HttpResponse<RoomAlertResult>> {
        return BaseHttpLoader.observeSync(RoomApi.getRoomAlert(), false)
    }
}
