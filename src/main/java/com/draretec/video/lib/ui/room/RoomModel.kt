/*
 * Serves the video room's Model by delegating every voice-room call to a ChatRoomModel created
 * along with it. It adds getLive, which wraps VideoApi's request in BaseHttpLoader.observeSync.
 */
package com.draretec.video.lib.ui.room

import com.draretec.video.lib.api.impl.VideoApi
import com.draretec.video.lib.bean.VideoLiveBean
import com.draretec.voice.network.base.BaseHttpLoader
import com.draretec.voice.network.result.HttpResponse
import com.draretec.voice.voice.lib.ui.contact.ChatRoomContact
import com.draretec.voice.voice.lib.ui.model.ChatRoomModel
import io.reactivex.Observable

class RoomModel : RoomContact.Model, ChatRoomContact.Model by ChatRoomModel() {

    override fun getLive(rid: String): Observable<HttpResponse<VideoLiveBean>> {
        return BaseHttpLoader
                .observeSync(VideoApi.getLive(rid))
    }
}
