/*
 * Renders the voice room for ChatRoomPresenter, which owns the room, the seats, the director seat,
 * the mic queue and the role checks. Clicks here become presenter calls, and the presenter pushes
 * results back through the ChatRoomContact.View methods below. The seat adapter works on the
 * presenter's own seats list and the sofa and emoji lists are filled in place, so updates are
 * notifies rather than new lists. Panels such as gift, red packets, tasks, sofa, top-up and the
 * finger game replace one another in one container. initView attaches the presenters and event bus
 * and joins last; onDestroyView unregisters and stops the gift animation.
 */
package com.draretec.voice.voice.lib.ui.fragment

import android.content.Context
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.alibaba.android.arouter.launcher.ARouter
import com.draretec.voice.baselib.base.BaseFragment
import com.draretec.voice.baselib.base.BaseMVPFragment
import com.draretec.voice.baselib.ServiceRouter
import com.draretec.voice.baselib.bean.ClickMsgJumpToGameEvent
import com.draretec.voice.baselib.bean.ClickMsgJumpToUserInfo
import com.draretec.voice.baselib.bean.GiftBean
import com.draretec.voice.baselib.bean.HoneyMessageEvent
import com.draretec.voice.baselib.bean.RoomBean
import com.draretec.voice.baselib.bean.ShowGiftFragmentEvent
import com.draretec.voice.baselib.bean.SyUserBean
import com.draretec.voice.baselib.bean.TopUpEvent
import com.draretec.voice.baselib.bean.WinningMessageEvent
import com.draretec.voice.baselib.constant.ARouterConstants
import com.draretec.voice.baselib.constant.EventCodes
import com.draretec.voice.baselib.provider.route.IFingerGameService
import com.draretec.voice.baselib.util.CommonDialog
import com.draretec.voice.baselib.util.EventBusHelper
import com.draretec.voice.baselib.util.GsonUtils
import com.draretec.voice.baselib.util.ImageLoader
import com.draretec.voice.baselib.util.ToastUtils
import com.draretec.voice.gift.lib.SyAnimationManager
import com.draretec.voice.gift.lib.bean.TopUserBeanList
import com.draretec.voice.input.lib.DanmakuBeanList
import com.draretec.voice.message.center.lib.MessageCenter
import com.draretec.voice.message.center.lib.action.MessageActionIds
import com.draretec.voice.message.center.lib.bean.EmojiBean
import com.draretec.voice.message.center.lib.bean.MessageBean
import com.draretec.voice.message.center.lib.bean.MsgBean
import com.draretec.voice.message.center.lib.bean.PKListBean
import com.draretec.voice.message.center.lib.bean.Role
import com.draretec.voice.message.center.lib.bean.RoomKingBean
import com.draretec.voice.voice.lib.R
import com.draretec.voice.voice.lib.adapter.ChatRoomEmojiAdapter
import com.draretec.voice.voice.lib.adapter.ChatRoomMessageAdapter
import com.draretec.voice.voice.lib.adapter.ChatRoomPaimaiAdapter
import com.draretec.voice.voice.lib.adapter.ChatRoomSeatAdapter
import com.draretec.voice.voice.lib.adapter.ChatRoomSofaAdapter
import com.draretec.voice.voice.lib.adapter.ChatRoomUpMicAdapter
import com.draretec.voice.voice.lib.bean.OnlineUserBean
import com.draretec.voice.voice.lib.bean.SeatBean
import com.draretec.voice.voice.lib.bean.SofaBean
import com.draretec.voice.voice.lib.bean.UserStatusResult
import com.draretec.voice.voice.lib.danmaku.DanmakuManager
import com.draretec.voice.voice.lib.danmaku.DanmakuView
import com.draretec.voice.voice.lib.dialog.ChatRoomMoreBottomSheet
import com.draretec.voice.voice.lib.dialog.ChatRoomOnlineUserBottomSheet
import com.draretec.voice.voice.lib.dialog.ChatRoomUserCardDialog
import com.draretec.voice.voice.lib.room.RoomConstants.RoomIntentKeys
import com.draretec.voice.voice.lib.ui.RoomSelectBgActivity
import com.draretec.voice.voice.lib.ui.contact.ChatRoomContact
import com.draretec.voice.voice.lib.ui.contact.ChatRoomEmojiContact
import com.draretec.voice.voice.lib.ui.presenter.ChatRoomEmojiPresenter
import com.draretec.voice.voice.lib.ui.presenter.ChatRoomPresenter
import com.melvetro.android.gameLib.beegame.BeeGameDialog
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 语音房间: the director's seat and the mic seats, the mic queue, PK, the chat with barrage and
 * emoji, the sofas and the boss seat, and the panels (gift, red packets, tasks, sofa) over it.
 */
class ChatRoomSingleFragment : BaseMVPFragment<ChatRoomPresenter>(), ChatRoomContact.View,
    ChatRoomEmojiContact.View, ChatRoomOnlineUserBottomSheet.Callback {

    val hostContext: Context get() = mActivity

    /**
     * The loaded room's id when there is one, else the channel id from the arguments.
     */
    val roomId: String? get() = presenter?.room?.id ?: arguments?.getString(RoomIntentKeys.roomChannelId)

    private val tvName by lazy { findView<TextView>(R.id.chatroom_tv_name) }
    private val tvId by lazy { findView<TextView>(R.id.chatroom_tv_id) }
    private val tvOnline by lazy { findView<TextView>(R.id.chatroom_tv_online) }
    private val ivDirector by lazy { findView<ImageView>(R.id.chatroom_director_iv) }
    private val tvDirector by lazy { findView<TextView>(R.id.chatroom_director_name) }
    private val ivDirectorMic by lazy { findView<View>(R.id.chatroom_director_mic) }
    private val rvSeats by lazy { findView<RecyclerView>(R.id.chatroom_rv_seats) }
    private val layoutPk by lazy { findView<View>(R.id.chatroom_layout_pk) }
    private val btnPk by lazy { findView<TextView>(R.id.chatroom_btn_pk) }
    private val rvSofa by lazy { findView<RecyclerView>(R.id.chatroom_rv_sofa) }
    private val rvMessage by lazy { findView<RecyclerView>(R.id.chatroom_rv_message) }
    private val danmakuLayer by lazy { findView<ViewGroup>(R.id.chatroom_layout_danmaku) }
    private val etInput by lazy { findView<EditText>(R.id.chatroom_et_input) }
    private val cbDanmaku by lazy { findView<CheckBox>(R.id.chatroom_cb_danmaku) }
    private val btnQueue by lazy { findView<TextView>(R.id.chatroom_btn_queue) }
    private val btnMic by lazy { findView<TextView>(R.id.chatroom_btn_mic) }
    private val btnMusic by lazy { findView<View>(R.id.chatroom_btn_music) }
    private val layoutQueue by lazy { findView<View>(R.id.chatroom_layout_queue) }
    private val rvQueue by lazy { findView<RecyclerView>(R.id.chatroom_rv_queue) }
    private val layoutEmoji by lazy { findView<View>(R.id.chatroom_layout_emoji) }
    private val rvEmoji by lazy { findView<RecyclerView>(R.id.chatroom_rv_emoji) }
    private val onlineSheet by lazy { findView<ChatRoomOnlineUserBottomSheet>(R.id.chatroom_online_sheet) }

    /**
     * Built in initView over presenter.seats, so a notify shows the presenter's latest seats.
     */
    private lateinit var seatAdapter: ChatRoomSeatAdapter
    /**
     * Owns its list; addMessage appends to it.
     */
    private val messageAdapter = ChatRoomMessageAdapter(mutableListOf())
    private val sofas = mutableListOf<SofaBean>()
    private val sofaAdapter = ChatRoomSofaAdapter(sofas)
    private val emojis = mutableListOf<EmojiBean>()
    private val emojiAdapter = ChatRoomEmojiAdapter(emojis)
    private val emojiPresenter = ChatRoomEmojiPresenter()

    /**
     * Created on first use, in initView, with the activity.
     */
    private val giftAnimation by lazy { SyAnimationManager(mActivity) }

    /**
     * Null until showDanmakuList; only its first kind is used, for the hint's price and for
     * sending.
     */
    private var danmakus: DanmakuBeanList? = null
    /**
     * Follows showPkList's status; it switches the PK button between start and stop and makes a
     * sent gift sync the PK.
     */
    private var pkRunning = false

    override fun provideLayout(): Int = R.layout.fragment_chat_room_single

    override fun initView(rootView: View) {
        // Without a presenter nothing is set up.
        val presenter = presenter ?: return
        presenter.attachView(this)
        emojiPresenter.attachView(this)
        EventBusHelper.register(this)

        seatAdapter = ChatRoomSeatAdapter(presenter.seats)
        // Four seats a row.
        rvSeats.layoutManager = GridLayoutManager(mActivity, 4)
        seatAdapter.bindToRecyclerView(rvSeats)
        seatAdapter.setOnItemChildClickListener { _, _, position -> onSeatClick(position) }
        findView<View>(R.id.chatroom_director).setOnClickListener { onDirectorClick() }

        rvMessage.layoutManager = LinearLayoutManager(mActivity)
        messageAdapter.bindToRecyclerView(rvMessage)
        messageAdapter.setOnItemChildClickListener { _, _, position ->
            messageAdapter.getItem(position)?.user?.let { presenter.showUserCard(it) }
        }
        // the link of a finger-game challenge or win message
        messageAdapter.setOnItemClickListener { _, _, position ->
            val action = messageAdapter.getItem(position)?.action
            if (action == MessageActionIds.ACTION_CHAT_ROOM_SYSTEM_MSG || action == MessageActionIds.ACTION_FINGER_GUESS_WIN) showFingerGame()
        }

        rvSofa.layoutManager = LinearLayoutManager(mActivity, LinearLayoutManager.HORIZONTAL, false)
        sofaAdapter.bindToRecyclerView(rvSofa)
        // A stale position with no sofa is ignored.
        sofaAdapter.setOnItemChildClickListener { _, _, position -> sofas.getOrNull(position)?.let { showSofa(it) } }

        rvEmoji.layoutManager = GridLayoutManager(mActivity, 5)
        emojiAdapter.bindToRecyclerView(rvEmoji)
        emojiAdapter.setOnItemClickListener { _, _, position ->
            emojis.getOrNull(position)?.let { presenter.sendEmoji(it) }
            layoutEmoji.visibility = View.GONE
        }

        rvQueue.layoutManager = LinearLayoutManager(mActivity)

        findView<View>(R.id.chatroom_iv_back).setOnClickListener { handleBackPressed() }
        findView<View>(R.id.chatroom_iv_more).setOnClickListener {
            // The sheet is told whether this user's role is Role.OW.
            ChatRoomMoreBottomSheet(mActivity, presenter.role == Role.OW).apply {
                setCallback(MoreBottomSheetCallback(this@ChatRoomSingleFragment))
            }.show()
        }
        tvOnline.setOnClickListener {
            // The sheet is shown at once and filled when the first page of online users arrives.
            onlineSheet.visibility = View.VISIBLE
            presenter.getOnlineUser(false, false)
        }
        findView<View>(R.id.chatroom_btn_send).setOnClickListener { send() }
        cbDanmaku.setOnCheckedChangeListener { _, checked ->
            if (checked && danmakus == null) presenter.getDanmakuList()
            etInput.hint = if (checked) danmakuHint() else getString(R.string.voice_chatroom_input_hint)
        }
        btnQueue.setOnClickListener { onQueueClick() }
        findView<View>(R.id.chatroom_btn_queue_close).setOnClickListener { layoutQueue.visibility = View.GONE }
        btnMic.setOnClickListener { switchMyMic() }
        btnMusic.setOnClickListener { ARouter.getInstance().build("/voice/musicActivity").navigation(mActivity) }
        // pkRunning decides between stopping and starting, and showPkList keeps it current.
        btnPk.setOnClickListener { if (pkRunning) presenter.stopPK() else presenter.startPK("300") }
        findView<View>(R.id.chatroom_btn_emoji).setOnClickListener {
            layoutEmoji.visibility = if (layoutEmoji.visibility == View.VISIBLE) View.GONE else View.VISIBLE
            if (emojis.isEmpty()) emojiPresenter.getData()
        }
        findView<View>(R.id.chatroom_btn_gift).setOnClickListener {
            // A null user with isFromSeat opens the gift panel over the seats.
            showGift(ShowGiftFragmentEvent(user = null, isFromSeat = true))
        }
        findView<View>(R.id.chatroom_btn_redpack).setOnClickListener {
            showPanel(ChatRoomSendRedPackFragment(), "send_redpack")
        }
        findView<View>(R.id.chatroom_iv_redpack).setOnClickListener {
            showPanel(ChatRoomGetGroupRedPackFragment(), "get_redpack")
        }
        findView<View>(R.id.chatroom_btn_task).setOnClickListener { showPanel(ChatRoomTaskFragment(), "task") }

        giftAnimation.showInParent(findView(R.id.chatroom_layout_gift_anim))
        // Gift animations play in their own layer above the room.
        giftAnimation.run()

        // the boss seat shows the room's top spender
        val bossSeat = BossSeatFragmentFactory.create()
        // The boss seat gets its own Bundle holding the same entries as the room's arguments.
        bossSeat.arguments = arguments?.let { Bundle(it) }
        childFragmentManager.beginTransaction().replace(R.id.chatroom_boss_seat, bossSeat).commit()

        // Last, once every view and listener is ready.
        presenter.joinChannel(arguments)
    }

    /**
     * Back from the room's info, the room as it is now.
     */
    override fun onResume() {
        super.onResume()
        presenter?.refreshRoomStatic()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Events, the emoji presenter and the animation stop with the view.
        EventBusHelper.unregister(this)
        emojiPresenter.detachView()
        giftAnimation.destroy()
    }

    //region actions

    /**
     * An empty seat: a manager takes it, others queue for the mic. A taken seat: its user's card,
     * or a manager's choice for the seat.
     */
    private fun onSeatClick(position: Int) {
        val presenter = presenter ?: return
        // A position without a seat is ignored.
        val seat = presenter.seats.getOrNull(position) ?: return
        val user = seat.user
        val me = MessageCenter.getCurrentUser()
        if (user == null) {
            // Empty seat: a manager takes seat position for themselves, for example upMic(me, 2);
            // anyone else toggles their place in the queue.
            if (presenter.isManager()) presenter.upMic(me, position) else onQueueClick()
            return
        }
        // Managers and the seat's own user get the seat actions; others see the card.
        if (presenter.isManager() || user.userid == me.userid) {
            showSeatActions(seat)
        } else {
            presenter.showUserCard(user)
        }
    }

    private fun showSeatActions(seat: SeatBean) {
        val presenter = presenter ?: return
        val user = seat.user ?: return
        CommonDialog(mActivity).apply {
            setMessage(user.username)
            setNegativeButton(getString(R.string.voice_chatroom_seat_down))
            // Status 1 shows the mic_open label, any other the mic_close label; the positive
            // button switches the mic at seat.position.
            setPositiveButton(getString(if (seat.status == 1) R.string.voice_chatroom_mic_open else R.string.voice_chatroom_mic_close))
            // Takes the seat's user down from seat.position.
            setNegativeListener(View.OnClickListener { presenter.downMic(user, seat.position) })
            setPositiveListener(View.OnClickListener { presenter.switchSeatMic(seat.position) })
        }.show()
    }

    /**
     * The director's seat: a manager takes an empty one; its user (or a manager) can leave it or
     * switch its mic.
     */
    private fun onDirectorClick() {
        val presenter = presenter ?: return
        val user = presenter.director.user
        val me = MessageCenter.getCurrentUser()
        if (user == null) {
            // An empty director seat can only be taken by a manager; others get a toast.
            if (presenter.isManager()) presenter.upDirector(me) else ToastUtils.show(getString(R.string.voice_chatroom_director_only))
            return
        }
        // Same dialog as a mic seat's, but for the director's seat and its own status.
        if (presenter.isManager() || user.userid == me.userid) {
            CommonDialog(mActivity).apply {
                setMessage(user.username)
                setNegativeButton(getString(R.string.voice_chatroom_seat_down))
                setPositiveButton(getString(if (presenter.director.status == 1) R.string.voice_chatroom_mic_open else R.string.voice_chatroom_mic_close))
                setNegativeListener(View.OnClickListener { presenter.downDirector() })
                setPositiveListener(View.OnClickListener { presenter.switchDirectorMic() })
            }.show()
        } else {
            presenter.showUserCard(user)
        }
    }

    /**
     * The mic queue: a manager sees it with who to take up; others join or leave it and see it.
     */
    private fun onQueueClick() {
        val presenter = presenter ?: return
        if (presenter.isManager()) {
            // A new adapter each time, over the presenter's requesters list.
            val adapter = ChatRoomUpMicAdapter(presenter.requesters)
            adapter.setOnItemChildClickListener { _, _, position ->
                val user = presenter.requesters.getOrNull(position) ?: return@setOnItemChildClickListener
                // The first empty seat: with seats [A, empty, B, empty] the user goes to seat 1;
                // with none free a toast says the seats are full.
                val free = presenter.seats.indexOfFirst { it.user == null }
                if (free < 0) ToastUtils.show(getString(R.string.voice_chatroom_seat_full)) else presenter.upMic(user, free)
            }
            rvQueue.adapter = adapter
        } else {
            // selfRequesterIndex of 0 or more means this user is already queued, so the tap leaves
            // the queue; otherwise it joins.
            if (presenter.selfRequesterIndex >= 0) presenter.cancelRequestMic() else presenter.requestMic()
            rvQueue.adapter = ChatRoomPaimaiAdapter(presenter.requesters)
        }
        layoutQueue.visibility = View.VISIBLE
    }

    private fun switchMyMic() {
        val presenter = presenter ?: return
        val me = MessageCenter.getCurrentUser().userid
        // The director seat is checked first, then the mic seats; a user on neither changes
        // nothing.
        if (presenter.director.user?.userid == me) {
            presenter.switchDirectorMic()
        } else {
            presenter.seats.indexOfFirst { it.user?.userid == me }.takeIf { it >= 0 }?.let { presenter.switchSeatMic(it) }
        }
    }

    /**
     * Text goes to the chat; with barrage on it is paid for and flies over the room.
     */
    private fun send() {
        val text = etInput.text.toString()
        // Blank or whitespace-only text is not sent.
        if (text.isBlank()) return
        val kind = danmakus?.list?.firstOrNull()
        // With barrage checked but the list not yet loaded, the text goes as plain chat.
        if (cbDanmaku.isChecked && kind != null) {
            presenter?.sendDanmaku(kind.id, text)
        } else {
            presenter?.sendMessage(text)
        }
        etInput.setText("")
    }

    private fun danmakuHint(): String {
        val kind = danmakus?.list?.firstOrNull() ?: return getString(R.string.voice_chatroom_input_hint)
        // The first kind's price fills the hint string.
        return getString(R.string.voice_chatroom_danmaku_hint, kind.price)
    }

    private fun showSofa(sofa: SofaBean) {
        val fragment = SofaFragment()
        // The panel reads its sofa from "sofa" and buys through the presenter.
        fragment.arguments = Bundle().apply { putParcelable("sofa", sofa) }
        fragment.setBtnClickListener(object : SofaFragment.OnSofaBtnClickListener {
            override fun onBtnClick(currentSofa: SofaBean) {
                presenter?.buySofa(currentSofa)
            }
        })
        showPanel(fragment, "sofa")
    }

    /**
     * A panel over the room; the same panel shown again replaces the old one.
     */
    private fun showPanel(fragment: Fragment, tag: String) {
        // Existing arguments are kept and the channel id added; commitNow puts the panel in place
        // before this returns.
        fragment.arguments = (fragment.arguments ?: Bundle()).apply { putString(RoomIntentKeys.roomChannelId, roomId) }
        childFragmentManager.beginTransaction().replace(R.id.chatroom_layout_panel, fragment, tag).commitNow()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onShowGift(event: ShowGiftFragmentEvent) {
        // Only events of the gift panel's type open it.
        if (event.type == EventCodes.showGiftFragmentType()) showGift(event)
    }

    /** The charge dialog's top-up (去充值, 充值), half-screen over the room. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onTopUp(event: TopUpEvent) = showPanel((ARouter.getInstance().build("/pay/SyTopUpFragment").navigation() as BaseFragment)
            .apply { arguments = Bundle().apply { putString(ARouterConstants.MineCharge.KEY_ROOM, roomId) } }, "top_up")

    /**
     * A game page's result comes into the room.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onWinning(event: WinningMessageEvent) {
        // The event carries JSON, parsed into a MessageBean and sent into the room.
        presenter?.sendGameResult(GsonUtils.fromJson(event.message, MessageBean::class.java))
    }

    /** The bee game's winning round comes in the same way. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onHoney(event: HoneyMessageEvent) = onWinning(WinningMessageEvent(event.content))

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onUserNameClick(event: ClickMsgJumpToUserInfo) {
        // Events without a user are ignored.
        event.user?.let { presenter?.showUserCard(it) }
    }

    /**
     * A tap on a game message: the bee game's messages open the bee game, the others the finger game.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onGameClick(event: ClickMsgJumpToGameEvent) {
        if (event.game == MessageActionIds.ACTION_SEND_BEE_WIN || event.game == MessageActionIds.ACTION_SEND_HONEY_COLLECT) {
            // The bee game needs a room id and does not open without one.
            roomId?.let { BeeGameDialog(mActivity).showBeeGameDialog(it) }
        } else {
            showFingerGame()
        }
    }

    /** The finger-game panel, which reads its room as "room_id". */
    private fun showFingerGame() {
        // Nothing opens when the service or its fragment is missing; the panel shares the other
        // panels' container but not showPanel's key.
        val panel = (ServiceRouter.getService(ARouterConstants.FINGER_GAME_SERVICE) as? IFingerGameService)?.getFingerFragment() ?: return
        panel.arguments = Bundle().apply { putString("room_id", roomId) }
        childFragmentManager.beginTransaction().replace(R.id.chatroom_layout_panel, panel, "fingergame").commitNow()
    }

    /**
     * The gift panel for the seats (or the one user of the event).
     */
    private fun showGift(event: ShowGiftFragmentEvent) {
        val presenter = presenter ?: return
        val fragment = ChatRoomGiftFragment()
        val user = event.user
        if (event.isFromSeat || user == null) {
            // Seat and director entries form one list for the panel: three seats plus the director
            // give four entries, and isSelectAll is passed along.
            fragment.setUserList(roomId, presenter.seats + presenter.director, user, event.isSelectAll)
        } else {
            fragment.setUser(roomId, user)
        }
        fragment.setCallback(object : ChatRoomGiftFragment.Callback {
            // a gift in a PK changes its scores
            override fun afterSendGift() {
                if (pkRunning) presenter.syncPK()
            }

            // Sending itself goes to the presenter.
            override fun sendGift(gift: GiftBean, user: SyUserBean) = presenter.sendGift(gift, user)
        })
        showPanel(fragment, "gift")
    }

    /**
     * Back keeps the room playing under the float ball.
     */
    fun handleBackPressed() {
        // Without a presenter the activity simply finishes.
        presenter?.leaveChannel(false, false) ?: mActivity.finish()
    }

    //endregion

    //region view

    override fun showJoinError(message: String) {
        ToastUtils.show(message)
        // A failed join closes the screen after the message.
        mActivity.finish()
    }

    override fun updateRoom(room: RoomBean) {
        findView<View>(R.id.chatroom_root).setBackgroundResource(
            RoomSelectBgActivity.ROOM_BACKGROUNDS.getOrElse(room.background) { RoomSelectBgActivity.ROOM_BACKGROUNDS[0] })
        tvName.text = room.name
        tvId.text = getString(R.string.voice_chatroom_id, room.id)
        // The PK button is shown only to managers.
        btnPk.visibility = if (presenter?.isManager() == true) View.VISIBLE else View.GONE
    }

    override fun updateSeat(position: Int, seats: List<SeatBean>) {
        // The whole grid is redrawn, whatever position changed.
        seatAdapter.notifyDataSetChanged()
    }

    override fun updateDirector(director: SeatBean) {
        val user = director.user
        // The director seat's name shows while empty.
        tvDirector.text = user?.username ?: director.name
        if (user != null) {
            ImageLoader.showCircleImg(user.avatar_imgurl, ivDirector, R.drawable.sy_drawable_default_head_photo)
        } else {
            ivDirector.setImageResource(R.drawable.iv_chatroom_seat_blank)
        }
        // The mic icon needs both a user and status 1.
        ivDirectorMic.visibility = if (user != null && director.status == 1) View.VISIBLE else View.GONE
        // The seats' PK data follows the director's user, null when the seat is empty.
        seatAdapter.updatePKData(user)
    }

    override fun refreshRequesters(requesters: List<SyUserBean>, selfIndex: Int) {
        rvQueue.adapter?.notifyDataSetChanged()
        // Managers see the queue length; a queued user sees their place, selfIndex 0 showing as 1;
        // everyone else sees the plain label.
        btnQueue.text = when {
            presenter?.isManager() == true -> getString(R.string.voice_chatroom_queue_count, requesters.size)
            selfIndex >= 0 -> getString(R.string.voice_chatroom_queue_cancel, selfIndex + 1)
            else -> getString(R.string.voice_chatroom_queue)
        }
    }

    override fun setMicState(onMic: Boolean, status: Int) {
        // The mic and music buttons exist only for users on a mic.
        btnMic.visibility = if (onMic) View.VISIBLE else View.GONE
        btnMusic.visibility = if (onMic) View.VISIBLE else View.GONE
        btnMic.text = getString(if (status == 1) R.string.voice_chatroom_mic_open else R.string.voice_chatroom_mic_close)
    }

    override fun refreshView() {
        seatAdapter.notifyDataSetChanged()
        messageAdapter.notifyDataSetChanged()
    }

    override fun addMessage(message: MessageBean) {
        messageAdapter.addData(listOf(message))
        // Every new message scrolls the list to its end.
        rvMessage.scrollToPosition(messageAdapter.data.size - 1)
    }

    /**
     * type 1 came in, -1 went out.
     */
    override fun showUserJoin(type: Int, user: SyUserBean) {
        // Any type above 0 shows as came in; 0 and below as went out.
        val text = getString(if (type > 0) R.string.voice_chatroom_user_in else R.string.voice_chatroom_user_out, user.username)
        addMessage(MessageBean(msg = MsgBean(msg = text)))
    }

    /**
     * A win on a seat (100 the director's) lights that seat up again.
     */
    override fun showTurnWin(position: Int, message: MessageBean) {
        // Positions outside the seats list, or no presenter, redraw nothing.
        if (position in presenter?.seats?.indices ?: IntRange.EMPTY) seatAdapter.notifyItemChanged(position)
    }

    override fun showSeatEffect(position: Int, message: MessageBean) {
        if (position in presenter?.seats?.indices ?: IntRange.EMPTY) seatAdapter.notifyItemChanged(position)
    }

    /**
     * Another user's gift plays over the room.
     */
    override fun showGift(message: MessageBean) {
        giftAnimation.showAnimation(message)
    }

    override fun showPkList(pkList: PKListBean) {
        // Only status 1 counts as running; any other status hides the PK layout and offers start.
        pkRunning = pkList.status == 1
        layoutPk.visibility = if (pkRunning) View.VISIBLE else View.GONE
        btnPk.text = getString(if (pkRunning) R.string.voice_chatroom_pk_stop else R.string.voice_chatroom_pk_start)
        seatAdapter.setPKData(pkList, presenter?.director?.user, true)
    }

    /**
     * A red packet was emptied: the grab panel, if open, reads them again.
     */
    override fun showBoon(ownerId: String, redPackId: String, roomId: String) {
        (childFragmentManager.findFragmentByTag("get_redpack") as? ChatRoomGetGroupRedPackFragment)?.refresh()
    }

    /**
     * The boss seat reloads its own data; the message's fields are not used here.
     */
    override fun showRoomKing(roomId: String, king: RoomKingBean, show: Boolean) {
        (childFragmentManager.findFragmentById(R.id.chatroom_boss_seat) as? ChatRoomBossSeatFragment)?.refresh()
    }

    override fun onWelcome() {
        // Scrolls to the newest message.
        rvMessage.scrollToPosition(messageAdapter.data.size - 1)
    }

    /**
     * A room message for everyone's eyes flies over the room as a barrage.
     */
    override fun onRoomMessage(message: MessageBean) {
        val view = DanmakuView(mActivity)
        view.setDanmakuClickListener(object : DanmakuManager.DanmakuClickListener {
            override fun onClick(danmaku: MessageBean?) {
                danmaku?.user?.let { presenter?.showUserCard(it) }
            }
        })
        // the view adds itself to the layer and leaves it when it has flown across
        view.setDanmaku(message, danmakuLayer)
        // The view removes itself from the layer once it has crossed it.
        view.show(danmakuLayer, 8000)
    }

    /**
     * A film room's message; the voice room shows no film.
     */
    override fun onWatchMessage(message: MessageBean) {
    }

    override fun updateSofaList(sofas: List<SofaBean>) {
        // Filled in place for the adapter, and an open sofa panel gets the same list.
        this.sofas.clear()
        this.sofas.addAll(sofas)
        sofaAdapter.notifyDataSetChanged()
        (childFragmentManager.findFragmentByTag("sofa") as? SofaFragment)?.updateSofa(this.sofas)
    }

    override fun showOnlineUser(onlineUser: OnlineUserBean, onlyRefreshNumber: Boolean, isRefreshMore: Boolean) {
        // The count updates every time; the sheet is refilled only when more than the number is
        // asked for.
        tvOnline.text = getString(R.string.voice_chatroom_online, onlineUser.total)
        if (!onlyRefreshNumber) onlineSheet.showDialog(onlineUser.data, onlineUser.total, isRefreshMore, this)
    }

    override fun showUserCard(user: SyUserBean, status: UserStatusResult) {
        val presenter = presenter ?: return
        // The card gets the manager flag; a gift from it goes to this one user rather than the
        // seats.
        ChatRoomUserCardDialog(mActivity, user, status, presenter.isManager()).apply {
            setCallback(object : ChatRoomUserCardDialog.Callback {
                override fun onFollow() = presenter.userFollow(user)
                override fun onGift() = showGift(ShowGiftFragmentEvent(user = user, isFromSeat = false))
                override fun onSilence(silence: Boolean) = presenter.userSilence(user, silence)
                override fun onGoout() = presenter.userGoout(user)
            })
        }.show()
    }

    override fun showDanmakuList(danmakus: DanmakuBeanList) {
        this.danmakus = danmakus
        // The hint changes now only if barrage is already checked.
        if (cbDanmaku.isChecked) etInput.hint = danmakuHint()
    }

    /**
     * The room is closed: who gave the most, then out.
     */
    override fun showRoomRank(topUsers: TopUserBeanList?) {
        // The top three only, each as "1. name  sum"; an empty or null list shows the empty text.
        val names = topUsers?.list?.take(3)?.mapIndexed { index, user -> "${index + 1}. ${user.username}  ${user.sum}" }
        CommonDialog(mActivity).apply {
            setTitle(getString(R.string.voice_chatroom_rank_title))
            setMessage(if (names.isNullOrEmpty()) getString(R.string.voice_chatroom_rank_empty) else names.joinToString("\n"))
            setPositiveButton(getString(R.string.voice_chatroom_rank_ok))
            setCallback(object : CommonDialog.Callback {
                override fun onDismiss() {
                    // The room is left when the rank dialog closes, however it is closed.
                    presenter?.exitRoom(true)
                }
            })
        }.show()
    }

    override fun onLeave() {
        mActivity.finish()
    }

    override fun showEmojis(emojis: Map<Int, List<EmojiBean>>) {
        // Cleared first, then every group appended in the map's iteration order.
        this.emojis.clear()
        emojis.values.forEach { this.emojis.addAll(it) }
        emojiAdapter.notifyDataSetChanged()
    }

    //endregion

    //region online list

    override fun onItemClickListener(syUserBean: SyUserBean) {
        presenter?.showUserCard(syUserBean)
    }

    override fun onRefreshListener() {
        // A refresh asks for the first page again, while load more asks for the next one.
        presenter?.getOnlineUser(false, false)
    }

    override fun onLoadMoreListener() {
        presenter?.getOnlineUser(false, true)
    }

    //endregion
}
