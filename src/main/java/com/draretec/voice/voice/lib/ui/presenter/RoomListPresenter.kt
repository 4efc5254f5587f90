/*
 * Fetches the three header parts separately, each bound to the view's lifecycle, so one failing
 * does not affect the others. Banner and notice failures are only logged, while the hour top
 * always ends in one of its two view calls. The notice is never shown here; it is only saved
 * through SpManager.
 */
package com.draretec.voice.voice.lib.ui.presenter

import com.draretec.voice.baselib.base.BasePresenter
import com.draretec.voice.baselib.provider.SpManager
import com.draretec.voice.baselib.util.LogUtils
import com.draretec.voice.voice.lib.ui.contact.RoomListContact
import com.draretec.voice.voice.lib.ui.model.RoomListModel
import com.draretec.voice.voice.lib.utils.ErrorMessages

/**
 * The parts of a room list above its pages: the banner, the hour top and the room notice.
 */
class RoomListPresenter : BasePresenter<RoomListContact.View>(), RoomListContact.Presenter {

    private val mModel = RoomListModel()

    override fun loadHomeFocus(roomListType: Int) {
        mModel.fetchHomeFocus(roomListType)
                .`as`(view!!.bindAutoDispose())
                .subscribe({
                    val list = it.data
                    // An empty banner list keeps the banner hidden.
                    if (!list.isNullOrEmpty()) {
                        view?.showHomeFocus(list)
                    }
                }, {
                    // The error is logged through ErrorMessages, which gives the exception's
                    // message, or "" when it has none.
                    LogUtils.error(ErrorMessages.format(it))
                })
    }

    override fun loadHourTop() {
        mModel.fetchStreamerHourTop()
                .`as`(view!!.bindAutoDispose())
                .subscribe({
                    // A null data is handled like a failure and shows the no-hour-top state.
                    it.data?.let { data -> view?.showStreamerHourTop(data) } ?: view?.showUnStreamerHourTop()
                }, {
                    // The notice bar is set up without the hour top.
                    view?.showUnStreamerHourTop()
                    LogUtils.error(it.message)
                })
    }

    override fun loadRoomNotice() {
        mModel.fetchRoomAlert()
                .`as`(view!!.bindAutoDispose())
                .subscribe({
                    // An empty notice keeps the one stored before.
                    val content = it.data?.content
                    if (!content.isNullOrEmpty()) {
                        // Nothing is passed to the view; the text is only saved.
                        SpManager.setRoomAlert(content)
                    }
                }, {
                    LogUtils.error(it.message)
                })
    }
}
