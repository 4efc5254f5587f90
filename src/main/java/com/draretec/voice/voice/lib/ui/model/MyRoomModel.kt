/*
 * Lists the user's own rooms page by page, and for room creation asks whether creating is allowed
 * and which kinds of room can be made, each as one RoomApi request wrapped by
 * BaseHttpLoader.observeSync.
 */
package com.draretec.voice.voice.lib.ui.model

import com.draretec.voice.network.base.BaseHttpLoader
import com.draretec.voice.network.result.HttpResponse
import com.draretec.voice.voice.lib.api.impl.RoomApi
import com.draretec.voice.voice.lib.bean.CheckCreateEnableResult
import com.draretec.voice.voice.lib.bean.CreateRoomType
import com.draretec.voice.voice.lib.bean.RoomListResult
import io.reactivex.Observable

class MyRoomModel {

    fun getMyRoomList(pageNum: Int): Observable<HttpResponse<RoomListResult>> {
        return BaseHttpLoader.observeSync(RoomApi.getMyRoomList(pageNum))
    }

    fun checkCreateEnable(): Observable<HttpResponse<CheckCreateEnableResult>> {
        // Both creation checks pass false as observeSync's second argument, as the same calls in
        // RoomHomeModel do, while the room list uses the one-argument form.
        return BaseHttpLoader.observeSync(RoomApi.checkCreateEnable(), false)
    }

    fun getCreateRoomType(): Observable<HttpResponse<List<CreateRoomType>>> {
        return BaseHttpLoader.observeSync(RoomApi.getCreateRoomType(), false)
    }
}
