package com.draretec.voice.sdk

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter
import android.widget.RelativeLayout
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.chaychan.library.BottomBarItem
import com.chaychan.library.BottomBarLayout
import com.gyf.immersionbar.ImmersionBar
import com.hyphenate.chat.EMChatManager
import com.hyphenate.chat.EMClient
import com.draretec.voice.baselib.BaseApplication
import com.draretec.voice.baselib.ServiceRouter
import com.draretec.voice.baselib.base.BaseActivity
import com.draretec.voice.baselib.base.BaseFragmentActivity
import com.draretec.voice.baselib.bean.EventMessage
import com.draretec.voice.baselib.constant.CommonConstants
import com.draretec.voice.baselib.constant.EventCodes
import com.draretec.voice.baselib.provider.SpManager
import com.draretec.voice.baselib.provider.route.IDailyTaskService
import com.draretec.voice.baselib.provider.route.StatsUtilService
import com.draretec.voice.baselib.provider.route.UpdateServcie
import com.draretec.voice.baselib.provider.route.VoiceService
import com.draretec.voice.baselib.util.EventBusHelper
import com.draretec.voice.baselib.util.GsonUtils
import com.draretec.voice.baselib.util.LogUtils
import com.draretec.voice.baselib.util.ToastUtils
import com.draretec.voice.baselib.widget.NoScrollViewPager
import com.draretec.voice.client.message.lib.ClientMessageCenter
import com.draretec.voice.client.message.lib.callback.SyMessageCallback
import com.draretec.voice.client.message.lib.event.GlobalMsgType
import com.draretec.voice.common.data.MomentSquareRefreshEvent
import com.draretec.voice.find.view.fragment.FindFriendFragmentV2
import com.draretec.voice.im.ui.view.MessageListFragment
import com.draretec.voice.message.center.lib.action.MessageActionIds
import com.draretec.voice.message.center.lib.bean.MessageBean
import com.draretec.voice.mine.utils.DailyTaskManager
import com.draretec.voice.mine.view.fragment.MineFragment
import com.draretec.voice.mine.view.fragment.MomentSquareContainerFragment
import com.draretec.voice.network.api.AppApi
import com.draretec.voice.network.api.FriendApiService
import com.draretec.voice.network.base.BaseHttpLoader
import com.draretec.voice.voice.lib.ui.ChatRoomActivity
import com.draretec.voice.voice.lib.ui.fragment.ChipsTabsFragment
import com.draretec.voice.voice.lib.ui.fragment.RoomHomeFragment
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.subjects.PublishSubject
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

@Route(path = "/app/MainActivity")
class SyMainActivity : BaseActivity() {

    private val mViewPager by lazy { findViewById<NoScrollViewPager>(R.id.main_viewpager) }     //主页面
    private val mBottomBar by lazy { findViewById<BottomBarLayout>(R.id.main_nav) }             //底部导航栏
    private val mLayoutFloat by lazy { findViewById<RelativeLayout>(R.id.main_layout_float) }    //悬浮视图容器
    private val mLoginGiftFragment: Fragment? by lazy { //接钻布局
        val payGiftService: VoiceService? = ServiceRouter.getService("/voice/chatRoom") as? VoiceService
        payGiftService?.getLoginGiftFragment("-1", mLoginGiftCallback)
    }
    private val mFragments: MutableList<Fragment> = ArrayList()  //底部导航对应的页面
    private var exitLastTime = -1L

    private val mSysMsgNotice = object : SyMessageCallback {
        /*客户端消息接收回调*/

        val subject: PublishSubject<MessageBean> = PublishSubject.create<MessageBean>()  //rxjava サブジェクト（publish监听）

        init {
            subscribeMessage()  //サブジェクト监听
        }

        override fun onGlobalMessageSend(type: GlobalMsgType, success: Boolean, msg: String?) {

        }

        override fun onUserMessageSend(success: Boolean, msg: String?) {

        }

        override fun onChannelMessageSend(success: Boolean, msg: String?) {

        }

        override fun onConnectionOpened() {
            LogUtils.d("NoticeCallback", "onConnectionOpened")
        }

        override fun onConnectionFailed() {

        }

        override fun onConnectionClosed() {

        }

        override fun onConnectionClosing() {
            LogUtils.d("NoticeCallback", "onConnectionClosing")
        }

        override fun onLogined(success: Boolean, msg: String?) {
            LogUtils.d("NoticeCallback", "onLogined" + success)
        }

        override fun onGlobalMessageReceived(type: GlobalMsgType, fuid: Int, msg: String?) {
            LogUtils.d("NoticeCallback", "onGlobalMessageReceived----" + msg)

            if (type == GlobalMsgType.GLOBAL_USER && msg != null) {
                val messageBean = GsonUtils.fromJson(msg, MessageBean::class.java)
                LogUtils.d("NoticeCallback", "onGlobalMessageReceived-- " + messageBean)
                if (messageBean != null) subject.onNext(messageBean) //发给订阅者，在主线程处理
            }
        }

        override fun onUserMessageReceived(fuid: Int, tuid: Int, msg: String?) {

        }

        override fun onChannelMessageReceived(fuid: Int, tuid: Int, msg: String?) {
            LogUtils.d("NoticeCallback", "onChannelMessageReceived----" + msg)
        }

        override fun onChannelJoined(channel: String, success: Boolean, msg: String?) {

        }

        override fun onChannelLeved(channel: String, success: Boolean, msg: String?) {

        }

        override fun onError(action: String, errcode: Int, msg: String) {
        }

        fun subscribeMessage() {
            subject/*Consumer-被观察者回调*/.observeOn(AndroidSchedulers.mainThread())//在主线程接收数据
                    .subscribe(Consumer {
                          //回调的方法
                        LogUtils.d("NoticeCallback", "socket message  $it ")

                        if (it.action == MessageActionIds.ACTION_WATCH_REQ_POSITION) {
                            showBadge(3, 1) //设置新消息提示
                            SpManager.setHasUnreadSysMsg(true)
                        }
                    }, Consumer { LogUtils.d(it) })
        }
    }

    private val mLoginGiftCallback = object : VoiceService.LoginGiftCallback {

        override fun onSendClick(hasShow: Boolean) {
            val mainAutoJoinRoomID = SpManager.mainAutoJoinRoomID
            if (mainAutoJoinRoomID.isNotBlank()) {//自动进入的房间ID不为空
                ChatRoomActivity.ChatRoomNavigator.open(mainAutoJoinRoomID, "main_login_gift")
            }
        }
    }

    override fun provideLayout(): Int = R.layout.sy_activity_main

    override fun initView() {
        ImmersionBar.with(this) //沉浸式状态栏
                .fitsSystemWindows(true)
                .statusBarDarkFont(false)
                .statusBarColor(com.draretec.voice.baselib.R.color.color_ff306a)
                .init()

        requestPermission()//权限申请

        (ServiceRouter.getService("/voice/chatRoom") as? VoiceService)?.loadAnimations() //加载动画

        ClientMessageCenter.ClientMessageCenterHolder.start() //启动消息服务

        // 追踪首页曝光量
        val properties = mapOf("page" to "main")
        (ServiceRouter.getService("/stats/analytics") as? StatsUtilService)?.onEvent(this, "mainPageExposure", properties)
    }

    private fun onPermissionGranted(isgranted: Boolean) {
        initFragments() /*初始化Fragment*/
        initViewPager()  /* viewpager*/
        dealWithScheme(intent) /*scheme*/

        try {
            //有未读消息显示红点
            var chatManager: EMChatManager? = EMClient.getInstance().chatManager()

            if (chatManager!!.unreadMessageCount != 0) {
                showBadge(3, 1)
            } else {
                showBadge(3, 0)
            }
        } catch (e: Exception) {
            LogUtils.e("error ${e.printStackTrace()}")
            showBadge(3, 0)
        }
        if (SpManager.hasUnreadSysMsg()) {
            //有未读系统消息显示红点
            showBadge(3, 1)
        }

        val dailyTaskService = (ARouter.getInstance().build("/mine/DailyTaskManager").navigation() as IDailyTaskService)
        dailyTaskService.fetchTaskList() //初始化获取任务列表

        val fromValue = intent.getBooleanExtra(CommonConstants.TYPE_LOGIN_GIFT, true)
        if (fromValue) {
            getLoginGift() //首次免费接钻弹窗
        }
    }

    private fun dealWithScheme(intent: Intent?) {
        if (intent == null) return

        val uri = intent.data //getData()->Uri  获取Intent携带数据
        if (uri != null) {
            LogUtils.d("scheme", "M data:$uri")
            val action = uri.getQueryParameter("action")
            var actionInt = -1
            if (action != null) actionInt = action.toIntOrNull() ?: -1
            val from = uri.getQueryParameter("from")
            when(actionInt){
                2 -> {
                    val roomId = uri.getQueryParameter("roomid")
                    if (roomId != null) {
                        ChatRoomActivity.ChatRoomNavigator.open(roomId, "list")
                    }
                }
                3 -> {
                    val url = uri.getQueryParameter("url")
                    if (url != null) {
                        SyClient.doAction(this, 1, url)
                    }
                }
            }
        }
    }

    private fun requestPermission() {
        onPermissionGranted(false)
    }

    override fun onStart() {
        super.onStart()
    }

    private fun initFragments() {

        val roomHomeFragment = RoomHomeFragment()
        roomHomeFragment.setShowBackKey(intent.getBooleanExtra(CommonConstants.TYPE_SHOW_BACK_KEY, false))
        val bundle = Bundle()
        bundle.putBoolean("remove_page_refresh", true)
        roomHomeFragment.arguments = bundle
        mFragments.add(roomHomeFragment)
        mFragments.add(FindFriendFragmentV2())
        mFragments.add(MomentSquareContainerFragment()) // 动态
        mFragments.add(MessageListFragment())
        mFragments.add(MineFragment())
    }

    private fun initViewPager() {
        val pagerAdapter = PagerAdapter(supportFragmentManager)
        mViewPager.setNoScroll(true) //禁止手势滑动
        mViewPager.adapter = pagerAdapter
        mViewPager.offscreenPageLimit = mFragments.size - 1
        mBottomBar.setViewPager(mViewPager) //ViewPager关联（Page滚动进行处理）
        mBottomBar.currentItem = 0 // 默认在第一页
        mBottomBar.setOnItemSelectedListener(object : BottomBarLayout.OnItemSelectedListener {  //监听Page项选中
            override fun onItemSelected(bottomBarItem: BottomBarItem, previousPosition: Int, currentPosition: Int) {
                LogUtils.e("$currentPosition")

                if (previousPosition == currentPosition && currentPosition == 2) {
                    EventBus.getDefault().post(MomentSquareRefreshEvent())
                }

                if (currentPosition != 3) mBottomBar.hideNotify(currentPosition) //除消息页外，选中即取消红点

                if (currentPosition == 0 || currentPosition == 1) {

                    ImmersionBar.with(this@SyMainActivity)
                            .statusBarDarkFont(false)
                            .statusBarColor(com.draretec.voice.baselib.R.color.color_ff306a)
                            .init()
                } else if (currentPosition == 4) {                //mine
                    ImmersionBar.with(this@SyMainActivity)
                            .statusBarDarkFont(false)
                            .statusBarColor(com.draretec.voice.baselib.R.color.color_ff6b9a)
                            .init()
                } else {
                    ImmersionBar.with(this@SyMainActivity)
                            .statusBarDarkFont(true)
                            .statusBarColor(R.color.color_82f5f6f7)//副主题色
                            .init()
                }
            }
        })
    }

    /**
     * 领取登录礼物 - 首次免费领取钻石判断
     */
    private fun getLoginGift() {
        if (!SpManager.getShowLoginGift()) return

        var uid: Int = 1000000000

        SpManager.getCurrentUserInfo()?.let {
            uid = it.userid
        }

        if (uid < 1000000000) {         //普通用户先查询首次登录属性

            BaseHttpLoader.observeSync(FriendApiService.UserApi.getUserProperty("bee_firstlogin")).`as`(bindAutoDispose()).subscribe(Consumer {
                val value = it.data?.value
                if (value == 0) { //属性值为0才显示
                    showLoginGift()
                }
            }, Consumer { LogUtils.d(it) })
        } else {    //直接显示礼物框
            showLoginGift()
        }
    }

    /**
     * 检查版本信息
     */
    private fun checkUpdate() {
        BaseHttpLoader.observeSync(AppApi.checkUpdate()).`as`(bindAutoDispose()).subscribe(Consumer {
            val updateInfo = it.data
            if (updateInfo != null) {
                if (updateInfo.new == 1) {//有新版本

                    val updateServcie = ARouter.getInstance().build("/checkverson/init").navigation() as? UpdateServcie
                    updateServcie?.showUpdateInfo(this@SyMainActivity, updateInfo)
                }
            }
        }, Consumer { LogUtils.d(it) })
    }


    /**
     * 显示登录礼物Fragment
     */
    fun showLoginGift() {
        LogUtils.d("showLoginGift")
        try {
            mLoginGiftFragment?.let {
                if (it.isAdded) {
                    supportFragmentManager.beginTransaction().show(it).commitNow()
                } else {
                    supportFragmentManager.beginTransaction().add(R.id.main_layout_float, it).commitNow()
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * @param position 底部导航的位置
     * @param num      未读数量，大于0时才显示红点
     */
    private fun showBadge(position: Int, num: Int) {
        if (num > 0) {
            mBottomBar.showNotify(position)
        }
    }

    inner class PagerAdapter(fm: FragmentManager?) : FragmentPagerAdapter(fm) {

        override fun getItem(position: Int): Fragment {
            return mFragments[position]
        }

        override fun getCount(): Int {
            return mFragments.size
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (!BaseApplication.isSDKChannel()) {
            SyClient.onCreate(this)
        }
        SyClient.initAnchorState(this)

        SyClient.initDevId(this)
        EventBusHelper.register(this) //注册监听器
        registerSocket() //注册通知

        if (BaseApplication.canMapPositon()) {
            checkUpdate()
        }
    }

    override fun finish() {
        super.finish()
        if (!BaseApplication.isSDKChannel()) {
            SyClient.onDestroy(this)
        } else {
            SyClient.closeChatRoom()
        }
        EventBusHelper.unregister(this)
        unRegisterSocket()
    }

    override fun onDestroy() {
        if (!isFinishing) {
            EventBusHelper.unregister(this)
            unRegisterSocket()
        }
        super.onDestroy()
    }

    override fun isDarkStatusBar(): Boolean = false

    private fun registerSocket() {  //消息中心注册
        LogUtils.d("registerSocket  mSysMsgNotice=$mSysMsgNotice")
        ClientMessageCenter.ClientMessageCenterHolder.registerCallback(mSysMsgNotice)
    }

    private fun unRegisterSocket() {
        LogUtils.d("registerSocket  mSysMsgNotice=$mSysMsgNotice")
        ClientMessageCenter.ClientMessageCenterHolder.unregisterCallback(mSysMsgNotice)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(eventMessage: EventMessage) {
        when (eventMessage.type) {
            EventCodes.MessageTypes.dailyTaskRefresh() -> { //每日任务通知
                LogUtils.d("dailyTask", " mine fragment receive new dailytask data notify,refresh ")
                val prizeTaskCount = DailyTaskManager.prizeTaskCount

                if (prizeTaskCount > 0) {
                    showBadge(4, prizeTaskCount)
                } else {
                    mBottomBar.hideNotify(4)
                }
            }
            EventCodes.MessageTypes.loginSuccess(),//刷新消息红点
            EventCodes.MessageTypes.imConnected(),
            EventCodes.MessageTypes.newChatMessage() -> {

                if (EMClient.getInstance().chatManager().unreadMessageCount != 0) {
                    //有未读消息显示红点
                    showBadge(3, 1)
                } else {
                    mBottomBar.hideNotify(3)
                }
            }
            EventCodes.MessageTypes.showMomentSquare() -> { //切换到动态页
                mBottomBar.currentItem = 2
            }
            EventCodes.MessageTypes.messageRead() -> {
                mBottomBar.hideNotify(3) //取消消息页红点
            }
            EventCodes.chipsExchangeStoreType() -> { //碎片兑换商城, from the gift panel, the bee game and the web pages
                BaseFragmentActivity.start(this, ChipsTabsFragment::class.java.name, Bundle().apply { putBoolean("hide_title", true) }, "兑换商城")
            }
        }
    }

    override fun onResume() {
        super.onResume()
        SyClient.onResume(this)
    }

    override fun onPause() {
        super.onPause()
        SyClient.onPause(this)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 256 && resultCode == Activity.RESULT_OK) {
            mViewPager.currentItem = 0
        }
    }

    override fun onBackPressed() {
        mLoginGiftFragment?.let {
            if (it.isAdded && it.isVisible) {
                supportFragmentManager.beginTransaction().remove(it)//移除布局
                        .commit()
                return
            }
        }

        if (BaseApplication.isSDKChannel() || BaseApplication.isLetvChannel()) {
            super.onBackPressed()
        } else {
            val currentTime = System.currentTimeMillis()
            if (exitLastTime != -1L && currentTime - exitLastTime < 1500) {
                super.onBackPressed()
            } else {
                ToastUtils.show("再次点击退出程序")
            }
            exitLastTime = currentTime
        }
    }
}
