/*
 * Shows the recent chat conversations in a vertical list inside a hideable panel, and lets the
 * user open one or delete one. The presenter fills the list through showConversations and reports
 * deletions through removeConversation. Both keep conversationList in step with the adapter and
 * toggle the empty-state text. Refreshes run from onResume or onHiddenChanged when the fragment is
 * visible, and from an EventBus messageListRefresh event. Closing the panel posts
 * IMMessageStateChanged and hides the fragment instead of removing it.
 */
package com.draretec.voice.im.ui.view

import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.alibaba.android.arouter.facade.annotation.Route
import com.hyphenate.chat.EMConversation
import com.draretec.voice.baselib.ServiceRouter
import com.draretec.voice.baselib.base.BaseMVPFragment
import com.draretec.voice.baselib.bean.EventMessage
import com.draretec.voice.baselib.bean.IMMessageStateChanged
import com.draretec.voice.baselib.bean.MomentMsgLatestBean
import com.draretec.voice.baselib.bean.OpenChatFragmentEvent
import com.draretec.voice.baselib.bean.SyUserBean
import com.draretec.voice.baselib.constant.EventCodes
import com.draretec.voice.baselib.provider.SpManager
import com.draretec.voice.baselib.provider.route.StatsUtilService
import com.draretec.voice.baselib.util.ActivityStack
import com.draretec.voice.baselib.util.EventBusHelper
import com.draretec.voice.baselib.util.GsonUtils
import com.draretec.voice.baselib.util.LogUtils
import com.draretec.voice.baselib.widget.TitleLayout
import com.draretec.voice.im.R
import com.draretec.voice.im.adapter.MessageListAdapter
import com.draretec.voice.im.ui.contact.MessageListContact
import com.draretec.voice.im.ui.presenter.MessageListPresenter
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

@Route(path = "/im/ChatRoomMessageListFragment")
class ChatRoomMessageListFragment : BaseMVPFragment<MessageListPresenter>(), MessageListContact.View {
    /**
     * Click handlers and removeConversation index this list by adapter position, so it must hold
     * the same entries in the same order as the adapter's data.
     */
    private var conversationList: MutableList<EMConversation> = mutableListOf()
    private val titleView by lazy { findViewById<TitleLayout>(R.id.title_view) }
    private val historyContainer by lazy { findViewById<LinearLayout>(R.id.chat_room_history_container) }
    private val recyclerView by lazy { findViewById<RecyclerView>(R.id.list) }
    private val mEmptyTextView: TextView by lazy { findViewById<TextView>(R.id.empty_tips_tv) }
    /**
     * Built on conversationList when the fragment is constructed, so conversationList must be
     * declared above it to be initialised first.
     */
    private val messageListAdapter = MessageListAdapter(conversationList)

    override fun initView(rootView: View) {
        // Paired with the unregister in onDestroyView, so events stop once the view is gone.
        EventBusHelper.register(this)
        titleView.visibility = View.VISIBLE
        titleView.title = "最近聊天的人"

        // Does the same as hideMe: tells listeners the panel is closing, then hides this fragment.
        titleView.setRightClickListener(View.OnClickListener {
            EventBus.getDefault().post(IMMessageStateChanged())
            fragmentManager?.beginTransaction()?.hide(this)?.commit()
        })

        historyContainer.setOnClickListener { hideMe() }

        val mLayoutManager = LinearLayoutManager(mActivity)
        mLayoutManager.orientation = LinearLayoutManager.VERTICAL
        recyclerView.layoutManager = mLayoutManager
        recyclerView.addItemDecoration(
                ActivityStack.createDivider(mActivity, R.drawable.im_divider_08000000_line))
        // Tapping the content view opens a chat and tapping the right-hand view deletes the
        // conversation. Other child ids are only logged.
        messageListAdapter.setOnItemChildClickListener { adapter, view, position ->
            LogUtils.log("setOnItemChildClickListener ${view.id}  ${position}")
            if (view.id == R.id.im_concern_content) {
                var user: SyUserBean? = null
                try {
                    // The user is read from the syUserInfo JSON attribute of the latest message
                    // from the other side. Stored info keyed by conversation id is used when there
                    // is no such message or the attribute is empty.
                    if (conversationList[position].latestMessageFromOthers == null) {
                        user = SpManager.getUserInfo(conversationList[position].conversationId())
                    } else {
                        val information = conversationList[position].latestMessageFromOthers.getStringAttribute("syUserInfo")
                        LogUtils.log("$information")
                        if (TextUtils.isEmpty(information)) {
                            user = SpManager.getUserInfo(conversationList[position].conversationId())
                        } else {
                            user = GsonUtils.fromJson(information!!, SyUserBean::class.java)
                        }
                    }
                } catch (e: Exception) {
                    // On any failure, such as bad JSON, user stays null but the open-chat event
                    // below is still posted.
                    e.printStackTrace()
                }
                EventBus.getDefault().post(OpenChatFragmentEvent(conversationId = conversationList[position].conversationId(), user = user))
            } else if (view.id == R.id.im_concern_right) {
                // Stored user info is dropped before the presenter is asked to delete the
                // conversation at this position.
                SpManager.removeUserInfo(conversationList[position].conversationId())
                presenter?.deleteConversation2(position, conversationList[position].conversationId())
            }
        }
        messageListAdapter.setEnableLoadMore(false)
        recyclerView.adapter = messageListAdapter
        // The view is attached before start so the presenter has somewhere to deliver its results.
        presenter!!.attachView(this)
        presenter!!.start()
    }

    /**
     * isFromResume is true when called from resume or show, and false when called from the refresh
     * event.
     */
    fun refresh(isFromResume: Boolean) {
        LogUtils.log(" refresh $isFromResume")
        presenter?.refresh(isFromResume)
    }

    private fun hideMe() {
        EventBus.getDefault().post(IMMessageStateChanged())
        fragmentManager?.beginTransaction()?.hide(this)?.commit()
    }

    override fun onResume() {
        // Page timing starts here and ends in onPause. It only runs when the routed service is a
        // StatsUtilService.
        val statsUtilService = ServiceRouter.getService("/stats/analytics")
        if (statsUtilService != null && statsUtilService is StatsUtilService) {
            statsUtilService.onPageStart("sy_p_im_list")
        }
        super.onResume()
        LogUtils.log(" onResume $isHidden")
        // Hidden fragments still get onResume, so the list is only reloaded when the panel is
        // actually shown.
        if(!isHidden){
            refresh(true)
        }
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        LogUtils.log(" onHiddenChanged $hidden")
        // Covers a panel hidden by hideMe and shown again, which gets no onResume.
        if(!hidden){
            refresh(true)
        }
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        LogUtils.log(" setUserVisibleHint $isVisibleToUser")
    }

    override fun onPause() {
        val statsUtilService = ServiceRouter.getService("/stats/analytics")
        if (statsUtilService != null && statsUtilService is StatsUtilService) {
            statsUtilService.onPageEnd("sy_p_im_list")
        }
        super.onPause()
    }

    override fun onDestroyView() {
        EventBusHelper.unregister(this)
        super.onDestroyView()
    }

    override fun provideLayout() = R.layout.im_layout_chat_room_message_list_fragment

    override fun removeConversation(position: Int) {
        // Throws if position is outside the current list.
        conversationList.removeAt(position)
        // Points the adapter back at conversationList, which showConversations may have replaced
        // with the presenter's list.
        messageListAdapter.setNewData(conversationList)
        // Tells other screens a conversation was removed.
        EventBus.getDefault().post(EventMessage(EventCodes.conversationDeleted))
        if (conversationList.isEmpty()) {
            mEmptyTextView.visibility = View.VISIBLE
        } else {
            mEmptyTextView.visibility = View.GONE
        }
    }

    override fun showSystemMessage(number: Int, createTime: String) {
    }

    override fun showMomentMsg(moment: MomentMsgLatestBean?) {
    }

    /**
     * Delivered on the main thread. Only messageListRefresh triggers anything, and every other
     * event type is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(message: EventMessage) {
        LogUtils.log("MessageListFragment  ${message}")
        when (message.type) {
            EventCodes.messageListRefresh -> {
                LogUtils.log(" onEvent $message")
                refresh(false)
            }
        }
    }

    override fun showConversations(emConversations: List<EMConversation>, isRefresh: Boolean) {
        LogUtils.log("getConversationList  $emConversations ${emConversations.size}")
        // Copies the incoming entries so position lookups in the click handler match what the
        // adapter now shows.
        conversationList.clear()
        conversationList.addAll(emConversations)
        messageListAdapter.setNewData(emConversations)
        messageListAdapter.notifyDataSetChanged()
        if (emConversations.isEmpty()) {
            mEmptyTextView.visibility = View.VISIBLE
        } else {
            mEmptyTextView.visibility = View.GONE
        }
    }

    override fun onError(error: Int) {
    }

}
