/*
 * Supplies three requests built by RoomApi rather than WatchUrls: an hourly top-user list, focus
 * entries for a room type, and a room alert, each turned into an observable by
 * BaseHttpLoader.observeSync and returned unchanged.
 */
package com.draretec.android.watch.lib.model

import com.draretec.android.watch.lib.contact.WatchFilmHomeContact
import com.draretec.voice.baselib.bean.HomeFocusBean
import com.draretec.voice.network.base.BaseHttpLoader
import com.draretec.voice.network.result.HttpResponse
import com.draretec.voice.voice.lib.api.impl.RoomApi
import com.draretec.voice.voice.lib.bean.HourTopUserBean
import com.draretec.voice.voice.lib.bean.RoomAlertResult
import io.reactivex.Observable

class WatchFilmHomeModel : WatchFilmHomeContact.Model {
    override fun getStreamerHourTop(): Observable<HttpResponse<HourTopUserBean>> {
        return BaseHttpLoader.observeSync(RoomApi.getHourTopUser())
    }

    override fun getHomeFocus(roomType: Int): Observable<HttpResponse<List<HomeFocusBean>>> {
        // This call and getRoomAlert pass a second argument, false, which getStreamerHourTop
        // leaves out.
        return BaseHttpLoader.observeSync( RoomApi.getHomeFocus(roomType), false)
    }

    override fun getRoomAlert(): Observable<HttpResponse<RoomAlertResult>> {
        return BaseHttpLoader.observeSync( RoomApi.getRoomAlert(), false)
    }
}
