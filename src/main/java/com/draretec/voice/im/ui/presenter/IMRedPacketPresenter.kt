/*
 * Sends a red packet of the given amount to a user and reports the outcome to the view as success,
 * or as failure with an optional message. The same two error codes get the same fixed messages
 * whether they arrive as a non-zero response code or as an ApiException.
 */
package com.draretec.voice.im.ui.presenter

import com.draretec.voice.baselib.base.BasePresenter
import com.draretec.voice.baselib.util.LogUtils
import com.draretec.voice.baselib.util.NetworkUtils
import com.draretec.voice.im.ui.contact.IMRedPacketContact
import com.draretec.voice.network.api.FriendApiService
import com.draretec.voice.network.base.BaseHttpLoader
import com.draretec.voice.network.exception.ApiException

class IMRedPacketPresenter : BasePresenter<IMRedPacketContact.View>(), IMRedPacketContact.Presenter {
    override fun sendRedPacket(userId: Int, amount: Int) {
        // Without a network the method returns with no view call, so the view gets no result at
        // all.
        if (!NetworkUtils.isNetworkAvailable()) {
            return
        }
        BaseHttpLoader.observeThread(BaseHttpLoader.observeSync(FriendApiService.UserApi.sendRedPacket(userId, amount)), false)
                .`as`(view!!.bindAutoDispose())
                .subscribe({
                    if (it.code == 0) {
                        view?.showResult(true)
                    } else {
                        if (it.code == 4003) {
                            view?.showResult(false, "您的余额不足，请重试")
                        } else if (it.code == 4005) {
                            view?.showResult(false, "红包超过最大限额，请重试")
                        } else {
                            view?.showResult(false)
                        }
                    }
                }, {
                    LogUtils.logs(it.toString())
                    if (it is ApiException) {
                        if (it.code == 4003) {
                            view?.showResult(false, "您的余额不足，请重试")
                        } else if (it.code == 4005) {
                            view?.showResult(false, "红包超过最大限额，请重试")
                        } else {
                            // Other API errors pass the exception's own message to the view;
                            // failures that are not API errors send no message.
                            view?.showResult(false, it.message)
                        }
                    } else {
                        view?.showResult(false)
                    }
                })
    }
}
