/*
 * Contract for the room home screen: the presenter fetches the room type tabs and whether the user
 * may create a room, and the view switches between loading, content, error and no-permission
 * states.
 */
package com.draretec.voice.voice.lib.ui.contact

import com.draretec.voice.baselib.base.BaseView
import com.draretec.voice.baselib.widget.StateLayout
import com.draretec.voice.voice.lib.bean.CheckCreateEnableResult
import com.draretec.voice.voice.lib.bean.CreateRoomType
import com.draretec.voice.voice.lib.bean.RoomTypeListResult

/**
 * 房间首页: the room type tabs and the entry to the user's rooms.
 */
interface RoomHomeContact {

    interface View : BaseView {
        fun showLoading()

        fun showContent()

        fun showState(error: StateLayout.ErrorType)

        fun showNoPermission()

        fun showRoomTypes(data: List<RoomTypeListResult>)

        fun showCreateEnable(result: CheckCreateEnableResult)

        fun showCreateDisabled()

        /**
         * Fed by getCreateRoomType, separate from the tab list that getRoomType fills through
         * showRoomTypes.
         */
        fun showCreateRoomTypes(data: List<CreateRoomType>)
    }

    interface Presenter {
        fun checkCreateEnable()

        fun getRoomAlert()

        fun getRoomType()

        fun getCreateRoomType()
    }
}
