/*
 * Builds a user's profile page from data the presenter pushes back through the view callbacks:
 * header, photo banner, follow counts, current room, voice intro, rank board, gift wall and tabbed
 * content. initView reads the target uid from arguments, fires the four loading requests and
 * decides owner-only controls. Later callbacks fill shared state such as mSyUserBean, mRoomBean,
 * isConcern and the MediaPlayer, which click handlers and the playback handler then read. Voice
 * playback runs a worker thread that posts timer messages to MyHandler until isPlaying turns
 * false. onDestroy tears down the animation, player, thread, pending messages and banner timer.
 */
package com.draretec.voice.voice.lib.ui.fragment

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.AnimationDrawable
import android.media.MediaPlayer
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.support.design.widget.AppBarLayout
import android.support.v4.view.ViewPager
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.gyf.immersionbar.ImmersionBar
import com.draretec.voice.baselib.ServiceRouter
import com.draretec.voice.baselib.base.BaseFragment
import com.draretec.voice.baselib.base.BaseFragmentActivity
import com.draretec.voice.baselib.base.BaseMVPFragment
import com.draretec.voice.baselib.bean.GiftListResult
import com.draretec.voice.baselib.bean.RoomBean
import com.draretec.voice.baselib.bean.SyUserBean
import com.draretec.voice.baselib.constant.CommonConstants
import com.draretec.voice.baselib.provider.SpManager
import com.draretec.voice.baselib.provider.route.FeedBackService
import com.draretec.voice.baselib.provider.route.NeedLoginService
import com.draretec.voice.baselib.provider.route.OrderService
import com.draretec.voice.baselib.provider.route.StatsUtilService
import com.draretec.voice.baselib.util.DensityUtils
import com.draretec.voice.baselib.util.GlideUtil
import com.draretec.voice.baselib.util.LogUtils
import com.draretec.voice.baselib.util.NetworkUtils
import com.draretec.voice.baselib.util.ToastUtils
import com.draretec.voice.baselib.widget.GenderAgeView
import com.draretec.voice.baselib.widget.ScaleTransitionPagerTitleView
import com.draretec.voice.baselib.widget.StateLayout
import com.draretec.voice.baselib.widget.SyModelLevelView
import com.draretec.voice.baselib.widget.SyVipLevelView
import com.draretec.voice.common.ui.SyMomentRecyclerFragment
import com.draretec.voice.gift.lib.bean.TopUserBeanList
import com.draretec.voice.input.lib.SyEmojiTextView
import com.draretec.voice.network.api.ApiManager
import com.draretec.voice.network.request.RequestHelper
import com.draretec.voice.voice.lib.R
import com.draretec.voice.voice.lib.adapter.EditPersonBannerAdapter
import com.draretec.voice.voice.lib.adapter.RoomListPageAdapter
import com.draretec.voice.voice.lib.bean.ConcernTotalResult
import com.draretec.voice.voice.lib.constant.VoiceConstants
import com.draretec.voice.voice.lib.dialog.ConfirmDialog
import com.draretec.voice.voice.lib.ui.ChatRoomActivity
import com.draretec.voice.voice.lib.ui.contact.PersonHomeContact
import com.draretec.voice.voice.lib.ui.presenter.PersonHomePresenter
import com.draretec.voice.voice.lib.utils.ChatRoomFullScreenUtilsKt
import com.draretec.voice.voice.lib.widget.ChatRoomBoardLayout
import com.draretec.voice.voice.lib.widget.ChatroomHomeStateChangeListener
import com.draretec.voice.voice.lib.widget.PersonHomeBottomSheet
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import java.io.IOException
import java.lang.ref.WeakReference
import java.util.concurrent.TimeUnit
import net.lucode.hackware.magicindicator.MagicIndicator
import net.lucode.hackware.magicindicator.ViewPagerHelper
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator

// 个人首页
@Route(path = "/voice/PersonHomeFragment")
class PersonHomeFragment : BaseMVPFragment<PersonHomePresenter>(), View.OnClickListener, PersonHomeContact.View {

    /**
     * Created fresh by each initFragments call and handed the user bean before the tab adapter
     * sees it.
     */
    private lateinit var mPersoninfoFragment: PersoninfoFragment
    private lateinit var mSyMomentRecyclerFragment: SyMomentRecyclerFragment
    /**
     * Uid of the profile being shown, read from arguments; 0 means the argument was missing and
     * the activity is finished.
     */
    private var mUid: Int = 0
    private lateinit var mPersonHomeBottomSheet: PersonHomeBottomSheet
    /**
     * Follow state of the viewer toward mUid, set only by the two concern callbacks and read by
     * the follow button and the more sheet to choose between follow and the unfollow confirmation.
     */
    private var isConcern: Boolean = false
    /**
     * Set by showOtherUserBasicInfo; click paths check isInitialized before use, but MyHandler and
     * the board listeners read it directly.
     */
    private lateinit var mSyUserBean: SyUserBean
    private lateinit var animationDrawable: AnimationDrawable
    private lateinit var mRoomBean: RoomBean
    /**
     * Stays null until showGiftWallData gets a result, and the gift wall click does nothing while
     * it is null.
     */
    private var mGiftData: GiftListResult? = null
    /**
     * True from play() until pause, onPause, onDestroy or MyHandler seeing the player stop; the
     * timer thread loops only while it holds.
     */
    private var isPlaying: Boolean = false
    lateinit var mediaPlayer: MediaPlayer
    /**
     * Set false before each new player is built and true in its prepared listener; the play button
     * refuses to start until then.
     */
    private var isPrepare: Boolean = false
    /**
     * True when the stored current user's id equals mUid, which enables edit and publish/order
     * controls and hides chat/follow.
     */
    private var isOwner: Boolean = false
    /**
     * Last selected tab index, reapplied when the tabs are rebuilt so a refresh keeps the user on
     * the same page.
     */
    private var mPagerCurrentItem: Int = 0
    /**
     * Handle of the 5 s banner auto-scroll; replaced on each info load and disposed in onDestroy.
     */
    private var bannerLoopTask: Disposable? = null
    /**
     * Set when the voice card page is opened and cleared on a later resume.
     */
    private var resumeFromVoiceCard = false
    /**
     * Lets onResume skip its refresh on the first resume, because initView already requested
     * everything.
     */
    private var isFirstLoad = true

    /**
     * Every view below is looked up on first access and cached by lazy, so none may be touched
     * before the layout exists.
     */
    private val personTvChat by lazy { findView<Button>(R.id.person_tv_chat) }
    private val personTvFollow by lazy { findView<Button>(R.id.person_tv_follow) }
    private val personTvPublish by lazy { findView<Button>(R.id.person_tv_publish) }
    private val personSendOrder by lazy { findView<Button>(R.id.person_tv_send_order) }
    private val personVpBanner by lazy { findView<ViewPager>(R.id.person_vp_banner) }
    private val personHeaderLlDots by lazy { findView<LinearLayout>(R.id.person_header_ll_dots) }
    private val personIvBack by lazy { findView<ImageView>(R.id.person_iv_back) }
    private val personTvName by lazy { findView<SyEmojiTextView>(R.id.person_tv_name) }
    private val personTvVip by lazy { findView<SyVipLevelView>(R.id.person_tv_vip) }
    private val personModelVip by lazy { findView<SyModelLevelView>(R.id.person_tv_modellevel) }
    private val personTvFollowNum by lazy { findView<TextView>(R.id.person_tv_follow_num) }
    private val personTvFansNum by lazy { findView<TextView>(R.id.person_tv_fans_num) }
    private val personTvVisitorsNum by lazy { findView<TextView>(R.id.person_tv_visitors_num) }
    private val personIvIcon by lazy { findView<ImageView>(R.id.person_iv_icon) }
    private val personTvGoRoomTitle2 by lazy { findView<SyEmojiTextView>(R.id.person_tv_goroom_title2) }
    private val personTab by lazy { findView<MagicIndicator>(R.id.person_tab) }
    private val personViewPager by lazy { findView<ViewPager>(R.id.person_viewpager) }
    private val personIvMore by lazy { findView<ImageView>(R.id.person_iv_more) }
    private val personIvEdit by lazy { findView<ImageView>(R.id.person_iv_edit) }
    private val personIvSexLy by lazy { findView<GenderAgeView>(R.id.person_iv_sex_ly) }
    private val personCurrentRoomLy by lazy { findView<RelativeLayout>(R.id.person_live_rl) }
    private val personIvIconAnim by lazy { findView<ImageView>(R.id.person_iv_icon_anim) }
    private val personLyChatFollow by lazy { findView<LinearLayout>(R.id.person_ly_chat_follow) }
    private val personTvSign by lazy { findView<SyEmojiTextView>(R.id.person_tv_sign) }
    private val personBoard by lazy { findView<ChatRoomBoardLayout>(R.id.person_board) }
    private val personBoardLayout by lazy { findView<RelativeLayout>(R.id.person_board_layout) }
    private val personGiftWallLayout by lazy { findView<RelativeLayout>(R.id.person_gift_wall_layout) }
    private val personGiftWallNum by lazy { findView<TextView>(R.id.person_gift_wall_num) }
    private val personGiftWallTop1 by lazy { findView<ImageView>(R.id.person_gift_wall_gift_1) }
    private val personGiftWallTop2 by lazy { findView<ImageView>(R.id.person_gift_wall_gift_2) }
    private val personGiftWallTop3 by lazy { findView<ImageView>(R.id.person_gift_wall_gift_3) }
    private val personVoiceLayout by lazy { findView<RelativeLayout>(R.id.person_voice_layout) }
    private val personVoiceLyplay by lazy { findView<LinearLayout>(R.id.person_voice_lyplay) }
    private val personVoiceIvplay by lazy { findView<ImageView>(R.id.person_voice_ivplay) }
    private val personVoiceTvTime by lazy { findView<TextView>(R.id.person_voice_tv_time) }
    private val personHomeRoot by lazy { findView<RelativeLayout>(R.id.person_home_root) }
    private val mainAppBarLayout by lazy { findView<AppBarLayout>(R.id.main_appbar) }
    private val personRlScrollTitle by lazy { findView<RelativeLayout>(R.id.person_rl_scroll_title) }
    private val personScrollTitleName by lazy { findView<SyEmojiTextView>(R.id.person_scroll_title_name) }
    private val personScrollTitleMore by lazy { findView<ImageView>(R.id.person_scroll_title_more) }
    private val personScrollTitleEdit by lazy { findView<ImageView>(R.id.person_scroll_title_edit) }
    private val personScrollTitleBack by lazy { findView<ImageView>(R.id.person_scroll_title_back) }
    private val personTopBackMore by lazy { findView<RelativeLayout>(R.id.person_top_back_more) }

    private val TAG = this::class.java.simpleName

    /**
     * Request code for the moment-creation screen, matched in onActivityResult to refresh the
     * moments tab.
     */
    private val REQ_CREATE_FRAGMENT_CODE = 4132

    override fun provideLayout(): Int {
        return R.layout.activity_person_home
    }

    /**
     * Wires every click target to onClick, then reads arguments and starts loading; the presenter
     * must be attached before the getX requests so its results can reach this view.
     */
    override fun initView(rootView: View) {
        Log.e(TAG, "initView")
        mPresenter?.attachView(this)
        ImmersionBar.with(this).fullScreen(true).transparentStatusBar().statusBarDarkFont(true).init()
        personIvBack.setOnClickListener(this)
        personIvMore.setOnClickListener(this)
        personIvEdit.setOnClickListener(this)
        personCurrentRoomLy.setOnClickListener(this)
        personTvChat.setOnClickListener(this)
        personTvFollow.setOnClickListener(this)
        personBoard.setOnClickListener(this)
        personVoiceLyplay.setOnClickListener(this)
        personVoiceLayout.setOnClickListener(this)
        personGiftWallLayout.setOnClickListener(this)
        personTvPublish.setOnClickListener(this)
        personSendOrder.setOnClickListener(this)
        personScrollTitleMore.setOnClickListener(this)
        personScrollTitleEdit.setOnClickListener(this)
        personScrollTitleBack.setOnClickListener(this)
        // The fragment requires arguments; the uid key defaults to 0 when absent.
        val bundle = arguments!!
        mUid = bundle.getInt(CommonConstants.PERSON_KEY_USER_ID, 0)
        // A missing uid shows a toast and closes the host activity.
        if (mUid == 0) {
            ToastUtils.show("系统开小差，请重试")
            mActivity.finish()
        }
        // When any origin tag is passed, the collapsed title bar loses its top margin.
        val personHomeFrom: String = bundle.getString(CommonConstants.PERSON_HOME_FROM, "")
        if (personHomeFrom.isNotEmpty()) {
            val layoutParams = personRlScrollTitle.layoutParams as LinearLayout.LayoutParams
            layoutParams.topMargin = 0
        }
        // Root gets a 44 dp bottom margin only in the new full-screen mode and only when no origin
        // tag was passed.
        if (ChatRoomFullScreenUtilsKt.newFullScreenEnable(mActivity) && personHomeFrom.isEmpty()) {
            val layoutParams = personHomeRoot.layoutParams as RelativeLayout.LayoutParams
            layoutParams.bottomMargin = DensityUtils.dp2px(44.0f)
        }
        // The two true flags ask for full info including room data; onResume later repeats this
        // with isNeedRefreshRoomInfo = false.
        mPresenter?.getUserInfo(mUid, true, true)
        mPresenter?.getConcernStatus(mUid)
        mPresenter?.getConcernTotal(mUid)
        mPresenter?.getUserJoinedRoom(mUid)
        // Owner check uses the locally stored user; a null stored user makes isOwner false.
        val userInfo = SpManager.getCurrentUserInfo()
        isOwner = userInfo?.userid == mUid
        if (isOwner) {
            personLyChatFollow.visibility = View.GONE
            personIvMore.visibility = View.GONE
            personIvEdit.visibility = View.VISIBLE
            personScrollTitleMore.visibility = View.GONE
            personScrollTitleEdit.visibility = View.VISIBLE
            personTvPublish.visibility = View.GONE
            // Streamers start with the send-order button, others with publish;
            // showOtherUserTabsInfo and tab changes later re-pick these by tab title.
            if (userInfo?.is_streamer == 1) {
                personSendOrder.visibility = View.VISIBLE
            } else {
                personTvPublish.visibility = View.VISIBLE
            }
        } else {
            personIvEdit.visibility = View.GONE
            personScrollTitleEdit.visibility = View.GONE
        }
        // Retry from the error state repeats the same four requests as the initial load.
        stateLayout.setCallback(object : StateLayout.StateCallback {
            override fun onRetry() {
                mPresenter?.getUserInfo(mUid, true, true)
                mPresenter?.getConcernStatus(mUid)
                mPresenter?.getConcernTotal(mUid)
                mPresenter?.getUserJoinedRoom(mUid)
            }
        })
        // Starts hidden because the app bar begins expanded; the offset listener toggles it
        // afterwards.
        personRlScrollTitle.visibility = View.GONE

        // Only the fully collapsed state shows the compact scroll title; expanded and both
        // in-between states show the top back/more row instead.
        mainAppBarLayout.addOnOffsetChangedListener(ChatroomHomeStateChangeListener().apply {
            listener = object : ChatroomHomeStateChangeListener.OnStateChangeListener {
                override fun onExpanded() {
                    Log.i(TAG, "onExpanded: =")
                    personRlScrollTitle.visibility = View.GONE
                    personTopBackMore.visibility = View.VISIBLE
                }

                override fun onCollapsed() {
                    Log.i(TAG, "onCollapsed: =")
                    personRlScrollTitle.visibility = View.VISIBLE
                    personTopBackMore.visibility = View.GONE
                }

                override fun onInternediateFromExpand() {
                    Log.i(TAG, "onInternediateFromExpand: =")
                    personRlScrollTitle.visibility = View.GONE
                    personTopBackMore.visibility = View.VISIBLE
                }

                override fun onInternediateFromCollapsed() {
                    Log.i(TAG, "onInternediateFromCollapsed: =")
                    personRlScrollTitle.visibility = View.GONE
                    personTopBackMore.visibility = View.VISIBLE
                }

                override fun onIntermediate() {

                }
            }
        })
        // A visit is reported only for a logged-in viewer, and not when the viewer's stored id
        // equals mUid; the response is ignored.
        if (SpManager.getAccessToken().isNotEmpty()) {
            val it = SpManager.getCurrentUserInfo()
            if (it == null || it.userid != mUid) {
                RequestHelper.request(ApiManager.reportVisit(mUid.toString()))
                    .subscribe()
            }
        }
    }

    /**
     * Tab titles and fragments are paired by index in RoomListPageAdapter, so both lists must stay
     * the same length and order.
     */
    private var mTitleList: MutableList<String> = ArrayList()
    private var mFragments: MutableList<BaseFragment> = ArrayList()

    /**
     * Fills mFragments in tab order: order fragment first for streamers when the order service
     * supplies one, then moments, then profile data. Example: a streamer with an order fragment
     * gets three entries, a non-streamer two.
     */
    private fun initFragments(bean: SyUserBean) {
        mPersoninfoFragment = PersoninfoFragment()
        mSyMomentRecyclerFragment = SyMomentRecyclerFragment()
        mPersoninfoFragment.setUserBean(bean)
        val bundle = Bundle().apply {
            putString(CommonConstants.MomentType.MOMENT_FROM, CommonConstants.MomentType.MOMENT_FROM_PERSON)
            putInt(CommonConstants.MomentType.MOMENT_USER_ID, bean.userid)
        }
        mSyMomentRecyclerFragment.arguments = bundle
        // The order service is looked up by route; a missing service or null fragment just leaves
        // the order tab out.
        if (bean.is_streamer == 1) {
            val orderService = ARouter.getInstance().build("/order/OrderServiceImpl").navigation() as? OrderService
            val fragment = orderService?.getOrderFragment(bean)
            fragment?.let {
                mFragments.add(it)
            }
        }
        // Moments are filtered to this user through the bundle's user id and the person-page
        // source type.
        mFragments.add(mSyMomentRecyclerFragment)
        mFragments.add(mPersoninfoFragment)
    }

    /**
     * Upper bound of banner slots, one per photo/video pair; also the initial capacity of
     * bannerUrls.
     */
    private val BANNER_ITEM_COUNT = 3

    /**
     * Analytics page start is sent before super.onResume, paired with the page end in onPause.
     */
    override fun onResume() {
        ServiceRouter.getService("/stats/analytics")?.let {
            if (it is StatsUtilService) {
                it.onPageStart("sy_p_homepage")
            }
        }
        super.onResume()
        LogUtils.error(TAG, "onResume")
        // Every resume after the first refreshes user info without room info, so edits made on
        // other screens show up here.
        if (!isFirstLoad && mUid != 0) {
            mPresenter?.getUserInfo(mUid, isNeedRefreshRoomInfo = false)
            resumeFromVoiceCard = false
        }
        isFirstLoad = false
    }

    /**
     * Playback is paused on leaving the page; the player itself survives until new data or
     * onDestroy.
     */
    override fun onPause() {
        ServiceRouter.getService("/stats/analytics")?.let {
            if (it is StatsUtilService) {
                it.onPageEnd("sy_p_homepage")
            }
        }
        super.onPause()
        releasePlayer()
    }

    /**
     * Pauses, rather than releases, a playing voice intro and restores the play icon; a player not
     * yet created is skipped.
     */
    private fun releasePlayer() {
        if (!::mediaPlayer.isInitialized) {
            return
        }
        if (mediaPlayer.isPlaying) {
            mediaPlayer.pause()
            isPlaying = false
            personVoiceIvplay.setBackgroundResource(R.drawable.iv_personhome_voice_play)
        }
    }

    /**
     * Display URLs for the header banner, rebuilt by setBannerUrl on every info load.
     */
    private var bannerUrls: ArrayList<String> = ArrayList(BANNER_ITEM_COUNT)

    /**
     * Builds up to three banner entries, one per slot, preferring the video cover over the photo
     * in each slot. Example: photo1 set, slot 2 has only a video cover, slot 3 empty gives
     * [photo1, video_imgurl2].
     */
    private fun setBannerUrl(it: SyUserBean) {
        bannerUrls.clear()
        if (it.photo_imgurl1.isNotEmpty() || it.video_imgurl.isNotEmpty()) {
            if (it.video_imgurl.isNotEmpty()) {
                bannerUrls.add(it.video_imgurl)
            } else {
                bannerUrls.add(it.photo_imgurl1)
            }
        }
        if (it.photo_imgurl2.isNotEmpty() || it.video_imgurl2.isNotEmpty()) {
            if (it.video_imgurl2.isNotEmpty()) {
                bannerUrls.add(it.video_imgurl2)
            } else {
                bannerUrls.add(it.photo_imgurl2)
            }
        }
        if (it.photo_imgurl3.isNotEmpty() || it.video_imgurl3.isNotEmpty()) {
            if (it.video_imgurl3.isNotEmpty()) {
                bannerUrls.add(it.video_imgurl3)
            } else {
                bannerUrls.add(it.photo_imgurl3)
            }
        }
        // With no photo or video at all, the avatar becomes the single banner entry, so the list
        // always holds at least one item.
        if (bannerUrls.size == 0) {
            bannerUrls.add(it.avatar_imgurl)
        }
    }

    /**
     * Fills the header from a freshly loaded user, rebuilds the banner and its timer, shows
     * streamer-only sections, and builds a new MediaPlayer for the voice intro when one exists.
     */
    override fun showOtherUserBasicInfo(it: SyUserBean) {
        mSyUserBean = it
        personTvName.text = it.username
        personScrollTitleName.text = it.username
        if (it.signature.isNotEmpty()) {
            personTvSign.visibility = View.VISIBLE
            personTvSign.text = it.signature
        } else {
            personTvSign.visibility = View.GONE
            personTvSign.text = ""
        }
        personIvSexLy.setGenderAge(it.gender, it.age)
        personTvVip.setLevel(it.level)
        // Streamer level is passed only for streamers; everyone else gets -1.
        personModelVip.setModelLevel(if (it.is_streamer == 1) it.streamer_level else -1, it.privilege)
        //设置banner
        setBannerUrl(it)
        // Video cover and URL pairs are passed separately from bannerUrls, presumably so the
        // adapter can tell video slots from photo slots.
        val adapter = EditPersonBannerAdapter(
            context!!,
            bannerUrls,
            if (it.video_imgurl.isNotEmpty()) it.video_imgurl else "",
            if (it.video_url.isNotEmpty()) it.video_url else "",
            if (it.video_imgurl2.isNotEmpty()) it.video_imgurl2 else "",
            if (it.video_url2.isNotEmpty()) it.video_url2 else "",
            if (it.video_imgurl3.isNotEmpty()) it.video_imgurl3 else "",
            if (it.video_url3.isNotEmpty()) it.video_url3 else ""
        )
        personVpBanner.adapter = adapter
        // Dots and auto-scroll exist only for two or more entries; a single image stays still with
        // the dots hidden.
        if (bannerUrls.isNotEmpty() && bannerUrls.size > 1) {
            // Starts at size × 100 so the page index maps back to slot 0 through position % size.
            // Example: 3 entries start at 300, and 300 % 3 = 0 marks the first dot.
            personVpBanner.currentItem = bannerUrls.size * 100
            personHeaderLlDots.visibility = View.VISIBLE
            initDots(bannerUrls)
            personVpBanner.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                override fun onPageScrollStateChanged(state: Int) {
                }

                // Highlights the dot at position modulo the entry count; with 3 entries, page 304
                // lights dot 1.
                override fun onPageSelected(position: Int) {
                    if (dotsList.isNotEmpty()) {
                        val every = dotsList
                        for (i in every.indices) {
                            if (i == position % bannerUrls.size) {
                                dotsList[i].setBackgroundResource(R.drawable.iv_person_home_select_dot_bg)
                            } else {
                                dotsList[i].setBackgroundResource(R.drawable.iv_person_home_unselect_dot_bg)
                            }
                        }
                    }
                }

                override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                }
            })
            // An earlier timer from a previous load is disposed first, so repeated loads do not
            // stack auto-scrolls.
            if (bannerLoopTask != null && !bannerLoopTask!!.isDisposed) {
                bannerLoopTask!!.dispose()
            }
            // First tick after 5 s, then every 5 s, delivered on the main thread because it moves
            // the ViewPager.
            bannerLoopTask = Observable.interval(5000, 5000, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    // Advances one page and wraps to page 0 past the adapter's last index.
                    val target = personVpBanner.currentItem + 1
                    if (target > adapter.count - 1) {
                        personVpBanner.currentItem = 0
                    } else {
                        personVpBanner.currentItem = target
                    }
                }
        } else {
            personHeaderLlDots.visibility = View.GONE
        }
        // Board and gift wall are requested only for streamers; their results arrive in
        // showBoardData and showGiftWallData.
        if (it.is_streamer == 1) {
            personGiftWallLayout.visibility = View.VISIBLE
            personBoardLayout.visibility = View.VISIBLE
            personBoard.findViewById<ImageView>(R.id.chatroom_board_more)?.setImageResource(R.drawable.iv_personhome_small_arrow)
            mPresenter?.getBoardData(it.userid)
            mPresenter?.getGiftWallData(it.userid)
        } else {
            personBoardLayout.visibility = View.GONE
            personGiftWallLayout.visibility = View.GONE
        }
        // With no voice URL nothing is built, so the voice section keeps whatever visibility the
        // layout gives it.
        if (it.voice_url.isNotEmpty()) {
            try {
                isPrepare = false
                // A player from an earlier load is released before the new one replaces it.
                if (::mediaPlayer.isInitialized) {
                    mediaPlayer.release()
                }
                mediaPlayer = MediaPlayer()
                mediaPlayer.setDataSource(it.voice_url)
                // Returning true marks errors as handled, so a failed stream does not fall through
                // to the completion listener.
                mediaPlayer.setOnErrorListener { mp, what, extra ->
                    true
                }
                mediaPlayer.setOnCompletionListener { }
                mediaPlayer.setOnBufferingUpdateListener { mp, percent ->

                }
                // Runs when asynchronous preparation finishes; enables playback and shows the
                // length.
                mediaPlayer.setOnPreparedListener { mp ->
                    isPrepare = true
                    // Duration is in 100 ms units: the player's milliseconds divided by 100, or
                    // the server's voice_duration × 10, which wins when positive. Example:
                    // voice_duration 5 gives 50.
                    var duration = mp.duration / 100
                    if (it.voice_duration > 0) {
                        duration = it.voice_duration * 10
                    }
                    personVoiceLayout.visibility = View.VISIBLE
                    personVoiceTvTime.text = ChatRoomFullScreenUtilsKt.formatDuration(duration)
                }
                // Preparation is asynchronous, so the play button must consult isPrepare rather
                // than assume readiness.
                mediaPlayer.prepareAsync()
                // When the server gives a length, the voice row is shown at once instead of
                // waiting for preparation.
                if (it.voice_duration > 0) {
                    personVoiceLayout.visibility = View.VISIBLE
                    personVoiceTvTime.text = ChatRoomFullScreenUtilsKt.formatDuration(it.voice_duration * 10)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }


    /**
     * Rebuilds the tab pager from the user: creates fragments, trims titles to match them, sets
     * owner buttons for the first tab, and binds the indicator to the pager.
     */
    override fun showOtherUserTabsInfo(it: SyUserBean) {
        initFragments(it)
        mTitleList = mutableListOf(
            getString(R.string.person_home_tab_order),
            getString(R.string.person_home_tab_dynamic),
            getString(R.string.person_home_tab_data)
        )
        // Non-streamers never get the order fragment, so its title is dropped.
        if (it.is_streamer == 0) {
            mTitleList.removeAt(0)
        } else {
            // A streamer whose order fragment was not supplied leaves two fragments against three
            // titles; dropping the order title realigns them.
            if (!(mFragments.size == mTitleList.size)) {
                if (mFragments.size == 2) {
                    mTitleList.removeAt(0)
                }
            }
        }
        // Owner buttons follow the first tab's title: moments shows publish, order shows
        // send-order.
        if (isOwner) {
            if (mTitleList[0] == getString(R.string.person_home_tab_dynamic)) {
                personTvPublish.visibility = View.VISIBLE
                personSendOrder.visibility = View.GONE
            } else if (mTitleList[0] == getString(R.string.person_home_tab_order)) {
                personSendOrder.visibility = View.VISIBLE
                personTvPublish.visibility = View.GONE
            }
        }
        // Child fragment manager is used because these pages live inside this fragment.
        personViewPager.adapter = RoomListPageAdapter(mTitleList, mFragments, this.childFragmentManager)
        val commonNavigator = CommonNavigator(mActivity)
        // Tab titles are read from mTitleList at draw time, so the list must already be trimmed.
        commonNavigator.adapter = object : CommonNavigatorAdapter() {
            override fun getCount(): Int {
                return mTitleList.size
            }

            override fun getTitleView(context: Context, index: Int): IPagerTitleView {
                val clipPagerTitleView = ScaleTransitionPagerTitleView(context)
                clipPagerTitleView.setPadding(DensityUtils.dp2px(37f), 0, DensityUtils.dp2px(37f), 0)
                clipPagerTitleView.text = mTitleList[index]
                clipPagerTitleView.setTextSize(20f)
                clipPagerTitleView.setNormalColor(Color.parseColor("#909090"))
                clipPagerTitleView.setSelectedColor(Color.parseColor("#612AE0"))
                clipPagerTitleView.setOnClickListener {
                    personViewPager.currentItem = index
                }
                return clipPagerTitleView
            }

            override fun getIndicator(context: Context): IPagerIndicator {
                val indicator = LinePagerIndicator(context)
                indicator.mode = LinePagerIndicator.MODE_EXACTLY
                indicator.yOffset = DensityUtils.dp2pxF(3f)
                indicator.setColors(Color.parseColor("#612AE0"))
                indicator.lineWidth = DensityUtils.dp2pxF(12f)
                indicator.lineHeight = DensityUtils.dp2pxF(3f)
                indicator.roundRadius = DensityUtils.dp2pxF(1.5f)
                return indicator
            }

        }
        personTab.navigator = commonNavigator
        // Keeps the indicator's selection and line in step with pager scrolling.
        ViewPagerHelper.bind(personTab, personViewPager)
        // A new listener is added on each rebuild; each hides both owner buttons and re-shows the
        // one matching the selected title.
        personViewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
            }

            // The size guard keeps a position beyond the title list from throwing; the position is
            // still stored.
            override fun onPageSelected(position: Int) {
                personTvPublish.visibility = View.GONE
                personSendOrder.visibility = View.GONE
                if (isOwner && position < mTitleList.size) {
                    if (mTitleList[position] == getString(R.string.person_home_tab_dynamic)) {
                        personTvPublish.visibility = View.VISIBLE
                    } else if (mTitleList[position] == getString(R.string.person_home_tab_order)) {
                        personSendOrder.visibility = View.VISIBLE
                    }
                }
                mPagerCurrentItem = position
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }

        })
        // Restores the previously selected tab after a rebuild.
        personViewPager.currentItem = mPagerCurrentItem
    }

    /**
     * Dot views in banner order; cleared and refilled by initDots and read by the banner page
     * listener.
     */
    private val dotsList: ArrayList<ImageView> = ArrayList()

    /**
     * Adds one 5 dp dot per banner entry with a 5 dp left margin, first one selected; the old dots
     * are removed first.
     */
    private fun initDots(list: List<String>) {
        dotsList.clear()
        personHeaderLlDots.removeAllViews()
        for (i in list.indices) {
            val dot = ImageView(mActivity)
            if (i == 0) {
                dot.setBackgroundResource(R.drawable.iv_person_home_select_dot_bg)
            } else {
                dot.setBackgroundResource(R.drawable.iv_person_home_unselect_dot_bg)
            }
            val layoutParams = LinearLayout.LayoutParams(DensityUtils.dp2px(5f), DensityUtils.dp2px(5f))
            layoutParams.setMargins(DensityUtils.dp2px(5f), 0, 0, 0)
            personHeaderLlDots.addView(dot, layoutParams)
            dotsList.add(dot)
        }
    }

    override fun loading() {
        stateLayout.showLoading()
    }

    override fun showContent() {
        stateLayout.showContent()
    }

    /**
     * Returns null until the first user info has arrived.
     */
    override fun getShowUser(): SyUserBean? {
        if (::mSyUserBean.isInitialized) {
            return mSyUserBean
        }
        return null
    }

    /**
     * One handler for every wired view, dispatched on the view id.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.person_iv_back -> {
                mActivity.onBackPressed()
            }
            R.id.person_iv_more -> {
                showMoreDialog()
            }
            R.id.person_scroll_title_back -> {
                mActivity.onBackPressed()
            }
            R.id.person_scroll_title_more -> {
                showMoreDialog()
            }
            R.id.person_scroll_title_edit, R.id.person_iv_edit -> {
                ServiceRouter.navigate("/voice/EditPersonHomeActivity")
            }
            R.id.person_live_rl -> {
                // Room entry works only after showUserJoind has supplied a room.
                if (::mRoomBean.isInitialized) {
                    gotoChatRoom(mRoomBean)
                }
            }
            R.id.person_tv_chat -> {
                if (::mSyUserBean.isInitialized) {
                    ServiceRouter.build("/im/ChatActivity")
                        ?.withString("emId", mSyUserBean.em_username)
                        ?.withParcelable("syUserBean", mSyUserBean)
                        ?.navigation()
                }
            }
            // Following is immediate, while unfollowing goes through a confirmation dialog; the UI
            // changes when the presenter reports back.
            R.id.person_tv_follow -> {
                if (isConcern) {//已关注
                    //取消关注
                    val dialog = ConfirmDialog(mActivity)
                    dialog.setContent(this.getString(R.string.person_home_follow_hint))
                    dialog.setCancelText(this.getString(R.string.person_home_cancel))
                    dialog.setConfirmText(this.getString(R.string.person_home_ok))
                    dialog.setOnButtonClickListener(object : ConfirmDialog.OnButtonClickListener {
                        override fun onCancel(view: View) {
                            // 取消点击
                            dialog.dismiss()
                        }

                        override fun onConfirm(view: View) {
                            // 确定点击
                            mPresenter?.cancelConcern(mUid)
                            dialog.dismiss()
                        }
                    })
                    dialog.show()
                } else {
                    //关注
                    mPresenter?.addConcern(mUid)
                }
            }
            R.id.person_tv_send_order -> {
                val fragment = ARouter.getInstance().build("/order/OrderSendFragment").navigation() as BaseFragment
                BaseFragmentActivity.open(mActivity, fragment.javaClass.name)
            }
            // Publishing requires login; when the login check returns true the screen is left
            // alone.
            R.id.person_tv_publish -> {
                val needLoginService = ARouter.getInstance().build("/voice/needlogin/init").navigation() as NeedLoginService
                if (needLoginService.checkNeedLogin(mActivity)) return
                BaseFragmentActivity.startForResult(
                    this,
                    (ARouter.getInstance().build("/mine/MomentCreateFragment").navigation() as BaseFragment).javaClass.name,
                    Bundle(),
                    REQ_CREATE_FRAGMENT_CODE,
                    "发布动态"
                )
            }
            // Toggles the voice intro; before preparation finishes it only shows a loading toast.
            R.id.person_voice_lyplay -> {
                if (isPrepare) {
                    if (mediaPlayer.isPlaying) {
                        mediaPlayer.pause()
                        isPlaying = false
                        personVoiceIvplay.setBackgroundResource(R.drawable.iv_personhome_voice_play)
                    } else {
                        play()
                        personVoiceIvplay.setBackgroundResource(R.drawable.iv_personhome_voice_stop)
                    }
                } else {
                    ToastUtils.show("音频正在加载中")
                }
            }
            // Opens the voice card page for this uid and marks the return path.
            R.id.person_voice_layout -> {
                val fragment = ARouter.getInstance().build("/find/PersonVoiceCardFragment").navigation() as BaseFragment
                val bundle = Bundle()
                bundle.putInt(CommonConstants.PERSON_KEY_USER_ID, mUid)
                BaseFragmentActivity.start(mActivity, fragment.javaClass.name, bundle)
                resumeFromVoiceCard = true
            }
            // Gift wall details carry the last received gift data as a serializable extra.
            R.id.person_gift_wall_layout -> {
                if (mGiftData == null) {
                    return
                }
                val fragment = ARouter.getInstance().build("/voice/PersonGiftWallFragment").navigation() as BaseFragment
                val bundle = Bundle()
                bundle.putSerializable("giftData", mGiftData)
                BaseFragmentActivity.start(mActivity, fragment.javaClass.name, bundle)
            }
            else -> {
            }
        }
    }

    private fun gotoChatRoom(roomBean: RoomBean) {
        ChatRoomActivity.start(roomBean.id, "personHome")
    }

    /**
     * Builds a new bottom sheet on every open, labelling block and follow items from the current
     * blacklist and follow state; ignored before user info loads.
     */
    private fun showMoreDialog() {
        if (::mSyUserBean.isInitialized) {
            mPersonHomeBottomSheet = PersonHomeBottomSheet(mActivity)
            // The double-bang assumes a presenter exists whenever user info has loaded.
            val isBlack = mPresenter?.isInBlackList(mSyUserBean.em_username)!!
            val blackText = if (isBlack) this.getString(R.string.person_home_unblack) else this.getString(R.string.person_home_doblack)
            val followText = if (isConcern) this.getString(R.string.person_home_undofollow) else this.getString(R.string.person_home_dofollow)

            mPersonHomeBottomSheet.setBlackText(blackText)
            mPersonHomeBottomSheet.setFollowText(followText)
            mPersonHomeBottomSheet.setOnItemClickListener(object : PersonHomeBottomSheet.OnItemClickListener {
                override fun onItemClick(view: View) {
                    when (view.id) {
                        R.id.person_home_more_report -> {
                            (ARouter.getInstance().build("/feedback/load").navigation() as FeedBackService)
                                .openFeedback(mActivity, 1)
                        }
                        // With no network the handler returns before the dismiss below, leaving
                        // the sheet open; otherwise it toggles blacklist membership and toasts the
                        // result without waiting for a reply.
                        R.id.person_home_more_ban -> {
                            if (!NetworkUtils.isAvailable()) return
                            if (mPresenter?.isInBlackList(mSyUserBean.em_username)!!) {
                                //取消拉黑
                                mPresenter?.removeFromBlackList(mSyUserBean.em_username)
                                ToastUtils.show(this@PersonHomeFragment.getString(R.string.person_home_unblack_success))
                            } else {
                                //拉黑
                                mPresenter?.addToBlackList(mSyUserBean.em_username)
                                ToastUtils.show(this@PersonHomeFragment.getString(R.string.person_home_doblack_success))
                            }
                        }
                        R.id.person_home_more_follow -> {
                            if (isConcern) {
                                //取消关注
                                val dialog = ConfirmDialog(mActivity)
                                dialog.setContent(this@PersonHomeFragment.getString(R.string.person_home_follow_hint))
                                dialog.setCancelText(this@PersonHomeFragment.getString(R.string.person_home_cancel))
                                dialog.setConfirmText(this@PersonHomeFragment.getString(R.string.person_home_ok))
                                dialog.setOnButtonClickListener(object : ConfirmDialog.OnButtonClickListener {
                                    override fun onCancel(view: View) {
                                        //取消
                                        dialog.dismiss()
                                    }

                                    override fun onConfirm(view: View) {
                                        //确定
                                        mPresenter?.cancelConcern(mUid)
                                        dialog.dismiss()
                                    }
                                })
                                dialog.show()
                            } else {
                                //关注
                                mPresenter?.addConcern(mUid)
                            }
                        }
                        R.id.person_home_more_cancel -> {
                        }
                    }
                    // Every other item, including cancel, closes the sheet after its action.
                    mPersonHomeBottomSheet.dismiss()
                }
            })
            mPersonHomeBottomSheet.show()
        }
    }

    /**
     * Follow result that also shows the follow toast when the state is followed; follow button is
     * hidden while followed.
     */
    override fun showConfirmConcern(isConcern: Boolean) {
        this.isConcern = isConcern
        if (isConcern) {
            personTvFollow.visibility = View.GONE
            ChatRoomFullScreenUtilsKt.showFollowToast(mActivity)
        } else {
            personTvFollow.visibility = View.VISIBLE
        }
    }

    /**
     * Same state update as showConfirmConcern but without the toast.
     */
    override fun showAddConfirmConcern(isConcern: Boolean) {
        this.isConcern = isConcern
        if (isConcern) {
            personTvFollow.visibility = View.GONE
        } else {
            personTvFollow.visibility = View.VISIBLE
        }
    }


    /**
     * Shows the room the user is in, with its icon and a looping frame animation stopped in
     * onDestroy.
     */
    override fun showUserJoind(roomBean: RoomBean) {
        LogUtils.error(TAG, "showUserJoind$roomBean")
        personCurrentRoomLy.visibility = View.VISIBLE
        mRoomBean = roomBean
        personTvGoRoomTitle2.text = mRoomBean.name
        // Selecting the TextView lets a marquee ellipsize scroll the room name.
        personTvGoRoomTitle2.isSelected = true
        GlideUtil.loadCircleImg(mRoomBean.icon, personIvIcon, R.drawable.sy_drawable_default_head_photo)
        personIvIconAnim.setImageResource(R.drawable.anim_person_home_currenthome)
        // The drawable must be an AnimationDrawable, since the cast fails otherwise.
        animationDrawable = personIvIconAnim.drawable as AnimationDrawable
        animationDrawable.start()
    }

    /**
     * Three counters: following, fans and visitors.
     */
    override fun showConcernTotal(concernTotalResult: ConcernTotalResult) {
        personTvFollowNum.text = "${concernTotalResult.concern_total}"
        personTvFansNum.text = "${concernTotalResult.fans_total}"
        personTvVisitorsNum.text = "${concernTotalResult.track_total}"
    }

    /**
     * The board is always handed the list, even null, so it can clear itself.
     */
    override fun showBoardData(list: TopUserBeanList?) {
        //展示排行榜数据
        personBoard.setData(list?.list)
        // Click listeners are attached only when data exists; item and more clicks both open the
        // rank list for this user.
        if (list == null) return
        personBoard.setOnItemClickListener(object : ChatRoomBoardLayout.OnItemClickListener {
            override fun onItemClick(data: SyUserBean, type: Int) {
                ServiceRouter.build("/voice/RankListActivity")
                    ?.withString(VoiceConstants.KEY_RANK_USER_ID, mSyUserBean.userid.toString())
                    ?.withInt("go_rank_from", 2)
                    ?.navigation()
            }

            override fun onMoreClick() {
                ServiceRouter.build("/voice/RankListActivity")
                    ?.withString(VoiceConstants.KEY_RANK_USER_ID, mSyUserBean.userid.toString())
                    ?.withInt("go_rank_from", 2)
                    ?.navigation()
            }
        })
    }

    /**
     * Null result hides the gift wall; otherwise the header shows received/total and up to three
     * gift icons.
     */
    override fun showGiftWallData(it: GiftListResult?) {
        if (it == null) {
            personGiftWallLayout.visibility = View.GONE
            return
        }
        mGiftData = it
        // A gift counts as received when nums is above 0. Example: 10 gifts with 4 received shows
        // 4/10.
        val receiveGifts = mGiftData!!.list.filter {
            it.nums > 0
        }
        personGiftWallNum.text = "礼物墙(${receiveGifts.size}/${mGiftData!!.list.size})"
        // Icons fill from the right: one gift uses slot 3, two use slots 2 and 3, three or more
        // show the first three across all slots.
        when (receiveGifts.size) {
            0 -> {
                personGiftWallTop1.visibility = View.GONE
                personGiftWallTop2.visibility = View.GONE
                personGiftWallTop3.visibility = View.GONE
            }
            1 -> {
                personGiftWallTop1.visibility = View.GONE
                personGiftWallTop2.visibility = View.GONE
                personGiftWallTop3.visibility = View.VISIBLE
                GlideUtil.loadImg(receiveGifts[0].icon, personGiftWallTop3)
            }
            2 -> {
                personGiftWallTop1.visibility = View.GONE
                personGiftWallTop2.visibility = View.VISIBLE
                personGiftWallTop3.visibility = View.VISIBLE
                GlideUtil.loadImg(receiveGifts[0].icon, personGiftWallTop2)
                GlideUtil.loadImg(receiveGifts[1].icon, personGiftWallTop3)
            }
            else -> {
                personGiftWallTop1.visibility = View.VISIBLE
                personGiftWallTop2.visibility = View.VISIBLE
                personGiftWallTop3.visibility = View.VISIBLE
                GlideUtil.loadImg(receiveGifts[0].icon, personGiftWallTop1)
                GlideUtil.loadImg(receiveGifts[1].icon, personGiftWallTop2)
                GlideUtil.loadImg(receiveGifts[2].icon, personGiftWallTop3)
            }
        }

    }

    /**
     * Releases everything the page started: animation, player, timer thread, queued handler
     * messages and the banner timer.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (::animationDrawable.isInitialized) {
            if (animationDrawable.isRunning) {
                animationDrawable.stop()
            }
        }
        if (::mediaPlayer.isInitialized) {
            if (mediaPlayer.isPlaying) {
                mediaPlayer.pause()
            }
            mediaPlayer.release()
        }
        isPlaying = false
        // Interrupting wakes the timer thread from sleep, which ends it through its catch block.
        if (::timeThread.isInitialized) {
            timeThread.interrupt()
        }
        // Drops timer messages still queued, so none run against a destroyed page.
        myHandler.removeCallbacksAndMessages(null)
        bannerLoopTask?.dispose()
    }

    override fun errorNoNet() {
        stateLayout.showError("", StateLayout.ErrorType.NETWORK_UNAVILABLE)
    }

    /**
     * Starts the prepared player and its countdown thread; callers must ensure isPrepare is true.
     */
    private fun play() {
        try {
            mediaPlayer.start()
            isPlaying = true
            updatePlayTime()
        } catch (e: IOException) {
            e.printStackTrace()
        }
    }

    /**
     * Replaced on every play(); only the latest thread is interrupted in onDestroy.
     */
    private lateinit var timeThread: Thread
    /**
     * Created with the fragment and tied to the thread that constructs the fragment, normally the
     * main thread, so label updates run there.
     */
    private var myHandler: MyHandler = MyHandler(this)

    // 播放期间每 100ms 通知 handler 刷新剩余时长
    private fun updatePlayTime() {
        // The loop ends once isPlaying turns false, which MyHandler does when it sees the player
        // stopped.
        timeThread = Thread(Runnable {
            try {
                while (isPlaying) {
                    myHandler.sendEmptyMessage(100)
                    Thread.sleep(100)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        })
        timeThread.start()
    }

    /**
     * Holds the fragment weakly so queued timer messages do not keep a closed page alive.
     */
    class MyHandler constructor(fragment: PersonHomeFragment) : Handler() {
        private val mFragment: WeakReference<PersonHomeFragment> = WeakReference(fragment)

        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            // The cast assumes the fragment is still reachable when a message arrives.
            val fragment = mFragment.get() as PersonHomeFragment
            when (msg.what) {
                100 -> {
                    // Total length in milliseconds: the player's value, or voice_duration × 1000 +
                    // 400 when the server gives a positive length.
                    var duration = fragment.mediaPlayer.duration
                    if (fragment.mSyUserBean.voice_duration > 0) {
                        duration = fragment.mSyUserBean.voice_duration * 1000 + 400
                    }
                    // Remaining time in 100 ms units. Example: voice_duration 5 gives 5400 ms; at
                    // position 2000 ms this is 34.
                    var time = (duration - fragment.mediaPlayer.currentPosition) / 100
                    LogUtils.errorWithTag("handleMessage100", "$time---${duration / 100}---${fragment.mediaPlayer.duration / 100}")
                    // Clamped at 0 because the server length can be shorter than the actual
                    // playback position.
                    if (time < 0) {
                        time = 0
                    }
                    fragment.personVoiceTvTime.text = ChatRoomFullScreenUtilsKt.formatDuration(time)
                    // Once playback stops, the label returns to the full length, the play icon
                    // returns, and isPlaying is cleared so the timer thread exits.
                    if (!fragment.mediaPlayer.isPlaying) {
                        if (fragment.mSyUserBean.voice_duration > 0) {
                            fragment.personVoiceTvTime.text = ChatRoomFullScreenUtilsKt.formatDuration(fragment.mSyUserBean.voice_duration * 10)
                        } else {
                            fragment.personVoiceTvTime.text = ChatRoomFullScreenUtilsKt.formatDuration(fragment.mediaPlayer.duration / 100)
                        }
                        fragment.personVoiceIvplay.setBackgroundResource(R.drawable.iv_personhome_voice_play)
                        fragment.isPlaying = false
                    }
                }
            }
        }
    }

    /**
     * After a moment is created, the moments list refreshes if it is the tab currently on screen
     * and still attached.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (REQ_CREATE_FRAGMENT_CODE == requestCode && Activity.RESULT_OK == resultCode) {
            childFragmentManager.fragments?.let { fragmentList ->
                val currentFragment = fragmentList[personViewPager.currentItem]
                if (currentFragment is SyMomentRecyclerFragment) {
                    LogUtils.debugWithTag(
                        "momentCreate",
                        "currentFragment is $currentFragment,add state=${currentFragment.isAdded}"
                    )
                    if (currentFragment.isAdded) {
                        currentFragment.refreshData()
                    }
                }
            }
        }
    }
}
