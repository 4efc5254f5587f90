/*
 * The MVP contract for the official-notices screen. It loads the notices and switches the View
 * between its loading, empty, error and list states, and it can open a notice's link outside the
 * app.
 */
package com.draretec.voice.im.ui.contact

import android.content.Context
import com.draretec.voice.baselib.base.BaseView
import com.draretec.voice.baselib.bean.SystemMessageList
import com.draretec.voice.network.result.HttpResponse
import io.reactivex.Observable

/**
 * The official notices.
 */
class SettingMessageContact {

    interface Model {
        fun getSysMessage(): Observable<HttpResponse<SystemMessageList>>
    }

    interface View : BaseView {
        fun showLoading()

        fun showEmpty()

        fun showError()

        /**
         * The list may be null, as the server's list field may be.
         */
        fun showMessages(list: List<SystemMessageList.SystemMessage>?)
    }

    interface Presenter {
        fun start()

        fun getMessageData()

        /**
         * Opens the link of a notice in the browser.
         */
        fun jumpOutsideWebView(context: Context, url: String)
    }
}
