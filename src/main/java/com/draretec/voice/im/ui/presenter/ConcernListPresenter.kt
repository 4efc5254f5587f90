/*
 * Loads the concern or fans list through ConcernListModel, groups the users into lettered sections
 * for the view, and handles unfollowing, joining a live room and opening a profile. Requests are
 * bound to the view's auto-dispose scope, so a view must be attached when they are called or the
 * non-null assertion throws. The headers field is shared state: each conversion clears and refills
 * it before the same list object is handed to the view.
 */
package com.draretec.voice.im.ui.presenter

import android.content.Context
import android.os.Bundle
import com.alibaba.android.arouter.launcher.ARouter
import com.draretec.voice.baselib.base.BaseFragment
import com.draretec.voice.baselib.base.BaseFragmentActivity
import com.draretec.voice.baselib.base.BasePresenter
import com.draretec.voice.baselib.bean.EventMessage
import com.draretec.voice.baselib.bean.SyUserBean
import com.draretec.voice.baselib.constant.CommonConstants
import com.draretec.voice.baselib.constant.EventCodes
import com.draretec.voice.baselib.provider.route.VoiceService
import com.draretec.voice.baselib.util.LogUtils
import com.draretec.voice.baselib.util.PinyinUtils
import com.draretec.voice.im.bean.IMSection
import com.draretec.voice.im.ui.contact.ConcernListContact
import com.draretec.voice.im.ui.model.ConcernListModel
import com.draretec.voice.network.api.FriendApiService
import com.draretec.voice.network.base.BaseHttpLoader
import com.draretec.voice.network.exception.ApiException
import org.greenrobot.eventbus.EventBus
import java.util.Collections

class ConcernListPresenter : BasePresenter<ConcernListContact.View>(), ConcernListContact.Presenter {

    private val concernListModel = ConcernListModel()
    /**
     * Initial letters in first-seen order after sorting, one entry per section header.
     */
    private val headers: MutableList<String> = ArrayList()
    override fun getConcernList(pageType: Int) {
        concernListModel.getConcernList(pageType).`as`(view!!.bindAutoDispose())
                .subscribe({
                    LogUtils.logs(it.toString())
                    // Only code 0 updates the view; a response with any other code makes no view
                    // call.
                    if (it.code == 0) {
                        val users = it.data?.users
                        if (users != null) {
                            view?.setSectionList(convertDataToSectionConcern(users))
                            view?.setHeaders(headers)

                        } else {
                            // A missing user list still replaces the sections with an empty list
                            // before the load error is shown.
                            view?.setSectionList(convertDataToSectionConcern(ArrayList()))
                            view?.showLoadError()

                        }
                    }
                }, {
                    LogUtils.logs(it.toString())
                    // Only an ApiException with this exact error code is shown as an empty list;
                    // every other failure counts as a load error.
                    if (it is ApiException && it.errorCode == 10020000) {
                        view?.showNoData()
                    } else {
                        view?.showLoadError()
                    }

                })
    }

    override fun deleteConcern(position: Int, userId: Int) {
        BaseHttpLoader.observeSync(FriendApiService.UserApi.deleteConcern(userId)).`as`(view!!.bindAutoDispose())
                .subscribe({
                    LogUtils.logs(it.toString())
                    // The change event is posted and the row removed only after the server call
                    // succeeds; a failed delete is only logged and the list stays as it was.
                    EventBus.getDefault().post(EventMessage(EventCodes.MessageTypes.getConcernChangedCode()))
                    view?.removeItem(position)
                }, {
                    LogUtils.logs(it.toString())
                })
    }

    override fun goLiveRoom(roomId: Int) {
        // If the route yields nothing, or an object that is not a VoiceService, the as? cast gives
        // null and no room is joined.
        val voiceService = ARouter.getInstance().build("/voice/chatRoom").navigation() as? VoiceService
        voiceService?.joinRoom(roomId, "concern")
    }

    override fun goHomePage(context: Context, userId: Int) {
        val bundle = Bundle()
        bundle.putInt(CommonConstants.IntentKeys.PERSON_KEY_USER_ID, userId)
        val homePageFragment = ARouter.getInstance().build("/voice/PersonHomeFragment").navigation()
        if (homePageFragment is BaseFragment) {
            // Only the fragment's class name and the bundle carrying the user id are passed on;
            // the routed instance serves to find that class.
            BaseFragmentActivity.launcher.launch(context, homePageFragment::class.java.name, bundle)
        }
    }

    private fun convertDataToSectionConcern(list: ArrayList<SyUserBean>): List<IMSection> {
        headers.clear()
        val conversationBeanList = ArrayList<IMSection>()
        val data = list.filter { bean -> bean.username.isNotEmpty() }
        if (data.isNotEmpty()) {
            // initialLetter is assigned only inside ComparatorName, and sorting one element makes
            // no comparison, so a single user needs its letter set here.
            if (data.size == 1) {
                data[0].initialLetter = PinyinUtils.getInitial(data[0].username)
            } else {
                // The sort is stable and compares initials only, so users sharing an initial keep
                // their server order.
                Collections.sort(data, ComparatorName())
            }
        }

        // Example: sorted initials A, A, B yield header A, user, user, header B, user, with
        // headers holding A and B.
        data.forEach {
            if (headers.contains(it.initialLetter)) {
                conversationBeanList.add(IMSection(it))
            } else {
                headers.add(it.initialLetter)
                conversationBeanList.add(IMSection(true, it.initialLetter))
                conversationBeanList.add(IMSection(it))
            }
        }

        return conversationBeanList
    }

    class ComparatorName : Comparator<SyUserBean> {
        // Users filed under "#" sort after every other initial letter
        override fun compare(o1: SyUserBean, o2: SyUserBean): Int {
            // Each comparison recomputes and stores both users' initials, which is how a
            // multi-user list gets its letters.
            o1.initialLetter = PinyinUtils.getInitial(o1.username)
            o2.initialLetter = PinyinUtils.getInitial(o2.username)
            return when {
                o1.initialLetter == o2.initialLetter -> 0
                o1.initialLetter == "#" -> 1
                o2.initialLetter == "#" -> -1
                else -> o1.initialLetter.compareTo(o2.initialLetter)
            }
        }

    }

}
