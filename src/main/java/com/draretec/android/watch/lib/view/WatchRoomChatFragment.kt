/*
 * Shows a watch room's chat feed and a horizontal strip of online users, and passes taps on users
 * and the invite button to a CallBack set by the host. Both lists are backing lists read by their
 * adapters, so each updater changes the list first and then notifies the adapter. The chat list
 * keeps a join-success bean as its last row, and incoming messages go just before it. The chat
 * list trims itself past 1000 rows, and its layout stacks from the bottom past 15 rows. Most
 * updaters return early until the fragment is added, and a block set through setInitBlock runs
 * once the views are built.
 */
package com.draretec.android.watch.lib.view

import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.draretec.android.watch.lib.R
import com.draretec.android.watch.lib.adapter.WatchRoomMessageAdapter
import com.draretec.android.watch.lib.adapter.WatchRoomOnlineUserAdapter
import com.draretec.android.watch.lib.decoration.ItemSpaceDecoration
import com.draretec.voice.baselib.base.BaseFragment
import com.draretec.voice.baselib.bean.SyUserBean
import com.draretec.voice.baselib.util.LogUtils
import com.draretec.voice.message.center.lib.action.MessageActionIds
import com.draretec.voice.message.center.lib.bean.MessageBean
import com.draretec.voice.voice.lib.bean.OnlineUserBean
import com.draretec.voice.voice.lib.room.RoomConstants.RoomIntentKeys
import com.draretec.voice.voice.lib.utils.RoomMessageStore

class WatchRoomChatFragment : BaseFragment() {

    /**
     * Looked up on first access, which happens in initMessageView during initView.
     */
    private val mReViewMessages: RecyclerView by lazy {
        findView(R.id.watch_room_recyclerview_messages) as RecyclerView
    }

    private val mReViewOnline: RecyclerView by lazy {
        findView(R.id.watch_room_review_online) as RecyclerView
    }

    /**
     * Null until initMessageView runs, so calls made before that skip the adapter notification.
     */
    private var mMsgAdapter: WatchRoomMessageAdapter? = null
    private lateinit var mOnlineUserAdapter: WatchRoomOnlineUserAdapter
    private lateinit var mMsgLayoutManager: LinearLayoutManager

    private var channelID: String? = null
    private var mCallBack: CallBack? = null
    /**
     * Shared by reference with the message adapter, so it is changed in place and never
     * reassigned.
     */
    private val mMsgData = mutableListOf<MessageBean>()
    private val mOnlineUserData = mutableListOf<SyUserBean>()

    /**
     * Empty by default; it runs at the end of initView.
     */
    private var mInitBlock: () -> Unit = {}

    override fun provideLayout(): Int {
        return R.layout.fragment_sy_watch_chat
    }

    override fun initView(rootView: View) {
        // Without a room id, no cached messages are loaded and no join-success row is added here.
        channelID = arguments?.getString(RoomIntentKeys.roomId)
        initMessageView()
        initOnlineUserView()
        findView<View>(R.id.invite).setOnClickListener {
            mCallBack?.onShareRoomClick()
        }

        //初始加载本地消息缓存
        channelID?.let {
            // Example: 3 cached messages plus the join-success row give 4 rows, and the view
            // scrolls to index 3.
            mMsgData.addAll(RoomMessageStore.getData(it))
            mMsgData.add(
                MessageBean(
                    MessageActionIds.ACTION_USER_JOIN_CHANNEL_SUCCESS
                )
            )
            mMsgAdapter?.notifyDataSetChanged()
            if (mMsgData.size > 0) {
                mReViewMessages.scrollToPosition(mMsgData.size - 1)
            }
        }

        // Runs last, so the caller's block sees both adapters and the restored messages.
        mInitBlock()
    }

    private fun initMessageView(){
        mMsgLayoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        mReViewMessages.run {
            layoutManager = mMsgLayoutManager
            mMsgAdapter = WatchRoomMessageAdapter(mMsgData).also { adapter ->
                adapter.onItemChildClickListener =
                    BaseQuickAdapter.OnItemChildClickListener { _, _, position ->
                        mMsgData[position].user?.let { mCallBack?.onUserClick(it) }
                    }
                adapter.bindToRecyclerView(this)
                // Applies a user set through setCurrentUser before the view existed.
                adapter.setCurrentUser(mCurrentUserBean)
            }
            addItemDecoration(ItemSpaceDecoration())
        }
    }

    private fun initOnlineUserView(){
        val manager = LinearLayoutManager(hostActivity(), LinearLayoutManager.HORIZONTAL, false)
        mReViewOnline.run {
            layoutManager = manager
            mOnlineUserAdapter = WatchRoomOnlineUserAdapter(mOnlineUserData).also {
                it.bindToRecyclerView(this)
                it.onItemChildClickListener = BaseQuickAdapter.OnItemChildClickListener { _, _, position ->
                    mCallBack?.onUserClick(mOnlineUserData[position])
                }
            }
        }
    }

    /**
     * Replaces all messages with data and appends the join-success row again, so it stays last.
     */
    fun updateChatList(data: List<MessageBean>) {
        if (!isAdded) return
        mMsgData.run {
            clear()
            addAll(data)
            add(
                MessageBean(
                    MessageActionIds.ACTION_USER_JOIN_CHANNEL_SUCCESS
                )
            )
        }
        mMsgAdapter?.notifyDataSetChanged()
    }

    fun addChatMessage(msg: MessageBean) {
        LogUtils.e("ChatRoomFragment", msg)
        // Logout messages whose gift is a combo are dropped before any list change.
        if (msg.action == MessageActionIds.ACTION_CHANNEL_LOGOUT && msg.gift?.isCombo == true) {
            return
        }
        if (!isAdded) {
            LogUtils.e("ChatRoomFragment", "return")
            return
        }
        val size = mMsgData.size
        // An empty list, as after clearChatMessage, has lost its join-success row, so the row is
        // restored after the new message.
        if (size == 0) {
            mMsgData.add(msg)
            mMsgData.add(
                MessageBean(
                    MessageActionIds.ACTION_USER_JOIN_CHANNEL_SUCCESS
                )
            )
        } else {
            // Inserting at size - 1 keeps the join-success row last: with 5 rows, the message
            // lands at index 4 and the join row moves to 5.
            mMsgData.add(size - 1, msg)
        }

        // 当数据大于15个后需要从底部加入消息
        if (mMsgData.size > 15) {
            // Past 15 rows, new content is anchored to the bottom. At 15 or fewer, the list stacks
            // from the top and scrolls to the newest row.
            if (!mMsgLayoutManager.stackFromEnd) {
                mMsgLayoutManager.stackFromEnd = true
            }
        } else if (mMsgData.size <= 15){
            mMsgLayoutManager.stackFromEnd = false
            hostActivity().runOnUiThread {
                mReViewMessages.scrollToPosition(mMsgData.size - 1)
            }
        }

        // Past 1000 rows, the oldest 800 are dropped: at 1001 rows, indexes 800 to 1000 survive as
        // 201 rows, with the join-success row still last.
        if (mMsgData.size > 1000) {
            val oldSize = mMsgData.size
            val saveArray = mutableListOf<MessageBean>()
            // The rows are copied out first because subList is a view of mMsgData, and clear()
            // would invalidate it.
            saveArray.addAll(mMsgData.subList(800, oldSize))
            mMsgData.clear()

            mMsgAdapter?.notifyItemRangeRemoved(0, oldSize)
            mMsgData.addAll(saveArray)
            mMsgAdapter?.notifyItemRangeInserted(0, saveArray.size)
        } else {
            // canScrollVertically(1) is false only at the bottom, so the feed follows the new
            // message only then. Otherwise the message is inserted without moving the user's
            // scroll position.
            if (!mReViewMessages.canScrollVertically(1)) {
                mMsgAdapter?.notifyDataSetChanged()
                hostActivity().runOnUiThread {
                    mReViewMessages.scrollToPosition(mMsgData.size - 1)
                }
            } else {
                // size - 2 is the new message's index, just ahead of the join-success row.
                mMsgAdapter?.notifyItemInserted(mMsgData.size - 2)
            }
        }
    }

    /**
     * Also removes the join-success row; addChatMessage restores it on the next message.
     */
    fun clearChatMessage() {
        mMsgData.clear()
        mMsgAdapter?.notifyDataSetChanged()
    }

    /**
     * @param onlyRefreshNumber 只刷新在线人数
     * @param isRefreshMore 是否是刷新更多
     */
    fun updateOnlineUser(onlineUser: OnlineUserBean, onlyRefreshNumber: Boolean, isRefreshMore: Boolean) {
        if (!isAdded) return
        // Replaces the whole strip with onlineUser.data.
        mOnlineUserData.clear()
        mOnlineUserData.addAll(onlineUser.data)
        mOnlineUserAdapter.notifyDataSetChanged()
    }

    fun addOnlineUser(number: Long, userBean: SyUserBean) {
        if (!isAdded) return
        // A positive number means userBean joined; zero or below means they left.
        if (number > 0) {
            // A joiner is considered only when the strip has fewer than 20 users or the joiner
            // outranks the last entry's level.
            if (userBean.level > (mOnlineUserData?.lastOrNull()?.level ?: 0)
                || mOnlineUserData?.size!! < 20
            ) {
                //先根据id判断是否已存在，再根据等级比较插入
                if (mOnlineUserData.isNotEmpty()) {
                    val index = mOnlineUserData.indexOfFirst { it.userid == userBean.userid }
                    // Users whose userid is already in the strip are ignored.
                    if (index == -1) {
                        val insertIndex =
                            mOnlineUserData.indexOfFirst { it.level <= userBean.level }
                        if (insertIndex != -1) {
                            mOnlineUserData.add(insertIndex, userBean)
                            mOnlineUserAdapter.notifyItemInserted(insertIndex)
                        } else {
                            // 还有空余，插入尾部
                            if (userBean.level < (mOnlineUserData?.lastOrNull()?.level ?: 0)){
                                mOnlineUserData.add(userBean)
                                mOnlineUserAdapter.notifyDataSetChanged()
                            }
                        }
                    }
                } else {
                    mOnlineUserData.add(userBean)
                    mOnlineUserAdapter.notifyDataSetChanged()
                }
            }
        } else {
            // 退出
            if (userBean.level >= (mOnlineUserData?.lastOrNull()?.level ?: 0)) {
                mOnlineUserData.removeAll {
                    it.userid == userBean.userid
                }
                mOnlineUserAdapter.notifyDataSetChanged()
            }
        }
    }

    fun setInitBlock(block: () -> Unit){
        mInitBlock = block
    }

    fun setCallBack(callback: CallBack) {
        mCallBack = callback
    }

    /**
     * Counts only the users held in the strip, not the number passed to addOnlineUser.
     */
    fun getOnlineUserNum(): Int {
        return mOnlineUserData.size
    }

    private var mCurrentUserBean: SyUserBean? = null

    /**
     * The user is stored so initMessageView can apply it if the adapter doesn't exist yet. If it
     * does, the adapter is updated and redrawn.
     */
    fun setCurrentUser(userBean: SyUserBean) {
        mCurrentUserBean = userBean
        mMsgAdapter?.setCurrentUser(userBean)
        mMsgAdapter?.notifyDataSetChanged()
    }

    /**
     * Implemented by the host to react to taps on a user row or on the invite button.
     */
    interface CallBack {
        fun onUserClick(userBean: SyUserBean)
        fun onShareRoomClick()
    }
}
