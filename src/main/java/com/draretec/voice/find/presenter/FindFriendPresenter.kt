/*
 * Drives the find-friend screen: each method starts one network request, binds it to the view
 * through bindAutoDispose, and reports the result back to the view. getMatch loads the match list;
 * addConcern and deleteConcern change whether a user is followed and post a global EventBus
 * message on success; sayHi fetches the matched user and routes to the chat screen.
 */
package com.draretec.voice.find.presenter

import com.draretec.voice.baselib.ServiceRouter
import com.draretec.voice.baselib.base.BasePresenter
import com.draretec.voice.baselib.bean.EventMessage
import com.draretec.voice.baselib.bean.SyUserBean
import com.draretec.voice.baselib.constant.EventCodes
import com.draretec.voice.baselib.util.LogUtils
import com.draretec.voice.baselib.util.ToastUtils
import com.draretec.voice.find.bean.FindFriendListBean
import com.draretec.voice.find.contact.FindFriendContact
import com.draretec.voice.find.model.FindFriendModel
import com.draretec.voice.network.api.FriendApiService
import com.draretec.voice.network.base.BaseHttpLoader
import com.draretec.voice.network.result.HttpResponse
import io.reactivex.functions.Consumer
import org.greenrobot.eventbus.EventBus

class FindFriendPresenter : BasePresenter<FindFriendContact.View>(),
        FindFriendContact.Presenter {

    /**
     * The model is created with the presenter and supplies only the match request; the other
     * methods call FriendApiService directly through BaseHttpLoader.
     */
    private val mModel = FindFriendModel()

    override fun getMatch() {
        LogUtils.debug("getMatch")
        // getView()!! runs when the request is set up, so a view must be attached before calling,
        // while the callbacks use getView()?. and skip the view if it is gone.
        mModel
                .getFindFriendMatch()
                .`as`(getView()!!.bindAutoDispose())
                .subscribe(Consumer<HttpResponse<FindFriendListBean>> { findFriendList ->
                    findFriendList.data?.let {
                        // Null data skips the view entirely, but data whose list is null still
                        // calls showMatch with an empty list, so zero items are shown.
                        getView()?.showMatch(it.list ?: emptyList())
                    }
                }, Consumer { e ->
                    LogUtils.debug(e)
                    getView()?.showError()
                })
    }


    override fun addConcern(uid: Int) {
        LogUtils.debug("addConcern")
        BaseHttpLoader.observeSync(FriendApiService.UserApi.addConcern(uid))
                .`as`(getView()!!.bindAutoDispose())
                .subscribe(Consumer { t: HttpResponse<Any> ->
                    ToastUtils.show("关注成功")
                    LogUtils.debug("addConcern $t")
                    // The view gets the new state for this uid only after the request succeeds; on
                    // failure the view is left unchanged.
                    getView()?.updateConcern(uid, true)
                    //接口调用完毕以后发送一个全局事件通知类
                    EventBus.getDefault().post(EventMessage(EventCodes.MessageTypes.code()))
                }, Consumer<Throwable> { e ->
                    ToastUtils.show("关注失败")
                    LogUtils.debug("addConcern failed $e")
                })

    }

    override fun deleteConcern(uid: Int) {
        LogUtils.debug("deleteConcern")
        BaseHttpLoader.observeSync(FriendApiService.UserApi.deleteConcern(uid))
                .`as`(getView()!!.bindAutoDispose())
                .subscribe(Consumer { t: HttpResponse<Any> ->
                    LogUtils.debug("deleteConcern $t")
                    ToastUtils.show("已取消关注")
                    // Mirrors addConcern with false and posts the same event code, so a follow and
                    // an unfollow send an identical message.
                    getView()?.updateConcern(uid, false)
                    EventBus.getDefault().post(EventMessage(EventCodes.MessageTypes.code()))

                }, Consumer<Throwable> { e ->
                    ToastUtils.show("操作失败")
                    LogUtils.debug("deleteConcern failed $e")
                })
    }

    override fun sayHi(uid: Int) {
        BaseHttpLoader.observeSync(FriendApiService.UserApi.sayHi(uid))
                .`as`(getView()!!.bindAutoDispose())
                .subscribe(Consumer<HttpResponse<SyUserBean>> { response ->
                    val userBean = response.data
                    // A response with null data neither navigates nor shows a message, and each
                    // builder step is null-safe, so a null from build or any with-call skips
                    // navigation.
                    userBean?.let {
                        // open the chat screen with the matched user
                        ServiceRouter
                                .build("/im/ChatActivity")
                                ?.withString("emId", it.em_username)
                                ?.withBoolean("sayHi", true)
                                ?.withParcelable("syUserBean", it)
                                ?.navigation()
                    }
                }, Consumer<Throwable> { e ->
                    ToastUtils.show("操作失败")
                    LogUtils.debug("sayHi failed $e")
                })
    }

}
