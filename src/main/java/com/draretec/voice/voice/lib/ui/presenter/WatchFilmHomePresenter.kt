/*
 * Serves the watch-film home screen by making three independent requests through RoomListModel:
 * the room alert text, the focus items for a room type, and the streamer hour ranking. Each
 * subscription is bound through the view's bindAutoDispose, so view must be non-null when a method
 * is called. Failures are logged, and an ApiException is formatted through
 * ErrorMessages.ApiErrorFormatter.
 */
package com.draretec.voice.voice.lib.ui.presenter

import com.draretec.android.watch.lib.contact.WatchFilmHomeContact
import com.draretec.android.watch.lib.view.WatchFilmHomeFragment
import com.draretec.voice.baselib.base.BasePresenter
import com.draretec.voice.baselib.provider.SpManager
import com.draretec.voice.baselib.util.LogUtils
import com.draretec.voice.network.exception.ApiException
import com.draretec.voice.voice.lib.ui.model.RoomListModel
import com.draretec.voice.voice.lib.utils.ErrorMessages

class WatchFilmHomePresenter : BasePresenter<WatchFilmHomeFragment>(), WatchFilmHomeContact.Presenter {

    private val mModel = RoomListModel()

    override fun getRoomAlert() {
        mModel.fetchRoomAlert()
                .`as`(view!!.bindAutoDispose())
                .subscribe({
                    // Only non-empty alert content is stored through SpManager. A missing or empty
                    // alert keeps whatever was stored before.
                    if (it.data != null && it.data!!.content.isNotEmpty()) {
                        SpManager.setRoomAlert(it.data!!.content)
                    }
                }, {
                    LogUtils.error(it.message)
                })
    }

    override fun getHomeFocus(
        roomType: Int
    ) {
        mModel.fetchHomeFocus(roomType)
                .`as`(view!!.bindAutoDispose())
                .subscribe({
                    val d = it.data
                    // A null or empty focus list leaves the current focus display unchanged.
                    // Refreshing is stopped in every outcome, success or failure.
                    if (!d.isNullOrEmpty()) {
                        view?.showHomeFocus(d)
                    }
                    view?.showRefreshing(false)
                }, {
                    view?.showRefreshing(false)
                    if (it is ApiException) {
                        LogUtils.error(ErrorMessages.ApiErrorFormatter.format(it))
                    } else {
                        LogUtils.error(it.message)
                    }
                })
    }

    override fun getStreamerHourTop() {
        mModel.fetchStreamerHourTop()
                .`as`(view!!.bindAutoDispose())
                .subscribe({
                    val data = it.data
                    // When data is missing, or when the request fails, the view's createPresenter
                    // is called instead of showing a ranking.
                    if (data != null) {
                        view?.showStreamerHourTop(data)
                    } else {
                        view?.createPresenter()
                    }
                }, {
                    view?.createPresenter()
                    if (it is ApiException) {
                        LogUtils.error(ErrorMessages.ApiErrorFormatter.format(it))
                    } else {
                        LogUtils.error(it.message)
                    }
                })
    }
}
