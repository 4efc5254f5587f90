/*
 * Shows a chat-room gift panel with a horizontal list of receivers, tabbed pages of gifts, the
 * coin balance and several send buttons. Before the panel is shown, the host calls setUserList or
 * setUser, and optionally showPackage and setCallback. initView and onHiddenChanged then pass the
 * stored receivers, default receiver and seat flag to GiftPresenter. The presenter loads gifts,
 * coins and selection, and reports back through the GiftContact.View overrides. Every send path
 * runs BalanceChecker before presenter.sendGift, and some single sends start a ten-second
 * repeat-send countdown. The panel is hidden with a fragment transaction instead of being removed,
 * so its fields survive between showings.
 */
package com.draretec.voice.voice.lib.ui.fragment

import android.content.Context
import android.graphics.drawable.Drawable
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentStatePagerAdapter
import android.support.v4.view.PagerAdapter
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.alibaba.android.arouter.launcher.ARouter
import com.draretec.voice.baselib.BaseApplication
import com.draretec.voice.baselib.ServiceRouter
import com.draretec.voice.baselib.base.BaseMVPFragment
import com.draretec.voice.baselib.bean.ChipsExchangeStoreEvent
import com.draretec.voice.baselib.bean.GiftBean
import com.draretec.voice.baselib.bean.SyUserBean
import com.draretec.voice.baselib.provider.SpManager
import com.draretec.voice.baselib.provider.route.IDailyTaskService
import com.draretec.voice.baselib.provider.route.StatsUtilService
import com.draretec.voice.baselib.util.AppUtil
import com.draretec.voice.baselib.util.BalanceChecker
import com.draretec.voice.baselib.util.CommonDialog
import com.draretec.voice.baselib.util.DensityUtils
import com.draretec.voice.baselib.util.LogUtils
import com.draretec.voice.baselib.util.NetworkUtils
import com.draretec.voice.baselib.widget.BaseClickImageView
import com.draretec.voice.baselib.widget.BaseClickTextView
import com.draretec.voice.baselib.widget.StateLayout
import com.draretec.voice.message.center.lib.MessageCenter
import com.draretec.voice.voice.lib.R
import com.draretec.voice.voice.lib.adapter.ChatRoomGiftUserAdapter
import com.draretec.voice.voice.lib.bean.GiftListBean
import com.draretec.voice.voice.lib.bean.SeatBean
import com.draretec.voice.voice.lib.dialog.ChatRoomGiftNumberPop
import com.draretec.voice.voice.lib.ui.contact.GiftContact
import com.draretec.voice.voice.lib.ui.presenter.GiftPresenter
import com.draretec.voice.voice.lib.widget.FragmentViewPager
import com.draretec.voice.voice.lib.widget.SyTabLayout
import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import org.greenrobot.eventbus.EventBus
import java.util.concurrent.TimeUnit

class ChatRoomGiftFragment : BaseMVPFragment<GiftPresenter>(), GiftContact.View {
    override fun provideLayout() = R.layout.fragment_chat_room_gift

    private val mRootLayout by lazy {
        findViewById(R.id.chat_room_gift_container) as LinearLayout
    }

    private val mContentLayout by lazy {
        findViewById(R.id.chat_room_gift_layout_content) as LinearLayout
    }

    private val mContainerLayout by lazy {
        findViewById(R.id.rl_chatroom_container) as RelativeLayout
    }

    private val mTvCoinCount by lazy {
        findViewById(R.id.chat_room_gift_tv_coin) as TextView
    }

    private val mBtnCharge by lazy {
        findViewById(R.id.chat_room_gift_btn_charge) as BaseClickTextView
    }
    private val mTabLayout by lazy {
        findViewById(R.id.chat_room_gift_tablayout) as SyTabLayout
    }

    private val mViewPager by lazy {
        findViewById(R.id.chat_room_gift_viewpager) as FragmentViewPager
    }

    private val mReReceiverView by lazy {
        findViewById(R.id.chat_room_gift_review_receiver) as RecyclerView
    }
    private val mBtnAll by lazy {
        findViewById(R.id.chat_room_gift_btn_all) as BaseClickImageView
    }

    private val mBtnSend by lazy {
        findViewById(R.id.chat_room_gift_btn_send) as BaseClickTextView
    }

    private val mBtnSendExchange by lazy {
        findViewById(R.id.chat_room_gift_btn_send_exchange) as View
    }

    private val mLayoutNumSend by lazy {
        findViewById(R.id.chat_room_gift_number_layout) as LinearLayout
    }

    private val mBtnSendWithNumber by lazy {
        findViewById(R.id.chat_room_gift_btn_number_send) as TextView
    }

    private val mNumberBtn by lazy {
        findViewById(R.id.chat_room_gift_number) as TextView
    }

    private val mBtnSendLian by lazy {
        findViewById(R.id.chat_room_gift_btn_send_lian) as BaseClickTextView
    }

    private val chatRoomGiftNumberPop by lazy {
        ChatRoomGiftNumberPop(mActivity)
    }

    /**
     * Handle of the running repeat-send countdown. It is disposed before a new one starts, when
     * the button is hidden, and when the view is destroyed.
     */
    private var mLianSongTask: Disposable? = null

    private var callback: Callback? = null
    private var showForSeat: Boolean = false
    private var hasInited = false
    private var isFromVideo: Boolean = false
    private var mShowPackage = false
    /**
     * Last enable state given to changeSendBtnStatus, so onHiddenChanged can apply it again when
     * the panel reappears.
     */
    private var btnStatusEnable = false
    private var teamLevel = 0
    /**
     * Stored by setUserList or setUser. It goes to the presenter in initView and is also used for
     * the charge screen and the stats event.
     */
    private var mChannelID: String? = null

    private var mDefaultUser: SyUserBean? = null

    private lateinit var mUserAdapter: ChatRoomGiftUserAdapter
    private var mViewPagerAdapter: ViewPagerAdapter? = null

    private var downDrawable: Drawable? = null
    private var upDrawable: Drawable? = null


    /**
     * This same map instance is handed to ViewPagerAdapter.setNewData, so the adapter's mData
     * points at it. Clearing and refilling it here also changes what the adapter reads.
     */
    private val mGiftData: MutableMap<Int, GiftListBean> = mutableMapOf<Int, GiftListBean>()
    /**
     * Shared by reference with mUserAdapter. It is refilled in place and never reassigned, so the
     * adapter keeps seeing the current receivers.
     */
    private val mUsers = mutableListOf<SyUserBean>()
    /**
     * Shared by reference with mUserAdapter. A key with a null value counts as not selected when
     * showSelectUsers works out whether sending is allowed.
     */
    private val mSelectUsers = mutableMapOf<Int, SyUserBean?>()

    override fun initView(rootView: View) {
        // Set first so that onHiddenChanged only reloads once the views and presenter have been
        // set up.
        hasInited = true
        presenter?.attachView(this)
        setStateLayout(findViewById(R.id.chat_room_gift_layout_statelayout) as StateLayout)
        downDrawable = resources.getDrawable(R.drawable.drawable_chat_room_gift_num_to_open)
        upDrawable = resources.getDrawable(R.drawable.drawable_chat_room_gift_num_to_close)
        // setCompoundDrawables draws nothing for a drawable without bounds, so both arrows get an
        // explicit 12x10 dp rectangle before use.
        val w = DensityUtils.dp2px(12f)
        val h = DensityUtils.dp2px(10f)

        downDrawable?.setBounds(0, 0, w, h)
        upDrawable?.setBounds(0, 0, w, h)
        mNumberBtn.setCompoundDrawables(null, null, downDrawable, null)
        initClickListener()
        initListView()
        isFromVideo = arguments?.getBoolean("is_from_video") ?: false
        mBtnAll.visibility = if (showForSeat && !isFromVideo) View.VISIBLE else View.GONE
        // The channel is set before the gift list loads so the request can use it. setUsers comes
        // last and uses the values stored earlier by setUserList or setUser.
        presenter?.setChannelID(mChannelID)
        presenter?.loadGiftList()
        presenter?.loadCoinCount()
        presenter?.setUsers(mUsers, mDefaultUser, showForSeat)
    }

    override fun getActivityContext(): Context {
        return mActivity
    }

    override fun loading() {
        // The loading state is posted to the UI thread because the presenter may call this from a
        // background thread.
        mActivity.runOnUiThread {
            mContentLayout.visibility = View.INVISIBLE
            stateLayout.showLoading()
        }
    }

    override fun showContent() {
        mContentLayout.visibility = View.VISIBLE
        stateLayout.showContent()
    }

    override fun error() {
        // Centres the no-network view and lets it wrap its content, then makes a tap on it reload
        // the gift list. The message depends on whether a network is available at all.
        val netLayout = stateLayout.findViewById<LinearLayout>(R.id.state_layout_no_net)
        val lp = netLayout.layoutParams as LinearLayout.LayoutParams
        lp.gravity = Gravity.CENTER
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT
        netLayout.setOnClickListener {
            presenter?.loadGiftList()
        }
        if (NetworkUtils.isNetworkAvailable()) {
            stateLayout.showError("获取数据失败,请重试", -1)
        } else {
            stateLayout.showError(mActivity.resources.getString(R.string.netError_noNet), -1)
        }
    }

    private fun initClickListener() {
        // The empty listener makes the inner container consume taps, so they do not reach
        // mRootLayout. Only taps outside the panel hide it.
        mContainerLayout.setOnClickListener { }
        mRootLayout.setOnClickListener {
            fragmentManager?.beginTransaction()?.hide(this@ChatRoomGiftFragment)?.commit()
        }
        // Shown only for gifts with multisend == 1. After the balance check passes, it sends with
        // the count chosen in chatRoomGiftNumberPop.
        mBtnSendWithNumber.setOnClickListener {
            if (NetworkUtils.checkNetwork()) {
                BalanceChecker.check(
                    context ?: BaseApplication.INSTANCE.applicationContext,
                    MessageCenter.getCurrentUser(),
                    object : BalanceChecker.Callback2 {
                        override fun onSuccess() {
                            presenter?.sendGift()
                        }

                        override fun onDismiss() {
                        }
                    })
            }
        }
        mBtnSend.setOnClickListener {
            if (NetworkUtils.checkNetwork()) {
                // Gifts with category_id 6 are not sent from here. They open the exchange store
                // through the event bus and skip the balance check.
                val gift = presenter?.currentGift
                if (gift?.category_id == 6) {//兑换礼物
                    EventBus.getDefault().post(ChipsExchangeStoreEvent())
                    return@setOnClickListener
                }
                BalanceChecker.check(
                    context ?: BaseApplication.INSTANCE.applicationContext,
                    MessageCenter.getCurrentUser(),
                    object : BalanceChecker.Callback2 {
                        override fun onSuccess() {
                            presenter?.sendGift()
                        }

                        override fun onDismiss() {
                        }
                    })
            }
        }
        mBtnSendExchange.setOnClickListener {
            if (NetworkUtils.checkNetwork()) {
                val gift = presenter?.currentGift
                if (gift?.category_id == 6) {//兑换礼物
                    EventBus.getDefault().post(ChipsExchangeStoreEvent())
                    return@setOnClickListener
                }
            }
        }
        mNumberBtn.setOnClickListener {
            chatRoomGiftNumberPop.show(mNumberBtn)
            mNumberBtn.setCompoundDrawables(null, null, upDrawable, null)
        }
        chatRoomGiftNumberPop.setOnNumberSelectListener(object : ChatRoomGiftNumberPop.OnNumberSelectListener {
            override fun onNumberSelect(number: Int) {
                presenter?.let {
                    // A selection of zero or less falls back to 1, both in the label and in the
                    // count given to the presenter.
                    var selected = number
                    if (number > 0) {
                        mNumberBtn.text = "$number"
                    } else {
                        mNumberBtn.text = "1"
                        selected = 1
                    }
                    it.setCurrentGiftNumber(selected)
                }
            }

            override fun onDismiss() {
                mNumberBtn.setCompoundDrawables(null, null, downDrawable, null)
            }
        })
        mBtnAll.setOnClickListener {
            presenter?.toggleSelectAll()
        }
        // Repeat-send button shown by showLianSongView. It calls sendGift(true) after the same
        // balance check as the other send buttons.
        mBtnSendLian.setOnClickListener {
            if (NetworkUtils.checkNetwork()) {
                BalanceChecker.check(
                    context ?: BaseApplication.INSTANCE.applicationContext,
                    MessageCenter.getCurrentUser(),
                    object : BalanceChecker.Callback2 {
                        override fun onSuccess() {
                            presenter?.sendGift(true)
                        }

                        override fun onDismiss() {
                        }
                    })
            }
        }

        mBtnCharge.setOnClickListener {
            if (NetworkUtils.checkNetwork()) {
                BalanceChecker.check(
                    context ?: BaseApplication.INSTANCE.applicationContext,
                    MessageCenter.getCurrentUser(),
                    object : BalanceChecker.Callback2 {
                        override fun onSuccess() {
                            // The analytics event fires only when both a context and a channel ID
                            // exist. Hiding the panel and opening the charge screen happen either
                            // way.
                            context?.let { ctx ->
                                mChannelID?.let { roomID ->
                                    val statsUtilService =
                                        ServiceRouter.getService("/stats/analytics")
                                    if (statsUtilService is StatsUtilService) {
                                        statsUtilService.onEvent(
                                            ctx, "roomChargeClick", mapOf(
                                                "roomID" to roomID,
                                                "userID" to MessageCenter.getCurrentUser()
                                                    .userid.toString()
                                            )
                                        )
                                    }
                                }
                            }
                            fragmentManager?.beginTransaction()?.hide(this@ChatRoomGiftFragment)?.commit()
                            AppUtil.goChargeActivity(mActivity, mChannelID, true)

                        }

                        override fun onDismiss() {
                        }
                    })
            }
        }
    }

    private fun initListView() {
        //用户列表
        val layoutManager =
            LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        mReReceiverView.layoutManager = layoutManager
        // The adapter gets the live mUsers and mSelectUsers collections. Taps go to the presenter,
        // which reports the new selection through showSelectUsers.
        mUserAdapter = ChatRoomGiftUserAdapter(
            mUsers,
            mSelectUsers
        ).apply {
            bindToRecyclerView(mReReceiverView)
            setOnItemClickListener { adapter, view, position ->
                presenter?.onUserClick(position)
            }
        }
        mViewPagerAdapter =
            ViewPagerAdapter(childFragmentManager)
        mViewPager.adapter = mViewPagerAdapter

        mTabLayout.setupWithViewPager(mViewPager)
    }

    /**
     * Builds the seat-mode receiver list from the seats, skipping empty seats and the current
     * user. For example, with seats A (current user), B and C and user = A, mUsers becomes [B, C]
     * and the default is B. When isSelectAll is true there is no single default. Call before
     * showing the panel; the data reaches the presenter in initView or onHiddenChanged.
     */
    fun setUserList(
        channelID: String?,
        userList: List<SeatBean>,
        user: SyUserBean?,
        isSelectAll: Boolean = false
    ) {
        mUsers.clear()
        val currentUserId = SpManager.getCurrentUserInfo()?.userid ?: 0
        showForSeat = true

        for (seat in userList) {
            seat.user?.let { spUser ->
                if (spUser.userid != currentUserId) {
                    mUsers.add(spUser)
                }
            }
        }
        mDefaultUser = if (user == null || user.userid == currentUserId) {
            mUsers.getOrNull(0)
        } else {
            user
        }
        if (isSelectAll) {
            mDefaultUser = null
        }
        mChannelID = channelID
    }

    /**
     * Works as a one-shot flag: the next showGifts reads it and then clears it.
     */
    fun showPackage(showForSeat: Boolean) {
        mShowPackage = showForSeat
    }

    fun setLoveTeamLevel(levelInt: Int) {
        teamLevel = levelInt
    }

    /**
     * Single-receiver mode. The current user is left out of mUsers, but mDefaultUser is still set
     * to the given user even then. The select-all button stays hidden in this mode.
     */
    fun setUser(channelID: String?, user: SyUserBean) {
        showForSeat = false
        mUsers.clear()
        val currentUserId = SpManager.getCurrentUserInfo()?.userid ?: 0
        if (user.userid != currentUserId) {
            mUsers.add(user)
        }
        mDefaultUser = user
        mChannelID = channelID
    }

    fun setCallback(callback: Callback) {
        this.callback = callback
    }

    interface Callback {
        fun afterSendGift()

        fun sendGift(gift: GiftBean, user: SyUserBean)
    }

    override fun showSelectUsers(
        users: List<SyUserBean>,
        selectUsers: Map<Int, SyUserBean?>,
        isSelectAll: Boolean,
        currentGift: GiftBean?
    ) {
        if (showForSeat && !isFromVideo) {
            mBtnAll.visibility = View.VISIBLE
            mBtnAll.setImageResource(if (isSelectAll) R.drawable.iv_chatroom_gift_all_selected else R.drawable.iv_chatroom_gift_all_default)
        } else {
            mBtnAll.visibility = View.GONE
        }
        mUsers.clear()
        mUsers.addAll(users)

        mSelectUsers.clear()
        mSelectUsers.putAll(selectUsers)
        // Sending is enabled only when at least one selected slot holds a user and a gift is
        // chosen. For example, {0: null, 1: B} with a gift enables it, while all-null slots
        // disable it.
        changeSendBtnStatus(selectUsers.values.any { it != null } && currentGift != null)
        mUserAdapter.notifyDataSetChanged()
    }

    /**
     * Every call resets the count to 1, both on screen and in the presenter. Gifts with multisend
     * == 1 get the number layout; other gifts get the single send button, dimmed to 0.6 alpha when
     * disabled. Any running countdown is cancelled. A category_id 6 gift then shows the exchange
     * button in place of the send button.
     */
    override fun changeSendBtnStatus(enable: Boolean) {
        btnStatusEnable = enable
        mNumberBtn.text = "1"
        presenter?.setCurrentGiftNumber(1)
        val currentGift = presenter?.currentGift
        if (presenter != null && currentGift != null && currentGift.multisend == 1) {
            mLayoutNumSend.visibility = View.VISIBLE
            mBtnSend.visibility = View.GONE
            mLayoutNumSend.isEnabled = enable
            mBtnSendWithNumber.isEnabled = enable
            mNumberBtn.isEnabled = enable
        } else {
            mLayoutNumSend.visibility = View.GONE
            mNumberBtn.isEnabled = enable
            mBtnSend.visibility = View.VISIBLE
            mBtnSend.alpha = if (enable) 1f else 0.6f
            mBtnSend.isEnabled = enable
        }
        hideLianSongView()
        if (presenter?.currentGift?.category_id == 6) {//兑换礼物
            mBtnSendExchange.visibility = View.VISIBLE
            mBtnSend.visibility = View.GONE
        } else {
            mBtnSendExchange.visibility = View.GONE
        }
    }

    override fun afterSendGift(
        users: MutableMap<Int, SyUserBean>,
        currentGift: GiftBean,
        currentNumber: Int
    ) {
        // Both task reports use the total gift count, receivers times count: for example, 3
        // receivers and a count of 10 report 30.
        callback?.afterSendGift()
        (ARouter.getInstance().build("/mine/DailyTaskManager").navigation() as IDailyTaskService).reportTask(
            5, currentGift.giftid, users.size * currentNumber,
            SpManager.getCurrentUserInfo()?.userid ?: 0
        )
        (ARouter.getInstance().build("/mine/DailyTaskManager").navigation() as IDailyTaskService).reportTask(
            8, currentGift.giftid, users.size * currentNumber,
            SpManager.getCurrentUserInfo()?.userid ?: 0
        )
        // The repeat-send countdown is offered only for one receiver, a price of at most 10 and a
        // count of 1, and only when the presenter does not ask to skip it.
        if (users.size == 1
            && currentGift.price <= 10
            && currentNumber == 1
        ) {
            presenter?.let {
                if (!it.shouldSkipLianSong(users, currentGift))
                    showLianSongView()
            }
        }
    }

    override fun sendGift(userBean: SyUserBean, giftBean: GiftBean) {
        callback?.sendGift(giftBean, userBean)
    }

    override fun showCharge() {
        val dialog = CommonDialog(mActivity)
        dialog.setMessage("您当前蜜豆不足,请充值")
        dialog.setNegativeText("取消")
        dialog.setPositiveText("去充值")
        dialog.setNegativeListener(null)
        dialog.setPositiveListener(View.OnClickListener {
            fragmentManager?.beginTransaction()?.hide(this@ChatRoomGiftFragment)?.commit()
            AppUtil.goChargeActivity(mActivity, mChannelID, true)
        })
        dialog.show()

    }

    override fun showCoinCount(coinCount: Long) {
        mTvCoinCount.text = "$coinCount"
    }

    override fun showGifts(data: MutableMap<Int, GiftListBean>) {
        mGiftData.clear()
        mGiftData.putAll(data)
        // When showPackage was requested, the pages are refreshed without jumping to key 1.
        // Otherwise the view jumps to the key-1 page. Either way the request is used up.
        if (mShowPackage) {
            mViewPagerAdapter?.setNewData(mGiftData, false, true)
        } else {
            mViewPagerAdapter?.setNewData(mGiftData, true)
        }
        mShowPackage = false
        showContent()
    }

    /**
     * Replaces the gift data without moving focus. The tabs are rebuilt only when needRefresh is
     * true; otherwise only the open pages of type 4 get the current gift again.
     */
    override fun notifyAdapter(data: MutableMap<Int, GiftListBean>, needRefresh: Boolean) {
        mGiftData.clear()
        mGiftData.putAll(data)
        mViewPagerAdapter?.setNewData(mGiftData, false, needRefresh)
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // On reappearing after setup, the presenter gets the latest receivers and reloads coins
        // and gifts. The last button state is applied again, which also resets the count to 1.
        if (!hidden && hasInited) {
            presenter?.setUsers(mUsers, mDefaultUser, showForSeat)
            presenter?.loadCoinCount()
            presenter?.loadGiftList()
            changeSendBtnStatus(btnStatusEnable)
        }
        // Every page created so far is told about the change, hidden or shown.
        mViewPagerAdapter?.onHiddenChanged(hidden)
    }

    /**
     * Maps the sorted keys of the gift-data map to one ChatRoomGiftDetailFragment page each. mIDs
     * holds the page order, and the map holds each page's list.
     */
    private inner class ViewPagerAdapter(fm: FragmentManager) :
        FragmentStatePagerAdapter(fm) {

        private var mData: MutableMap<Int, GiftListBean>? = null
        private var mIDs: List<Int> = listOf()
        /**
         * Collects every page that getItem creates. It is used to pass on hidden state and to push
         * the current gift, and entries are never removed.
         */
        private val mFragments = mutableListOf<ChatRoomGiftDetailFragment>()

        /**
         * A page whose key has no list is returned empty and is not given a page type or callback.
         * The callback selects this page's own tab when the page asks for it.
         */
        override fun getItem(position: Int): Fragment {
            val fragment = ChatRoomGiftDetailFragment()
            val list = mData?.get(mIDs[position])
            if (list != null) {
                LogUtils.e("GIFTFRAGMENT fragmentViewPager id: ${mIDs[position]} length: ${list.list.size}")
                fragment.setPageType(mIDs[position])
                fragment.setGiftList(list.list)
                fragment.setCallback(object : ChatRoomGiftDetailFragment.Callback1 {
                    override fun setSelectIndex(index: Int) {
                        val tab = mTabLayout.getTabAt(position)
                        mTabLayout.requestLayout()
                        tab?.select()
                    }
                })
            }
            mFragments.add(fragment)
            return fragment
        }

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            LogUtils.d("GifMaa", "instantiateItem")
            // FragmentStatePagerAdapter may return a page that already exists, so its list is set
            // again from the current data. The !! holds because mIDs is always built from the keys
            // of mData.
            val obj = super.instantiateItem(container, position)
            if (obj is ChatRoomGiftDetailFragment && !mData.isNullOrEmpty()) {
                val list = (mData as MutableMap<Int, GiftListBean>)[mIDs[position]]!!
                obj.setGiftList(list.list)
            }
            return obj
        }

        override fun getCount(): Int {
            return mIDs.size
        }

        /**
         * Pages of type 4 report POSITION_NONE, so notifyDataSetChanged rebuilds them. All other
         * pages stay where they are.
         */
        override fun getItemPosition(`object`: Any): Int {
            return if (`object` is ChatRoomGiftDetailFragment) {
                if (`object`.pageType == 4)
                    PagerAdapter.POSITION_NONE
                else
                    PagerAdapter.POSITION_UNCHANGED
            } else {
                PagerAdapter.POSITION_UNCHANGED
            }
        }

        override fun getPageTitle(position: Int): CharSequence {
            return when (mIDs[position]) {
                1 -> "礼物"
                2 -> "VIP礼物"
                4 -> "背包"
                5 -> "真爱团"
                else -> {
                    ""
                }
            }
        }

        fun onHiddenChanged(hidden: Boolean) {
            mFragments.forEach {
                it.onHiddenChanged(hidden)
            }
        }

        /**
         * For example, keys {5, 1, 4, 2} give the order [4, 1, 2, 5] when the presenter shows the
         * package, and [1, 2, 4, 5] otherwise. The pager is notified only when focus moves or a
         * refresh is requested.
         */
        fun setNewData(
            data: MutableMap<Int, GiftListBean>,
            isTurnFocus: Boolean,
            needRefresh: Boolean = false
        ) {
            mData = data
            if (presenter?.isShowGiftPackage() == true && data.keys.contains(4)) {//需要显示背包，将背包排在第一位
                val mutableList = data.keys.toMutableList()
                mutableList.remove(4)
                mIDs = mutableListOf<Int>(4).apply {
                    addAll(mutableList.sortedBy { it })
                }

            } else {
                mIDs = data.keys.sortedBy { it }
            }

            if (isTurnFocus || needRefresh) {
                notifyDataSetChanged()
            }

            // When focus moves, every page gets the current gift. Otherwise only pages of type 4
            // do.
            mFragments.forEach {
                if (isTurnFocus) {
                    it.setCurrentGift(presenter?.currentGift)
                } else {
                    if (it.pageType == 4) {
                        it.setCurrentGift(presenter?.currentGift)
                    }
                }
            }

            // The pager jumps without animation to the page with key 1, and then the tab titles
            // are redrawn.
            if (isTurnFocus) {
                mViewPager.setCurrentItem(mIDs.indexOf(1), false)
                mTabLayout.refreshTabs()
            }
            if (needRefresh) {
                mTabLayout.refreshTabs()
            }


        }
    }

    /**
     * Emits 1 to 100, the first at once and then every 100 ms, so the whole countdown takes about
     * ten seconds. The label starts at 100 and shows 100 minus the emitted value, reaching 0 on
     * the last one. At 100 the timer stops and the presenter ends the repeat send for the current
     * gift. Any earlier countdown is disposed first, so only one runs.
     */
    private fun showLianSongView() {
        stopLianSongTimer()
        mLianSongTask = Flowable.intervalRange(1, 100, 0, 100, TimeUnit.MILLISECONDS)
            .subscribeOn(AndroidSchedulers.mainThread()).doOnSubscribe(Consumer {
                mBtnSendLian.text = "连发\n100"
                // While the countdown runs, the repeat-send button takes the place of both normal
                // send controls. changeSendBtnStatus shows those controls again.
                mBtnSendLian.visibility = View.VISIBLE
                mBtnSend.visibility = View.GONE
                mLayoutNumSend.visibility = View.GONE
            })
            .onBackpressureBuffer(100)
            .observeOn(AndroidSchedulers.mainThread()).subscribe({
                mBtnSendLian.text = "连发\n${100 - it}"
                if (it == 100L) {
                    stopLianSongTimer()
                    presenter?.let {
                        it.endLianSong(it.currentGift)
                    }
                }
            }, { })
    }

    private fun hideLianSongView() {
        mBtnSendLian.visibility = View.GONE
        stopLianSongTimer()
    }

    private fun stopLianSongTimer() {
        mLianSongTask?.let {
            if (!it.isDisposed) it.dispose()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Stops the countdown so it does not keep updating views that are gone.
        stopLianSongTimer()
    }

    override fun getIsFromVideo() = isFromVideo
}
