/*
 * Drives FindFriendListFragment's friend lists and follow actions. Each call asks
 * FindFriendListModel for data, binds the stream with the view's bindAutoDispose, and reports back
 * through showData, refreshView, createPresenter or toasts. The near and recommend lists share one
 * page counter, mPage, so a refresh of either resets paging for both.
 */
package com.draretec.voice.find.presenter

import android.os.Bundle
import com.alibaba.android.arouter.launcher.ARouter
import com.draretec.voice.baselib.ServiceRouter as RouteManager
import com.draretec.voice.baselib.constant.CommonConstants
import com.draretec.voice.baselib.base.BaseFragment
import com.draretec.voice.baselib.base.BaseFragmentActivity
import com.draretec.voice.baselib.base.BasePresenter
import com.draretec.voice.baselib.util.ToastUtils
import com.draretec.voice.baselib.util.LogUtils
import com.draretec.voice.baselib.util.LoginChecker
import com.draretec.voice.baselib.provider.route.VoiceService
import com.draretec.voice.find.bean.FindFriendBeanV2
import com.draretec.voice.find.contact.FindFriendListContact
import com.draretec.voice.find.constant.FindConstants
import com.draretec.voice.find.model.FindFriendListModel
import com.draretec.voice.find.view.fragment.FindFriendListFragment

class FindFriendListPresenter : BasePresenter<FindFriendListFragment>(), FindFriendListContact.Presenter {

    /**
     * Lazily built on first use and reused for every request this presenter makes.
     */
    private val mModel: FindFriendListModel by lazy { FindFriendListModel() }
    /**
     * Next page to request for whichever list loads next. It starts at 1, returns to 1 on refresh,
     * and goes up only after a response that carries data.
     */
    private var mPage = 1

    /**
     * Only NEAR_TYPE selects the near list; any other viewType loads the recommend list.
     */
    override fun getDataList(viewType: Int, refresh: Boolean) {
        if (viewType == FindConstants.FindFriendConstants.NEAR_TYPE) {
            getNearDataList(refresh)
        } else {
            getRecommendDataList(refresh)
        }
    }

    private fun getNearDataList(refresh: Boolean) {
        if (refresh) {
            mPage = 1
        }
        // mPage is read when the request is built, so a refresh always asks for page 1.
        mModel.getNearDataList(mPage)
            .`as`(view!!.bindAutoDispose())
            .subscribe(
                {
                    // A response with null data leaves mPage unchanged, so the next call asks for
                    // the same page again. For example, page 1 with data calls showData(true, …)
                    // and sets mPage to 2, and the next non-refresh call then sends page 2 with
                    // showData(false, …).
                    it.data?.let { data ->
                        if (mPage == 1) {
                            // The fourth argument is true only when exactly 20 items came back.
                            view?.showData(true, data.list, data.recommend, data.list.size == 20)
                        } else {
                            view?.showData(false, data.list, data.recommend, data.list.size == 20)
                        }
                        mPage++
                    }
                },
                {
                    LogUtils.log(it)
                    // On the near list, an error calls createPresenter only while mPage is 1; on
                    // later pages the error is just logged.
                    if (mPage == 1) {
                        view?.createPresenter()
                    }
                })
    }

    private fun getRecommendDataList(refresh: Boolean) {
        if (refresh) {
            mPage = 1
        }
        mModel.getRecommendDataList(mPage)
            .`as`(view!!.bindAutoDispose())
            .subscribe(
                {
                    it.data?.let { data ->
                        if (mPage == 1) {
                            view?.showData(true, data.list, data.recommend, data.list.size == 20)
                        } else {
                            view?.showData(false, data.list, data.recommend, data.list.size == 20)
                        }
                        mPage++
                    }
                },
                {
                    LogUtils.log(it)
                    // On the recommend list, an error calls createPresenter whatever the current
                    // page.
                    view?.createPresenter()
                })
    }

    override fun addConcern(uid: Int) {
        mModel.addConcern(uid)
            .`as`(view!!.bindAutoDispose())
            .subscribe({
                ToastUtils.show("关注成功")
                LogUtils.log("addConcern $it")
                // Only after success is refreshView called with the uid and true; deleteConcern
                // passes false instead.
                view?.refreshView(uid, true)
            }, {
                ToastUtils.show("关注失败")
                LogUtils.log("addConcern failed $it")
            })
    }

    override fun deleteConcern(uid: Int) {
        LogUtils.log("deleteConcern")
        mModel.deleteConcern(uid)
            .`as`(view!!.bindAutoDispose())
            .subscribe({
                LogUtils.log("deleteConcern $it")
                ToastUtils.show("已取消关注")
                view?.refreshView(uid, false)
            }, {
                ToastUtils.show("操作失败")
                LogUtils.log("deleteConcern failed $it")
            })
    }

    override fun sayHi(uid: Int) {
        mModel.sayHi(uid)
            .`as`(view!!.bindAutoDispose())
            .subscribe({
                val data = it.data
            }, {
                ToastUtils.show("操作失败")
                LogUtils.log("sayHi failed $it")
            })
    }

    override fun onAdapterItemClick(bean: FindFriendBeanV2?) {
        bean?.let {
            // A nonzero room_id joins that room through the VoiceService resolved from the route,
            // tagged "find_friend". A zero room_id opens the user's home page instead.
            if (it.room_id != 0) {
                val chatService = RouteManager.navigate("/voice/chatRoom") as? VoiceService
                chatService?.joinRoom(it.room_id, "find_friend")
            } else {
                // When checkLogin returns true, the click stops here and nothing is opened.
                if (LoginChecker.checkLogin()) {
                    return
                }
                // If the routed object is not a BaseFragment, the cast gives null and nothing
                // launches.
                val fragment = ARouter
                    .getInstance()
                    .build("/voice/PersonHomeFragment")
                    .navigation() as? BaseFragment
                fragment?.let { baseFragment ->
                    val data = Bundle()
                    // The clicked user's id goes into the bundle under PERSON_KEY_USER_ID, and the
                    // fragment is launched by its class name.
                    data.putInt(CommonConstants.IntentKeys.PERSON_KEY_USER_ID, it.user.userid)
                    BaseFragmentActivity.launch(view?.activity!!, baseFragment.javaClass.name, data)
                }

            }
        }
    }
}
