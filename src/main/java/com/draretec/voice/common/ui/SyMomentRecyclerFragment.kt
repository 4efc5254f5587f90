/*
 * Shows a paged, pull-to-refresh list of moments from one of three sources (the square, followed
 * users, or one user), chosen by the fragment arguments. Pages are requested from the presenter
 * and come back through the view callbacks. mData is one list shared with the adapter: every
 * result, click and event changes it in place and then notifies the adapter. Row clicks pass
 * network and login checks first, then call the presenter, navigate by ARouter, or open the
 * comment screen. Audio uses one MediaPlayer tied to one row view at a time, and a background
 * ticker posts messages to MyHandler, which updates that row on the main thread.
 */
package com.draretec.voice.common.ui

import android.media.MediaPlayer
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.os.SystemClock
import android.support.design.widget.BottomSheetDialog
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.SimpleItemAnimator
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.alibaba.android.arouter.facade.Postcard
import com.alibaba.android.arouter.launcher.ARouter
import com.luck.picture.lib.config.PictureMimeType
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.draretec.voice.baselib.ServiceRouter
import com.draretec.voice.baselib.base.BaseFragment
import com.draretec.voice.baselib.base.BaseFragmentActivity
import com.draretec.voice.baselib.base.BaseMVPFragment
import com.draretec.voice.baselib.base.TransparentFragmentActivity
import com.draretec.voice.baselib.bean.CommentUpdateEvent
import com.draretec.voice.baselib.bean.EventMessage
import com.draretec.voice.baselib.bean.LoginChangeEvent
import com.draretec.voice.baselib.bean.SyMomentBean
import com.draretec.voice.baselib.bean.SyMomentCommentListBean
import com.draretec.voice.baselib.bean.SyMomentListBean
import com.draretec.voice.baselib.constant.CommonConstants
import com.draretec.voice.baselib.constant.EventCodes
import com.draretec.voice.baselib.provider.SpManager
import com.draretec.voice.baselib.provider.route.NeedLoginService
import com.draretec.voice.baselib.provider.route.OpenRoomService
import com.draretec.voice.baselib.util.ActivityStack
import com.draretec.voice.baselib.util.AppUtil
import com.draretec.voice.baselib.util.LogUtils
import com.draretec.voice.baselib.util.NetworkUtils
import com.draretec.voice.baselib.widget.WrapContentLinearLayoutManager
import com.draretec.voice.common.R
import com.draretec.voice.common.contact.SyMomentContact
import com.draretec.voice.common.contact.SyMomentPresenter
import com.draretec.voice.common.util.CallStateManager
import com.draretec.voice.common.widget.ClassicsHeader
import com.draretec.voice.common.widget.CustomLoadMoreView
import com.draretec.voice.common.widget.SyMomentAdapter

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import java.io.IOException
import java.lang.ref.WeakReference

/**
 * Serves as the presenter's view and as the adapter's media click listener; initListView hands
 * this fragment to the adapter as its OnMomentClickListener.
 */
class SyMomentRecyclerFragment : BaseMVPFragment<SyMomentPresenter>(), SyMomentContact.View,
        OnMomentClickListener {

    /**
     * Each view is looked up on first access, so none may be touched before the layout from
     * provideLayout is inflated; initView is the earliest user.
     */
    private val viewRoot by lazy { findViewById<ViewGroup>(R.id.common_moment_root) }

    private val mRecyclerView by lazy { findViewById<RecyclerView>(R.id.common_moment_recycler_view) }

    private val mRefreshLayout by lazy { findViewById<SmartRefreshLayout>(R.id.common_refresh_layout) }
    /**
     * Created in initListView around mData and null before that, hence the safe calls.
     */
    private var mAdapter: SyMomentAdapter? = null
    /**
     * Selects which presenter query requestData makes and which empty-view text is shown; it is
     * also sent to the comment screen and compared with CommentUpdateEvent.dataType.
     */
    private var from = CommonConstants.MomentType.MOMENT_FROM_SQUARE
    private var userId: Int = 0
    private var bottomSheetDialog: BottomSheetDialog? = null
    /**
     * Time of the last accepted like click, in elapsedRealtime milliseconds, used for a one-second
     * debounce.
     */
    private var lastPraiseClickedTime: Long = 0

    /**
     * Public so MyHandler can read duration and position through its weak reference; releasePlayer
     * sets it to null whenever a clip is dropped.
     */
    var mediaPlayer: MediaPlayer? = null
    /**
     * Root view of the audio row that owns mediaPlayer; its tag holds the URL being played, which
     * onAudioClick compares to choose between pause and resume.
     */
    private var currentController: View? = null
    /**
     * Ticker started by updatePlayTime; releasePlayer interrupts it.
     */
    private var timeThread: Thread? = null
    /**
     * The same list instance the adapter was built with, so it is changed in place rather than
     * reassigned, and each change is followed by a notify call.
     */
    private var mData = mutableListOf<SyMomentBean>()
    /**
     * A value of 1 means the next result replaces the list; load-more increments it and
     * pull-to-refresh resets it.
     */
    private var currentPage = 1
    /**
     * Moment id captured when the more icon is clicked; the reused delete dialog reads it at tap
     * time.
     */
    private var mCurrentMomentsId = ""

    override fun provideLayout() = R.layout.common_moment_recycler_layout

    /**
     * Undoes the EventBus registration made in initView and frees the player, so no audio keeps
     * running after the views are gone.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        EventBus.getDefault().unregister(this)
        releasePlayer()
    }

    /**
     * Attaches the presenter and registers for events before the first request. It reads the
     * source and user id, defaulting to square and 0, then loads page 1 (currentPage starts at 1).
     */
    override fun initView(rootView: View) {
        presenter?.attachView(this)
        EventBus.getDefault().register(this)
        from = arguments?.getString(CommonConstants.MomentType.MOMENT_FROM, CommonConstants.MomentType.MOMENT_FROM_SQUARE)
                ?: CommonConstants.MomentType.MOMENT_FROM_SQUARE
        userId = arguments?.getInt(CommonConstants.MomentType.MOMENT_USER_ID, 0) ?: 0
        initListView()
        // The refresh listener resets paging to page 1 before requesting, which is how
        // onMomentResult knows to replace instead of append.
        mRefreshLayout.apply {
            setRefreshHeader(ClassicsHeader(this@SyMomentRecyclerFragment.context!!))
            setHeaderHeight(60f)
            setOnRefreshListener {
                LogUtils.log("setOnRefreshListener  ...")
                currentPage = 1
                requestData()
            }
        }
        requestData()
    }


    /**
     * Dispatches on from with the current page; a from value matching none of the three constants
     * sends no request. userId is used only for the person source.
     */
    private fun requestData() {
        LogUtils.log("requestData from =$from")
        when (from) {
            CommonConstants.MomentType.MOMENT_FROM_SQUARE -> {
                presenter?.getSquareList(currentPage)
            }
            CommonConstants.MomentType.MOMENT_FROM_CONCERN -> {
                presenter?.getConcernList(currentPage)
            }
            CommonConstants.MomentType.MOMENT_FROM_PERSON -> {
                presenter?.getPersonList(userId, currentPage)
            }
        }
    }

    /**
     * autoRefresh shows the header and fires the refresh listener set in initView, so this reloads
     * from page 1.
     */
    override fun refreshView() {
        LogUtils.log("refreshview ")
        mRefreshLayout.autoRefresh()
    }

    /**
     * refreshView under the name the person home uses after a publish.
     */
    fun refreshData() = refreshView()


    /**
     * Chooses replace or append from currentPage alone. Example: after two load-mores currentPage
     * is 3, so a non-null list is appended, while a null result with 20 items shown calls
     * loadMoreEnd. On page 1 a null result empties the list, and any list replaces it and scrolls
     * to the top.
     */
    override fun onMomentResult(data: SyMomentListBean?) {
        LogUtils.log("onMomentResult  data" + data?.list?.size)
        val isRefresh = currentPage == 1
        if (isRefresh) {
            if (data == null) {
                if (mData.isNotEmpty()) {
                    mData.clear()
                    mAdapter?.notifyDataSetChanged()
                }
            }
            // The refresh header is closed only for page-1 results; loadMoreComplete below closes
            // the footer in either case.
            mRefreshLayout.finishRefresh()
        }
        mAdapter?.loadMoreComplete()
        val list = data?.list
        when {
            data != null && list != null -> {
                if (isRefresh) {
                    mData.clear()
                    mData.addAll(list)
                    mAdapter?.notifyDataSetChanged()
                    mRecyclerView.scrollToPosition(0)
                } else {
                    mData.size
                    mData.addAll(list)
                    mAdapter?.notifyDataSetChanged()
                }
                if (list.size < 10) {
                    mAdapter?.loadMoreComplete()
                }
            }
            // Reached when the data or its list is null on a later page.
            !isRefresh && mData.isNotEmpty() -> {
                mAdapter?.loadMoreEnd()
            }
            else -> {
            }
        }
        // Rows were rebound, so currentController may no longer show the same moment; playback is
        // stopped and the reference is dropped.
        releasePlayer()
        currentController = null
    }


    override fun onPraiseStatusChange(position: Int, isSuccess: Boolean) {
    }

    /**
     * position is the one passed to presenter.concern from the follow click. After 500 ms that
     * row's _concern flag is set to the request outcome, and only that row is redrawn.
     */
    override fun onConcernStatusChange(position: Int, isSuccess: Boolean) {
        mRecyclerView.postDelayed({
            mData[position]._concern = isSuccess
            mAdapter?.notifyItemChanged(position)
        }, 500)
    }

    override fun onCommentResult(data: SyMomentCommentListBean?) {
    }

    override fun userCommentResult(isSuccess: Boolean) {
    }

    /**
     * Builds the adapter on the shared mData and sets up the list, empty view, row click routing
     * and load-more paging. bindToRecyclerView comes last, after the listeners are set.
     */
    private fun initListView() {
        mAdapter = SyMomentAdapter(mData, this, from)
        val manager = WrapContentLinearLayoutManager(context, RecyclerView.VERTICAL, false)
        mRecyclerView.layoutManager = manager

        // Turning off change animations makes notifyItemChanged redraw rows in place without a
        // cross-fade; the cast sits in a try because itemAnimator may be null or another class.
        try {
            (mRecyclerView.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
        } catch (e: Exception) {
            e.printStackTrace()
        }
        context?.let {
            mRecyclerView.addItemDecoration(ActivityStack.createDivider(it, R.drawable.im_divider_eeeeee_line))
        }

        // The empty view is set per source: a different image for the person list, and the
        // recommend link shown only for the followed list.
        mAdapter?.setEmptyView(R.layout.im_concent_list_empty_view, viewRoot)
        var imageView = mAdapter?.emptyView?.findViewById<ImageView>(R.id.im_item_image)
        if (imageView != null) {
            if (from == CommonConstants.MomentType.MOMENT_FROM_PERSON) {
                imageView.setBackgroundResource(R.drawable.common_moment_person_icon)
            } else {
                imageView.setBackgroundResource(R.drawable.im_drawable_empty_view)
            }
        }

        mAdapter?.emptyView?.findViewById<View>(R.id.im_empty_layout)?.setBackgroundColor(resources.getColor(R.color.color_f7f7f7))
        var view = mAdapter?.emptyView?.findViewById<TextView>(R.id.im_recommend_user)
        view?.setOnClickListener {
            ARouter.getInstance().build("/voice/recommend").navigation()
        }
        when (from) {
            CommonConstants.MomentType.MOMENT_FROM_SQUARE -> {
                view?.visibility = View.GONE
                mAdapter?.emptyView?.findViewById<TextView>(R.id.im_item_name)?.text = "暂无内容"
            }
            CommonConstants.MomentType.MOMENT_FROM_CONCERN -> {
                view?.visibility = View.VISIBLE
                mAdapter?.emptyView?.findViewById<TextView>(R.id.im_item_name)?.text = "暂无内容，快去认识一些新朋友吧"
            }
            CommonConstants.MomentType.MOMENT_FROM_PERSON -> {
                view?.visibility = View.GONE
                mAdapter?.emptyView?.findViewById<TextView>(R.id.im_item_name)?.text = "快去发布你的第一个动态吧"
            }
        }
        // Every branch first returns silently when the network is down or needLogin reports that
        // login is needed, and only then acts on the clicked row.
        mAdapter?.setOnItemChildClickListener { adapter, view, position ->
            val momentBean = mData[position]
            when (view.id) {
                /**关注按钮**/
                R.id.iv_concern_icon -> {
                    if (!NetworkUtils.isNetworkAvailable()) {
 return@setOnItemChildClickListener
                    }
                    if (needLogin()) {
                        return@setOnItemChildClickListener
                    }

                    // A follow is requested only when the author is present and not already
                    // followed.
                    val currentUser = momentBean.currentUser
                    if (currentUser != null && !currentUser.isConcern) {
                        presenter?.concern(position, currentUser.userid)
                    }
                }
                /**..更多按钮**/
                R.id.iv_more_icon -> {
                    if (!NetworkUtils.isNetworkAvailable()) {
 return@setOnItemChildClickListener
                    }
                    if (needLogin()) {
                        return@setOnItemChildClickListener
                    }
                    // Stored before the ownership check; the delete sheet opens only when the
                    // author's userid equals the signed-in user's.
                    mCurrentMomentsId = momentBean.momentsid.toString()
                    val currentUser = momentBean.currentUser
                    currentUser?.let {
                        val userid = it.userid
                        SpManager.getCurrentUserInfo()?.let {
                            if (userid == it.userid) {
                                showBottomDialog()
                            }
                        }
                    }
                }
                /***在播图标***/
                R.id.iv_living_icon -> {
                    if (!NetworkUtils.isNetworkAvailable()) {
 return@setOnItemChildClickListener
                    }
                    if (needLogin()) {
                        return@setOnItemChildClickListener
                    }
                    // The route resolves to an OpenRoomService, which receives the room id and
                    // from.
                    val service = ARouter.getInstance().build("/voice/openroom").navigation() as OpenRoomService
                    service.openRoom(momentBean.streamer_roomid.toString(), from)
                }
                /**评论按钮**/
                R.id.ll_comment_root -> {
                    if (!NetworkUtils.isNetworkAvailable()) {
                        return@setOnItemChildClickListener
                    }
                    if (needLogin()) {
                        return@setOnItemChildClickListener
                    }
                    // Passes the row position and current comment count, so the comment screen can
                    // report a new count for this row.
                    showCommentFragment(position, mData[position].comment_quantity)
                }
                /**认识按钮**/
                R.id.btn_say_hello -> {
                    if (!NetworkUtils.isNetworkAvailable()) {
 return@setOnItemChildClickListener
                    }
                    if (needLogin()) {
                        return@setOnItemChildClickListener
                    }
                    // Opens chat with the author's em_username and the author bean; a null
                    // postcard skips navigation.
                    var postcard: Postcard? = ServiceRouter.build("/im/ChatActivity")
                    postcard?.withString("emId", momentBean.currentUser?.em_username)
                            ?.withParcelable("syUserBean", momentBean.currentUser)?.navigation()
                }
                /**点赞按钮**/
                R.id.ll_praise_root -> {
                    if (!NetworkUtils.isNetworkAvailable()) {
                        return@setOnItemChildClickListener
                    }
                    if (needLogin()) {
                        return@setOnItemChildClickListener
                    }

                    // Debounce: a click less than 1000 ms after the last accepted one is dropped
                    // before the presenter is called.
                    if (SystemClock.elapsedRealtime() - lastPraiseClickedTime < 1000) return@setOnItemChildClickListener
                    lastPraiseClickedTime = SystemClock.elapsedRealtime()

                    // action is taken from the state before the local flip below.
                    val action = if (momentBean.like) CommonConstants.PraiseAction.DISLIKE
                    else CommonConstants.PraiseAction.LIKE

                    presenter?.praise(position, momentBean.momentsid.toString(), action)
                    val isLiked = momentBean.like
                    // Updates the row at once without waiting for the result, and the count never
                    // goes below zero. Example: liked with 5 becomes unliked with 4, liked with 0
                    // stays at 0, and unliked with 7 becomes liked with 8.
                    if (isLiked) {
                        mData[position].like = false
                        if (momentBean.like_quantity > 0)
                            mData[position].like_quantity = momentBean.like_quantity - 1
                    } else {
                        mData[position].like = true
                        mData[position].like_quantity = momentBean.like_quantity + 1
                    }
                    LogUtils.logTag("checkMoment", "click praize on Square," + "like:" + mData[position].like + ",num:" + mData[position].like_quantity)
                    mAdapter?.notifyItemChanged(position)
                }
                /**用户头像**/
                R.id.img_avatar -> {
                    if (!NetworkUtils.isNetworkAvailable()) {
                        return@setOnItemChildClickListener
                    }
                    if (needLogin()) {
                        return@setOnItemChildClickListener
                    }
                    val currentUser = momentBean.currentUser
                    currentUser?.let {
                        val bundle = Bundle()
                        bundle.putInt(CommonConstants.PERSON_KEY_USER_ID, currentUser.userid)
                        (ARouter.getInstance().build("/voice/PersonHomeFragment").navigation() as BaseFragment).apply {
                            // The route yields a BaseFragment instance, but only its class name is
                            // used, to start it in BaseFragmentActivity with the author's user id.
                            BaseFragmentActivity.start(this@SyMomentRecyclerFragment.mActivity, this::class.java.name, bundle)
                        }
                    }
                }
            }
        }

        mAdapter?.apply {
            bindToRecyclerView(mRecyclerView)
            setLoadMoreView(CustomLoadMoreView())
            // Each load-more asks for the next page, and onMomentResult appends because
            // currentPage is then above 1.
            setOnLoadMoreListener({
                currentPage++
                requestData()
            }, mRecyclerView)
        }
    }


    /**
     * The sheet is built once and reused. The delete handler reads mCurrentMomentsId when tapped,
     * so it deletes the moment from the latest more click. The sheet container's background is
     * made transparent so the inflated layout shows its own background.
     */
    private fun showBottomDialog() {
        if (bottomSheetDialog == null) {
            bottomSheetDialog = BottomSheetDialog(context!!)
            val contentView = LayoutInflater.from(mActivity).inflate(R.layout.common_dialog_delete_layout, null)
            contentView.findViewById<RelativeLayout>(R.id.rl_delete_layout).setOnClickListener {
                presenter?.deleteMoment(mCurrentMomentsId)
                bottomSheetDialog?.cancel()
            }
            contentView.findViewById<TextView>(R.id.rl_cancel_layout).setOnClickListener {
                bottomSheetDialog?.cancel()
            }

            bottomSheetDialog?.setContentView(contentView)
            val bottomSheet = bottomSheetDialog!!.delegate.findViewById<View>(R.id.design_bottom_sheet)!! as FrameLayout
            bottomSheet.setBackgroundColor(this.activity!!.resources.getColor(android.R.color.transparent))
        }
        bottomSheetDialog?.show()
    }

    /**
     * A true result means the click should be dropped; NeedLoginService, reached through the
     * route, makes the decision.
     */
    fun needLogin(): Boolean {
        return (ARouter.getInstance().build("/voice/needlogin/init").navigation() as NeedLoginService).isNeedLogin(mActivity)
    }

    /**跳转到评论**/
    private fun showCommentFragment(position: Int, number: Int) {
        // The bundle carries the count, position, moment id and from; the position and from are
        // the pair that onCommentChange checks on CommentUpdateEvent. The screen is started for a
        // result with request code 1.
        var fragment = SyCommentRecyclerFragment()
        var bundle = Bundle()
        bundle.putInt("current_number", number)
        bundle.putInt("current_position", position)
        bundle.putInt("current_id", mData[position].momentsid)
        bundle.putString("current_type", from)
        TransparentFragmentActivity.startForResultFromFragment(mActivity,
                fragment::class.java.name, bundle, 1)
    }

    /**
     * The MIME type of the selected URL is applied to every URL in the preview.
     */
    override fun onImageViewClick(urls: MutableList<String>, selectIndex: Int) {
        if (urls.isNotEmpty()) {
            var type = PictureMimeType.getImageMimeType(urls[selectIndex])
            var medias = urls.map { CallStateManager.createMedia(it, type) }
            CallStateManager.previewImages(selectIndex, medias, fragment = this)
        }
    }

    /**
     * Does nothing when the URL is empty or the fragment is detached; a null cover becomes an
     * empty string.
     */
    override fun onVideoClick(videoUrl: String, coverUrl: String?) {

        if (videoUrl.isNotEmpty()) {
            var context = activity
            if (context != null)
                CallStateManager.playVideo(activity = context, videoUrl = videoUrl, coverUrl = coverUrl ?: "")
        }
    }

    /**
     * One player serves one row. A click on a new row releases the old player, resets the old row
     * and prepares a new player. A click on the playing row whose tag equals the URL pauses it, a
     * click on the same row with an idle player resumes it, and the same row with no player starts
     * over. Only the first and last cases reach setDataSource and prepareAsync.
     */
    override fun onAudioClick(audioUrl: String, audioContainer: View) {
        if (audioUrl.isNotEmpty()) {
            try {
                if (this.currentController == null || this.currentController != audioContainer) {
                    this.releasePlayer()
                    // Runs before currentController is reassigned, so it resets the previous row;
                    // mediaPlayer is already null here, so time is 0.
                    updateCurrentController(false, (this.mediaPlayer?.duration ?: 0) / 100)
                    this.currentController = audioContainer
                    this.mediaPlayer = MediaPlayer()
                } else if (this.mediaPlayer?.isPlaying == true && audioUrl == this.currentController?.tag.toString()) {
                    this.mediaPlayer?.pause()
                    // Times are tenths of a second, because MediaPlayer reports milliseconds.
                    // Example: a duration of 12,340 ms and a position of 5,000 ms give 123 - 50 =
                    // 73 remaining.
                    val time = (this.mediaPlayer?.duration ?: 0) / 100 - (this.mediaPlayer?.currentPosition
                            ?: 0) / 100
                    updateCurrentController(false, if (time < 0) 0 else time)
                    return
                } else if (this.mediaPlayer != null) {
                    // Resuming starts a new ticker thread, because the old one ends as soon as
                    // isPlaying turns false.
                    this.startPlayer()
                    updateCurrentController(true, (this.mediaPlayer?.duration ?: 0) / 100)
                    audioContainer.tag = audioUrl
                    updatePlayTime()
                    return
                } else {
                    this.releasePlayer()
                    updateCurrentController(false, (this.mediaPlayer?.duration ?: 0) / 100)
                    this.currentController = audioContainer
                    this.mediaPlayer = MediaPlayer()
                }
                mediaPlayer?.apply {
                    setDataSource(audioUrl)
                    // On error the player is reset and the row's tag is cleared; returning false
                    // lets MediaPlayer go on to call the completion listener.
                    setOnErrorListener { mp, what, extra ->
                        mp.reset()
                        val time = mp.duration / 100
                        updateCurrentController(true, time)
                        audioContainer.tag = null
                        false
                    }

                    // Restores the play icon and clears the tag; the player is kept, so a later
                    // click on this row resumes through startPlayer.
                    setOnCompletionListener { mp ->
                        val time = (mediaPlayer?.duration ?: 0) / 100
                        updateCurrentController(false, time)
                        audioContainer.tag = null
                    }
                    setOnBufferingUpdateListener { mp, percent -> // 当前缓冲的百分比，可作为进度条的第二进度
                    }
                    // Playback starts only after asynchronous preparation. The tag is set here,
                    // which lets a later click on the same row pause it.
                    setOnPreparedListener { mp ->
                        startPlayer()
                        val time = mp.duration / 100
                        updateCurrentController(true, time)
                        audioContainer.tag = audioUrl
                        updatePlayTime()
                    }
                    prepareAsync()
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * toPause true shows the pause icon, used while audio plays, and displays the smaller of time
     * and the number in the time view's tag. toPause false shows the play icon and the tag value.
     * Nothing happens when there is no current row or it is hidden or detached. Example: tag 150
     * and time 73 show 73.
     */
    fun updateCurrentController(toPause: Boolean, time: Int = 0) {
        val controller = currentController
        if (controller != null && controller.visibility == View.VISIBLE && controller.isAttachedToWindow) {
            val audio_play_icon = controller.findViewById<View>(R.id.moment_audio_controller)
            val timeView = controller.findViewById<TextView>(R.id.moment_audio_time)
            if (toPause) {
                audio_play_icon?.setBackgroundResource(R.drawable.moment_audio_pause)
                timeView.tag?.toString()?.toIntOrNull()?.let {
                    if (it >= time)
                        timeView.text = AppUtil.formatVoiceTime(time)
                    else
                        timeView.text = AppUtil.formatVoiceTime(it)
                }
            } else {
                audio_play_icon?.setBackgroundResource(R.drawable.moment_audio_play)
                timeView.tag?.toString()?.toIntOrNull()?.let {
                    timeView.text = AppUtil.formatVoiceTime(it)
                }
            }
        }
    }

    /**
     * Created with the fragment on the main thread, so its messages are handled there; it holds
     * the fragment only weakly.
     */
    private var myHandler = MyHandler(this)

    /**播放期间每100ms通知刷新一次剩余时间**/
    private fun updatePlayTime() {
        // Polls on a background thread while the player is playing and sends what=100 every 100
        // ms; the loop ends when playback stops or an interrupt breaks the sleep.
        timeThread = Thread(Runnable {
            mediaPlayer?.apply {
                    try {
                        while (isPlaying) {
                            myHandler.sendEmptyMessage(100)
                            Thread.sleep(100)
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }

            }
        })
        timeThread?.start()
    }

    private fun startPlayer() {
        try {
            mediaPlayer?.start()
        } catch (e: IOException) {
            e.printStackTrace()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onCommentChange(event: CommentUpdateEvent) {
        LogUtils.logTag("checkMoment", "onCommentChange,num=${event.number},pos=${event.position}")
        LogUtils.log("onCommentChange  event=$event ${event.number} ${event.dataType}  position=${event.position}   mData.size=${mData.size} ${mData.getOrNull(0)?.currentUser?.username}")
        // Ignores events for positions outside the list and events whose dataType differs from
        // this list's from.
        if (event.position >= 0 && event.position < mData.size && event.dataType == from) {
            mRecyclerView.post {
                mData[event.position].comment_quantity = event.number
                LogUtils.logTag("checkMoment", "onCommentChange,view change do Called!")
                mAdapter?.notifyItemChanged(event.position)
            }
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(message: EventMessage) {
        LogUtils.log("MessageListFragment  $message")
        // Only STOP_PLAY is handled: playback is released and the row's icon is reset, and because
        // mediaPlayer is null by then the time passed is 0.
        when (message.type) {
            EventCodes.STOP_PLAY -> {
                LogUtils.log(" onEvent $message")
                releasePlayer()
                updateCurrentController(false, (mediaPlayer?.duration ?: 0) / 100)
            }
        }
    }

    /**
     * Pauses if needed, then releases; mediaPlayer is set to null in finally even when release
     * throws. Interrupting the ticker and removing queued messages stops stale ticks from touching
     * the row after release.
     */
    private fun releasePlayer() {
        try {
            mediaPlayer?.apply {
                if (isPlaying) pause()
                release()
            }
        } catch (e: Exception) {
        } finally {
            mediaPlayer = null
        }
        timeThread?.interrupt()
        myHandler.removeCallbacksAndMessages(null)
    }

    /**
     * A login change reloads the list from page 1 through refreshView.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLoginChange(loginEvent: LoginChangeEvent) {
        LogUtils.log("loginEvent    mData.size=${mData.size}")
        refreshView()
    }

    /**
     * Turns ticker messages into row updates on the main thread without keeping the fragment from
     * being collected.
     */
    class MyHandler (fragment: SyMomentRecyclerFragment) : Handler() {
        private val mFragment : WeakReference<SyMomentRecyclerFragment>

        init {
            mFragment = WeakReference(fragment)
        }

        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            val fragment = mFragment.get() as SyMomentRecyclerFragment
            when (msg.what) {
                100 -> {
                    // Example: a duration of 12,340 ms and a position of 5,000 ms give 123 and 73,
                    // and a negative remainder is clamped to 0. A stopped player shows the full
                    // duration with the play icon; otherwise the remaining time is shown with the
                    // pause icon.
                    val duration = (fragment.mediaPlayer?.duration ?: 0) / 100
                    val time = duration - (fragment.mediaPlayer?.currentPosition ?: 0) / 100
                    val nowTime = if (time < 0) 0 else time
                    fragment.mediaPlayer?.apply {
                        if (!this.isPlaying) {
                            fragment.updateCurrentController(false, duration)
                        } else {
                            fragment.updateCurrentController(true, nowTime)
                        }
                    }
                }
            }
        }
    }

}
