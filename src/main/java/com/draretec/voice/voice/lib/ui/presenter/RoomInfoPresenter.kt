/*
 * Runs the room-settings requests for a room screen. Each public method asks RoomInfoModel for one
 * request, binds it to the view's lifecycle through bindAutoDispose, and reports the result
 * through view callbacks. Room updates show toasts. Admin-count and password loads pass data on
 * only on success and log their errors. Image checks reduce the outcome to a boolean. Each method
 * dereferences view with !! before subscribing, so a view must be attached when it is called.
 */
package com.draretec.voice.voice.lib.ui.presenter

import com.draretec.voice.baselib.base.BasePresenter
import com.draretec.voice.baselib.bean.RoomBean
import com.draretec.voice.baselib.util.LogUtils
import com.draretec.voice.baselib.util.ToastUtils
import com.draretec.voice.message.center.lib.MessageCenter
import com.draretec.voice.network.exception.ApiException
import com.draretec.voice.network.result.HttpResponse
import com.draretec.voice.voice.lib.ui.contact.RoomInfoContact
import com.draretec.voice.voice.lib.ui.model.RoomInfoModel
import com.draretec.voice.voice.lib.utils.ApiErrorFormatter
import io.reactivex.functions.Consumer

class RoomInfoPresenter : BasePresenter<RoomInfoContact.View>(), RoomInfoContact.Presenter {

    private val mModel = RoomInfoModel()

    override fun roomUpdate(
        rid: String,
        name: String,
        icon: String,
        icon_169: String,
        greeting: String,
        desc: String,
        lock: String,
        password: String,
        background: Int,
        background_url: String
    ) {
        mModel.updateRoomInfo(
            rid,
            name,
            icon,
            icon_169,
            greeting,
            desc,
            lock,
            password,
            background,
            background_url
        )
            .`as`(view!!.bindAutoDispose())
            .subscribe(
                Consumer<HttpResponse<RoomBean?>> {
                    // The session room id is set on every response, before isSuccess is checked.
                    MessageCenter.UserSession.setRoomId(rid)
                    if (it.isSuccess) {
                        ToastUtils.show("操作成功")
                        // A successful response is expected to carry data; a null here throws.
                        view?.onUpdateSuccess(it.data!!)
                    }
                    // This runs after both successful and unsuccessful responses. Stream errors
                    // skip it and go to ToastErrorHandler instead.
                    view?.onUpdateFinished()
                },
                ToastErrorHandler
            )
    }

    override fun getRoomAdminerList(rid: String) {
        // Only the response's total is used. For example, null data or a null total reports 0
        // admins.
        mModel.fetchAdminList(1, rid)
            .`as`(view!!.bindAutoDispose())
            .subscribe(
                {
                    if (it.isSuccess) {
                        view?.onAdminCount(it.data?.total ?: 0)
                    }
                },
                RoomAdminErrorHandler
            )
    }

    override fun getRoomPassword(rid: String) {
        mModel.fetchRoomPassword(rid)
            .`as`(view!!.bindAutoDispose())
            .subscribe(
                {
                    if (it.isSuccess) {
                        // A successful response's data is asserted non-null.
                        view?.onPasswordLoaded(it.data!!)
                    }
                },
                RoomPasswordErrorHandler
            )
    }

    override fun ImgCheck(imgurl_file: String) {
        mModel.checkImage(imgurl_file)
            .`as`(view!!.bindAutoDispose())
            .subscribe({
                // Only code 0 counts as passing. Any other code, or a stream error, reports false.
                view?.onImageChecked(it.code == 0)
            }, {
                view?.onImageChecked(false)
                LogUtils.e(it.message)
            })
    }

    /**
     * Shows an ApiException formatted by ApiErrorFormatter, and any other throwable's raw message,
     * as a toast.
     */
    private object ToastErrorHandler : Consumer<Throwable> {
        override fun accept(t: Throwable) {
            showToastError(t)
        }

        private fun showToastError(t: Throwable) {
            if (t is ApiException) {
                ToastUtils.show(ApiErrorFormatter.format(t))
            } else {
                ToastUtils.show(t.message)
            }
        }
    }

    /**
     * Same branching as ToastErrorHandler but only logs, so admin-count failures are silent to the
     * user.
     */
    private object RoomAdminErrorHandler : Consumer<Throwable> {
        override fun accept(t: Throwable) {
            showError(t)
        }

        private fun showError(t: Throwable) {
            if (t is ApiException) {
                LogUtils.e(ApiErrorFormatter.format(t))
            } else {
                LogUtils.e(t.message)
            }
        }
    }

    /**
     * Logs password-load failures the same way as RoomAdminErrorHandler.
     */
    private object RoomPasswordErrorHandler : Consumer<Throwable> {
        override fun accept(t: Throwable) {
            showError(t)
        }

        private fun showError(t: Throwable) {
            if (t is ApiException) {
                LogUtils.e(ApiErrorFormatter.format(t))
            } else {
                LogUtils.e(t.message)
            }
        }
    }
}
