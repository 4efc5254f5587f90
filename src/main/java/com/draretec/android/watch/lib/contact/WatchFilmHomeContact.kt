/*
 * MVP contract of the film home page. The Model fetches the hourly streamer top list, the focus
 * banners for a room type and the room alert, and the Presenter has one call for each. The View is
 * the shared room-list view.
 */
package com.draretec.android.watch.lib.contact

import com.draretec.voice.baselib.bean.HomeFocusBean
import com.draretec.voice.network.result.HttpResponse
import com.draretec.voice.voice.lib.bean.HourTopUserBean
import com.draretec.voice.voice.lib.bean.RoomAlertResult
import com.draretec.voice.voice.lib.ui.contact.RoomListContact
import io.reactivex.Observable

class WatchFilmHomeContact {

    interface Model {

        fun getStreamerHourTop(): Observable<HttpResponse<HourTopUserBean>>

        fun getHomeFocus(roomType: Int): Observable<HttpResponse<List<HomeFocusBean>>>

        fun getRoomAlert(): Observable<HttpResponse<RoomAlertResult>>
    }

    interface Presenter {

        fun getRoomAlert()

        fun getHomeFocus(roomType: Int)

        fun getStreamerHourTop()

        // The alert is the same for every room type.
        fun getRoomAlert(roomType: Int) = getRoomAlert()
    }

    /** The film home shows what a room list shows. */
    interface View : RoomListContact.View
}
