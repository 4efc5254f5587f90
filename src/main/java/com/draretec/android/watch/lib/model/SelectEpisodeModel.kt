/*
 * Wraps two requests, each built by WatchUrls and turned into an observable by
 * BaseHttpLoader.observeSync: one page of episodes for pid, and an addition to a room's play list.
 */
package com.draretec.android.watch.lib.model

import com.draretec.android.watch.lib.api.WatchUrls
import com.draretec.android.watch.lib.bean.WatchVideoListBean
import com.draretec.android.watch.lib.contact.SelectEpisodeContact
import com.draretec.voice.network.base.BaseHttpLoader
import com.draretec.voice.network.result.HttpResponse
import io.reactivex.Observable

class SelectEpisodeModel : SelectEpisodeContact.Model {

    override fun getEpisodeList(pid: Int, pageNum: Int): Observable<HttpResponse<WatchVideoListBean>> {
        return BaseHttpLoader.observeSync(WatchUrls.getEpisodeList(pid, pageNum))
    }

    /**
     * The Nothing type argument means the response carries no usable payload.
     */
    override fun addPlayingList(roomID: Int, videoString: String): Observable<HttpResponse<Nothing>> {
        return BaseHttpLoader.observeSync(WatchUrls.addPlayingList(roomID, videoString))
    }


}
