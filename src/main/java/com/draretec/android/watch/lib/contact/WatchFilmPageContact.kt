/*
 * MVP contract of one category's room list. The Model pages through rooms and reads the manual
 * list by category id, and joins a room with a password. The View's default methods map the
 * presenter's names onto its own refresh, state and load-more calls.
 */
package com.draretec.android.watch.lib.contact

import com.draretec.voice.baselib.base.BaseView
import com.draretec.voice.baselib.bean.RoomBean
import com.draretec.voice.baselib.widget.StateLayout
import com.draretec.voice.network.result.HttpResponse
import com.draretec.voice.voice.lib.bean.HomeMaunalResult
import com.draretec.voice.voice.lib.bean.JoinRoomResut
import com.draretec.voice.voice.lib.bean.RoomListResult
import io.reactivex.Observable

class WatchFilmPageContact {

    interface Model {

        fun joinRoom(rid: String, uid: Int, password: String): Observable<HttpResponse<JoinRoomResut>>

        fun getHomeMaunalList(cid: Int): Observable<HttpResponse<HomeMaunalResult>>

        fun getRoomList(page: Int, cid: Int): Observable<HttpResponse<RoomListResult>>
    }

    interface Presenter {

        fun getRoomList(cid: Int, isShowLoading: Boolean, isSimple: Boolean)

        fun getMoreRoomList(cid: Int)

        fun joinRoom(rid: String, uid: Int, password: String)
    }

    interface View : BaseView {

        fun goChatRoom()

        fun showRefreshing(isShow: Boolean)

        fun loading()

        fun errorNoData(error: StateLayout.Error)

        fun loadMoreComplete()

        fun errorNoNet()

        fun isAlreadyTop(): Boolean

        fun scrollToTop()

        fun showContent()

        fun showRoomList(rooms: List<RoomBean>, hasMore: Boolean)

        // The presenter's names for the calls above.
        fun hideLoading() = showContent()

        fun showState(state: StateLayout.State) = errorNoData(state)

        /**
         * Only the end of loading acts: false completes the load-more footer, and true is ignored.
         */
        fun setLoadingMore(loading: Boolean) {
            if (!loading) loadMoreComplete()
        }

        /**
         * A special error is shown as the no-network state.
         */
        fun showSpecialError() = errorNoNet()

        /**
         * A successful join is shown by opening the chat room.
         */
        fun onJoinSuccess() = goChatRoom()
    }
}
