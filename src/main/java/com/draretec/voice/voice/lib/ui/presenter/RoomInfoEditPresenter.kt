/*
 * Edits room settings and screens text through RoomInfoEditModel. roomUpdate sends the room
 * fields; on success it shows a toast and tells the view to refresh. filterMessage passes the
 * filter result to the view and separately sends an analytics event. Both requests are bound to
 * the view's lifecycle with view!!, so a view must be attached.
 */
package com.draretec.voice.voice.lib.ui.presenter

import com.draretec.voice.baselib.ServiceRouter
import com.draretec.voice.baselib.base.BasePresenter
import com.draretec.voice.baselib.bean.FilterValidateBean
import com.draretec.voice.baselib.bean.RoomBean
import com.draretec.voice.baselib.provider.SpManager
import com.draretec.voice.baselib.provider.route.StatsUtilService
import com.draretec.voice.baselib.util.LogUtils
import com.draretec.voice.baselib.util.ToastUtils
import com.draretec.voice.network.exception.ApiException
import com.draretec.voice.network.result.HttpResponse
import com.draretec.voice.voice.lib.ui.contact.RoomInfoEditContact
import com.draretec.voice.voice.lib.ui.model.RoomInfoEditModel
import com.draretec.voice.voice.lib.utils.ErrorMessages

import io.reactivex.functions.Consumer

class RoomInfoEditPresenter : BasePresenter<RoomInfoEditContact.View>(), RoomInfoEditContact.Presenter {

    private val roomModel = RoomInfoEditModel()

    override fun roomUpdate(rid: String, name: String, icon: String, icon_169: String, greeting: String, desc: String, lock: String, password: String, background: Int, background_url: String) {
        // The fourth argument passed to the model is always an empty string, whatever icon_169
        // holds.
        roomModel.roomUpdate(rid, name, icon, "", greeting, desc, lock, password, background, background_url)
            .`as`(view!!.bindAutoDispose<HttpResponse<RoomBean>>())
            .subscribe(Consumer<HttpResponse<RoomBean>> { response -> onRoomUpdate(response) }, RoomUpdateErrorConsumer)
    }

    override fun filterMessage(msg: String) {
        roomModel.filterMessage(msg)
            .`as`(view!!.bindAutoDispose<HttpResponse<FilterValidateBean>>())
            .subscribe(Consumer<HttpResponse<FilterValidateBean>> { response -> onFilterMessage(response) }, FilterMessageErrorConsumer)
        // The analytics event fires right after subscribing, whatever the filter request returns.
        // A null userid becomes the text "null" through toString.
        val userInfo = SpManager.currentUserInfo
        // If the routed service is missing or is not a StatsUtilService, the safe cast yields null
        // and no event is sent.
        val service = ServiceRouter.findService("/stats/analytics")
        (service as? StatsUtilService)?.onEvent(view?.getContext(), "textPorn", mapOf(
                "keyword" to msg,
                "userID" to userInfo?.userid.toString(),
                "from" to "voiceroom"
        ))
    }

    private fun onRoomUpdate(it: HttpResponse<RoomBean>) {
        // Both checks must pass; otherwise the update result is dropped silently, with no toast
        // and no callback.
        if (it.isSuccess() && it.code == 0) {
            ToastUtils.show("操作成功")
            view?.onRoomUpdated()
        }
    }

    private fun onFilterMessage(it: HttpResponse<FilterValidateBean>) {
        val bean = it.data
        // A response without data leaves the view unchanged.
        bean?.apply {
            view?.showFilterResult(this)
        }
    }

    /**
     * Update failures are shown to the user. API errors are formatted through ErrorMessages;
     * others show the raw message.
     */
    object RoomUpdateErrorConsumer : Consumer<Throwable> {
        override fun accept(e: Throwable) {
            if (e is ApiException) {
                ToastUtils.show(ErrorMessages.format(e))
            } else {
                ToastUtils.show(e.message)
            }
        }
    }

    /**
     * Filter failures are only logged, so the view gets no filter result.
     */
    object FilterMessageErrorConsumer : Consumer<Throwable> {
        override fun accept(e: Throwable) {
            LogUtils.error(e.message)
        }
    }
}
