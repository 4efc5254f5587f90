/*
 * Contract for paged album lists: the model fetches one page by number, the presenter's request
 * takes no page, and the view gets each batch with a more-pages flag.
 */
package com.draretec.android.watch.lib.contact

import com.draretec.android.watch.lib.bean.WatchAlbumBean
import com.draretec.android.watch.lib.bean.WatchAlbumListBean
import com.draretec.voice.baselib.base.BaseView
import com.draretec.voice.network.result.HttpResponse
import io.reactivex.Observable

class SelectFilmPageContact {

    interface Model {

        fun getAlbumList(pageNum: Int): Observable<HttpResponse<WatchAlbumListBean>>
    }

    interface Presenter {

        fun getFilmList()
    }

    interface View : BaseView {

        fun showFilmData(list: List<WatchAlbumBean>, hasMore: Boolean)
    }
}
