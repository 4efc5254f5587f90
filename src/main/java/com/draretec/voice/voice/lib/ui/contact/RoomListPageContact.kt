/*
 * Contract for one category's rooms: getRoomList loads the first page, with or without the loading
 * view, and getMoreRoomList adds the next, both answered by showRoomList with hasMore.
 */
package com.draretec.voice.voice.lib.ui.contact

import com.draretec.voice.baselib.base.BaseView
import com.draretec.voice.baselib.bean.RoomBean
import com.draretec.voice.baselib.widget.StateLayout

/**
 * 房间列表页: the rooms of one category, page by page.
 */
interface RoomListPageContact {

    interface View : BaseView {
        fun showLoading()

        fun hideLoading()

        fun showRoomList(rooms: List<RoomBean>, hasMore: Boolean)

        fun showState(error: StateLayout.Error)

        fun showNetworkError()

        fun finishLoad()
    }

    interface Presenter {
        fun getRoomList(cid: Int, isShowLoading: Boolean)

        fun getMoreRoomList(cid: Int)
    }
}
