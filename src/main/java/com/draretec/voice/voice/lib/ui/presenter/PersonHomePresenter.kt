/*
 * Serves another user's home page. Each method runs one PersonHomeModel request bound to the
 * view's lifecycle and hands the result to a matching view method; most failures are only logged.
 * getUserInfo can chain into getUserJoinedRoom, and following or unfollowing chains into
 * getConcernTotal so the counts match the new state. The blacklist methods call the EMClient
 * contact manager directly instead of the model; the two that change the list run on the io
 * scheduler and are not bound to the view.
 */
package com.draretec.voice.voice.lib.ui.presenter

import com.draretec.voice.baselib.base.BasePresenter
import com.draretec.voice.baselib.util.LogUtils
import com.draretec.voice.voice.lib.bean.ConcernTotalResult
import com.draretec.voice.voice.lib.ui.contact.PersonHomeContact
import com.draretec.voice.voice.lib.ui.model.PersonHomeModel
import com.hyphenate.chat.EMClient
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers

/**
 * 个人主页：用户信息、关注、所在房间、贡献榜、礼物墙，以及 IM 黑名单。
 */
class PersonHomePresenter : BasePresenter<PersonHomeContact.View>(), PersonHomeContact.Presenter {

    private val mModel = PersonHomeModel()

    /**
     * The first load shows the loading state, builds the tabs and shows the no-network state on
     * failure; later loads only refresh the basic info. isNeedRefreshRoomInfo also reloads the
     * room the user is in.
     */
    override fun getUserInfo(uid: Int, isNeedRefreshRoomInfo: Boolean, isFirstLoad: Boolean) {
        // Only the first load covers the page with the loading state; later refreshes update it in
        // place.
        if (isFirstLoad) {
            view?.loading()
        }
        mModel.getUserInfo(uid)
                .`as`(view!!.bindAutoDispose())
                .subscribe({ response ->
                    response.data?.let {
                        view?.showOtherUserBasicInfo(it)
                        if (isFirstLoad) {
                            view?.showOtherUserTabsInfo(it)
                        }
                    }
                    // showContent runs even when data is null, so any successful answer clears the
                    // loading state.
                    view?.showContent()
                    // The room lookup starts only after the user info arrives, never after a
                    // failure.
                    if (isNeedRefreshRoomInfo) {
                        getUserJoinedRoom(uid)
                    }
                }, {
                    LogUtils.error("PersonHomePresenter getUserInfo ${it.message}")
                    // A failed refresh leaves the page as it is; only a failed first load shows
                    // the no-network state.
                    if (isFirstLoad) {
                        view?.errorNoNet()
                    }
                })
    }

    override fun getConcernStatus(uid: Int) {
        mModel.getConcernStatus(uid)
                .`as`(view!!.bindAutoDispose())
                .subscribe({
                    // A null data counts as not followed, because only true gives true.
                    view?.showConfirmConcern(it.data == true)
                }, {
                    LogUtils.error("PersonHomePresenter getConcernStatus ${it.message}")
                })
    }

    override fun getConcernTotal(uid: Int) {
        mModel.getConcernTotal(uid)
                .`as`(view!!.bindAutoDispose())
                .subscribe({ response ->
                    response.data?.let {
                        view?.showConcernTotal(ConcernTotalResult(it.concern_total, it.fans_total, it.track_live))
                    }
                }, {
                    LogUtils.error("PersonHomePresenter getConcernTotal ${it.message}")
                })
    }

    /**
     * Nothing is shown when the user is in no room.
     */
    override fun getUserJoinedRoom(uid: Int) {
        mModel.getUserJoinedRoom(uid)
                .`as`(view!!.bindAutoDispose())
                .subscribe({ response ->
                    response.data?.let {
                        // A null data and an empty room id both leave the view untouched.
                        if (it.id.isNotEmpty()) {
                            view?.showUserJoind(it)
                        }
                    }
                }, {
                    LogUtils.error("PersonHomePresenter getUserJoinedRoom ${it.message}")
                })
    }

    /**
     * On success the button follows the new state and the fans count is reloaded.
     */
    override fun addConcern(uid: Int) {
        mModel.addConcern(uid)
                .`as`(view!!.bindAutoDispose())
                .subscribe({
                    view?.showAddConfirmConcern(true)
                    // The totals are fetched again from the server, not adjusted locally, so the
                    // fans count shows the change.
                    getConcernTotal(uid)
                }, {
                    LogUtils.error("PersonHomePresenter addConcern ${it.message}")
                })
    }

    override fun cancelConcern(uid: Int) {
        mModel.cancelConcern(uid)
                .`as`(view!!.bindAutoDispose())
                .subscribe({
                    view?.showAddConfirmConcern(false)
                    getConcernTotal(uid)
                }, {
                    LogUtils.error("PersonHomePresenter cancelConcern ${it.message}")
                })
    }

    override fun getBoardData(uid: Int) {
        mModel.getBoardData(uid)
                .`as`(view!!.bindAutoDispose())
                .subscribe({
                    // data is passed on as it is, including null.
                    view?.showBoardData(it.data)
                }, {
                    LogUtils.error("PersonHomePresenter getBoardData ${it.message}")
                })
    }

    override fun getGiftWallData(uid: Int) {
        mModel.getGiftWallData(uid)
                .`as`(view!!.bindAutoDispose())
                .subscribe({
                    view?.showGiftWallData(it.data)
                }, {
                    LogUtils.error("PersonHomePresenter getGiftWallData ${it.message}")
                    // On failure the view still gets a call, with null, just as it would for an
                    // empty answer.
                    view?.showGiftWallData(null)
                })
    }

    // 拉黑：加入 IM 的黑名单
    override fun addToBlackList(emUser: String) {
        // fromCallable runs the SDK call on an io thread. The empty success handler drops its
        // result, and errors are only logged. There is no autodispose binding, so the call runs to
        // the end even after the page closes.
        Observable.fromCallable { EMClient.getInstance().contactManager().addUserToBlackList(emUser, true) }
                .subscribeOn(Schedulers.io())
                .subscribe({}, { LogUtils.error("PersonHomePresenter addToBlackList ${it.message}") })
    }

    override fun removeFromBlackList(emUser: String) {
        Observable.fromCallable { EMClient.getInstance().contactManager().removeUserFromBlackList(emUser) }
                .subscribeOn(Schedulers.io())
                .subscribe({}, { LogUtils.error("PersonHomePresenter removeFromBlackList ${it.message}") })
    }

    override fun isInBlackList(emUser: String): Boolean {
        // Reads the SDK's blacklist on the calling thread and returns at once. An add or remove
        // still running on the io thread may not be visible yet.
        return EMClient.getInstance().contactManager().blackListUsernames.contains(emUser)
    }
}
