/*
 * Contract for the room info screen: the presenter saves edits, counts admins, reads the room
 * password and checks a cover image, each answered by one View callback.
 */
package com.draretec.voice.voice.lib.ui.contact

import com.draretec.voice.baselib.base.BaseView
import com.draretec.voice.baselib.bean.RoomBean

/**
 * 房间信息
 */
interface RoomInfoContact {

    interface View : BaseView {
        fun onUpdateSuccess(room: RoomBean)
        fun onUpdateFinished()
        fun onAdminCount(count: Int)
        fun onPasswordLoaded(password: String)
        fun onImageChecked(passed: Boolean)
    }

    interface Presenter {
        fun roomUpdate(rid: String, name: String, icon: String, icon_169: String, greeting: String, desc: String,
                       lock: String, password: String, background: Int, background_url: String)
        fun getRoomAdminerList(rid: String)
        fun getRoomPassword(rid: String)
        /**
         * Takes a single image path, unlike the create form's two.
         */
        fun ImgCheck(imgurl_file: String)
    }
}
