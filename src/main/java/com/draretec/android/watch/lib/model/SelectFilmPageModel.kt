/*
 * Loads one page of the album list: the page number goes into the URL from WatchUrls, and
 * BaseHttpLoader.observeSync's observable response is returned unchanged; holds no state.
 */
package com.draretec.android.watch.lib.model

import com.draretec.android.watch.lib.api.WatchUrls
import com.draretec.android.watch.lib.bean.WatchAlbumListBean
import com.draretec.android.watch.lib.contact.SelectFilmPageContact
import com.draretec.voice.network.base.BaseHttpLoader
import com.draretec.voice.network.result.HttpResponse
import io.reactivex.Observable

class SelectFilmPageModel : SelectFilmPageContact.Model {

    override fun getAlbumList(pageNum: Int): Observable<HttpResponse<WatchAlbumListBean>> {
        return BaseHttpLoader.observeSync(WatchUrls.getAlbumList(pageNum))
    }
}
