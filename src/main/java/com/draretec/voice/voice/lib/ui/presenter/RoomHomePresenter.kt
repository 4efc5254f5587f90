/*
 * Loads room-home data through RoomHomeModel and hands each result to the bound view or to
 * SpManager. Each request is tied to the view's lifecycle through bindAutoDispose, then split into
 * a success handler and a Throwable consumer. Success handlers pick which view method to call from
 * the response data. Error consumers either log the failure or, for the room-type list, switch the
 * view to an error state. The request methods dereference view with !!, so they need an attached
 * view, except when checkCreateEnable returns early because there is no token.
 */
package com.draretec.voice.voice.lib.ui.presenter

import com.draretec.voice.baselib.BaseApplication
import com.draretec.voice.baselib.base.BasePresenter
import com.draretec.voice.baselib.provider.SpManager
import com.draretec.voice.baselib.util.LogUtils
import com.draretec.voice.baselib.util.LoginChecker
import com.draretec.voice.baselib.widget.StateLayout
import com.draretec.voice.network.exception.ApiException
import com.draretec.voice.network.result.HttpResponse
import com.draretec.voice.voice.lib.bean.CheckCreateEnableResult
import com.draretec.voice.voice.lib.bean.CreateRoomType
import com.draretec.voice.voice.lib.bean.RoomAlertResult
import com.draretec.voice.voice.lib.bean.RoomTypeListResult
import com.draretec.voice.voice.lib.ui.contact.RoomHomeContact
import com.draretec.voice.voice.lib.ui.model.RoomHomeModel
import com.draretec.voice.voice.lib.utils.ErrorMessages

import io.reactivex.functions.Consumer

class RoomHomePresenter : BasePresenter<RoomHomeContact.View>(), RoomHomeContact.Presenter {

    private val roomModel = RoomHomeModel()

    override fun checkCreateEnable() {
        LogUtils.error("checkCreateEnable", LoginChecker.isLoggedIn())
        // With no access token, creation is shown as disabled and no request is sent; this early
        // return happens before the view!! below.
        if (SpManager.accessToken.isEmpty()) {
            view?.showCreateDisabled()
            return
        }
        roomModel.checkCreateEnable()
            .`as`(view!!.bindAutoDispose<HttpResponse<CheckCreateEnableResult>>())
            .subscribe(Consumer<HttpResponse<CheckCreateEnableResult>> { response -> onCheckCreateEnable(response) }, ErrorLogConsumer)
    }

    override fun getRoomAlert() {
        roomModel.getRoomAlert()
            .`as`(view!!.bindAutoDispose<HttpResponse<RoomAlertResult>>())
            .subscribe(RoomAlertConsumer, LogMessageErrorConsumer)
    }

    override fun getRoomType() {
        // The loading state stays until onRoomType or onRoomTypeError replaces it with content, an
        // empty state or an error state.
        view?.showLoading()
        roomModel.getRoomType()
            .`as`(view!!.bindAutoDispose<HttpResponse<List<RoomTypeListResult>>>())
            .subscribe(Consumer<HttpResponse<List<RoomTypeListResult>>> { response -> onRoomType(response) }, Consumer<Throwable> { e -> onRoomTypeError(e) })
    }

    override fun getCreateRoomType() {
        roomModel.getCreateRoomType()
            .`as`(view!!.bindAutoDispose<HttpResponse<List<CreateRoomType>>>())
            .subscribe(Consumer<HttpResponse<List<CreateRoomType>>> { response -> onCreateRoomType(response) }, CreateRoomTypeErrorConsumer)
    }

    private fun onCheckCreateEnable(response: HttpResponse<CheckCreateEnableResult>) {
        // If the response has no data, the view is left unchanged.
        val result = response.data ?: return
        // Creation is disabled only when all three conditions hold. For example, -1, 0, 0 disables
        // it, while 0, 0, 0 enables it because only -1 counts for canCreateRoomNum.
        if (result.canCreateRoomNum == -1 && result.canAdminRoomNum <= 0 && result.canCreateMovie <= 0) {
            view?.showCreateDisabled()
        } else {
            view?.showCreateEnable(result)
        }
    }

    private fun onCreateRoomType(response: HttpResponse<List<CreateRoomType>>) {
        val list = response.data ?: return
        view?.showCreateRoomTypes(list)
    }

    private fun onRoomType(response: HttpResponse<List<RoomTypeListResult>>) {
        LogUtils.debug("okhttp_", response.toString())
        val result = response.data
        // A null or empty list shows DATA_NULL and returns before showContent.
        if (result == null || result.isEmpty()) {
            view?.showState(StateLayout.ErrorType.DATA_NULL)
            return
        }
        // The filtered list can be empty, and showContent still runs after it is shown.
        if (BaseApplication.canStream()) {
            view?.showRoomTypes(result)
        } else {
            view?.apply {
                // Only room types 1 and 5 are listed in this case
                val newList = result.filter { it.type == 1 || it.type == 5 }
                showRoomTypes(newList)
            }
        }
        view?.apply { showContent() } ?: view?.showState(StateLayout.ErrorType.DATA_NULL)
    }

    private fun onRoomTypeError(e: Throwable) {
        // Only an ApiException with code 10020000 maps to the no-permission view; every other
        // failure shows DATA_ERROR, and both paths log the message.
        if (e is ApiException && e.code == 10020000) {
            view?.showNoPermission()
        } else {
            view?.showState(StateLayout.ErrorType.DATA_ERROR)
        }
        LogUtils.error(e.message)
    }

    /**
     * Used by checkCreateEnable. API errors are formatted through ErrorMessages; other errors log
     * their raw message, which may be null.
     */
    object ErrorLogConsumer : Consumer<Throwable> {
        override fun accept(e: Throwable) {
            // Spread into the vararg-only overload
            if (e is ApiException) {
                LogUtils.error(*arrayOf<Any?>(ErrorMessages.format(e)))
            } else {
                LogUtils.error(*arrayOf<Any?>(e.message))
            }
        }
    }

    /**
     * The alert is stored only when data is present and its content is non-empty, so an empty
     * reply keeps the previously stored alert.
     */
    object RoomAlertConsumer : Consumer<HttpResponse<RoomAlertResult>> {
        override fun accept(response: HttpResponse<RoomAlertResult>) {
            val result = response.data
            if (result != null && result.content.isNotEmpty()) {
                SpManager.setRoomAlert(result.content)
            }
        }
    }

    /**
     * Used by getRoomAlert. It logs only the message, with no ApiException formatting.
     */
    object LogMessageErrorConsumer : Consumer<Throwable> {
        override fun accept(e: Throwable) {
            LogUtils.error(*arrayOf<Any?>(e.message))
        }
    }

    /**
     * Used by getCreateRoomType. It formats errors like ErrorLogConsumer but calls LogUtils.error
     * without the array spread.
     */
    object CreateRoomTypeErrorConsumer : Consumer<Throwable> {
        override fun accept(e: Throwable) {
            if (e is ApiException) {
                LogUtils.error(ErrorMessages.format(e))
            } else {
                LogUtils.error(e.message)
            }
        }
    }
}
