/*
 * Contract binding model, presenter and view for a room's play list: the model returns it as an
 * observable response, and the view shows the bean.
 */
package com.draretec.android.watch.lib.contact

import com.draretec.android.watch.lib.bean.WatchPlayingListBean
import com.draretec.voice.baselib.base.BaseView
import com.draretec.voice.network.result.HttpResponse
import io.reactivex.Observable

class PlayingListContact {

    interface Model {

        fun getPlayingList(roomID: Int): Observable<HttpResponse<WatchPlayingListBean>>
    }

    interface Presenter {

        /**
         * isRefresh belongs only to this call; the model call takes just the room id.
         */
        fun getPlayingList(roomId: Int, isRefresh: Boolean)
    }

    interface View : BaseView {

        fun showPlayingList(bean: WatchPlayingListBean)
    }
}
