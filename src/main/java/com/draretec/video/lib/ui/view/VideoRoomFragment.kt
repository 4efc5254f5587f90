/*
 * Drives a viewer's video room screen as the View of RoomPresenter. initView attaches itself,
 * registers on EventBus and asks the presenter to join with the fragment's arguments; the
 * presenter then calls the RoomContact.View methods to fill the header, chat, seats and notices.
 * The latest live, PK list and online count are kept in fields because later callbacks read them
 * instead of their own payload. Every overlay panel goes through showPanel into one container. The
 * closed page goes into its own container only once, whichever source reports the end first.
 */
package com.draretec.video.lib.ui.view

import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.alibaba.android.arouter.launcher.ARouter
import com.draretec.video.lib.R
import com.draretec.video.lib.bean.VideoLiveBean
import com.draretec.video.lib.ui.fragment.SyVideoRoomClosedFragment
import com.draretec.video.lib.ui.room.RoomContact
import com.draretec.video.lib.ui.room.RoomPresenter
import com.draretec.voice.baselib.base.BaseFragment
import com.draretec.voice.baselib.base.BaseMVPFragment
import com.draretec.voice.baselib.bean.OpenChatFragmentEvent
import com.draretec.voice.baselib.bean.RoomBean
import com.draretec.voice.baselib.bean.STATUS_ROOM_CLOSE
import com.draretec.voice.baselib.bean.SyUserBean
import com.draretec.voice.baselib.bean.TopUpEvent
import com.draretec.voice.baselib.constant.ARouterConstants
import com.draretec.voice.baselib.provider.route.ShareService
import com.draretec.voice.baselib.util.CommonDialog
import com.draretec.voice.baselib.util.EventBusHelper
import com.draretec.voice.baselib.util.ImageLoader
import com.draretec.voice.baselib.util.LoginChecker
import com.draretec.voice.baselib.util.ToastUtils
import com.draretec.voice.gift.lib.SyAnimationManager
import com.draretec.voice.message.center.lib.action.MessageActionIds
import com.draretec.voice.message.center.lib.bean.MessageBean
import com.draretec.voice.message.center.lib.bean.PKListBean
import com.draretec.voice.message.center.lib.bean.RoomKingBean
import com.draretec.voice.voice.lib.adapter.ChatRoomMessageAdapter
import com.draretec.voice.voice.lib.bean.SeatBean
import com.draretec.voice.voice.lib.bean.UserStatusResult
import com.draretec.voice.voice.lib.dialog.ChatRoomUserCardDialog
import com.draretec.voice.voice.lib.room.RoomConstants.RoomIntentKeys
import com.draretec.voice.voice.lib.ui.fragment.ChatRoomBossSeatFragment
import com.draretec.voice.voice.lib.ui.fragment.ChatRoomGetGroupRedPackFragment
import com.draretec.voice.voice.lib.ui.fragment.ChatRoomGiftFragment
import com.draretec.voice.voice.lib.ui.presenter.ChatRoomPresenter
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.util.concurrent.TimeUnit

/**
 * 视频直播间 (viewer): the host's live over the room, the guests, the chat, and the panels (gift,
 * boss seat, tasks, messages, red packets, first-recharge) over it; the closed page when the live
 * is over.
 */
class VideoRoomFragment : BaseMVPFragment<RoomPresenter>(), RoomContact.View {

    /**
     * Prefers the id of the room the presenter has loaded. Before that it falls back to the
     * channel id in the arguments, and it is null when neither exists.
     */
    val roomId: String? get() = presenter?.getRoom()?.id ?: arguments?.getString(RoomIntentKeys.roomChannelId)

    /**
     * Each view is looked up on first use and the result is cached by lazy, so none may be read
     * before the root view exists, or the cached null stays.
     */
    private val tvName by lazy { findView<TextView>(R.id.video_room_tv_name) }
    private val tvId by lazy { findView<TextView>(R.id.video_room_tv_id) }
    private val tvOnline by lazy { findView<TextView>(R.id.video_room_tv_online) }
    private val ivAnchor by lazy { findView<ImageView>(R.id.video_room_iv_anchor) }
    private val tvAnchor by lazy { findView<TextView>(R.id.video_room_tv_anchor) }
    private val ivCover by lazy { findView<ImageView>(R.id.video_room_iv_cover) }
    private val tvLive by lazy { findView<TextView>(R.id.video_room_tv_live) }
    private val tvGuests by lazy { findView<TextView>(R.id.video_room_tv_guests) }
    private val tvPk by lazy { findView<TextView>(R.id.video_room_tv_pk) }
    private val tvNotice by lazy { findView<TextView>(R.id.video_room_tv_notice) }
    private val ivRedPack by lazy { findView<View>(R.id.video_room_iv_redpack) }
    private val rvMessage by lazy { findView<RecyclerView>(R.id.video_room_rv_message) }
    private val etInput by lazy { findView<EditText>(R.id.video_room_et_input) }

    /**
     * Lives with the fragment rather than the view. getMsgData and onChannelMessage work on its
     * data list directly.
     */
    private val messageAdapter = ChatRoomMessageAdapter(mutableListOf())

    /**
     * Built lazily because it needs mActivity, which is only set in onAttach; a plain initializer
     * would receive null.
     */
    private val giftAnimation by lazy { SyAnimationManager(mActivity) }

    /**
     * The last live from showLive. showGift and showClosed prefer its anchor over the director
     * seat's user.
     */
    private var live: VideoLiveBean? = null

    /**
     * The last PK list. refreshPK reads its status, so the PK tab follows whatever list arrived
     * most recently.
     */
    private var pk: PKListBean? = null

    /**
     * Seeded by showRoom from concurrentUser, then moved by the deltas given to seCurrentUserId.
     */
    private var online = 0

    override fun provideLayout(): Int = R.layout.video_fragment_room

    override fun initView(rootView: View) {
        // Without a presenter nothing is wired and the room is never joined.
        val presenter = presenter ?: return
        // Attached before joinChannel below, so the presenter's callbacks have a view to reach.
        presenter.attachView(this)
        // Needed for onOpenChat and onTopUp to receive events; undone in onDestroyView.
        EventBusHelper.register(this)

        rvMessage.layoutManager = LinearLayoutManager(mActivity)
        messageAdapter.bindToRecyclerView(rvMessage)
        messageAdapter.setOnItemChildClickListener(ChildClickListener(this))

        findView<View>(R.id.video_room_iv_close).setOnClickListener { handleBackPressed() }
        findView<View>(R.id.video_room_btn_send).setOnClickListener { send() }
        findView<View>(R.id.video_room_btn_gift).setOnClickListener { showGift() }
        findView<View>(R.id.video_room_btn_share).setOnClickListener { share() }
        findView<View>(R.id.video_room_btn_charge).setOnClickListener { showCharge() }
        findView<View>(R.id.video_room_btn_task).setOnClickListener { showPanel(TaskCenterFactory(), "task") }
        findView<View>(R.id.video_room_btn_message).setOnClickListener { showPanel(MessageListFragmentFactory(), "messages") }
        findView<View>(R.id.video_room_btn_recharge).setOnClickListener {
            // Opens only when needLogin returns false. The panel is also given this room as its
            // channel.
            if (!LoginChecker.needLogin(mActivity)) showPanel(ReChargeFragmentFactory().apply { setChannel(roomId) }, "login_recharge")
        }

        // Draws gifts into their own layer above the room; paired with giftAnimation.destroy() in
        // onDestroyView.
        giftAnimation.showInParent(findView<ViewGroup>(R.id.video_room_layout_gift_anim))
        giftAnimation.run()

        // the boss seat shows the room's top spender
        val bossSeat = BossSeatFactory()
        // A copy of the arguments, so the boss seat gets the room keys without sharing this
        // fragment's Bundle.
        bossSeat.arguments = arguments?.let { Bundle(it) }
        // commit() is applied later, so showRoomKing may not find the seat at first; its as? cast
        // then skips the refresh.
        childFragmentManager.beginTransaction().replace(R.id.video_room_boss_seat, bossSeat).commit()

        // Joined last, once the views, EventBus and boss seat are ready for the callbacks the join
        // triggers.
        presenter.joinChannel(arguments)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        EventBusHelper.unregister(this)
        giftAnimation.destroy()
    }

    //region pieces

    fun getChargeFrom(): String? = roomId

    fun getMsgData(): List<MessageBean> = messageAdapter.data

    fun getRoomPresenter(): RoomPresenter? = presenter

    //endregion

    //region actions

    private fun send() {
        // Blank or whitespace-only text is dropped and left in the field. Otherwise the text is
        // sent and the field is cleared without waiting for a result.
        val text = etInput.text.toString()
        if (text.isBlank()) return
        presenter?.sendMessage(text)
        etInput.setText("")
    }

    /**
     * Gifts go to the host.
     */
    private fun showGift() {
        // The receiver is the live's anchor, else the director seat's user. With neither, no gift
        // panel opens.
        showGift(live?.anchor ?: presenter?.getDirector()?.user ?: return)
    }

    /**
     * A gift sent plays here, joins the chat (but those of category 3) and goes to the room.
     */
    private fun showGift(receiver: SyUserBean) {
        val fragment = ChatRoomGiftFragment()
        fragment.setUser(roomId, receiver)
        // A category 3 gift only plays over the room; every other gift also becomes a chat line.
        fragment.setCallback(ChatRoomPresenter.giftCallback(roomId) {
            showMessage(it)
            if (it.gift?.category_id != 3) addMessage(it)
        })
        showPanel(fragment, "gift")
    }

    private fun share() {
        val room = presenter?.getRoom() ?: return
        // Shares only when a room is loaded and the router returns a ShareService at that path;
        // otherwise the tap does nothing.
        val service = ARouter.getInstance().build("/share/ShareServiceImp").navigation() as? ShareService ?: return
        service.share(mActivity, presenter!!.getShareUrl(room.id), room.name, room.desc, room.icon, room.id,
                ShareCallback(room, this), true)
    }

    private fun showCharge() {
        val dialog = CommonDialog(mActivity)
        dialog.setMessage(getString(R.string.video_room_charge_message))
        dialog.setNegativeButton(getString(R.string.video_room_cancel))
        dialog.setPositiveButton(getString(R.string.video_room_charge))
        dialog.setPositiveListener(ChargeClickListener(dialog, this))
        dialog.show()
    }

    /**
     * Back asks first; leaving ends the watching.
     */
    fun handleBackPressed() {
        val dialog = CommonDialog(mActivity)
        dialog.setMessage(getString(R.string.video_room_leave_message))
        dialog.setNegativeButton(getString(R.string.video_room_cancel))
        dialog.setPositiveButton(getString(R.string.video_room_leave))
        dialog.setNegativeListener(View.OnClickListener { NoOpAction() })
        // Only confirming leaves. It passes fromUser true, the flag onLeave uses to finish the
        // activity instead of showing the closed page.
        dialog.setPositiveListener(CloseClickListener(dialog, this) { presenter?.leaveChannel(true) })
        dialog.show()
    }

    /**
     * A panel over the room; the same panel shown again replaces the old one.
     */
    private fun showPanel(fragment: Fragment, tag: String) {
        // Arguments the panel already had are kept, and roomChannelId is added to them, so every
        // panel knows this room.
        fragment.arguments = (fragment.arguments ?: Bundle()).apply { putString(RoomIntentKeys.roomChannelId, roomId) }
        // All panels share one container, so replace swaps out whichever panel is there, whatever
        // its tag. commitNow completes the swap before returning.
        childFragmentManager.beginTransaction().replace(R.id.video_room_layout_panel, fragment, tag).commitNow()
    }

    /**
     * The room's message list opens a chat in the room.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onOpenChat(event: OpenChatFragmentEvent) {
        // The chat is opened on the conversation and user carried by the event.
        val fragment = IMChatFragmentFactory()
        fragment.arguments = Bundle().apply {
            putString("emId", event.emId)
            putParcelable("syUserBean", event.syUserBean)
        }
        showPanel(fragment, "im_chat")
    }

    /**
     * The charge dialog's top-up, half-screen over the room.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onTopUp(event: TopUpEvent) {
        val fragment = ARouter.getInstance().build("/pay/SyTopUpFragment").navigation() as BaseFragment
        // The top-up page receives the room id under MineCharge.KEY_ROOM.
        fragment.arguments = Bundle().apply { putString(ARouterConstants.MineCharge.KEY_ROOM, roomId) }
        showPanel(fragment, "top_up")
    }

    /**
     * The live is over: the closed page over the room.
     */
    private fun showClosed() {
        // At most one closed page. Room status, live state, a stop-streaming message and a
        // non-user leave can each report the end, and this tag check stops a second report from
        // replacing the page.
        if (childFragmentManager.findFragmentByTag("closed") != null) return
        val fragment = ClosedFragmentFactory()
        // The host falls back to the director seat's user. With neither, the page gets empty name
        // and avatar strings.
        val anchor = live?.anchor ?: presenter?.getDirector()?.user
        fragment.arguments = Bundle().apply {
            putString(SyVideoRoomClosedFragment.KEY_ANCHOR_NAME, anchor?.username ?: "")
            putString(SyVideoRoomClosedFragment.KEY_ANCHOR_AVATAR, anchor?.avatar_imgurl ?: "")
        }
        // The closed container stays hidden until the live ends.
        findView<View>(R.id.video_room_closed).visibility = View.VISIBLE
        // Allowing state loss lets a late server callback close the room even after the activity
        // saved its state. Committing now puts the tag in place before another report checks it.
        childFragmentManager.beginTransaction().replace(R.id.video_room_closed, fragment, "closed").commitNowAllowingStateLoss()
    }

    /**
     * A win in a room flies over this one; a tap opens that room.
     */
    private fun showNotice(message: MessageBean) {
        // The text falls back from the message body to the sender's name, then to empty.
        tvNotice.text = message.msg?.msg ?: message.user?.username ?: ""
        tvNotice.visibility = View.VISIBLE
        // A tap opens the other room only when the message names a channel that differs from this
        // one; otherwise the tap runs NoOpAction.
        val open: () -> Unit = if (!message.channel.isNullOrEmpty() && message.channel != roomId) OpenRoomAction(message) else NoOpAction
        // Each notice starts its own 5-second hide timer, disposed at ON_DESTROY, and a newer
        // notice does not cancel an older timer. E.g. notices at 0s and 3s leave the second one
        // visible for only 2s.
        tvNotice.setOnClickListener { open() }
        // the banner flies off after a while
        Observable.timer(NOTICE_SECONDS, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .`as`(bindAutoDispose<Long>())
                .subscribe({ tvNotice.visibility = View.GONE }, ErrorLogger)
    }

    //endregion

    //region view

    override fun showJoinError(message: String) {
        // A failed join shows the reason and ends the screen.
        ToastUtils.show(message)
        mActivity.finish()
    }

    override fun showRoom(room: RoomBean) {
        tvName.text = room.name
        tvId.text = getString(R.string.video_room_id, room.id)
        // Resets the count to the server's figure; later seCurrentUserId deltas adjust it from
        // here.
        online = room.concurrentUser
        tvOnline.text = getString(R.string.video_room_online, online)
        // A room that is already closed on load goes straight to the closed page.
        if (room.status == STATUS_ROOM_CLOSE) showClosed()
    }

    /**
     * The host's live: its cover while it streams, the closed page once it stopped.
     */
    override fun showLive(live: VideoLiveBean) {
        // Stored before showClosed below, so the closed page shows this live's anchor.
        this.live = live
        live.anchor?.let { showAnchor(it) }
        ImageLoader.showImg(live.cover, ivCover)
        // Only live == 1 counts as streaming; 0 or any other value shows the closed page.
        if (live.live == 1) {
            tvLive.setText(R.string.video_room_living)
        } else {
            tvLive.setText(R.string.video_room_not_living)
            showClosed()
        }
    }

    private fun showAnchor(anchor: SyUserBean) {
        tvAnchor.text = anchor.username
        ImageLoader.showCircleImg(anchor.avatar_imgurl, ivAnchor, R.drawable.sy_drawable_default_head_photo)
    }

    override fun addMessage(message: MessageBean) {
        messageAdapter.addData(listOf(message))
        // Scrolls to the new last item; the size is at least 1 here, since an item was just added.
        rvMessage.scrollToPosition(messageAdapter.data.size - 1)
    }

    /**
     * A gift plays over the room.
     */
    override fun showMessage(message: MessageBean) {
        giftAnimation.showAnimation(message)
    }

    override fun refreshMic() {
        // Re-reads the director seat from the presenter. With none, the header keeps the host it
        // showed.
        presenter?.getDirector()?.let { updateDirector(it) }
    }

    /**
     * The guests on the seats, by name.
     */
    override fun refreshSeat(position: Int) {
        // Seats without a user, or users without a name, are skipped. E.g. seats A, empty, B show
        // "A、B".
        val names = presenter?.getSpeakers()?.mapNotNull { it.user?.username } ?: emptyList()
        tvGuests.text = names.joinToString("、")
        // Hidden when nobody is seated, which also covers a missing presenter.
        tvGuests.visibility = if (names.isEmpty()) View.GONE else View.VISIBLE
    }

    override fun updateDirector(director: SeatBean) {
        director.user?.let { showAnchor(it) }
    }

    /**
     * Someone came in (1) or went out (-1).
     */
    override fun seCurrentUserId(userId: Int) {
        // Clamped at zero: online 0 with -1 stays 0, while online 4 with +1 becomes 5.
        online = maxOf(0, online + userId)
        tvOnline.text = getString(R.string.video_room_online, online)
    }

    override fun onUserGoOut() {
        ToastUtils.show(getString(R.string.video_room_go_out))
        // Being put out leaves exactly as a user's own exit does, with fromUser true.
        presenter?.leaveChannel(true)
    }

    override fun showWinEffect(position: Int, message: MessageBean) {
        // Both kinds of win reach the same banner.
        showNotice(message)
    }

    override fun showTurnWin(position: Int, message: MessageBean) {
        showNotice(message)
    }

    override fun showPK(pkList: PKListBean) {
        pk = pkList
        refreshPK()
    }

    override fun refreshPK() {
        // Only status 1 shows the PK tab; a null list or any other status hides it.
        tvPk.visibility = if (pk?.status == 1) View.VISIBLE else View.GONE
    }

    /**
     * A red packet was sent: the packets of the room, to grab.
     */
    override fun refreshRedPack() {
        // The button stays visible after this call. A grab panel that is already open is refreshed
        // in place.
        ivRedPack.visibility = View.VISIBLE
        ivRedPack.setOnClickListener { showPanel(ChatRoomGetGroupRedPackFragment(), "get_redpack") }
        (childFragmentManager.findFragmentByTag("get_redpack") as? ChatRoomGetGroupRedPackFragment)?.refresh()
    }

    /**
     * A red packet of this room to grab at once.
     */
    override fun showHoneyCollect(ownerId: String, redPackId: String, roomId: String) {
        // Compares with the roomId property, not the parameter of the same name, so packets of
        // other rooms are ignored.
        if (roomId != this.roomId) return
        ivRedPack.visibility = View.VISIBLE
        ivRedPack.setOnClickListener {
            // Hidden before claiming, so the gone button cannot be tapped into a second claim.
            ivRedPack.visibility = View.GONE
            presenter?.claimRedPack(redPackId)
        }
    }

    override fun showRoomKing(roomId: String, king: RoomKingBean, show: Boolean) {
        (childFragmentManager.findFragmentById(R.id.video_room_boss_seat) as? ChatRoomBossSeatFragment)?.refresh()
    }

    override fun showUserCard(user: SyUserBean, status: UserStatusResult) {
        // Captured once, so the dialog's follow callback keeps using this presenter.
        val presenter = presenter ?: return
        ChatRoomUserCardDialog(mActivity, user, status, false).apply {
            setCallback(object : ChatRoomUserCardDialog.Callback {
                override fun onFollow() = presenter.userFollow(user)
                override fun onGift() = showGift(user)
                override fun onSilence(silence: Boolean) = NoOpAction()
                override fun onGoout() = NoOpAction()
            })
        }.show()
    }

    /**
     * The room's own notice: a cleaned screen empties the chat, others join it.
     */
    override fun onChannelMessage(message: MessageBean) {
        // ACTION_CLEAN empties the list in place and redraws it all; any other channel message
        // joins the chat.
        if (message.action == MessageActionIds.ACTION_CLEAN) {
            messageAdapter.data.clear()
            messageAdapter.notifyDataSetChanged()
        } else {
            addMessage(message)
        }
    }

    /**
     * The host stopped streaming.
     */
    override fun onVideoMessage(message: MessageBean) {
        // Other video actions are ignored here.
        if (message.action == MessageActionIds.ACTION_VIDEO_STOP_STREAMING) {
            tvLive.setText(R.string.video_room_not_living)
            showClosed()
        }
    }

    /**
     * Left by the user: out; else the room closed under them: the closed page.
     */
    override fun onLeave(fromUser: Boolean) {
        if (fromUser) {
            mActivity.finish()
        } else {
            showClosed()
        }
    }

    //endregion

    companion object {
        /**
         * How long a win banner stays visible, in seconds.
         */
        private const val NOTICE_SECONDS = 5L
    }
}
