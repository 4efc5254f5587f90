/*
 * Loads the Me tab's data for the attached view: the current user's profile and the follow counts.
 * Both requests are tied to the view's lifecycle through bindAutoDispose, so they must be started
 * only while a view is attached. A failure is only logged, and the view is not told.
 */
package com.draretec.voice.mine.editinfo

import com.draretec.voice.baselib.base.BasePresenter
import com.draretec.voice.baselib.provider.SpManager
import com.draretec.voice.baselib.util.LogUtils
import com.draretec.voice.mine.contact.MineContact
import com.draretec.voice.mine.model.MineModel
import com.draretec.voice.voice.lib.service.UserInfoConsumer

/**
 * The Me tab: the signed-in user's info, kept in SpManager, and the follow/fans/visitor counts.
 */
class MinePresenter : BasePresenter<MineContact.View>() {

    /**
     * Created with the presenter and shared by both refreshes.
     */
    private val model = MineModel()

    /**
     * Nothing is asked while logged out.
     */
    fun refreshUserInfo() {
        // Read fresh on every call, so logging in or out takes effect at the next refresh.
        val token = SpManager.getAccessToken()
        if (token.isEmpty()) {
            return
        }
        // UserInfoConsumer runs on each response before the view sees it.
        model.getUserInfo(token)
                .doOnNext(UserInfoConsumer)
                .`as`(view!!.bindAutoDispose())
                .subscribe({
                    // A response with no data leaves the screen as it was.
                    it.data?.let { user -> view?.showUserInfo(user) }
                }, {
                    LogUtils.e(it.message)
                })
    }

    /**
     * uid is passed through unchecked.
     */
    fun refreshFans(uid: Int) {
        model.getConcernTotal(uid)
                .`as`(view!!.bindAutoDispose())
                .subscribe({
                    it.data?.let { total -> view?.showUserConcernTotal(total) }
                }, {
                    LogUtils.e(it.message)
                })
    }
}
