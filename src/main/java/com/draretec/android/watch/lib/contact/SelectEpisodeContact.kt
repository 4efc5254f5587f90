/*
 * MVP contract of the episode picker. The Model pages through an album's episodes by pid and adds
 * comma-joined vids to a room's playing list. The View takes each page with a hasMore flag, an
 * empty state, and addSuccess once the additions are stored.
 */
package com.draretec.android.watch.lib.contact

import com.draretec.android.watch.lib.bean.WatchVideoBean
import com.draretec.android.watch.lib.bean.WatchVideoListBean
import com.draretec.voice.baselib.base.BaseView
import com.draretec.voice.network.result.HttpResponse
import io.reactivex.Observable

class SelectEpisodeContact {

    interface Model {

        fun getEpisodeList(pid: Int, pageNum: Int): Observable<HttpResponse<WatchVideoListBean>>

        fun addPlayingList(roomID: Int, videoString: String): Observable<HttpResponse<Nothing>>
    }

    interface Presenter {

        fun getEpisodeList(mPid: Int)

        fun addPlayingList(roomID: Int, videoString: String)
    }

    interface View : BaseView {

        fun showEpisodeData(list: List<WatchVideoBean>, hasMore: Boolean)

        fun showDataEmpty()

        fun addSuccess()
    }
}
