/*
 * Uploads one recorded voice clip with its duration through the model the home page editor uses.
 * The loading state stays up until the request ends, either way.
 */
package com.draretec.voice.voice.lib.ui.presenter

import com.draretec.voice.baselib.base.BasePresenter
import com.draretec.voice.baselib.util.LogUtils
import com.draretec.voice.baselib.util.ToastUtils
import com.draretec.voice.network.exception.ApiException
import com.draretec.voice.voice.lib.service.UserInfoConsumer
import com.draretec.voice.voice.lib.ui.contact.MyVoiceCardContact
import com.draretec.voice.voice.lib.ui.model.EditPersonHomeModel

/**
 * Sends the recording as the voice of the home page; the other fields stay as they are.
 */
class MyVoiceCardPresenter : BasePresenter<MyVoiceCardContact.View>(), MyVoiceCardContact.Presenter {

    private val mModel = EditPersonHomeModel()

    override fun saveVoice(path: String, durationSeconds: Int) {
        view?.loading()
        // Only voice_duration and the voice file are sent, with no progress listener. The duration
        // goes as decimal text, so 15 gives "15".
        mModel.uploadUserInfo(mapOf("voice_duration" to durationSeconds.toString()), mapOf("voice" to path), null)
                .doOnNext(UserInfoConsumer)
                .`as`(view!!.bindAutoDispose())
                .subscribe({ response ->
                    view?.showContent()
                    response.data?.let { view?.onVoiceSaved(it) }
                }, {
                    LogUtils.error("MyVoiceCardPresenter saveVoice ${it.message}")
                    // showContent also runs on failure, so the loading state is always taken down.
                    view?.showContent()
                    // Only ApiException messages are toasted; other errors are only logged.
                    if (it is ApiException) {
                        ToastUtils.show(it.message)
                    }
                })
    }
}
