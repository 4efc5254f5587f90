/*
 * Links the edit-info screen to its presenter. The screen first calls checkAndFilter and gets
 * showCheckResult back. Only after a pass does it call updateUserInfo.
 */
package com.draretec.voice.mine.contact

import com.draretec.voice.baselib.base.BaseView
import com.draretec.voice.baselib.bean.SyUserBean

/**
 * Editing the basic info: name, gender, sign, birthday, home town and avatar.
 */
interface EditInfoContact {

    /**
     * Implemented by the screen, which the presenter calls with results.
     */
    interface View : BaseView {
        fun showUserInfo(userBean: SyUserBean)

        fun finishPage()

        fun updateGender(gender: String)

        /**
         * Whether the text and the picture passed the checks.
         */
        fun showCheckResult(isPass: Boolean)
    }

    /**
     * Holds the requests the screen asks for.
     */
    interface Presenter {
        /**
         * avatar_imgurl_file may be empty when no new picture was picked.
         */
        fun updateUserInfo(username: String, gender: String, signature: String, birthday: String,
                           residencePlace: Int, avatar_imgurl: String, avatar_imgurl_file: String)

        /**
         * Takes a local picture path.
         */
        fun checkImage(imgurl_file: String)

        fun loadUserInfo(needFinish: Boolean)

        /**
         * The screen passes the name and sign joined together, plus the picked avatar path, which
         * may be empty.
         */
        fun checkAndFilter(message: String, imgurl_file: String)

        /**
         * Takes text only, with no picture.
         */
        fun filterMessage(message: String)
    }
}
