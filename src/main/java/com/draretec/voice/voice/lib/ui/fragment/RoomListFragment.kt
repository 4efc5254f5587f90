/*
 * Runs a room list screen with a focus banner, a one-line rotating notice bar, and a tab strip
 * over a pager of room categories. setRoomType must store the categories before the first lazy
 * load, which builds the tabs and asks the presenter for banner, hour-top and notice data; the
 * replies come back through the View overrides. Incoming messages are sorted by type into four
 * lists (danmaku, float, hour-top, square), which switcherNext reads in priority order every six
 * seconds. Both interval timers check the shared isShowToUser flag, and onDestroy disposes them
 * and unregisters the message callback.
 */
package com.draretec.voice.voice.lib.ui.fragment

import android.annotation.SuppressLint
import android.content.Context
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
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextSwitcher
import android.widget.TextView
import com.alibaba.android.arouter.launcher.ARouter
import com.scwang.smartrefresh.layout.SmartRefreshLayout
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
import com.draretec.voice.baselib.widget.IconPagerTabView
import com.draretec.voice.baselib.widget.RoomNoScrollViewPage
import com.draretec.voice.baselib.widget.StateLayout
import com.draretec.voice.common.widget.ClassicsHeader
import com.draretec.voice.client.message.lib.ClientMessageCenter
import com.draretec.voice.client.message.lib.callback.MessageCallback
import com.draretec.voice.message.center.lib.bean.MessageBean
import com.draretec.voice.voice.lib.R
import com.draretec.voice.order.adapter.HomeFocusBannerAdapter
import com.draretec.voice.voice.lib.adapter.RoomHomePageAdapter
import com.draretec.voice.voice.lib.bean.HourTopUserBean
import com.draretec.voice.voice.lib.bean.RoomNoticeBean
import com.draretec.voice.voice.lib.bean.RoomTypeResult
import com.draretec.voice.voice.lib.ui.ChatRoomActivity
import com.draretec.voice.voice.lib.ui.contact.RoomListContact
import com.draretec.voice.voice.lib.ui.presenter.RoomListPresenter
import com.draretec.voice.voice.lib.utils.ReportUtils
import com.draretec.voice.voice.lib.widget.SyScrollTextView
import com.draretec.voice.voice.lib.widget.TwelveHourBoardLayout
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import java.util.LinkedHashSet
import java.util.concurrent.TimeUnit
import net.lucode.hackware.magicindicator.MagicIndicator
import net.lucode.hackware.magicindicator.ViewPagerHelper
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import org.greenrobot.eventbus.EventBus
import com.draretec.voice.baselib.util.GsonUtils
import com.draretec.voice.client.message.lib.callback.SyMessageCallback
import com.draretec.voice.client.message.lib.event.GlobalMsgType
import com.draretec.voice.message.center.lib.action.MessageActionIds as MessageConstants
import io.reactivex.functions.Consumer
import io.reactivex.subjects.PublishSubject

class RoomListFragment : BaseMVPFragment<RoomListPresenter>(), RoomListContact.View ,IRoomListFragment{
    /**
     * Each view is found on its first access and then cached by lazy, so none of them may be read
     * before the layout from provideLayout exists.
     */
    private val header_banner: ViewPager by lazy { findViewById<ViewPager>(R.id.header_banner) }
    private val room_page_tab: MagicIndicator by lazy { findViewById<MagicIndicator>(R.id.room_page_tab) }
    private val room_viewpager: RoomNoScrollViewPage by lazy { findViewById<RoomNoScrollViewPage>(R.id.room_viewpager) }
    private val header_ll_dots: LinearLayout by lazy { findViewById<LinearLayout>(R.id.header_ll_dots)  }
    private val header_ly_dots_bg: RelativeLayout by lazy { findViewById<RelativeLayout>(R.id.header_ly_dots_bg) }
    private val room_refreshLayout: SmartRefreshLayout by lazy { findViewById<SmartRefreshLayout>(R.id.room_refreshLayout) }
    private val room_page_tv_switcher: TextSwitcher by lazy { findViewById<TextSwitcher>(R.id.room_page_tv_switcher) }
    private val room_page_iv_notice_bg: ImageView by lazy { findViewById<ImageView>(R.id.room_page_iv_notice_bg) }
    private val mainAppBarLayout: AppBarLayout by lazy { findViewById<AppBarLayout>(R.id.main_appbar) }
    private val room_page_notice_layout: RelativeLayout by lazy { findViewById<RelativeLayout>(R.id.room_page_notice_layout) }
    /**
     * Exposed so the nested NoticeCallback can check whether the notice bar is showing before it
     * forwards a global message.
     */
    val noticeLayout: RelativeLayout get() = room_page_notice_layout
    private val room_page_board_layout: TwelveHourBoardLayout by lazy { findViewById<TwelveHourBoardLayout>(R.id.room_page_board_layout) }
    private val room_banner: RelativeLayout by lazy { findViewById<RelativeLayout>(R.id.room_banner) }
    /**
     * The switcher's factory assigns this, and ViewSwitcher asks the factory for two children, so
     * this field ends up holding the second one.
     */
    private var mMarqueeText: SyScrollTextView? = null

    /**
     * Holds the notice that is on screen now. The click handler routes by its noticeType, and
     * switcherNext reads it so it does not set the square prompt again.
     */
    private var currentShowNoticeBean: RoomNoticeBean? = null

    /**
     * Only initTextSwitcher sets this to true, and the shown code never sets it back to false.
     * While it is false, incoming messages are queued but never displayed.
     */
    private var isShowSwitcher = false

    /**
     * Set in initView and only read by the setUserVisibleHint log.
     */
    private var inited = false


    /**
     * Gate for both interval timers. Their ticks are dropped while this is false.
     */
    private var isShowToUser = false

    /**
     * Defaults to 1 and is replaced by setRoomType or by restored state. Only type 1 accepts
     * messages in mNoticeCallback, and initTextSwitcher matches this value against the channel
     * preference.
     */
    var roomListType = 1

    /**
     * Name of the selected category tab. The pager listener in showRoomType keeps it up to date.
     */
    var typeName:String = ""

    private var fragmentAdapter : RoomHomePageAdapter? = null
    /**
     * Category list behind the tabs. When it is null or empty, no tabs are built and refreshView
     * asks roomHomeFragment to reload the categories instead.
     */
    private var roomType: java.util.ArrayList<RoomTypeResult>? = null

    /**
     * One indicator bar per banner item. A bar's index equals the banner position modulo the item
     * count.
     */
    private val dotsList = ArrayList<ImageView>()
    /**
     * Hour-top entries. They are never removed one at a time; switcherNext cycles through indexes
     * 0 to 2 and displays them only once there are at least three.
     */
    private var topList = ArrayList<RoomNoticeBean>()
    /**
     * Float notices form a first-in, first-out queue that switcherNext empties from the head.
     */
    private var floatList = ArrayList<RoomNoticeBean>()
    /**
     * initView seeds this with one placeholder. switcherNext only ever displays index 0, so
     * entries appended later are not shown.
     */
    private var squareList = ArrayList<RoomNoticeBean>()
    private var danmakuList = ArrayList<RoomNoticeBean>()
    /**
     * Stays at -1 until the first hour-top display, then steps 0, 1, 2, 0 and so on.
     */
    private var currentTopPosition = -1
    private var mSwitcherDisposable: Disposable? = null
    private var mBannerDisposable: Disposable? = null

    /**
     * Saves the category type and list under the keys that onViewCreated reads back. The list must
     * be an ArrayList of Parcelables for putParcelableArrayList.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState?.run {
            putInt("roomListType", roomListType)
            putParcelableArrayList("roomType", roomType)
        }
    }

    /**
     * A missing key leaves the field's current value, which may have been set earlier through
     * setRoomType. The restore happens before super.onViewCreated runs.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey("roomListType")) {
                roomListType = savedInstanceState!!.getInt("roomListType")
            }
            if (savedInstanceState.containsKey("roomType")) {
                roomType = savedInstanceState!!.getParcelableArrayList<RoomTypeResult>("roomType")
            }
        }
        super.onViewCreated(view, savedInstanceState)
    }

    /**
     * Attaches the presenter and routes both pull-to-refresh and the state layout's retry into
     * refreshView.
     */
    override fun initView(rootView: View) {
        inited = true
        presenter?.attachView(this)
        stateLayout = findViewById(R.id.room_list_loading)
        room_refreshLayout.setRefreshHeader(ClassicsHeader(context!!))
        room_refreshLayout.setHeaderHeight(60f)
        room_refreshLayout.setOnRefreshListener {
            refreshView()
        }
        stateLayout.setCallback(object : StateLayout.StateCallback {
            override fun retry() {
                refreshView()
            }

        })
        // Seeds the square list with an empty message as noticeType 0, so the square fallback in
        // switcherNext always has an index 0 to show.
        val messageBean =  MessageBean()
        val bean = RoomNoticeBean(messageBean, 0)
        squareList.add(bean)
        //点击房间动态公告
        room_page_notice_layout.setOnClickListener {
            // Nothing happens before the first notice is shown, because currentShowNoticeBean
            // starts out null.
            currentShowNoticeBean?.run {
                when (this.noticeType) {
                    0 -> {//广场动态页面
                        //跳转到广场页面
                        EventBus.getDefault().post(EventMessage(EventCodes.MessageTypes.squareEvent()))
                    }
                    1 -> {//十二时榜页面
                        // The route is turned into an instance only to read its class name;
                        // BaseFragmentActivity then starts that class with an empty Bundle. If the
                        // route gives something that is not a BaseFragment, the as? cast yields
                        // null and nothing opens.
                        val rankHomeDialog =
                            ARouter.getInstance().build("/voice/TwelveHourTopFragment").navigation()
                                    as? BaseFragment
                        rankHomeDialog?.also {
                            BaseFragmentActivity.start(mActivity, it.javaClass.name, Bundle())
                        }
                    }
                    7, 8 -> {//猜拳公告点击不做处理
                    }
                    else -> {//跳转到对应悬浮公告中人所在的房间
                        // Reached for every noticeType other than 0, 1, 7 and 8. A null, empty or
                        // "0" channel shows the toast instead of opening a room.
                        val channel = currentShowNoticeBean?.messageBean?.channel
                        if(!channel.isNullOrEmpty() && channel !="0"){
                            ChatRoomActivity.start(channel!!,"mian_notice")
                        }else{
                            ToastUtils.showToast("该用户并不在房间中哦～")
                        }
                    }
                }
            }
        }
    }


    /**
     * Builds the tabs from the stored categories, or shows the DATA_NULL error when there are
     * none. The three presenter loads run in either case.
     */
    override fun onLazyLoadOnce() {
        super.onLazyLoadOnce()

        LogUtils.d("onLazyLoadOnce $this")
        if (roomType != null && roomType!!.isNotEmpty()) {
            showRoomType(roomType!!)
            Log.e("RoomListFragment", roomType.toString())
        } else {
            val error = getString(R.string.room_list_data_null)
            stateLayout.showError(error, StateLayout.Error.DATA_NULL)
        }
        // These calls only start the loads. The presenter answers through showHomeFocus and
        // through showStreamerHourTop or showUnStreamerHourTop, and those last two are what call
        // initTextSwitcher.
        presenter?.loadHomeFocus(roomListType)
        presenter?.loadHourTop()
        presenter?.loadRoomNotice()
        // The callback stays registered until onDestroy. It only handles messages when
        // roomListType is 1.
        ClientMessageCenter.ClientMessageCenterHolder.addMessageCallback(mNoticeCallback)
    }


    /**
     * Only clears the flag. The interval timers keep running, but their filters drop every tick
     * until onVisibleToUser sets it again.
     */
    override fun onInvisibleToUser() {
        super.onInvisibleToUser()
        LogUtils.e("initTextSwitcher--${roomListType}", "onInvisibleToUser")
        isShowToUser = false
    }

    override fun onVisibleToUser() {
        super.onVisibleToUser()
        LogUtils.e("initTextSwitcher--${roomListType}", "onVisibleToUser")
        isShowToUser = true
    }


    /**
     * Reads the "channel" preference as a comma-separated list and turns the notice bar on when
     * any entry equals roomListType exactly. For example, "1,3" with type 3 shows the bar, and
     * "13" with type 1 hides it. Both hour-top callbacks call this method.
     */
    @SuppressLint("CheckResult")
    private fun initTextSwitcher() {
        val channel = SpManager.getKeyValue("channel", "")
        if (channel.isNotEmpty()) {
            // Both branches compare whole entries, so a value without commas behaves like a
            // one-item list.
            if (channel.contains(",")) {
                val list = channel.split(",")
                for (item in list) {
                    if (item == roomListType.toString()) {
                        isShowSwitcher = true
                        break
                    }
                }
            } else {
                if (channel == roomListType.toString()) {
                    isShowSwitcher = true
                }
            }
        }

        if (isShowSwitcher) {
            // Each child the switcher creates is a single-line, white, 12sp marquee text centred
            // vertically.
            room_page_tv_switcher.setFactory {
                mMarqueeText = SyScrollTextView(context!!)
                mMarqueeText?.run {
                    layoutParams = FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT
                    )
                    gravity = Gravity.CENTER_VERTICAL
                    ellipsize = TextUtils.TruncateAt.MARQUEE
                    setSingleLine(true)
                    setTextColor(Color.WHITE)
                    textSize = 12f
                    // The run block returns the text view itself, and that becomes the factory's
                    // result.
                    this
                }
            }
            room_page_tv_switcher.setInAnimation(context, R.anim.sy_anim_notice_show)
            room_page_tv_switcher.setOutAnimation(context, R.anim.sy_anim_notice_hide)

            // Shows the first notice at once instead of waiting for the first timer tick.
            switcherNext()

            // interval first fires after 6 s and then every 6 s on its own scheduler. The filter
            // reads isShowToUser there, and each tick that passes is handled on the main thread by
            // stopping and resetting the current marquee before switching.
            mSwitcherDisposable = Observable.interval(6, 6, TimeUnit.SECONDS)
                    .filter {
                        isShowToUser
                    }
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe {
                        LogUtils.e("initTextSwitcher--${roomListType}", it)
                        stopSwitcherScroll()
                        switcherNext()
                    }
            // NoticeCallback only forwards global messages while this layout is VISIBLE.
            room_page_notice_layout.visibility = View.VISIBLE
        } else {
            room_page_notice_layout.visibility = View.GONE
        }
    }

    /**
     * Picks one notice per call. Danmaku and float entries are removed as they are shown, so each
     * appears once. For example, with no danmaku and two float items, the next two ticks show
     * those two, and later ticks move on to the hour-top entries.
     */
    private fun switcherNext() {
        // 弹幕消息优先，其次是中奖消息，再次是十二时榜信息，都没有时展示广场动态
        if (danmakuList.isNotEmpty()) {
            val bean = danmakuList.removeAt(0)
            room_page_board_layout.visibility = View.GONE
            setDanmakuText(bean)
        } else if (floatList.isNotEmpty()) {
            val bean = floatList.removeAt(0)
            room_page_board_layout.visibility = View.GONE
            setFloatText(bean)
        } else if (topList.isNotEmpty() && topList.size >= 3) {
            currentTopPosition += 1
            // Worked case: after position 2 the step gives 3, which is reset to 0, so the ranks
            // cycle first, second, third.
            if (currentTopPosition == -1 || currentTopPosition > 2) {
                currentTopPosition = 0
            }
            val bean = topList[currentTopPosition]
            // The board gets the whole list, and the position only picks which entry drives the
            // text line. This branch does not change the board's visibility; the other branches
            // hide it.
            room_page_board_layout.setData(topList)
            setHourTopText(bean, currentTopPosition)
        } else {
            // When the square prompt is already showing, the text is left alone, so no switch
            // animation plays. The marquee is still restarted below.
            if (currentShowNoticeBean?.noticeType != 0) {
                room_page_board_layout.visibility = View.GONE
                val bean = squareList[0]
                setSquareText(bean)
            }
        }
        // Every branch ends here, including the case where nothing changed.
        starSwitcherScroll()
    }

    /**
     * Starts the marquee 1500 ms later, on whichever child is current at that moment.
     */
    private fun starSwitcherScroll() {
        if (room_page_tv_switcher.currentView is SyScrollTextView) {
            Handler().postDelayed({
                (room_page_tv_switcher.currentView as SyScrollTextView).startScroll()
            }, 1500)
        }
    }

    /**
     * Stops the marquee and puts the text back at its start, so the next notice starts unscrolled.
     */
    private fun stopSwitcherScroll() {
        if (room_page_tv_switcher.currentView is SyScrollTextView) {
            (room_page_tv_switcher.currentView as SyScrollTextView).stopScroll()
            (room_page_tv_switcher.currentView as SyScrollTextView).resetScroll()
        }
    }

    //显示十二时榜信息
    private fun setHourTopText(roomNoticeBean: RoomNoticeBean, position: Int) {
        // The background comes from the "day_pic" preference, and the local hour-top drawable is
        // passed alongside it. Each notice setter uses a different preference key and drawable.
        ImageLoader.showRoomTag(
                SpManager.getString("day_pic"),
                room_page_iv_notice_bg,
                DensityUtils.dp2px(4f),
                R.drawable.sy_icon_room_notice_hour_bg
        )
        // Positions 0, 1 and 2 give the words for first, second and third. Any other value also
        // reads as third.
        val text = when (position) {
            0 -> {
                "一"
            }
            1 -> {
                "二"
            }
            else -> {
                "三"
            }
        }
        // This setter uses a 100 dp right margin, while the other setters use 36 dp. Each setter
        // writes the margin again because the same switcher shows every notice type.
        val layoutParams = room_page_tv_switcher.layoutParams as RelativeLayout.LayoutParams
        layoutParams.rightMargin = DensityUtils.dp2px(100f)
        room_page_tv_switcher.layoutParams = layoutParams
        currentShowNoticeBean = roomNoticeBean
        // Names longer than six characters keep their first five plus "...". For example,
        // "abcdefg" becomes "abcde...", and a six-character name is kept whole.
        var userName = roomNoticeBean.messageBean.user?.username ?: ""
        if (userName.length > 6) {
            userName = userName.substring(0, 5) + "..."
        }

        val html = "<font color='#FFF350' >" + userName + "</font>" + "<font color='#ffffff' >勇夺主播小时榜第" + "</font>" + "<font color='#fffffff' >$text</font>名"
        // Html.fromHtml turns the font tags into colour spans for the switcher text.
        val switchNoticeText = Html.fromHtml(html)
        room_page_tv_switcher.setText(switchNoticeText)
    }

    /**
     * Shows a fixed prompt. The bean's content is not displayed; it is only stored so a tap can
     * route to the square page.
     */
    private fun setSquareText(roomNoticeBean: RoomNoticeBean) {
        ImageLoader.showRoomTag(
                SpManager.getString("square_pic"),
                room_page_iv_notice_bg,
                DensityUtils.dp2px(4f),
                R.drawable.sy_icon_room_notice_square_bg
        )
        val layoutParams = room_page_tv_switcher.layoutParams as RelativeLayout.LayoutParams
        layoutParams.rightMargin = DensityUtils.dp2px(36f)
        room_page_tv_switcher.layoutParams = layoutParams
        currentShowNoticeBean = roomNoticeBean
        room_page_tv_switcher.setText("又有新的动态哦～去看看大家在干嘛～")
    }

    /**
     * The template is chosen by noticeType 2, 3, 4, 6, 7 or 8. Any other type still updates the
     * background, the margin and currentShowNoticeBean, but leaves the previous text on screen.
     */
    private fun setFloatText(roomNoticeBean: RoomNoticeBean) {
        ImageLoader.showRoomTag(
                SpManager.getString("all_pic"),
                room_page_iv_notice_bg,
                DensityUtils.dp2px(4f),
                R.drawable.sy_icon_room_notice_bg
        )
        val layoutParams = room_page_tv_switcher.layoutParams as RelativeLayout.LayoutParams
        layoutParams.rightMargin = DensityUtils.dp2px(36f)
        room_page_tv_switcher.layoutParams = layoutParams
        currentShowNoticeBean = roomNoticeBean
        var userName = roomNoticeBean.messageBean.user?.username ?: ""
        if (userName.length > 6) {
            userName = userName.substring(0, 5) + "..."
        }
        if (roomNoticeBean.noticeType == 2) {
            // Type 2 shows the gift's price and falls back to 0 when the gift is missing.
            val giftName = roomNoticeBean.messageBean.gift?.price ?: 0
            val html = "恭喜<font color='#FFF350' >" + userName + "</font>" + "<font color='#ffffff' >在砸蛋中获取</font>开出价值<font color='#fffc63' >" + giftName + "</font>蜜豆的礼物～"
            val switchNoticeText = Html.fromHtml(html)
            room_page_tv_switcher.setText(switchNoticeText)
        } else if (roomNoticeBean.noticeType == 3) {
            val giftName = roomNoticeBean.messageBean.gift?.name ?: ""
            val html = "恭喜<font color='#FFF350' >" + userName + "</font>" + "<font color='#ffffff' >在采蜜中获取</font>中得到<font color='#fffc63' >" + giftName + "</font>～"
            val switchNoticeText = Html.fromHtml(html)
            room_page_tv_switcher.setText(switchNoticeText)
        } else if (roomNoticeBean.noticeType == 4) {
            val giftName = roomNoticeBean.messageBean.gift?.name ?: ""
            // The receiver name is cut with the same rule as the sender name.
            val receiverName = roomNoticeBean.messageBean.receiver?.username ?: ""
            var rName = receiverName
            if (receiverName.length > 6) {
                rName = receiverName.substring(0, 5) + "..."
            }
            val html = "<font color='#FFF350' >" + userName + "</font>" + "送给" + "<font color='#FFF350' >" + rName + "</font>" + giftName + "～"
            val switchNoticeText = Html.fromHtml(html)
            room_page_tv_switcher.setText(switchNoticeText)
        } else if (roomNoticeBean.noticeType == 6) {
            val giftName = roomNoticeBean.messageBean.gift?.name ?: ""
            val html = "恭喜<font color='#FFF350' >" + userName + "</font>" + "<font color='#ffffff' >在大转盘中获取</font>中得到<font color='#fffc63' >" + giftName + "</font>～"
            val switchNoticeText = Html.fromHtml(html)
            room_page_tv_switcher.setText(switchNoticeText)
        } else if (roomNoticeBean.noticeType == 7) {
            val giftName = roomNoticeBean.messageBean.gift?.name ?: ""
            val html = "恭喜<font color='#FFF350' >" + userName + "</font>" + "<font color='#ffffff' >在猜拳游戏</font>中赢得<font color='#fffc63' >" + giftName + "</font>，沾喜气~"
            val switchNoticeText = Html.fromHtml(html)
            room_page_tv_switcher.setText(switchNoticeText)
        } else if (roomNoticeBean.noticeType == 8) {
            val html = "<font color='#FFF350' >" + userName + "</font>" + "发起了一个猜拳挑战哦~点击应战"
            val switchNoticeText = Html.fromHtml(html)
            room_page_tv_switcher.setText(switchNoticeText)
        }
    }

    /**
     * Shows the sender name followed by the message text, with a 36 dp right margin.
     */
    private fun setDanmakuText(roomNoticeBean: RoomNoticeBean) {
        ImageLoader.showRoomTag(
                SpManager.getString("barrage_pic"),
                room_page_iv_notice_bg,
                DensityUtils.dp2px(4f),
                R.drawable.sy_icon_room_notice_danmaku_bg
        )
        val layoutParams = room_page_tv_switcher.layoutParams as RelativeLayout.LayoutParams
        layoutParams.rightMargin = DensityUtils.dp2px(36f)
        room_page_tv_switcher.layoutParams = layoutParams
        currentShowNoticeBean = roomNoticeBean
        val formatText =
                "<font color='#FFF350' >" + roomNoticeBean.messageBean.user?.username + ": " + "</font>" + "<font color='#ffffff' >" + roomNoticeBean.messageBean.msg?.msg + "</font>"
        val switchNoticeText = Html.fromHtml(formatText)
        room_page_tv_switcher.setText(switchNoticeText)
    }

    override fun provideLayout() = R.layout.fragment_room_list

    override fun onDestroyView() {
        super.onDestroyView()
        Log.e("RoomListFragment", "onDestroyView")
    }

    /**
     * Disposes both timers and removes the callback that onLazyLoadOnce registered. This happens
     * before super.onDestroy.
     */
    override fun onDestroy() {
        mSwitcherDisposable?.dispose()
        mBannerDisposable?.dispose()
        ClientMessageCenter.ClientMessageCenterHolder.removeMessageCallback(mNoticeCallback)
        super.onDestroy()
    }

    /**
     * False after onResume and true after onPause. The shown code does not read it anywhere else.
     */
    private var isPause = false
    override fun onResume() {
        super.onResume()
        LogUtils.e("onResume", isHidden)
        isPause = false
    }

    override fun onPause() {
        super.onPause()
        isPause = true
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        LogUtils.e("onHiddenChanged", hidden)
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        LogUtils.e("setUserVisibleHint", isVisibleToUser.toString()+"-----"+inited)
    }

    /**
     * Banner indexes already reported as exposed. Each index is reported at most once for the life
     * of this fragment, and insertion order is kept.
     */
    private val bannerExposureArray = LinkedHashSet<Int>()

    /**
     * A null or empty list leaves the banner as it was. One item hides the dots and reports index
     * 0 at once; more items add dots, a page listener and a 5 s auto-advance timer.
     */
    override fun showHomeFocus(homeFocus: List<HomeFocusBean>) {
        if (homeFocus.isNullOrEmpty()) return
        room_banner.visibility = View.VISIBLE
        val adapter = HomeFocusBannerAdapter(homeFocus, mActivity)
        header_banner.adapter = adapter
        if (homeFocus.size > 1) {
            header_ll_dots.visibility = View.VISIBLE
            header_ly_dots_bg.visibility = View.VISIBLE
            // The start position maps back to the first item. For example, with 3 items the pager
            // starts at 600, and 600 % 3 = 0.
            header_banner.currentItem = homeFocus.size * 200
            initDots(homeFocus)

            header_banner.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                override fun onPageScrollStateChanged(position: Int) {
                    //滚动的状态改变的时候执行  0-1-2 position
                }

                override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

                }

                // Converts the pager position into an item index, highlights the matching dot, and
                // reports the index the first time it is selected.
                override fun onPageSelected(position: Int) {
                    //页面选中的时候执行
                    val newPosition = position % homeFocus.size
                    if (dotsList.isNotEmpty()) {
                        for ((i, item) in dotsList.withIndex()) {

                            if (i == newPosition) {
                                item.setBackgroundColor(Color.parseColor("#FFFFFF"))
                            } else {
                                item.setBackgroundColor(Color.parseColor("#B3FFFFFF"))
                            }

                        }
                    }
                    if (!bannerExposureArray.contains(newPosition)) {
                        ReportUtils.report(mActivity, "focusExposure", homeFocus[newPosition], newPosition)
                        bannerExposureArray.add(newPosition)
                    }

                }
            })

            //5秒切换一次,只有所属房间可见 就切换
            mBannerDisposable = Observable.interval(5000, 5000, TimeUnit.MILLISECONDS)
                    .filter {
                         // Ticks that arrive while the fragment is hidden are dropped, so the
                         // banner does not move off screen.
                         isShowToUser
                    }
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe {
                        LogUtils.e("initTextSwitcher-banner-${roomListType}", it)
                        val currentItem = header_banner.currentItem

                        //1.应该要让当前的页面加1
                        //2.当当前页面的位置超出数组的位置时 我们需要把当前的位置设为0
                        val nextItem = currentItem + 1
                        // The wrap test uses the adapter's count, not homeFocus.size, so it only
                        // returns to page 0 after the adapter's last page.
                        if (nextItem > adapter.count - 1) {
                            header_banner.setCurrentItem(0)
                        } else {
                            header_banner.setCurrentItem(nextItem)
                        }

                    }
        } else {
            header_ll_dots.visibility = View.GONE
            header_ly_dots_bg.visibility = View.GONE
            // With a single item no page change will ever fire, so its exposure is reported here.
            if (!bannerExposureArray.contains(0)) {
                ReportUtils.report(mActivity, "focusExposure", homeFocus[0], 0)
                bannerExposureArray.add(0)
            }
        }
    }

    //初始化广告页的圆点
    private fun initDots(homeFocus: List<HomeFocusBean>) {
        // Clears the old dots first so a repeated banner load does not stack them. Each item gets
        // a 4 x 1 dp bar with a 3 dp left gap, and the first bar starts highlighted.
        dotsList.clear()//清除之前的点
        header_ll_dots.removeAllViews()

        for (i in 0 until homeFocus.size) {
            //代码生成View
            val imageView = ImageView(mActivity)
            if (i == 0) {
                imageView.setBackgroundColor(Color.parseColor("#FFFFFF"))
            } else {
                imageView.setBackgroundColor(Color.parseColor("#B3FFFFFF"))
            }
            val params = LinearLayout.LayoutParams(DensityUtils.dp2px(4f), DensityUtils.dp2px(1f))
            params.setMargins(DensityUtils.dp2px(3f), 0, 0, 0)
            header_ll_dots.addView(imageView, params)
            dotsList.add(imageView)
        }
    }


    /**
     * Stores the categories only when the list is non-empty, so an empty list keeps the earlier
     * ones, while the type is always replaced. The cast throws unless the caller passes an
     * ArrayList.
     */
    override fun setRoomType(data: List<RoomTypeResult>, type:Int) {
        if (data.isNotEmpty()) {
            roomType = data as java.util.ArrayList<RoomTypeResult>
        }
        roomListType = type
    }

    /**
     * Builds the category pager and its tab strip. A tag of "true" marks that tabs exist, and
     * refreshView reads it to hand pull-to-refresh to the current page.
     */
    private fun showRoomType(data: List<RoomTypeResult>) {
        Log.e("RoomListFragment","setRoomType123---"+roomListType+"----"+roomType!!.size)
        fragmentAdapter =
            RoomHomePageAdapter(data, childFragmentManager, this)
        room_viewpager.adapter = fragmentAdapter
        room_viewpager.offscreenPageLimit = 1
        room_viewpager.currentItem = 0


        room_page_tab.visibility = View.VISIBLE
        room_page_tab.tag = "true"
        // With a single category the tab strip is hidden, and the notice layout gets an 8 dp
        // bottom margin in its place.
        if(data.size == 1){
            room_page_tab.visibility = View.GONE
            val layoutParams = room_page_notice_layout.layoutParams as LinearLayout.LayoutParams
            layoutParams.bottomMargin = DensityUtils.dp2px(8f)
            room_page_notice_layout.layoutParams = layoutParams
        }else {
            room_page_tab.visibility = View.VISIBLE
        }
        val commonNavigator = CommonNavigator(mActivity)
        val titles: List<RoomTypeResult> = data
        commonNavigator.adapter = object : CommonNavigatorAdapter() {

            override fun getCount(): Int {
                return titles?.size ?: 0
            }

            override fun getTitleView(context: Context, index: Int): IPagerTitleView {
                // Builds one tab with margins, a title, and normal and selected icons. Tapping the
                // tab switches the pager to the same index.
                val pagerTitleView = IconPagerTabView(context)
                //region 获取资源
                val title = titles[index].name
                val img = titles[index].icon
                val imgSelect = titles[index].iconChecked
                //endregion
                pagerTitleView.findViewById<FrameLayout>(R.id.room_tab_layout).run {
                    val layoutParams = layoutParams as LinearLayout.LayoutParams
                    layoutParams.leftMargin = DensityUtils.dp2px(7f)
                    layoutParams.rightMargin = DensityUtils.dp2px(8f)
                }
                pagerTitleView.findViewById<TextView>(R.id.text).run {
                    text = title
                }
                pagerTitleView.findViewById<ImageView>(R.id.icon).run {
                    ImageLoader.showImg(img, this, R.drawable.base_default_image)
                }
                pagerTitleView.findViewById<ImageView>(R.id.iconSelected).run {
                    ImageLoader.showImg(imgSelect, this, R.drawable.base_default_image)
                }
                //点击标签切换到对应页面
                pagerTitleView.setOnClickListener {
                    room_viewpager.setCurrentItem(index)
                }
                return pagerTitleView
            }

            // Returning null leaves the tab strip with no underline indicator.
            override fun getIndicator(context: Context): IPagerIndicator? {
                return null
            }
        }
        room_page_tab.navigator = commonNavigator
        // Keeps the tab strip's selection and scroll in step with the pager.
        ViewPagerHelper.bind(room_page_tab, room_viewpager)
        room_viewpager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(position: Int) {
                //滚动的状态改变的时候执行  0-1-2 position
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            override fun onPageSelected(position: Int) {
                //页面选中的时候执行
                typeName = data[position].name
            }
        })

        // Set directly because the pager listener does not fire for the initial page 0.
        typeName = data[0].name
    }

    /**
     * Does nothing when setRoomHome has not been called.
     */
    override fun goOrderView() {
        roomHomeFragment?.goOrderView()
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

    /**
     * DATA_ERROR shows the error string. Every other Error value is shown as DATA_NULL.
     */
    override fun errorNoData(error: StateLayout.Error) {
        if (error == StateLayout.Error.DATA_ERROR) {
            val msg = getString(R.string.room_list_data_error)
            stateLayout.showError(msg, StateLayout.Error.DATA_ERROR)
        } else {
            val msg = getString(R.string.room_list_data_null)
            stateLayout.showError(msg, StateLayout.Error.DATA_NULL)
        }

    }

    /**
     * Always ends the pull-to-refresh animation, whatever isShow says.
     */
    override fun showRefreshing(isShow: Boolean) {
        room_refreshLayout.finishRefresh()
    }

    /**
     * With no categories, asks the parent to reload them and ends the refresh. Otherwise the
     * banner is reloaded only while it is gone. When tabs exist and an adapter is set, the current
     * page's refreshList(false) runs and the method returns without calling finishRefresh.
     */
    override fun refreshView() {
        super.refreshView()
        LogUtils.e("refreshView")
        if (roomType == null || roomType!!.isEmpty()) {
            roomHomeFragment?.refreshRoomType()
            room_refreshLayout.finishRefresh()
        } else {
            if (room_banner.visibility == View.GONE) {
                presenter?.loadHomeFocus(roomListType)
            }

            if (room_page_tab.tag == "true") {
                fragmentAdapter?.run {
                    // The page is looked up by the pager's current index in the adapter's fragment
                    // list.
                    val fragment = getFragments()[room_viewpager.currentItem] as RoomListPageFragment?
                    fragment?.refreshList(false)
                    return
                }
            }
            room_refreshLayout.finishRefresh()
        }
    }

    /**
     * Messages are taken only while the fragment has a context and roomListType is 1. Types go as
     * follows: 0 to square, 1 to hour-top, 2, 3, 4, 6, 7 and 8 to float, and every other type, 5
     * included, to danmaku. When the bar is enabled, each batch also moves the switcher on at
     * once, outside the 6 s rhythm.
     */
    private val mNoticeCallback = object : MessageCallback {
        override fun onMessage(messageList: List<MessageBean>) {
            if ((context != null&&roomListType == 1)) {
                for (msg in messageList) {
                    when (msg.type) {
                        0 -> squareList.add(RoomNoticeBean(msg, 0)) //广场动态消息
                        1 -> topList.add(RoomNoticeBean(msg, 1)) //小时榜消息
                        2, 3, 4, 6, 7, 8 -> floatList.add(RoomNoticeBean(msg, msg.type)) //悬浮公告消息
                        else -> danmakuList.add(RoomNoticeBean(msg, msg.type)) //弹幕消息
                    }
                }
                if (isShowSwitcher) {
                    stopSwitcherScroll()
                    switcherNext()
                }
            }
        }
    }

    /**
     * Appends each ranked user as an hour-top entry without clearing earlier ones, then starts the
     * notice bar whether or not the list was empty.
     */
    override fun showStreamerHourTop(hourTopUserBean: HourTopUserBean) {
        if (!hourTopUserBean.list.isNullOrEmpty()) {

            for (item in hourTopUserBean.list) {
                val messageBean = MessageBean(user = item)
                val bean = RoomNoticeBean(messageBean, 1)
                topList.add(bean)
            }
        }
        initTextSwitcher()
    }

    /**
     * With no hour-top data, the notice bar still starts.
     */
    override fun showUnStreamerHourTop() {
        initTextSwitcher()

    }

    /**
     * Reads the "remove_page_refresh" argument and gives false when there are no arguments or the
     * key is missing.
     */
    override fun isRemovePageRefresh(): Boolean {
       return if(arguments !=null){
            arguments?.getBoolean("remove_page_refresh") ?: false
        }else{
           false
        }
    }

    override fun getRoomListTypeName(): String {
        return typeName
    }

    /**
     * Parent fragment, set through setRoomHome. goOrderView and refreshView delegate to it when it
     * is not null.
     */
    private var roomHomeFragment: RoomHomeFragment? = null
    override fun setRoomHome(fragment: RoomHomeFragment) {
        roomHomeFragment = fragment
    }

    /**
     * Parses global user messages from the socket into MessageBean and pushes them through a
     * subject to the main thread. There SocketMessageConsumer sorts them by action into the
     * fragment's notice lists. The callback holds the fragment and reads its lists and notice
     * layout directly.
     */
    class NoticeCallback(val fragment: RoomListFragment) : SyMessageCallback {

        /**
         * Hands messages from the socket callback to the main thread. The subscription is made in
         * init, so the consumers are in place before any message is pushed.
         */
        val subject: PublishSubject<MessageBean> = PublishSubject.create()
        init {
            subscribeMessage()
        }

        /**
         * The returned Disposable is not kept, so this subscription lives as long as the subject.
         */
        private fun subscribeMessage() {
            subject.observeOn(AndroidSchedulers.mainThread())
                    .subscribe(SocketMessageConsumer<Any>(this), NoticeErrorConsumer(this))
        }

        override fun onError(action: String, code: Int, message: String) {
        }

        override fun onConnectionOpened() {
            LogUtils.log("NoticeCallback","onConnectionOpened")
        }

        override fun onConnectionClosing() {
            LogUtils.log("NoticeCallback","onConnectionClosing")
        }

        override fun onConnectionClosed() {

        }

        override fun onConnectionFailed() {
        }

        override fun onLogined(success: Boolean, error: String?) {
            LogUtils.log("NoticeCallback","onLogined${success}")
        }

        override fun onChannelJoined(channel: String, success: Boolean, error: String?) {
        }

        override fun onChannelLeved(channel: String, success: Boolean, error: String?) {
        }

        override fun onUserMessageSend(success: Boolean, error: String?) {
        }

        override fun onChannelMessageSend(success: Boolean, error: String?) {

        }

        override fun onGlobalMessageSend(type: GlobalMsgType, success: Boolean, error: String?) {

        }

        override fun onUserMessageReceived(tuid: Int, trid: Int, msg: String?) {

        }

        override fun onChannelMessageReceived(fuid: Int, tuid: Int, msg: String?) {

            LogUtils.log("NoticeCallback","onChannelMessageReceived----${msg}")
        }

        /**
         * Only GLOBAL_USER messages are parsed, and only while the notice bar is visible. A null
         * parse result is dropped.
         */
        override fun onGlobalMessageReceived(type: GlobalMsgType, code: Int, msg: String?) {
            LogUtils.log("NoticeCallback","onGlobalMessageReceived----${msg}")
            if (fragment.noticeLayout.visibility == View.VISIBLE) {
                if (type == GlobalMsgType.GLOBAL_USER) {
                    msg?.let { it ->
                        val bean = GsonUtils.fromJson<MessageBean>(it, MessageBean::class.java)
                        LogUtils.log("NoticeCallback","onGlobalMessageReceived-- ${bean}")
                        bean?.let { this.subject.onNext(it) }
                    }
                }
            }
        }

        class SocketMessageConsumer<T> (val noticeCallback: NoticeCallback) : Consumer<Any> {
            override fun accept(t: Any) {
                // Every item is cast to MessageBean. A failure here reaches NoticeErrorConsumer,
                // which subscribes again.
                handleMessage(t as MessageBean)
            }

            /**
             * Only fills the fragment's lists and never calls switcherNext. New entries appear on
             * the next timer tick or on a later mNoticeCallback batch. Actions that no branch
             * matches are dropped.
             */
            fun handleMessage(messageBean: MessageBean) {
                LogUtils.log(*arrayOf<Any>("NoticeCallback", "socket message " +" $messageBean "))
                // A leave-channel message whose extra has type 5 carries hour-top JSON. A
                // non-empty parsed list replaces topList entirely. Leave-channel messages never
                // fall through to the checks below.
                if (messageBean.action == MessageConstants.ACTION_USER_LEAVE_CHANNEL) {
                    if (messageBean.extra != null && messageBean.extra?.type == 5) {
                        try {
                            val hourtop = messageBean.extra!!.data
                            LogUtils.log(*arrayOf<Any>("NoticeCallback", "hourTop-- " + " $hourtop "))
                            if (hourtop.isNotEmpty()) {
                                val bean= GsonUtils.fromJson<HourTopUserBean?>(hourtop, HourTopUserBean::class.java)
                                LogUtils.log(*arrayOf<Any>("NoticeCallback", "hourTop-- " + " $bean"))
                                // A null bean or a null list throws here, and the catch below logs
                                // it and goes on.
                                bean?.list!!.let {
                                    if (it.isNotEmpty()) {
                                        noticeCallback.fragment.topList.clear()
                                        it.forEach {
                                            val  msgBean = MessageBean(user = it)
                                            noticeCallback.fragment.topList.add(RoomNoticeBean(msgBean, 1))
                                        }
                                    }
                                }
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                    return
                }

                if (messageBean.action == MessageConstants.ACTION_USER_SILENCE) {//用户被封禁或解禁
                    // The number given to each float entry picks the template in setFloatText.
                    noticeCallback.fragment.floatList.add(RoomNoticeBean(messageBean, 2))
                    return
                }
                if (messageBean.action == MessageConstants.ACTION_USER_SILENCE_CANCEL) {//用户被封禁或解禁
                    noticeCallback.fragment.floatList.add(RoomNoticeBean(messageBean, 3))
                    return
                }
                // Upgrade messages are ignored and queue nothing.
                if (messageBean.action == MessageConstants.ACTION_USER_UPGRADE) { //用户升级
                    return
                }

                if (messageBean.action == MessageConstants.ACTION_VIDEO_START_STREAMING) {//开始直播
                    noticeCallback.fragment.floatList.add(RoomNoticeBean(messageBean, 4))
                    return
                }
                if (messageBean.action == MessageConstants.ACTION_VIDEO_STOP_STREAMING) {//停止直播
                    // Type 5 is queued as danmaku, so setDanmakuText shows it ahead of every float
                    // notice.
                    noticeCallback.fragment.danmakuList.add(RoomNoticeBean(messageBean, 5))
                    return
                }

                if (messageBean.action == MessageConstants.ACTION_WATCH_CHANGE_VID) {
                    noticeCallback.fragment.floatList.add(RoomNoticeBean(messageBean, 6))
                    return
                }

                if (messageBean.action == MessageConstants.ACTION_WATCH_SEND_ACTION) {//互动游戏
                    noticeCallback.fragment.floatList.add(RoomNoticeBean(messageBean, 7))
                    return
                }

                if (messageBean.action == MessageConstants.ACTION_WATCH_SEND_POSITION) {//房主位置变动
                    noticeCallback.fragment.floatList.add(RoomNoticeBean(messageBean, 8))
                    return
                }
            }
        }

        /**
         * Logs the failure and subscribes again, since an error ends the subscription.
         */
        class NoticeErrorConsumer(val noticeCallback: NoticeCallback) : Consumer<Throwable> {
            override fun accept(t: Throwable) {
                t.printStackTrace()
                // The new subscription attaches to the same subject. A PublishSubject does not
                // replay items it emitted earlier.
                noticeCallback.subscribeMessage()
            }
        }
    }
}
