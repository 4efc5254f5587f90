/*
 * Serves as a singleton entry point through which a host app starts and drives the voice chat-room
 * SDK. initSDK sets up BaseApplication and the routed services first; the other calls assume that
 * step has run. Services are found by ARouter path strings, and most lookups use as?, so a missing
 * route skips the call instead of throwing. Login and room state lives in SpManager and
 * ChatRoomNavigator, and changes are announced to the rest of the app through EventBus. The
 * onCreate/onResume/onPause/onHiddenChange/onDestroy hooks are meant to be called from the host's
 * own lifecycle callbacks.
 */
package com.draretec.voice.sdk

import android.app.Application
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.alibaba.android.arouter.launcher.ARouter
import com.draretec.voice.baselib.BaseApplication
import com.draretec.voice.baselib.ServiceRouter
import com.draretec.voice.baselib.base.BaseFragment
import com.draretec.voice.baselib.base.BaseFragmentActivity
import com.draretec.voice.baselib.bean.LoginChangeEvent
import com.draretec.voice.baselib.bean.SyUserBean
import com.draretec.voice.baselib.config.AppConfig
import com.draretec.voice.baselib.constant.CommonConstants
import com.draretec.voice.baselib.provider.SpManager
import com.draretec.voice.baselib.provider.route.FeedBackService
import com.draretec.voice.baselib.provider.route.FloatWindowService
import com.draretec.voice.baselib.provider.route.HdhzService
import com.draretec.voice.baselib.provider.route.IMService
import com.draretec.voice.baselib.provider.route.LoginService
import com.draretec.voice.baselib.provider.route.LoginServiceCallback
import com.draretec.voice.baselib.provider.route.MessageCenterService
import com.draretec.voice.baselib.provider.route.SyVideoService
import com.draretec.voice.baselib.provider.route.WatchService
import com.draretec.voice.baselib.util.AppUtil
import com.draretec.voice.baselib.util.DeviceIdCodec
import com.draretec.voice.baselib.util.LogUtils
import com.draretec.voice.baselib.util.LoginChecker
import com.draretec.voice.common.startup.CommonBootstrap
import com.draretec.voice.im.utils.ImUtils
import com.draretec.voice.input.lib.SyInputLayout
import com.draretec.voice.message.center.lib.MessageCenter
import com.draretec.voice.mine.utils.DailyTaskManager
import com.draretec.voice.voice.lib.bean.LeaveChannelEvent
import com.draretec.voice.voice.lib.bean.ShowFloatViewEvent
import com.draretec.voice.voice.lib.service.ChatRoomService
import com.draretec.voice.voice.lib.ui.ChatRoomActivity
import com.draretec.voice.voice.lib.utils.AddressDownloadHelper
import com.draretec.voice.voice.lib.utils.AnchorStateHelper
import com.umeng.analytics.MobclickAgent
import com.umeng.commonsdk.UMConfigure
import com.umeng.commonsdk.statistics.common.DeviceConfig
import com.umeng.message.IUmengRegisterCallback
import com.umeng.message.PushAgent
import com.umeng.message.UmengNotificationClickHandler
import com.umeng.message.entity.UMessage
import org.greenrobot.eventbus.EventBus

object SyClient {

    /**
     * Action code checked by doAction; push messages of type "3" also use it to open a web page.
     */
    const val ACTION_OPEN_WEBVIEW = 1// 打开webview
    val FROM_FOCUS = "acme-focus"
    val FROM_LIST = "acme-list"
    val FROM_ALBUM = "acme-album"
    private lateinit var application: Application

    private var isInited = false

    /** ======================================  功能类型方法 ========================================== **/

    fun initSDK(application: Application, channel: Int, debug: Boolean) {
        if (isInited) {
            return
        }

        // Runs before the main-process check, so every process gets BaseApplication set up with
        // the given channel and debug flag.
        BaseApplication.init(application, channel, debug)
        this.application = application
        // Only the main process gets the device id, router, bootstrap, input layout, video and
        // watch setup; feedback and hdhz init below run in every process.
        if (AppUtil.inMainProcess(application)) {
            // In the SDK channel no device id is made here; setDeviceInfo writes the same
            // SpManager entry that initDevId fills.
            if (!BaseApplication.isSDKChannel()) {
                initDevId(application)
            }

            // Must come before the getService lookups that follow in this block.
            ServiceRouter.init(application)
            CommonBootstrap.init()
            SyInputLayout.install()
            (ServiceRouter.getService("/streamer/SyVideoServiceImpl") as? SyVideoService)?.init(application)
            (ServiceRouter.getService("/watch/watch") as? WatchService)?.init(application)
        }

        (ServiceRouter.getService("/feedback/load") as? FeedBackService)?.init(application)

        // as? returns null when the route is missing or of another type, and the safe call then
        // skips init.
        val service = (ServiceRouter.getService("/hdhz/HdhzService") as? HdhzService)
        service?.init(application)

        // These flags are reset on every initSDK call: the first-recharge dialog counts as not
        // shown, the login gift is enabled and main-page auto-join is on.
        SpManager.setHasShownFirstRechargeDialog(false)
        SpManager.setShowLoginGift(true)
        SpManager.setMainUpdateAutoJoin(true)
    }

    /**
     * The flag is written to SpManager, so it persists between launches.
     */
    fun setLogable(enable: Boolean) {
        SpManager.setDebugEnable(enable)
    }

    /**
     * 初始化友盟
     */
    fun initUmeng(application: Application) {
        val context = application
        //友盟部分初始化
        UMConfigure.setLogEnabled(AppConfig.AnalyticsConfig.isLogEnabled())
        // App key, channel and message secret all come from AppConfig; the device type is fixed to
        // phone.
        UMConfigure.init(
            context,
            AppConfig.AnalyticsConfig.umengAppKey,
            AppConfig.AnalyticsConfig.umengChannel,
            UMConfigure.DEVICE_TYPE_PHONE,
            AppConfig.AnalyticsConfig.umengMessageSecret
        )
        LogUtils.info("push", "umeng key:${AppConfig.AnalyticsConfig.umengAppKey}")
        //友盟统计参数设置
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.MANUAL)
        //友盟统计奔溃日志开启
        MobclickAgent.setCatchUncaughtExceptions(true)
        //友盟统计进程开启
        UMConfigure.setProcessEvent(true)
        //开启日志
        UMConfigure.setLogEnabled(true)

        /***********************PushAgent 友盟推送 **************************/
        val mPushAgent = PushAgent.getInstance(context)
        // Keeps at most 10 notifications on display.
        mPushAgent.displayNotificationNumber = 10;    // 通知最多只取10条
        mPushAgent.setMuteDurationSeconds(1)
        // Only custom-action clicks are handled; the message's extra map selects the target by its
        // "type" key.
        mPushAgent.setNotificationClickHandler(object : UmengNotificationClickHandler() {
            override fun dealWithCustomAction(context: Context?, uMessage: UMessage?) {
                LogUtils.info("push", "click umeng push notification:${uMessage?.title}")

                uMessage?.extra?.let {
                    // A missing type becomes "" and falls to the empty else branch, as does any
                    // value other than "2" or "3".
                    when (it["type"] ?: "") {
                        "2" -> {// 点击聊天室跳转
                            // Without a roomid entry, nothing happens.
                            it["roomid"]?.let { remoteRoomID ->
                                val currentRoomId = ChatRoomActivity.ChatRoomNavigator.currentRoomId()
                                //判断当前如果是同一个直播间进行拦截逻辑处理
                                if (currentRoomId == remoteRoomID) {
                                    LogUtils.info("push", "推送的roomid和当前roomid相同：$currentRoomId")
                                    // This return leaves dealWithCustomAction, so a push for the
                                    // room already open does not reopen it.
                                    return
                                }
                                // The room is opened with "list" as its source, whatever the push
                                // carried.
                                ChatRoomActivity.ChatRoomNavigator.openRoom(remoteRoomID, "list")
                            }
                        }
                        "3" -> {// 点击跳转网页
                            // context!! throws if the handler got a null context; doAction ignores
                            // an empty url.
                            it["url"]?.let { url ->
                                SyClient.doAction(context!!, ACTION_OPEN_WEBVIEW, url)
                            }
                        }
                        else -> {}
                    }
                }
            }
        })
        //注册推送服务
        mPushAgent.setResourcePackageName("com.draretec.voice.sdk")
        // On success the device token is only logged, not stored; failures are also only logged.
        mPushAgent.register(object : IUmengRegisterCallback {

            override fun onSuccess(deviceToken: String) {
                //注册成功会返回device token
                LogUtils.info("push", "注册成功：deviceToken：-------->  $deviceToken")
            }

            override fun onFailure(s: String, s1: String) {
                LogUtils.error("push", "注册失败：-------->  s:$s,s1:$s1")
            }
        })
    }

    /**
    初始化主播状态
     */
    fun initAnchorState(context: Context) {
        // Delegates to AnchorStateHelper with the caller's context.
        AnchorStateHelper.init(context)
    }


    // 提供登陆回调方法
    fun setCallback(callback: LoginServiceCallback) {
        (ARouter.getInstance().build("/login/LoginService").navigation() as? LoginService)?.setCallback(callback)
    }

    // apk地址后台静默下载
    fun setSySilenceDownLoad(isOpen: Boolean) {
        // The silent flag is set before start(), so start runs with the new setting.
        AddressDownloadHelper.setSilentDownload(isOpen)
        AddressDownloadHelper.start()

    }


    /**
     * Makes an id only when none is stored, encodes it with DeviceIdCodec and saves it. Any
     * exception is swallowed and leaves the entry empty, so a later call tries again.
     */
    fun initDevId(context: Context?) {
        try {
            if (SpManager.getThirdDeviceInfo().isEmpty()) {
                val originId: String = DeviceConfig.getDeviceIdForGeneral(context)
                val codedId = DeviceIdCodec.encode(originId)
                SpManager.setThirdDeviceInfo(codedId)
            }
        } catch (e: Exception) {

        }
    }

    /** ===============================  功能方法 ================================= **/
    /**
     * 描述：返回主播列表页面实例
     */
    fun createRoomListFragment(): BaseFragment {
        // Unlike the as? lookups elsewhere, this cast is unchecked, so a route that resolves to
        // null or to a non-BaseFragment throws.
        return ARouter.getInstance().build("/voice/ChatRoomFragment").navigation() as BaseFragment
    }

    /**
     * 描述：打开直播间
     */
    @JvmOverloads
    fun openChatActivity(roomID: String, from: String = "acme") {
        // MainActivity is opened first with the back key shown and the login gift off, then the
        // room opens on top of it. from defaults to "acme".
        ARouter.getInstance()
            .build("/app/MainActivity")
            ?.withBoolean(CommonConstants.TYPE_SHOW_BACK_KEY, true)
            ?.withBoolean(CommonConstants.TYPE_LOGIN_GIFT, false)
            ?.navigation()
        ChatRoomActivity.ChatRoomNavigator.openRoom(roomID, from)
    }

    /**
     * 描述：设置设备信息
     */
    fun setDeviceInfo(devid: String) {
        // Overwrites any stored value, including one that initDevId wrote.
        SpManager.setThirdDeviceInfo(devid)
    }

    /** =======================================  生命周期会掉方法（必选） ============================================== **/

    /**
     * 直接结束直播间
     *
     */
    fun closeChatRoom() {
        // Posts a leave-channel event and then a float-view event with null, without touching
        // login state.
        EventBus.getDefault().post(LeaveChannelEvent(true))
        EventBus.getDefault().post(ShowFloatViewEvent(null))
    }

    /**
     * 处理退出登录
     * 退出留在直播间的情况下
     *
     */
    fun logout() {
        // Stored user info is cleared before any event is posted.
        SpManager.setThirdUserInfo("")//退出登录，需要设置SyUserInfo为空
        EventBus.getDefault().post(ShowFloatViewEvent(null))
        // Unlike closeChatRoom, this leave event carries a second true flag.
        EventBus.getDefault().post(LeaveChannelEvent(true, true))
        // With no current room id, a later push for any room is no longer seen as the room already
        // open.
        ChatRoomActivity.ChatRoomNavigator.setCurrentRoomId(null)
        SpManager.setAccessToken("")
        SpManager.removeCurrentUserInfo()
        (ARouter.getInstance().build("/im/app").navigation() as IMService?)?.logout()
        LogUtils.info(*arrayOf("ChatRoomFragment", "SyClient"))
        // Posted after the token and user info are gone; the message center then gets an empty
        // SyUserBean.
        EventBus.getDefault().post(LoginChangeEvent(false))
        (ARouter.getInstance().build("/messagecenter/update").navigation() as? MessageCenterService)?.setUserInfo(SyUserBean())
    }

    /**
     * 跳转主界面
     *
     */
    fun gotoMain() {
        // IM state is reset before MainActivity is opened with the back key shown.
        ImUtils.resetState()
        ARouter.getInstance()
            .build("/app/MainActivity")
            ?.withBoolean(CommonConstants.TYPE_SHOW_BACK_KEY, true)
            ?.navigation()
    }

    /**
     * 处理初始化
     */
    fun onCreate(context: Context) {
        // Paired with onDestroy, which stops the same service.
        context.startService(Intent(context, ChatRoomService::class.java))
        // When no user is stored, an empty SyUserBean is used, the same value logout hands to the
        // message center.
        val user = SpManager.getCurrentUserInfo() ?: SyUserBean()
        MessageCenter.UserSession.init(context, user)
        DailyTaskManager.init()
        (ServiceRouter.getService("/streamer/SyVideoServiceImpl") as? SyVideoService)?.checkStreamingResume(
            context
        )
    }

    /**
     * 在 Activity#onResume() 中调用
     *
     */
    fun onResume(context: Context) {
        (ARouter.getInstance().build("/floatwindow/init").navigation() as? FloatWindowService)?.onResume()
    }

    /**
     * 在 Activity#onPause() 中调用
     *
     */
    fun onPause(context: Context) {
        (ARouter.getInstance().build("/floatwindow/init").navigation() as? FloatWindowService)?.onPause()
    }

    /**
     * 在 Activity/Fragment#onHiddenChange(boolean) 中调用
     *
     */
    fun onHiddenChange(hidden: Boolean) {
        // The float-window route is looked up again on every call, and nothing happens if it is
        // missing.
        if (hidden) {
            (ARouter.getInstance().build("/floatwindow/init").navigation() as? FloatWindowService)?.hide()
        } else {
            (ARouter.getInstance().build("/floatwindow/init").navigation() as? FloatWindowService)?.show()
        }
    }

    /**
     * 处理销毁
     */
    fun onDestroy(context: Context) {
        // Stops the chat-room service, destroys the float window and cancels every notification of
        // this app before clearing the message-center session.
        context.stopService(Intent(context, ChatRoomService::class.java))
        (ARouter.getInstance().build("/floatwindow/init").navigation() as? FloatWindowService)?.onDestroy()
        //清除通知栏
        (context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).cancelAll()
        MessageCenter.UserSession.clear()
    }


    /**
     * 显示个人信息弹框
     */
    fun showProfileDialog(context: Context?) {
        // Delegates to LoginChecker.RouteHelper; context may be null.
        LoginChecker.RouteHelper.showProfile(context)
    }


    /**
     * 是否初始化完成 init
     * @return
     */
    fun isInited(): Boolean {
        // Reports BaseApplication's state, not the isInited field.
        return BaseApplication.isInstanceInitialized()
    }

    /* * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * */

    /**
     * 处理第三方形式请求
     * 根据命令行进行相关操作
     *
     * @param action
     */
    fun doAction(context: Context, action: Int, extra: String) {
        // Only ACTION_OPEN_WEBVIEW with a non-empty extra is handled; any other action code is
        // ignored without error.
        if (action == ACTION_OPEN_WEBVIEW && extra.isNotEmpty()) {
            // If the jsbridge route is missing, nothing opens.
            val fragment = (ARouter.getInstance().build("/jsbridge/SyWebJsFragment").navigation() as? BaseFragment)
            fragment?.let {
                val args = Bundle()
                args.putString("base_web_url", extra)
                // When the url equals the stored "android_address" value and the helper reports
                // ready, the download starts, and the page still opens. extra is never empty here,
                // so the "" default can never match.
                if (extra == SpManager.getKeyValue("android_address", "")) {
                    if (AddressDownloadHelper.isReady(context)) {
                        AddressDownloadHelper.download(context)
                    }
                }
                // The title is always "网页", whatever the page.
                args.putString("base_web_title", "网页")
                // Only the fragment's class name and the args are passed; the launcher uses the
                // name, not this instance.
                BaseFragmentActivity.launcher.launch(context, it.javaClass.name, args)
            }
        }

    }
}
