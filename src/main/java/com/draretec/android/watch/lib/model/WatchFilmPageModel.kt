/*
 * Wraps three RoomApi requests (join room rid as user uid, the home manual list for cid, and one
 * page of rooms for cid) in BaseHttpLoader.observeSync and returns the resulting Observables to
 * the presenter. No state is kept between calls.
 */
package com.draretec.android.watch.lib.model

import com.draretec.android.watch.lib.contact.WatchFilmPageContact
import com.draretec.voice.network.base.BaseHttpLoader
import com.draretec.voice.network.result.HttpResponse
import com.draretec.voice.voice.lib.api.impl.RoomApi
import com.draretec.voice.voice.lib.bean.HomeMaunalResult
import com.draretec.voice.voice.lib.bean.JoinRoomResut
import com.draretec.voice.voice.lib.bean.RoomListResult
import io.reactivex.Observable

class WatchFilmPageModel :WatchFilmPageContact.Model{
    override fun joinRoom(rid: String, uid: Int, password: String): Observable<HttpResponse<JoinRoomResut>> {
        return BaseHttpLoader.observeSync(RoomApi.joinRoom(rid, uid),false)
    }

    override fun getHomeMaunalList(cid: Int): Observable<HttpResponse<HomeMaunalResult>> {
        return BaseHttpLoader.observeSync(RoomApi.getHomeMaunalList(cid),false)
    }

    /**
     * Unlike the presenters, which track mPageNum themselves, this method keeps no page counter;
     * the caller supplies page.
     */
    override fun getRoomList(page: Int, cid: Int): Observable<HttpResponse<RoomListResult>> {
        return BaseHttpLoader.observeSync(RoomApi.getRoomList(page, cid),false)
    }
}
