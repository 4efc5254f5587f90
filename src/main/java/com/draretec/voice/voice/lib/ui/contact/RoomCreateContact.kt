/*
 * Contract for the create-room form: the presenter loads room types, checks texts and cover
 * images, then creates the room, and reports each step back through the matching View callback.
 */
package com.draretec.voice.voice.lib.ui.contact

import android.content.Context
import com.draretec.voice.baselib.base.BaseView
import com.draretec.voice.voice.lib.bean.FilterMessageResult
import com.draretec.voice.voice.lib.bean.RoomTypeListResult

/**
 * 创建房间: the form's texts and cover are checked before the room is created.
 */
interface RoomCreateContact {

    interface View : BaseView {
        fun getContext(): Context?

        fun hideLoading()

        fun showRoomTypes(data: List<RoomTypeListResult>)

        /**
         * filterView is handed back unchanged from filterMessage, so the view knows which input
         * field the verdict belongs to.
         */
        fun showFilterResult(isValid: Boolean, filterView: android.view.View)

        fun showFilterMessageResult(result: FilterMessageResult)

        fun showImageCheck(isPass: Boolean)

        fun onRoomCreated(result: String)
    }

    interface Presenter {
        fun createRoom(
            name: String, greeting: String, desc: String, icon: String, icon_169: String, category: String,
            micConfig: String, lock: String, password: String, background: Int, background_url: String, isSingle: Boolean
        )

        fun getRoomType()

        fun filterMessage(msg: String, filterView: android.view.View)

        /**
         * Takes both cover files, imgurl_file and imgurl_file_169, and answers with a single
         * showImageCheck verdict.
         */
        fun ImgCheck(imgurl_file: String, imgurl_file_169: String)
    }
}
