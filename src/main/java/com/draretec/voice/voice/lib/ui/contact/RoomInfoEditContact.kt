/*
 * Contract for editing room info: filterMessage checks text and roomUpdate saves, answered by
 * showFilterResult and onRoomUpdated.
 */
package com.draretec.voice.voice.lib.ui.contact

import android.content.Context
import com.draretec.voice.baselib.base.BaseView
import com.draretec.voice.baselib.bean.FilterValidateBean

/**
 * 房间信息修改
 */
interface RoomInfoEditContact {

    interface View : BaseView {
        fun getContext(): Context?
        fun onRoomUpdated()
        fun showFilterResult(result: FilterValidateBean)
    }

    interface Presenter {
        fun roomUpdate(rid: String, name: String, icon: String, icon_169: String, greeting: String, desc: String,
                       lock: String, password: String, background: Int, background_url: String)
        /**
         * Carries no view reference, unlike the create form's filterMessage, so the view must
         * track which input it sent.
         */
        fun filterMessage(msg: String)
    }
}
