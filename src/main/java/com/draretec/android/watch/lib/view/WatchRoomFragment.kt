/*
 * Keeps one video in step across a watch room through WatchRoomPresenter. The host's picks and
 * seek-bar releases play here first and are then sent through the presenter, while guests are
 * driven by playVideo and seekVideo calls coming back from it. Play URLs are resolved
 * asynchronously by LetvPlayerSDK: resolvingVid drops answers for any video other than the latest
 * pick, and pendingSeek holds a seek that arrived with a different video until that video starts.
 * The chat, the online users and the playing list live in child fragments embedded here, and a
 * second presenter fetches the emojis on the first open of the grid. initView attaches both
 * presenters and registers for events before joining, and onDestroy undoes this.
 */
package com.draretec.android.watch.lib.view

import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentActivity
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.EditText
import android.widget.SeekBar
import android.widget.TextView
import android.widget.VideoView
import com.alibaba.android.arouter.launcher.ARouter
import com.draretec.android.watch.lib.R
import com.draretec.android.watch.lib.bean.WatchPlayingBean
import com.draretec.android.watch.lib.contact.RoomContract
import com.draretec.android.watch.lib.presenter.WatchRoomPresenter
import com.draretec.voice.baselib.ServiceRouter
import com.draretec.voice.baselib.base.BaseFragment
import com.draretec.voice.baselib.bean.RoomBean
import com.draretec.voice.baselib.bean.SyUserBean
import com.draretec.voice.baselib.bean.TopUpEvent
import com.draretec.voice.baselib.constant.ARouterConstants
import com.draretec.voice.baselib.provider.route.ShareService
import com.draretec.voice.baselib.util.CommonDialog
import com.draretec.voice.baselib.util.EventBusHelper
import com.draretec.voice.baselib.util.ToastUtils
import com.draretec.voice.message.center.lib.MessageCenter
import com.draretec.voice.message.center.lib.bean.EmojiBean
import com.draretec.voice.message.center.lib.bean.MessageBean
import com.draretec.voice.voice.lib.adapter.ChatRoomEmojiAdapter
import com.draretec.voice.voice.lib.bean.ErrorType
import com.draretec.voice.voice.lib.bean.FloatBean
import com.draretec.voice.voice.lib.bean.OnlineUserBean
import com.draretec.voice.voice.lib.bean.UserStatusResult
import com.draretec.voice.voice.lib.dialog.ChatRoomMoreBottomSheet
import com.draretec.voice.voice.lib.dialog.ChatRoomUserCardDialog
import com.draretec.voice.voice.lib.room.RoomConstants
import com.draretec.voice.voice.lib.room.RoomConstants.RoomIntentKeys
import com.draretec.voice.voice.lib.ui.contact.ChatRoomEmojiContact
import com.draretec.voice.voice.lib.ui.fragment.ChatRoomGiftFragment
import com.draretec.voice.voice.lib.ui.presenter.ChatRoomEmojiPresenter
import com.draretec.voice.voice.lib.ui.presenter.ChatRoomPresenter
import com.letv.android.sdk.LetvPlayerSDK
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 一起看: the shared player over the room's playing list, the chat and the online users. The host
 * (role 1) picks the video and seeks, everyone else follows. A user's card, and the gift and top-up
 * panels are over the chat; the emoji panel sends to the room.
 */
class WatchRoomFragment : BaseFragment(), RoomContract.RoomView, ChatRoomEmojiContact.View {

    private val watchPresenter = WatchRoomPresenter()

    /**
     * Always returns watchPresenter, typed as the contract; the rest of the class calls through
     * this.
     */
    val presenter: RoomContract.Presenter?
        get() = watchPresenter

    /**
     * Read from the arguments in initView and null before that; it becomes the chat's room id, the
     * panels' channel id and the top-up's room key.
     */
    var roomId: String? = null

    // The host activity, for the dialogs of the sheet's callbacks.
    val mActivity: FragmentActivity
        get() = hostActivity()

    private val player by lazy { findViewById<VideoView>(R.id.watch_room_player) }
    private val seekBar by lazy { findViewById<SeekBar>(R.id.watch_room_seek) }
    private val roomName by lazy { findViewById<TextView>(R.id.watch_room_name) }
    private val filmName by lazy { findViewById<TextView>(R.id.watch_room_film_name) }
    private val errorText by lazy { findViewById<TextView>(R.id.watch_room_error) }
    private val input by lazy { findViewById<EditText>(R.id.watch_room_input) }
    private val rvEmoji by lazy { findViewById<RecyclerView>(R.id.watch_room_rv_emoji) }

    /**
     * The chat child; it gets its arguments, current user and callback before it is committed
     * below.
     */
    private val chatFragment = ChatFragmentFactory()
    /**
     * Added only once, by the first showRoom.
     */
    private val playingListFragment = PlayingListFragment()
    /**
     * The emoji adapter holds this same list, so showEmojis fills it in place and then notifies.
     */
    private val emojis = mutableListOf<EmojiBean>()
    private val emojiAdapter = ChatRoomEmojiAdapter(emojis)
    private val emojiPresenter = ChatRoomEmojiPresenter()

    /**
     * Null until the first playVideo; a guest's list tap only starts playback while it is null,
     * and seekVideo compares its vid.
     */
    private var currentVideo: WatchPlayingBean? = null
    // The play URL being resolved for; a later pick wins over an earlier answer.
    private var resolvingVid = 0
    // A seek that came with another video, kept until that video's URL is resolved.
    private var pendingSeek: Pair<Int, Boolean>? = null

    override fun provideLayout(): Int = R.layout.fragment_watch_room

    /**
     * Presenters are attached and the event bus registered before joinChannel at the end, so
     * answers to the join already find a view; the SDK is initialised before any getRealPlayUrl.
     */
    override fun initView(rootView: View) {
        watchPresenter.attachView(this)
        emojiPresenter.attachView(this)
        EventBusHelper.register(this)
        LetvPlayerSDK.instance.init(mActivity)
        roomId = arguments?.getString(RoomConstants.ACTION_KEY_DATA)
        // Set before the commit, so the chat has the room id when it is created.
        chatFragment.arguments = Bundle().apply { putString(RoomIntentKeys.roomId, roomId) }
        chatFragment.setCurrentUser(MessageCenter.getUserInfo())
        chatFragment.setCallBack(object : WatchRoomChatFragment.CallBack {
            override fun onUserClick(userBean: SyUserBean) {
                presenter?.showUserCard(userBean)
            }

            override fun onShareRoomClick() {
                shareRoom()
            }
        })
        childFragmentManager.beginTransaction()
            .replace(R.id.watch_room_chat_container, chatFragment)
            .commit()

        findViewById<View>(R.id.watch_room_send).setOnClickListener {
            // The text goes over unchecked and the field is cleared at once, even when it was
            // empty.
            presenter?.sendMessage(input.text.toString())
            input.setText("")
        }
        findViewById<View>(R.id.watch_room_charge).clicks {
            // The charge button asks first; the listener for the right button is built with the
            // dialog and this fragment.
            confirm(R.string.watch_room_charge_message, R.string.watch_room_cancel, R.string.watch_room_charge) { ChargeClickListener(it, this) }
        }
        rvEmoji.layoutManager = GridLayoutManager(mActivity, 5)
        emojiAdapter.bindToRecyclerView(rvEmoji)
        // getOrNull ignores a position with no emoji; a tap sends the emoji and closes the grid.
        emojiAdapter.setOnItemClickListener { _, _, position ->
            emojis.getOrNull(position)?.let { presenter?.sendEmoji(it) }
            rvEmoji.visibility = View.GONE
        }
        findViewById<View>(R.id.watch_room_emoji).clicks {
            // Toggles the grid; the fetch runs only while the list is empty, so an empty answer
            // leads to another fetch on the next open.
            rvEmoji.visibility = if (rvEmoji.visibility == View.VISIBLE) View.GONE else View.VISIBLE
            if (emojis.isEmpty()) emojiPresenter.getData()
        }
        // When a film ends the host starts the list's next one, and the room follows.
        player.setOnCompletionListener {
            // A null next video leaves the player stopped; hostPlays sends the pick before playing
            // it.
            if (presenter?.getRole() == 1) playingListFragment.getNextVideo()?.let { hostPlays(it) }
        }
        // The bar's positions are the film's milliseconds.
        player.setOnPreparedListener { seekBar.max = player.duration }
        findViewById<View>(R.id.watch_room_back).setOnClickListener { handleBackPressed() }
        findViewById<View>(R.id.watch_room_more).setOnClickListener {
            // The sheet is told whether this user is the host.
            ChatRoomMoreBottomSheet(mActivity, presenter?.getRole() == 1).apply {
                setCallback(MoreBottomSheetCallback(this@WatchRoomFragment))
                show()
            }
        }
        seekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(bar: SeekBar, progress: Int, fromUser: Boolean) {
            }

            override fun onStartTrackingTouch(bar: SeekBar) {
            }

            // Only the host's bar is enabled; the room follows where it is let go.
            override fun onStopTrackingTouch(bar: SeekBar) {
                // The host's own player jumps first, keeping its play state, then the seek goes
                // out with currentVideo so a guest on another video can switch to it first in
                // seekVideo.
                seekTo(bar.progress, player.isPlaying)
                presenter?.sendSeek(bar.progress, currentVideo, player.isPlaying)
            }
        })
        // Last, once every listener and child is in place.
        presenter?.joinChannel(arguments)
    }

    /**
     * Leaving is confirmed first; the right button's listener receives the dialog and this
     * fragment.
     */
    fun handleBackPressed() = confirm(R.string.watch_room_leave_confirm, R.string.watch_room_stay, R.string.watch_room_leave) {
        BackPressLeaveListener(it, this)
    }

    /**
     * A question with two answers; the right one runs the listener made for the dialog.
     */
    private fun confirm(content: Int, left: Int, right: Int, onRight: (CommonDialog) -> View.OnClickListener) {
        CommonDialog(mActivity).apply {
            setContent(getString(content))
            setLeftButton(getString(left))
            setRightButton(getString(right))
            setLeftClickListener(null)
            setRightClickListener(onRight(this))
            show()
        }
    }

    private fun showPanel(fragment: Fragment, tag: String) {
        // Existing arguments are kept and the channel id added. Replacing on watch_room_panel
        // removes the panel shown before it, and commitNow adds the new one before this returns.
        fragment.arguments = (fragment.arguments ?: Bundle()).apply { putString(RoomIntentKeys.roomChannelId, roomId) }
        childFragmentManager.beginTransaction().replace(R.id.watch_room_panel, fragment, tag).commitNow()
    }

    /** The charge dialog's top-up, half-screen over the room. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onTopUp(event: TopUpEvent) = showPanel((ARouter.getInstance().build("/pay/SyTopUpFragment").navigation() as BaseFragment)
            .apply { arguments = Bundle().apply { putString(ARouterConstants.MineCharge.KEY_ROOM, roomId) } }, "top_up")

    override fun showUserCard(user: SyUserBean, status: UserStatusResult) {
        // The card gets the host flag; silence and unsilence go to two separate presenter calls,
        // and a gift sent from its panel is added to this chat.
        ChatRoomUserCardDialog(mActivity, user, status, presenter?.getRole() == 1).apply {
            setCallback(object : ChatRoomUserCardDialog.Callback {
                override fun onFollow() = watchPresenter.userFollow(user)
                override fun onGift() = showPanel(ChatRoomGiftFragment().apply {
                    setUser(roomId, user)
                    setCallback(ChatRoomPresenter.giftCallback(roomId) { addMessage(it) })
                }, "gift")
                override fun onSilence(silence: Boolean) = if (silence) watchPresenter.userSilence(user) else watchPresenter.userSilenceCancel(user)
                override fun onGoout() = watchPresenter.userGoout(user)
            })
        }.show()
    }

    fun shareRoom() {
        // Nothing is shared before the presenter has room info, and nothing happens if no
        // ShareService is found at that path.
        val room = presenter?.getRoomInfo() ?: return
        (ServiceRouter.find("/share/ShareServiceImp") as? ShareService)?.share(mActivity, presenter!!.getShareUrl(room.id),
            room.name, room.greeting, room.picW16h9, room.id, ShareCallback(room, this))
    }

    override fun getUserId(): String? = roomId

    override fun showError(type: ErrorType, msg: String) {
        // Content is shown first so the error text is not hidden under the loading state; an empty
        // message falls back to the default error string.
        stateLayout.showContent()
        errorText.visibility = View.VISIBLE
        errorText.text = if (msg.isEmpty()) getString(R.string.watch_room_error) else msg
    }

    override fun showLoading(show: Boolean) {
        if (show) stateLayout.showLoading() else stateLayout.showContent()
    }

    override fun showRoom(room: RoomBean) {
        stateLayout.showContent()
        roomName.text = room.name
        // The isAdded check makes a repeated showRoom reuse the list instead of adding it again;
        // commitNow has it attached before the posted block below uses it.
        if (!playingListFragment.isAdded) {
            playingListFragment.setRoomID(room.id.toInt())
            playingListFragment.setCallBack(object : PlayingListFragment.CallBack {
                override fun onItemClick(vid: WatchPlayingBean) {
                    // The host's tap plays for everyone; a guest's taps are ignored once something
                    // is playing.
                    if (presenter?.getRole() == 1) {
                        hostPlays(vid)
                    } else if (currentVideo == null) {
                        // A guest starts with the list's current video and asks the host where it is.
                        playVideo(vid)
                        // sendPosition is this view's side of such a request, sending the current
                        // position, video and play state.
                        presenter?.requestPostion()
                    }
                }

                override fun onDataChange() {
                    // Every change to the list is broadcast so the others reload theirs.
                    presenter?.sendUpdateList()
                }
            })
            childFragmentManager.beginTransaction()
                .replace(R.id.watch_room_playing_list_container, playingListFragment)
                .commitNow()
        }
        // The role is set once the join is handled, right after the room is shown.
        seekBar.post {
            val host = presenter?.getRole() == 1
            seekBar.isEnabled = host
            playingListFragment.setCanAlterVideo(host)
            playingListFragment.getNewData()
        }
    }

    override fun refresh() {
        // Reloads the first page of online users, not more.
        presenter?.getOnlineUser(false, false)
    }

    override fun onLeave() {
        // Playback is stopped before the activity finishes.
        player.stopPlayback()
        mActivity.finish()
    }

    override fun addMessage(message: MessageBean) {
        chatFragment.addChatMessage(message)
    }

    override fun showMessage(message: MessageBean) = addMessage(message)

    override fun downMic(roomId: String, user: SyUserBean, position: Int, role: Int, delay: Int) {
    }

    override fun showEmojis(emojis: Map<Int, List<EmojiBean>>) {
        // Cleared first so a second answer replaces the old emojis; the groups are flattened in
        // the map's iteration order.
        this.emojis.clear()
        emojis.values.forEach { this.emojis.addAll(it) }
        emojiAdapter.notifyDataSetChanged()
    }

    override fun showFloat(list: List<List<FloatBean>>) {
    }

    override fun clean() {
        chatFragment.clearChatMessage()
    }

    override fun updateUser(roomId: String, user: SyUserBean, position: Int, real: Boolean) {
    }

    override fun showOnlineUser(onlineUser: OnlineUserBean, onlyRefreshNumber: Boolean, isRefreshMore: Boolean) {
        chatFragment.updateOnlineUser(onlineUser, onlyRefreshNumber, isRefreshMore)
    }

    /**
     * Resolves the video's play URL through the film SDK and plays it from the start, or from
     * the position of a seek that came with it.
     */
    override fun playVideo(video: WatchPlayingBean) {
        currentVideo = video
        // Set before the request so that only the latest pick's answer is used.
        resolvingVid = video.vid
        // Cleared here; seekVideo sets it again after this call when a seek came with the video.
        pendingSeek = null
        // playing_name is preferred, vname used when it is null.
        filmName.text = video.playing_name ?: video.vname
        playingListFragment.setCurrentVideo(video)
        LetvPlayerSDK.instance.getRealPlayUrl(video.vid.toString(), PLAY_RATE, true) { result ->
            mActivity.runOnUiThread {
                // Dropped once the fragment is gone or another video was picked: with picks of vid
                // 5 then 7, a late answer for 5 meets resolvingVid 7 and is ignored.
                if (isAdded && resolvingVid == video.vid) {
                    if (result.playUrl.isNullOrEmpty()) {
                        // An empty or null URL shows the SDK's message and leaves the old video's
                        // state in place.
                        ToastUtils.show(result.msg)
                    } else {
                        player.setVideoPath(result.playUrl)
                        player.start()
                        // The pending seek is applied only after start, on the newly set path.
                        pendingSeek?.let { (position, playing) -> seekTo(position, playing) }
                    }
                }
            }
        }
    }

    // The host's pick plays for the room.
    private fun hostPlays(video: WatchPlayingBean) {
        // The room is told before the local player starts resolving.
        presenter?.startWatchPlay(video)
        playVideo(video)
    }

    override fun seekVideo(position: Int, video: WatchPlayingBean?, playing: Boolean) {
        // A seek for another video first loads that video: currently vid 3, incoming vid 4 at
        // 60000 ms playing means playVideo(4), then the seek waits in pendingSeek until its URL
        // starts.
        if (video != null && video.vid != currentVideo?.vid) {
            playVideo(video)
            // Must come after playVideo, which clears pendingSeek; in the other order the seek
            // would be lost.
            pendingSeek = position to playing
        } else {
            seekTo(position, playing)
        }
    }

    private fun seekTo(position: Int, playing: Boolean) {
        // The bar and the player are moved together, and playing false leaves the player paused at
        // the new position.
        seekBar.progress = position
        player.seekTo(position)
        if (playing) player.start() else player.pause()
    }

    override fun sendPosition() {
        // Reports the live position and play state with the video being shown, which may be null
        // before the first video.
        presenter?.sendSeek(player.currentPosition, currentVideo, player.isPlaying)
    }

    override fun refreshPlayingList() {
        playingListFragment.getNewData()
    }

    /**
     * The video last passed to playVideo, or null.
     */
    fun getCurrentVideo(): WatchPlayingBean? = currentVideo

    override fun onDestroy() {
        // Events stop first; the presenter is destroyed while the view is still attached, then
        // both presenters detach.
        EventBusHelper.unregister(this)
        presenter?.destroy()
        watchPresenter.detachView()
        emojiPresenter.detachView()
        super.onDestroy()
    }

    companion object {
        // The rate asked for first; the SDK steps down when the film has no such rate.
        const val PLAY_RATE = "1080p"
    }
}
