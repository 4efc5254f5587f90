/*
 * Contract for recording a voice card. The recording at path is saved with its length in whole
 * seconds, and the updated user comes back to the view.
 */
package com.draretec.voice.voice.lib.ui.contact

import com.draretec.voice.baselib.base.BaseView
import com.draretec.voice.baselib.bean.SyUserBean

/**
 * 我的声音名片：录一段朗读，存为语音签名。
 */
interface MyVoiceCardContact {

    interface View : BaseView {
        fun loading()
        fun showContent()
        fun onVoiceSaved(userBean: SyUserBean)
    }

    interface Presenter {
        fun saveVoice(path: String, durationSeconds: Int)
    }
}
