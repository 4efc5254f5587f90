/*
 * Loads system messages for the message settings screen. It shows loading first, then the list, an
 * empty state or an error, and the request is bound to the view's lifecycle through
 * bindAutoDispose. It can also open a URL in an external app.
 */
package com.draretec.voice.im.ui.presenter

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.support.v4.content.ContextCompat
import com.draretec.voice.baselib.base.BasePresenter
import com.draretec.voice.baselib.util.LogUtils
import com.draretec.voice.im.ui.contact.SettingMessageContact
import com.draretec.voice.im.ui.model.SettingMessageModel

class SettingMessagePresenter : BasePresenter<SettingMessageContact.View>(), SettingMessageContact.Presenter {

    var model: SettingMessageModel = SettingMessageModel()

    override fun start() {
        view?.showLoading()
        getMessageData()
    }

    /**
     * Called by start after showLoading. When called directly, no loading state is shown first.
     */
    override fun getMessageData() {
        LogUtils.d("getMessageData()")

        model.getSysMessage().`as`(view!!.bindAutoDispose()).subscribe({ response ->
            LogUtils.d(response.toString())
            // Null data, a null list and an empty list all lead to showEmpty.
            if (response.data != null && response.data!!.list != null && response.data!!.list!!.isNotEmpty()) {
                view?.showMessages(response.data?.list)
            } else {
                view?.showEmpty()
            }
        }, {
            view?.showError()
        })

    }

    override fun jumpOutsideWebView(context: Context, url: String) {

        val intent = Intent()
        // An ACTION_VIEW intent with the parsed URI lets the system pick the app that opens it; if
        // no app matches, startActivity throws ActivityNotFoundException.
        intent.action = "android.intent.action.VIEW"
        val contentUrl = Uri.parse(url)
        intent.data = contentUrl
        ContextCompat.startActivity(context, intent, null)
    }


}
