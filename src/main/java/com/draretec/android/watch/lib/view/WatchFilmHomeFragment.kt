/*
 * Shows a room-list home screen: a rotating focus banner, a tab strip bound to a pager of per-type
 * room pages, and a one-line notice bar cycling through live announcements. Room types arrive
 * through setRoomType or saved state; onLazyLoadOnce builds the tabs, asks the presenter for
 * alerts, banner data and the hourly chart, and registers noticeCallback. The presenter answers
 * through showHomeFocus and showStreamerHourTop or showUnStreamerHourTop, and the latter two start
 * the notice bar. noticeCallback fills the notice queues that switcherNext drains on a six-second
 * timer. isShowToUser gates that timer and the banner timer, and both timers are disposed in
 * onDestroy.
 */
package com.draretec.android.watch.lib.view

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.util.TypedValue
import com.draretec.voice.baselib.widget.CustomScaleTransitionPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.support.design.widget.AppBarLayout
import android.support.v4.view.ViewPager
import android.text.Html
import android.text.TextUtils
import android.util.Log
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextSwitcher

import com.alibaba.android.arouter.launcher.ARouter
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.draretec.android.watch.lib.adapter.WatchFilmPageAdapter
import com.draretec.android.watch.lib.contact.WatchFilmHomeContact
import com.draretec.voice.baselib.base.BaseFragment
import com.draretec.voice.baselib.base.BaseFragmentActivity
import com.draretec.voice.baselib.base.BaseMVPFragment
import com.draretec.voice.baselib.bean.EventMessage
import com.draretec.voice.baselib.bean.HomeFocusBean
import com.draretec.voice.baselib.constant.EventCodes
import com.draretec.voice.baselib.provider.SpManager
import com.draretec.voice.baselib.util.DensityUtils
import com.draretec.voice.baselib.util.ImageLoader
import com.draretec.voice.baselib.util.LogUtils
import com.draretec.voice.baselib.util.ToastUtils
import com.draretec.voice.baselib.widget.RoomNoScrollViewPage
import com.draretec.voice.baselib.widget.StateLayout
import com.draretec.voice.client.message.lib.ClientMessageCenter
import com.draretec.voice.client.message.lib.callback.SyMessageCallback
import com.draretec.voice.common.widget.ClassicsHeader
import com.draretec.voice.message.center.lib.bean.MessageBean
import com.draretec.voice.voice.lib.R
import com.draretec.voice.order.adapter.HomeFocusBannerAdapter
import com.draretec.voice.voice.lib.bean.HourTopUserBean
import com.draretec.voice.voice.lib.bean.RoomNoticeBean
import com.draretec.voice.voice.lib.bean.RoomTypeResult
import com.draretec.voice.voice.lib.ui.ChatRoomActivity
import com.draretec.voice.voice.lib.ui.fragment.IRoomListFragment
import com.draretec.voice.voice.lib.ui.fragment.RoomHomeFragment
import com.draretec.voice.voice.lib.ui.presenter.WatchFilmHomePresenter
import com.draretec.voice.voice.lib.utils.ReportUtils as StatisticsUtils
import com.draretec.voice.voice.lib.widget.SyScrollTextView
import com.draretec.voice.voice.lib.widget.TwelveHourBoardLayout

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable

import java.util.concurrent.TimeUnit

import net.lucode.hackware.magicindicator.MagicIndicator
import net.lucode.hackware.magicindicator.ViewPagerHelper
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator

import org.greenrobot.eventbus.EventBus

class WatchFilmHomeFragment : BaseMVPFragment<WatchFilmHomePresenter>(), WatchFilmHomeContact.View, IRoomListFragment {

    private var isPaused: Boolean = false
    //滚动公告
    private var currentNotice: RoomNoticeBean? = null
    /**
     * Points at the view the switcher factory made most recently; a TextSwitcher calls its factory
     * once for each of its two child views.
     */
    private var marqueeText: SyScrollTextView? = null
    /**
     * Becomes true in initTextSwitcher when the saved channel setting names this roomListType;
     * nothing shown here resets it.
     */
    private var isShowSwitcher = false
    /**
     * Follows onVisibleToUser and onInvisibleToUser. While it is false, both interval timers skip
     * their ticks, so notices keep queuing and the banner does not advance.
     */
    private var isShowToUser = false
    /**
     * Set in initView and only logged in setUserVisibleHint.
     */
    private var inited = false
    private var pageAdapter: WatchFilmPageAdapter? = null

    /**
     * Tab categories, from setRoomType or restored from saved state; initRoomTabs, refreshView and
     * the tab navigator all read it.
     */
    private var roomTypes: ArrayList<RoomTypeResult>? = null
    private var roomHomeFragment: RoomHomeFragment? = null
    /**
     * Sent with each presenter request and matched against the channel setting; it is kept across
     * state saves.
     */
    var roomListType = 1
    /**
     * Name of the selected tab, updated on each page change and returned by getRoomListTypeName.
     */
    var typeName = ""

    /**
     * Saves the list type and the tabs under the keys that onViewCreated reads back.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putInt("roomListType", roomListType)
        outState.putParcelableArrayList("roomType", roomTypes)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Each key is checked first, so an absent key leaves the value from setRoomType or the
        // default in place.
        savedInstanceState?.let {
            if (it.containsKey("roomListType")) {
                roomListType = it.getInt("roomListType")
            }
            if (it.containsKey("roomType")) {
                roomTypes = it.getParcelableArrayList("roomType")
            }
        }
        // The values are restored before super.onViewCreated, so any setup the base class runs
        // from there sees the saved values.
        super.onViewCreated(view, savedInstanceState)
    }

    /**
     * Each view is looked up on first use and then cached, so none of these may be touched before
     * the layout is inflated.
     */
    private val headerBanner by lazy { findView(R.id.header_banner) as ViewPager }
    private val roomPageTab by lazy { findView(R.id.room_page_tab) as MagicIndicator }
    private val roomViewpager by lazy { findView(R.id.room_viewpager) as RoomNoScrollViewPage }
    private val headerLlDots by lazy { findView(R.id.header_ll_dots) as LinearLayout }
    private val headerLyDotsBg by lazy { findView(R.id.header_ly_dots_bg) as RelativeLayout }
    private val roomRefreshLayout by lazy { findView(R.id.room_refreshLayout) as SmartRefreshLayout }
    private val roomPageTvSwitcher by lazy { findView(R.id.room_page_tv_switcher) as TextSwitcher }
    private val roomPageIvNoticeBg by lazy { findView(R.id.room_page_iv_notice_bg) as ImageView }
    private val mainAppBarLayout by lazy { findView(R.id.main_appbar) as AppBarLayout }
    private val roomPageNoticeLayout by lazy { findView(R.id.room_page_notice_layout) as RelativeLayout }
    private val danmakuBoard by lazy { findView(R.id.room_page_board_layout) as TwelveHourBoardLayout }
    private val roomBanner by lazy { findView(R.id.room_banner) as RelativeLayout }


    private val textTab by lazy { CommonNavigator(context) }
    // The category tabs, titled from roomTypes (made once they are set, when the tabs are built).
    private val iconTab by lazy { NavigatorFactory(this).createNavigator() }
    /**
     * One bar per banner item, rebuilt by initDots and recoloured by the banner's page listener.
     */
    private val dotViews = arrayListOf<ImageView>()
    /**
     * Holds only the default square notice added in initView. switcherNext reads element 0 without
     * removing it, so that notice is the fallback when every other queue is empty.
     */
    private var squareList = arrayListOf<RoomNoticeBean>()
    /**
     * Hourly-chart notices of type 1. They are appended on each showStreamerHourTop call and never
     * removed, and switcherNext cycles through the first three.
     */
    private var topList = arrayListOf<RoomNoticeBean>()
    /**
     * FIFO queue of the gift, special and system notices (types 2, 3, 4 and 6) from
     * noticeCallback; each is shown once.
     */
    private var floatList = arrayListOf<RoomNoticeBean>()
    /**
     * FIFO queue of bullet-comment notices of type 9, which switcherNext empties before any other
     * queue.
     */
    private var danmakuList = arrayListOf<RoomNoticeBean>()
    /**
     * Banner indices already reported, so each item is reported at most once per fragment
     * instance.
     */
    private val bannerExposureSet = mutableSetOf<Int>()
    /**
     * Holds the notice and banner interval timers.
     */
    private val disposables = CompositeDisposable()
    private val noticeCallback = object : SyMessageCallback {
        override fun onFailover() {
        }

        override fun onMessageSent(msg: MessageBean?, code: Int) {
        }

        // Sorts incoming messages into the notice queues by type, and anything not matched is
        // dropped. A type 1 message needs a text body and hideText below 1, then goes by priority:
        // a bullet comment first, else a gift, else the special flag.
        override fun onMessageReceived(msg: MessageBean?) {
            if (msg == null) return
            when {
                msg.type == 1 -> {
                    if (msg.msg != null && msg.hideText < 1) {
                        val gift = msg.gift
                        when {
                            msg.dmBean != null -> {
                                val bean = RoomNoticeBean(msg, 9)
                                danmakuList.add(bean)
                            }
                            gift != null -> {
                                when {
                                    // Rarity 0 gifts are never announced. Rarity 1 is queued only
                                    // when large_anim is 1 (as type 2), so a rarity-1 gift with
                                    // large_anim 0 is dropped, and rarity 2 and up always queue as
                                    // type 3.
                                    gift.rarity == 0L ->
                                        return
                                    gift.rarity < 2 -> {
                                        if (gift.large_anim == 1) {
                                            val bean = RoomNoticeBean(msg, 2)
                                            floatList.add(bean)
                                        }
                                    }
                                    else -> {
                                        val bean = RoomNoticeBean(msg, 3)
                                        floatList.add(bean)
                                    }
                                }
                            }
                            // Reached only when the message has neither a bullet comment nor a
                            // gift.
                            msg.special == 1 -> {
                                val bean = RoomNoticeBean(msg, 6)
                                floatList.add(bean)
                            }
                            else ->
                                return
                        }
                    }
                }
                msg.type == 2 -> {
                    // A null systemContent compares null with 0, which is unequal, so such system
                    // messages are queued too; only channel 0 is skipped.
                    if (msg.systemContent?.channel != 0) {
                        val bean = RoomNoticeBean(msg, 4)
                        floatList.add(bean)
                    }
                }
            }
        }
    }

    /**
     * Decides from the saved channel setting whether this list type shows the notice bar. If it
     * does, this sets up the switcher views, shows a first notice and starts the six-second
     * rotation. The setting is one value or a comma list, matched whole: with channel "1,3", list
     * type 3 shows the bar, while "13" matches neither 1 nor 3.
     */
    @SuppressLint("CheckResult")
    private fun initTextSwitcher() {
        val channelSp = SpManager.getString("channel", "")
        if (TextUtils.isEmpty(channelSp).not()) {
            if (channelSp.contains(",")) {
                val types = channelSp.split(",")
                if (types.any { it == roomListType.toString() }) {
                    isShowSwitcher = true
                }
            } else if (channelSp == roomListType.toString()) {
                isShowSwitcher = true
            }
        }
        if (isShowSwitcher) {
            // Every view made here is a single-line marquee text, which the scroll helpers below
            // cast back to SyScrollTextView.
            roomPageTvSwitcher.setFactory {
                return@setFactory SyScrollTextView(context!!).also {
                    marqueeText = it
                    it.layoutParams = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT)
                    it.gravity = Gravity.CENTER_VERTICAL
                    it.ellipsize = TextUtils.TruncateAt.MARQUEE
                    it.isSingleLine = true
                    it.setTextColor(Color.parseColor("#ffffff"))
                    it.textSize = 12f
                }
            }
            roomPageTvSwitcher.setInAnimation(context, R.anim.sy_anim_notice_show)
            roomPageTvSwitcher.setOutAnimation(context, R.anim.sy_anim_notice_hide)
            // Shows the first notice at once rather than waiting for the first tick.
            switcherNext()
            // The first tick comes after 6 s, then one every 6 s, and ticks while hidden are
            // filtered out. Each tick stops and resets the current view's scroll before switching,
            // so the outgoing text does not keep moving.
            disposables.add(Observable.interval(6, 6, TimeUnit.SECONDS).filter { isShowToUser }
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe {
                        LogUtils.e("initTextSwitcher--$roomListType", it)
                        stopScroll()
                        switcherNext()
                    })
            roomPageNoticeLayout.visibility = View.VISIBLE
        } else {
            roomPageNoticeLayout.visibility = View.GONE
        }
    }

    /**
     * Index of the hourly-chart entry last shown; -1 means none has been shown yet.
     */
    private var currentTopPosition: Int = -1
    /**
     * Picks the next notice by priority: bullet comments, then gift and system notices, then the
     * hourly chart, then the default square notice. If the square notice is already showing and
     * the other queues are empty, no branch matches and the text stays as it is. A scroll start is
     * scheduled in every case.
     */
    private fun switcherNext() {
        when {
            danmakuList.isNotEmpty() -> {
                val bean = danmakuList.removeAt(0)
                danmakuBoard.visibility = View.GONE
                showDanmakuNotice(bean)
            }
            floatList.isNotEmpty() -> {
                val bean = floatList.removeAt(0)
                danmakuBoard.visibility = View.GONE
                showAllNotice(bean)
            }
            // Needs at least three entries because the index only runs over 0..2: it goes -1→0,
            // 0→1, 1→2, and 2→3 wraps back to 0.
            topList.isNotEmpty() && topList.size >= 3 -> {
                currentTopPosition++
                if (currentTopPosition == -1 || currentTopPosition > 2) {
                    currentTopPosition = 0
                }
                val bean = topList[currentTopPosition]
                danmakuBoard.setData(topList)
                showHourTopNotice(bean, currentTopPosition)
            }
            // The null check covers the first call, made before any notice was shown.
            currentNotice == null || currentNotice?.noticeType != 0 -> {
                danmakuBoard.visibility = View.GONE
                // Relies on initView having added the default notice.
                val bean = squareList[0]
                showSquareNotice(bean)
            }
        }
        scheduleScrollStart()
    }

    /**
     * Waits 1.5 s, then starts scrolling whichever view is current at that moment. The Handler
     * posts to the looper of the calling thread.
     */
    private fun scheduleScrollStart() {
        if (roomPageTvSwitcher.currentView is SyScrollTextView) {
            Handler().postDelayed({
                (roomPageTvSwitcher.currentView as SyScrollTextView).startScroll()
            }, 1500)
        }
    }

    /**
     * Stops and rewinds the marquee of the outgoing view.
     */
    private fun stopScroll() {
        if (roomPageTvSwitcher.currentView is SyScrollTextView) {
            (roomPageTvSwitcher.currentView as SyScrollTextView).stopScroll()
            (roomPageTvSwitcher.currentView as SyScrollTextView).reset()
        }
    }

    /**
     * Shows one hourly-chart entry on the day background, and position 0, 1 or 2 becomes its rank
     * text. This method widens the switcher's right margin to 100 dp. The other show methods set
     * it back to 36 dp because all of them share the same layout params.
     */
    private fun showHourTopNotice(bean: RoomNoticeBean, position: Int) {
        ImageLoader.loadRoundedImage(SpManager.getUrl("day_pic"), roomPageIvNoticeBg, DensityUtils.dp2px(4f), R.drawable.sy_icon_room_notice_hour_bg)
        val rank = when (position) {
            0 -> "一"
            1 -> "二"
            else -> "三"
        }
        val params = roomPageTvSwitcher.layoutParams as RelativeLayout.LayoutParams
        params.rightMargin = DensityUtils.dp2px(100f)
        roomPageTvSwitcher.layoutParams = params

        currentNotice = bean
        var userName = bean.messageBean.user?.username ?: ""
        // Names longer than six characters are cut to five plus "...". An eight-character name
        // becomes its first five characters and the dots, while a six-character name stays whole.
        if (userName.length > 6) {
            userName = userName.substring(0, 5) + "..."
        }
        // Encoded so that characters such as < or & in a name show as text instead of being parsed
        // by Html.fromHtml.
        userName = TextUtils.htmlEncode(userName)
        val str = "<font color='#FFF350' >$userName</font><font color='#ffffff' >勇夺主播小时榜第</font><font color='#fffffff' >$rank</font>名"
        roomPageTvSwitcher.setText(Html.fromHtml(str))
    }

    /**
     * Shows the default square notice with fixed text; clicking it opens the square.
     */
    private fun showSquareNotice(bean: RoomNoticeBean) {
        ImageLoader.loadRoundedImage(SpManager.getUrl("square_pic"), roomPageIvNoticeBg, DensityUtils.dp2px(4f), R.drawable.sy_icon_room_notice_square_bg)
        val params = roomPageTvSwitcher.layoutParams as RelativeLayout.LayoutParams
        params.rightMargin = DensityUtils.dp2px(36f)
        roomPageTvSwitcher.layoutParams = params

        currentNotice = bean
        roomPageTvSwitcher.setText("又有新的动态哦～去看看大家在干嘛～")
    }

    /**
     * Shows a gift or system notice, with the wording picked by noticeType. A type without a
     * branch here still updates the background, margin and currentNotice, but leaves the previous
     * text on screen.
     */
    private fun showAllNotice(bean: RoomNoticeBean) {
        ImageLoader.loadRoundedImage(SpManager.getUrl("all_pic"), roomPageIvNoticeBg, DensityUtils.dp2px(4f), R.drawable.sy_icon_room_notice_bg)
        val params = roomPageTvSwitcher.layoutParams as RelativeLayout.LayoutParams
        params.rightMargin = DensityUtils.dp2px(36f)
        roomPageTvSwitcher.layoutParams = params

        currentNotice = bean
        var userName = bean.messageBean.user?.username ?: ""
        if (userName.length > 6) {
            userName = userName.substring(0, 5) + "..."
        }
        userName = TextUtils.htmlEncode(userName)
        when {
            bean.noticeType == 2 -> {
                val gift = bean.messageBean.gift
                // A null gift shows a price of 0.
                val str = "恭喜<font color='#FFF350' >$userName</font><font color='#ffffff' >在砸蛋中获取</font>开出价值<font color='#fffc63' >${gift?.price
                    ?: 0}</font>蜜豆的礼物～"
                roomPageTvSwitcher.setText(Html.fromHtml(str))

            }
            bean.noticeType == 3 -> {
                val gift = bean.messageBean.gift
                val str = "恭喜<font color='#FFF350' >$userName</font><font color='#ffffff' >在采蜜中获取</font>中得到<font color='#fffc63' >${TextUtils.htmlEncode(gift?.name
                    ?: "")}</font>～"
                roomPageTvSwitcher.setText(Html.fromHtml(str))
            }
            // The receiver's name is cut and encoded the same way as the sender's.
            bean.noticeType == 4 -> {
                val gift = bean.messageBean.gift
                var receiverName = bean.messageBean.receiver?.username ?: ""
                if (receiverName.length > 6) {
                    receiverName = receiverName.substring(0, 5) + "..."
                }
                receiverName = TextUtils.htmlEncode(receiverName)
                val str = "<font color='#FFF350' >$userName</font>送给<font color='#FFF350' >$receiverName</font>${TextUtils.htmlEncode(gift?.name
                    ?: "")}～"
                roomPageTvSwitcher.setText(Html.fromHtml(str))
            }
            bean.noticeType == 6 -> {
                val gift = bean.messageBean.gift
                val str = "恭喜<font color='#FFF350' >$userName</font><font color='#ffffff' >在大转盘中获取</font>中得到<font color='#fffc63' >${TextUtils.htmlEncode(gift?.name
                    ?: "")}</font>～"
                roomPageTvSwitcher.setText(Html.fromHtml(str))
            }
            bean.noticeType == 7 -> {
                val gift = bean.messageBean.gift
                val str = "恭喜<font color='#FFF350' >$userName</font><font color='#ffffff' >在猜拳游戏</font>中赢得<font color='#fffc63' >${TextUtils.htmlEncode(gift?.name
                    ?: "")}</font>，沾喜气~"
                roomPageTvSwitcher.setText(Html.fromHtml(str))
            }
            bean.noticeType == 8 -> {
                val str = "<font color='#FFF350' >$userName</font>发起了一个猜拳挑战哦~点击应战"
                roomPageTvSwitcher.setText(Html.fromHtml(str))
            }
        }
    }

    /**
     * Shows a bullet comment as "name: text". The values go through string templates, so a null
     * username or message body appears as the word null. Unlike the other notices, the name here
     * is not shortened.
     */
    private fun showDanmakuNotice(bean: RoomNoticeBean) {
        ImageLoader.loadRoundedImage(SpManager.getUrl("barrage_pic"), roomPageIvNoticeBg, DensityUtils.dp2px(4f), R.drawable.sy_icon_room_notice_danmaku_bg)
        val params = roomPageTvSwitcher.layoutParams as RelativeLayout.LayoutParams
        params.rightMargin = DensityUtils.dp2px(36f)
        roomPageTvSwitcher.layoutParams = params

        currentNotice = bean
        val str = "<font color='#FFF350' >${TextUtils.htmlEncode("${bean.messageBean.user?.username}")}: </font><font color='#ffffff' >${TextUtils.htmlEncode("${bean.messageBean.msg?.msg}")}</font>"
        roomPageTvSwitcher.setText(Html.fromHtml(str))
    }

    override fun provideLayout(): Int {
        return R.layout.fragment_room_list
    }

    /**
     * Wires pull-to-refresh and the error-state retry to refreshView. It also seeds the default
     * square notice that switcherNext falls back on, and sets the notice bar's click action from
     * currentNotice.
     */
    override fun initView(rootView: View) {
        inited = true
        presenter?.attachView(this)
        stateLayout = findView(R.id.room_list_loading) as StateLayout
        roomRefreshLayout.setRefreshHeader(ClassicsHeader(context!!))
        roomRefreshLayout.setHeaderHeight(60F)
        roomRefreshLayout.setOnRefreshListener(object : com.scwang.smartrefresh.layout.listener.OnRefreshListener {
            override fun onRefresh(it: RefreshLayout) {
                refreshView()
            }
        })

        stateLayout.setCallback(object : StateLayout.StateCallback {
            override fun onRetry() {
                refreshView()
            }
        })
        //init default data
        val msg = MessageBean()
        // Type 0 marks the square notice, both in switcherNext and in the click handler.
        val notice = RoomNoticeBean(msg, 0)
        squareList.add(notice)
        roomPageNoticeLayout.setOnClickListener {
            currentNotice?.let {
                // Type 0 opens the square through an event, 1 opens the hourly-chart page, 7 and 8
                // do nothing, and any other type tries to open the sender's room.
                when (it.noticeType) {
                    0 -> EventBus.getDefault().post(EventMessage(EventCodes.MessageTypes.OPEN_SQUARE))
                    1 -> {
                        // If the route yields nothing, or something that is not a BaseFragment,
                        // the click does nothing. Only the fragment's class name goes to
                        // BaseFragmentActivity.start, with an empty Bundle; the instance made here
                        // is not passed on.
                        val fragment = ARouter.getInstance().build("/voice/TwelveHourTopFragment").navigation() as? BaseFragment
                        fragment?.let {
                            val arguments = Bundle()
                            val name = it.javaClass.name
                            BaseFragmentActivity.start(mActivity, name, arguments)
                        }
                    }
                    7, 8 -> {
                    }
                    else -> {
                        // The channel must be non-empty and not "0" for the room to open. A null
                        // messageBean or channel shows the not-in-room toast.
                        if (currentNotice?.messageBean?.channel?.isNotEmpty() == true && currentNotice?.messageBean?.channel != "0") {
                            ChatRoomActivity.start(currentNotice?.messageBean?.channel!!, "mian_notice")
                        } else {
                            ToastUtils.showToast("该用户并不在房间中哦～")
                        }
                    }
                }
            }
        }
    }

    /**
     * Runs once, when the fragment is first loaded.
     */
    override fun onLazyLoadOnce() {
        super.onLazyLoadOnce()
        LogUtils.d("onLazyLoadOnce $this")
        // roomTypes must be set by setRoomType or saved state before this point. With none, the
        // error view is shown, but the presenter requests below still go out.
        if (roomTypes.isNullOrEmpty().not()) {
            initRoomTabs(roomTypes!!)
            Log.e("RoomListFragment", roomTypes.toString())
        } else {
            stateLayout.showError(getString(R.string.room_list_data_null), StateLayout.Error.DATA_NULL)
        }
        presenter?.getRoomAlert(roomListType)
        presenter?.getHomeFocus(roomListType)
        presenter?.getStreamerHourTop()
        // The callback is registered once, here, and until onDestroy incoming messages fill the
        // queues that switcherNext drains.
        ClientMessageCenter.ClientMessageCenterHolder.addCallback(noticeCallback)
    }

    /**
     * Visibility changes only toggle isShowToUser, which pauses and resumes both timers without
     * disposing them.
     */
    override fun onInvisibleToUser() {
        super.onInvisibleToUser()
        LogUtils.e("initTextSwitcher--$roomListType", "onInvisibleToUser")
        isShowToUser = false
    }

    override fun onVisibleToUser() {
        super.onVisibleToUser()
        LogUtils.e("initTextSwitcher--$roomListType", "onVisibleToUser")
        isShowToUser = true
    }

    override fun onDestroyView() {
        super.onDestroyView()
        Log.e("RoomListFragment", "onDestroyView")
    }

    /**
     * Clears the timers and removes the callback added in onLazyLoadOnce, so no more messages are
     * queued for this fragment.
     */
    override fun onDestroy() {
        disposables.clear()
        ClientMessageCenter.ClientMessageCenterHolder.unregisterCallback(noticeCallback)
        super.onDestroy()
    }

    override fun onResume() {
        super.onResume()
        LogUtils.e("onResume", isHidden)
        isPaused = false
    }

    override fun onPause() {
        super.onPause()
        isPaused = true
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        LogUtils.e("onHiddenChanged", hidden)
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        LogUtils.e("setUserVisibleHint", "$isVisibleToUser-----$inited")
    }

    /**
     * Fills the banner, and an empty list returns before the banner is made visible. With one item
     * the dots are hidden and that item is reported at once. With more, the pager starts far from
     * position 0, gets dots and a page listener, and advances every five seconds while visible.
     */
    override fun showHomeFocus(homeFocus: List<HomeFocusBean>) {
        if (homeFocus.isEmpty()) {
            return
        }
        roomBanner.visibility = View.VISIBLE

        val adapter = HomeFocusBannerAdapter(homeFocus, mActivity)
        headerBanner.adapter = adapter
        if (homeFocus.isNotEmpty() && homeFocus.size > 1) {
            headerLlDots.visibility = View.VISIBLE
            headerLyDotsBg.visibility = View.VISIBLE
            // Starts at size × 200: with 3 items that is position 600, and 600 % 3 = 0 is the
            // first item, which matches the dot initDots lights.
            headerBanner.currentItem = homeFocus.size * 200
            initDots(homeFocus)

            // Added after the start position is set, so that initial selection does not pass
            // through this listener.
            headerBanner.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                override fun onPageScrollStateChanged(state: Int) {

                }

                override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                }

                override fun onPageSelected(position: Int) {
                    // Maps the pager position back to an item: position 601 with 3 items is item
                    // 1.
                    val index: Int = (position) % homeFocus.size
                    if (dotViews.isNotEmpty()) {
                        for (i in dotViews.indices) {
                            if (i == index) {
                                dotViews[i].setBackgroundColor(Color.parseColor("#FFFFFF"))
                            } else {
                                dotViews[i].setBackgroundColor(Color.parseColor("#B3FFFFFF"))
                            }
                        }
                    }
                    // Reports an item the first time it is selected.
                    if (bannerExposureSet.contains(index).not()) {
                        StatisticsUtils.reportFocus(mActivity, "focusExposure", homeFocus[index], index)
                        bannerExposureSet.add(index)
                    }
                }
            })


            // Ticks every 5 s while visible and moves one page forward, jumping to 0 past the
            // adapter's last position. With a count of 10, position 9 goes to 0.
            disposables.add(Observable.interval(5000, 5000, TimeUnit.MILLISECONDS).filter { isShowToUser }
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe {
                        LogUtils.e("initTextSwitcher-banner-$roomListType", it)
                        val size = adapter.count - 1
                        val nextItem = headerBanner.currentItem + 1
                        if (nextItem > size) {
                            headerBanner.currentItem = 0
                        } else {
                            headerBanner.currentItem = nextItem
                        }
                    })
        } else {
            headerLlDots.visibility = View.GONE
            headerLyDotsBg.visibility = View.GONE
            // This branch has no page listener, so the single item is reported here, once.
            if (homeFocus.isNotEmpty() && bannerExposureSet.contains(0).not()) {
                StatisticsUtils.reportFocus(mActivity, "focusExposure", homeFocus[0], 0)
                bannerExposureSet.add(0)
            }
        }

    }

    /**
     * Rebuilds one 4×1 dp bar per item with 3 dp spacing, with the first bar lit.
     */
    private fun initDots(list: List<HomeFocusBean>) {
        dotViews.clear()
        headerLlDots.removeAllViews()
        for (i in list.indices) {
            val dotView = ImageView(mActivity)
            if (i == 0) {
                dotView.setBackgroundColor(Color.parseColor("#FFFFFF"))
            } else {
                dotView.setBackgroundColor(Color.parseColor("#B3FFFFFF"))
            }
            //设置layoutparam
            val layoutParams = LinearLayout.LayoutParams(DensityUtils.dp2px(4f), DensityUtils.dp2px(1f))
            layoutParams.setMargins(DensityUtils.dp2px(3f), 0, 0, 0)
            headerLlDots.addView(dotView, layoutParams)
            dotViews.add(dotView)
        }
    }

    /**
     * An empty list leaves the earlier roomTypes in place, but the type is always replaced. This
     * must run before onLazyLoadOnce for the tabs to be built from it.
     */
    override fun setRoomType(data: List<RoomTypeResult>, type: Int) {
        if (data.isNotEmpty()) {
            roomTypes = data as ArrayList<RoomTypeResult>
        }
        this.roomListType = type
    }


    /**
     * Builds the per-type pages and binds the tab strip to them. responses must be non-empty,
     * since the first name is read at the end.
     */
    private fun initRoomTabs(responses: List<RoomTypeResult>) {
        Log.e("RoomListFragment", "setRoomType123---$roomListType----${roomTypes!!.size}")
        pageAdapter = WatchFilmPageAdapter(responses, childFragmentManager, this@WatchFilmHomeFragment)
        roomViewpager.adapter = pageAdapter
        roomViewpager.offscreenPageLimit = 1
        roomViewpager.currentItem = 0
        roomPageTab.visibility = View.VISIBLE
        // refreshView checks this tag to know the pages exist.
        roomPageTab.tag = "true"
        // With a single type, the tab strip is hidden and the notice bar gets an 8 dp bottom
        // margin.
        if (responses.size == 1) {
            roomPageTab.visibility = View.GONE
            val params = roomPageNoticeLayout.layoutParams as LinearLayout.LayoutParams
            params.bottomMargin = DensityUtils.dp2px(8f)
            roomPageNoticeLayout.layoutParams = params

        } else {
            roomPageTab.visibility = View.VISIBLE
        }

        // The first access to iconTab creates the navigator, so roomTypes has to be set by now.
        roomPageTab.navigator = iconTab
        ViewPagerHelper.bind(roomPageTab, roomViewpager)
        roomViewpager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            override fun onPageSelected(position: Int) {
                typeName = responses[position].name

            }
        })
        typeName = responses[0].name
    }

    /**
     * Passes the call to the fragment given through setRoomHome, and does nothing if none was set.
     */
    override fun goOrderView() {
        roomHomeFragment?.let {
            it.goOrderView()
        }
    }

    override fun loading() {
        stateLayout.showLoading()
    }

    override fun showContent() {
        stateLayout.showContent()
    }

    override fun errorNoNet() {
        stateLayout.showError("", StateLayout.Error.NETWORK_UNAVILABLE)
    }

    override fun errorNoData(error: StateLayout.Error) {
        when (error) {
            StateLayout.Error.DATA_ERROR -> {
                stateLayout.showError(getString(R.string.room_list_data_error), StateLayout.Error.DATA_ERROR)
            }
            else -> stateLayout.showError(getString(R.string.room_list_data_null), StateLayout.Error.DATA_NULL)
        }
    }

    /**
     * Ignores isShow and always ends the refresh animation.
     */
    override fun showRefreshing(isShow: Boolean) {
        roomRefreshLayout.finishRefresh()
    }

    /**
     * Without room types it only ends the refresh. Otherwise it asks again for the room alert
     * while the banner is still hidden, and reloads the list of the page selected in the pager. If
     * the tab strip was never built, it ends the refresh itself.
     */
    override fun refreshView() {
        super.refreshView()
        LogUtils.e("refreshView")
        when {
            roomTypes.isNullOrEmpty() -> {
                roomHomeFragment?.let {
                    it.finishRefresh()
                }
                roomRefreshLayout.finishRefresh()
            }
            else -> {
                if (roomBanner.visibility == View.GONE) {
                    presenter?.getRoomAlert(roomListType)
                }
                if (roomPageTab.tag == "true" && pageAdapter != null) {
                    // The adapter's fragment at the current index is cast to
                    // WatchFilmPageFragment, and a null entry skips the reload.
                    val fragment = pageAdapter!!.fragments[roomViewpager.currentItem] as WatchFilmPageFragment?
                    fragment?.loadRoomList(false)
                } else {
                    roomRefreshLayout.finishRefresh()
                }

            }
        }

    }

    /**
     * Wraps each chart user as a type-1 notice, appends it to topList, then starts the notice bar.
     * This method and showUnStreamerHourTop both start the bar, so it comes up whether or not the
     * chart arrived.
     */
    override fun showStreamerHourTop(hourTopUserBean: HourTopUserBean) {
        if (hourTopUserBean.list?.isNotEmpty() == true) {
            hourTopUserBean.list?.forEach { top ->
                val msg = MessageBean(user = top)
                val notice = RoomNoticeBean(msg, 1)
                topList.add(notice)
            }
        }
        initTextSwitcher()
    }


    /**
     * Reads the remove_page_refresh argument, which is false when absent.
     */
    override fun isRemovePageRefresh(): Boolean {
        return arguments?.getBoolean("remove_page_refresh") ?: false
    }

    override fun showUnStreamerHourTop() {
        initTextSwitcher()
    }

    override fun getRoomListTypeName(): String {
        return typeName
    }

    override fun setRoomHome(fragment: RoomHomeFragment) {
        this.roomHomeFragment = fragment
    }

    // The presenter's name for the hour-top's failure.
    fun createPresenter() = showUnStreamerHourTop()

    // Builds the tab navigator for the room type list
    private class FilmNavigatorFactory(val fragment: WatchFilmHomeFragment):() -> CommonNavigator{

        // The tab adapter is attached only when roomTypes is set; otherwise an empty navigator is
        // returned.
        override fun invoke(): CommonNavigator {
            val commonNavigator = CommonNavigator(fragment.mActivity)
            fragment.roomTypes?.let {
                commonNavigator.adapter = FilmTabAdapter(it, this, commonNavigator)
            }
            return commonNavigator
        }

        private class FilmTabAdapter(
                private val roomTypes: ArrayList<RoomTypeResult>,
                private val factory: FilmNavigatorFactory,
                private val navigator: CommonNavigator
        ) : CommonNavigatorAdapter() {
            override fun getCount(): Int {
                return roomTypes.size
            }

            /**
             * Each title scales to 0.88 when unselected and is grey normally and pink when
             * selected. A click selects the matching pager page.
             */
            override fun getTitleView(context: Context, index: Int): IPagerTitleView {
                return CustomScaleTransitionPagerTitleView(context,0.88f,false).apply {
                    this.setPadding(DensityUtils.dpToPx(12f), 0, DensityUtils.dpToPx(12f), 0)
                    this.text = roomTypes[index].name
                    this.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18f)
                    this.normalColor = Color.parseColor("#606060")
                    this.selectedColor = Color.parseColor("#FF4D7F")
                    this.setOnClickListener {
                        factory.fragment.roomViewpager.setCurrentItem(index)
                    }
                }
            }

            /**
             * Exact mode draws the line at lineWidth, 15 dp, rather than at the tab's width.
             */
            override fun getIndicator(context: Context): IPagerIndicator? {
                return LinePagerIndicator(context).apply {
                    this.mode =
                        LinePagerIndicator.MODE_EXACTLY
                    this.yOffset = DensityUtils.dpToPxFloat(3f)
                    setColors(Color.parseColor("#FF4D7F"))
                    lineWidth = DensityUtils.dpToPxFloat(15f)
                    lineHeight = DensityUtils.dpToPxFloat(3f)
                    roundRadius = DensityUtils.dpToPxFloat(2f)
                }
            }

        }
    }

    companion object {
        // For the navigator, tab and notice pieces outside the class.
        fun getHostActivity(fragment: WatchFilmHomeFragment): Activity = fragment.mActivity

        fun getRoomTypes(fragment: WatchFilmHomeFragment): ArrayList<RoomTypeResult>? = fragment.roomTypes

        fun getRoomViewpagerOf(fragment: WatchFilmHomeFragment): ViewPager = fragment.roomViewpager

        fun getNoticeLayoutOf(fragment: WatchFilmHomeFragment): View = fragment.roomPageNoticeLayout

        /**
         * These return the fragment's own queues, not copies, so changes made through them are
         * what switcherNext sees.
         */
        fun getTopList(fragment: WatchFilmHomeFragment): MutableList<RoomNoticeBean> = fragment.topList

        fun getFloatList(fragment: WatchFilmHomeFragment): MutableList<RoomNoticeBean> = fragment.floatList

        fun getDanmakuList(fragment: WatchFilmHomeFragment): MutableList<RoomNoticeBean> = fragment.danmakuList
    }
}
