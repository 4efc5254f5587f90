/*
 * Fetches a room's play list by passing the URL that WatchUrls builds for that room id to
 * BaseHttpLoader.observeSync, and returns that observable response unchanged; holds no state.
 */
package com.draretec.android.watch.lib.model

import com.draretec.android.watch.lib.api.WatchUrls
import com.draretec.android.watch.lib.bean.WatchPlayingListBean
import com.draretec.android.watch.lib.contact.PlayingListContact
import com.draretec.voice.network.base.BaseHttpLoader
import com.draretec.voice.network.result.HttpResponse
import io.reactivex.Observable

class PlayingListModel : PlayingListContact.Model {

    override fun getPlayingList(roomID: Int): Observable<HttpResponse<WatchPlayingListBean>> {
        return BaseHttpLoader.observeSync(WatchUrls.getPlayingList(roomID))
    }
}
