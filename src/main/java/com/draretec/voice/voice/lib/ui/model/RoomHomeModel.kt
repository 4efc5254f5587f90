/*
 * Holds the requests for the room home screen: whether the user may create a room, the room
 * notice, the room categories, and the kinds of room that can be created. Only getRoomType uses
 * observeSync's one-argument form; the other three pass false.
 */
package com.draretec.voice.voice.lib.ui.model

import com.draretec.voice.network.base.BaseHttpLoader
import com.draretec.voice.network.result.HttpResponse
import com.draretec.voice.voice.lib.api.impl.RoomApi
import com.draretec.voice.voice.lib.bean.CheckCreateEnableResult
import com.draretec.voice.voice.lib.bean.CreateRoomType
import com.draretec.voice.voice.lib.bean.RoomAlertResult
import com.draretec.voice.voice.lib.bean.RoomTypeListResult
import io.reactivex.Observable

class RoomHomeModel {

    fun checkCreateEnable(): Observable<HttpResponse<CheckCreateEnableResult>> {
        return BaseHttpLoader.observeSync(RoomApi.checkCreateEnable(), false)
    }

    fun getRoomAlert(): Observable<HttpResponse<RoomAlertResult>> {
        return BaseHttpLoader.observeSync(RoomApi.getRoomAlert(), false)
    }

    fun getRoomType(): Observable<HttpResponse<List<RoomTypeListResult>>> {
        return BaseHttpLoader.observeSync(RoomApi.getRoomType())
    }

    /**
     * MyRoomModel makes the same checkCreateEnable and getCreateRoomType calls with the same
     * arguments.
     */
    fun getCreateRoomType(): Observable<HttpResponse<List<CreateRoomType>>> {
        return BaseHttpLoader.observeSync(RoomApi.getCreateRoomType(), false)
    }
}
