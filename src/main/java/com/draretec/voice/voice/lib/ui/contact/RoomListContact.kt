/*
 * Contract for one room-type page of the room list: the presenter loads the banner focus items,
 * the streamer hour board and notices, while the view shows them next to its category pages and
 * its loading, empty or refresh states.
 */
package com.draretec.voice.voice.lib.ui.contact

import com.draretec.voice.baselib.base.BaseView
import com.draretec.voice.baselib.bean.HomeFocusBean
import com.draretec.voice.baselib.widget.StateLayout
import com.draretec.voice.voice.lib.bean.HourTopUserBean
import com.draretec.voice.voice.lib.bean.RoomTypeResult
import com.draretec.voice.voice.lib.ui.fragment.RoomHomeFragment

/**
 * 房间列表: one room type's banner, hour board, notices and category pages.
 */
interface RoomListContact {

    interface View : BaseView {
        fun showHomeFocus(homeFocus: List<HomeFocusBean>)

        fun setRoomType(data: List<RoomTypeResult>, type: Int)

        fun goOrderView()

        fun loading()

        fun showContent()

        fun errorNoNet()

        fun errorNoData(error: StateLayout.Error)

        fun showRefreshing(isShow: Boolean)

        /**
         * Has an empty default body, so views that need no extra redraw can leave it out.
         */
        fun refreshView() {
        }

        fun showStreamerHourTop(hourTopUserBean: HourTopUserBean)

        fun showUnStreamerHourTop()

        fun isRemovePageRefresh(): Boolean

        fun getRoomListTypeName(): String

        fun setRoomHome(fragment: RoomHomeFragment)
    }

    interface Presenter {
        fun loadHomeFocus(roomListType: Int)

        fun loadHourTop()

        fun loadRoomNotice()
    }
}
