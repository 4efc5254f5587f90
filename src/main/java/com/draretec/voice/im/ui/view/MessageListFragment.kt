/*
 * Hosts the messages tab. It routes the system-notice and moment rows to their screens and lists
 * the private conversations. The presenter loads data on start, on each visit to the tab, and on
 * EventBus events that report new messages or a refresh request. It registers with EventBus in
 * initView and unregisters in onDestroyView. Deleting a conversation removes the row, then posts
 * events so other screens can recount unread messages.
 */
package com.draretec.voice.im.ui.view

import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import com.alibaba.android.arouter.facade.annotation.Route
import com.hyphenate.chat.EMConversation
import com.draretec.voice.baselib.ServiceRouter
import com.draretec.voice.baselib.base.BaseFragment
import com.draretec.voice.baselib.base.BaseFragmentActivity
import com.draretec.voice.baselib.base.BaseMVPFragment
import com.draretec.voice.baselib.bean.EventMessage
import com.draretec.voice.baselib.bean.IMMessageStateChanged
import com.draretec.voice.baselib.bean.MomentMsgLatestBean
import com.draretec.voice.baselib.constant.EventCodes
import com.draretec.voice.baselib.util.ActivityStack
import com.draretec.voice.baselib.util.EventBusHelper
import com.draretec.voice.im.R
import com.draretec.voice.im.adapter.MessageListAdapter
import com.draretec.voice.im.ui.contact.MessageListContact
import com.draretec.voice.im.ui.presenter.MessageListPresenter
import com.draretec.voice.im.utils.IMConstant
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * The messages tab: the system notices, the moment interactions, and the private conversations.
 * A conversation opens the chat; its delete button removes it with its messages.
 */
@Route(path = "/im/MessageListFragment")
class MessageListFragment : BaseMVPFragment<MessageListPresenter>(), MessageListContact.View {
    private val conversationList: MutableList<EMConversation> = mutableListOf()
    /**
     * The adapter wraps this same list, so showConversations and removeConversation only change
     * the list and notify.
     */
    private val messageListAdapter = MessageListAdapter(conversationList)
    private val recyclerView by lazy { findViewById<RecyclerView>(R.id.list) }
    private val mEmptyTextView by lazy { findViewById<TextView>(R.id.empty_tips_tv) }
    private val systemTimeView by lazy { findViewById<TextView>(R.id.im_message_system_time) }
    private val systemCountView by lazy { findViewById<TextView>(R.id.im_message_system_count) }
    private val momentDotView by lazy { findViewById<View>(R.id.im_message_moment_dot) }

    override fun provideLayout() = R.layout.im_fragment_message_list

    override fun initView(rootView: View) {
        EventBusHelper.register(this)
        findViewById<View>(R.id.im_message_system_layout).setOnClickListener {
            ServiceRouter.build("/im/SettingMessageActivity")?.navigation(mActivity)
        }
        findViewById<View>(R.id.im_message_moment_layout).setOnClickListener {
            // The moment screen is found through the router, and a new instance of its class is
            // launched by name; anything that is not a BaseFragment opens nothing.
            val fragment = ServiceRouter.getService("/mine/MomentMessageFragment")
            if (fragment is BaseFragment) {
                BaseFragmentActivity.launch(mActivity, fragment.javaClass.name)
            }
        }
        recyclerView.layoutManager = LinearLayoutManager(mActivity)
        recyclerView.addItemDecoration(ActivityStack.createDivider(mActivity, R.drawable.im_divider_eeeeee_line))
        messageListAdapter.setOnItemChildClickListener { _, view, position ->
            val conversation = conversationList[position]
            if (view.id == R.id.im_concern_content) {
                // The chat gets the conversation id as the peer's IM id, plus whatever profile
                // userOf finds, which may be null.
                ServiceRouter.build("/im/ChatActivity")
                        ?.withString(IMConstant.EXTRA_EM_ID, conversation.conversationId())
                        ?.withParcelable(IMConstant.EXTRA_SY_USER_BEAN, MessageListAdapter.userOf(conversation))
                        ?.navigation(mActivity)
            } else if (view.id == R.id.im_concern_right) {
                // Only the id and position go to the presenter; the row is removed when
                // removeConversation is called.
                presenter?.deleteConversation(position, conversation.conversationId())
            }
        }
        recyclerView.adapter = messageListAdapter
        presenter!!.attachView(this)
        // The view is attached before start so the first results have somewhere to go.
        presenter!!.start()
    }

    /**
     * Each time the tab is shown, e.g. back from a chat, so the unread counts are current.
     */
    override fun onVisibleToUser() {
        presenter?.refresh(true)
    }

    override fun onDestroyView() {
        // Unregistering before super is called pairs with the register in initView, so events do
        // not reach a view that has been torn down.
        EventBusHelper.unregister(this)
        super.onDestroyView()
    }

    /**
     * A message came in or a chat was left.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(message: EventMessage) {
        when (message.type) {
            // Both events take the same refresh path, with isFromResume false.
            EventCodes.imMessageStateChangedType(), EventCodes.messageListRefresh -> presenter?.refresh(false)
        }
    }

    override fun showConversations(list: List<EMConversation>, refresh: Boolean) {
        conversationList.clear()
        conversationList.addAll(list)
        messageListAdapter.notifyDataSetChanged()
        // The empty tip shows only when the list is empty.
        mEmptyTextView.visibility = if (conversationList.isEmpty()) View.VISIBLE else View.GONE
    }

    override fun removeConversation(position: Int) {
        // position must still match the list; the row is removed locally rather than reloading.
        conversationList.removeAt(position)
        messageListAdapter.notifyDataSetChanged()
        mEmptyTextView.visibility = if (conversationList.isEmpty()) View.VISIBLE else View.GONE
        // Its unread messages are gone too, so the tab badge is checked again.
        EventBus.getDefault().post(EventMessage(EventCodes.conversationDeleted))
        // Both a general event code and a typed event are posted.
        EventBus.getDefault().post(IMMessageStateChanged())
    }

    override fun showSystemMessage(count: Int, createTime: String) {
        systemTimeView.text = createTime
        systemCountView.text = count.toString()
        // The count is shown even when it is 0.
        systemCountView.visibility = View.VISIBLE
    }

    override fun showMomentMsg(moment: MomentMsgLatestBean?) {
        // The dot marks any loaded moment activity; null means nothing was loaded and hides it.
        momentDotView.visibility = if (moment == null) View.GONE else View.VISIBLE
    }

    override fun onError(error: Int) {
    }
}
