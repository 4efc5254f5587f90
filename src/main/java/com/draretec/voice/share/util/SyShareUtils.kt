/*
 * Shows a share sheet and sends the chosen link to a social platform, and can also send a WeChat
 * login request. A click in the dialog first reports a daily task through a routed service, then
 * dispatchShare picks one of two paths. Plain WeChat shares, and Moments shares with a room or the
 * app flag, load a thumbnail on an IO thread and go straight through the WeChat SDK as a mini
 * program or a webpage. All other shares go through a Umeng ShareAction, whose listener maps each
 * outcome to the SharedCallBack and a toast. The only shared state is wxApi, which each direct
 * WeChat share replaces, while bindWx runs on its own.
 */
package com.draretec.voice.share.util

import android.app.Activity
import android.content.Context
import android.text.TextUtils
import android.widget.Toast
import com.alibaba.android.arouter.launcher.ARouter
import com.draretec.voice.baselib.BaseApplication
import com.draretec.voice.baselib.config.AppConfig
import com.draretec.voice.baselib.provider.route.IDailyTaskService
import com.draretec.voice.baselib.provider.route.SharedCallBack
import com.draretec.voice.baselib.util.AppUtil
import com.draretec.voice.baselib.util.ImageLoader
import com.draretec.voice.baselib.util.LogUtils
import com.draretec.voice.baselib.util.NetworkUtils
import com.draretec.voice.baselib.util.ToastUtils
import com.draretec.voice.share.ui.SharedDialog
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.umeng.socialize.ShareAction
import com.umeng.socialize.UMShareListener
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.media.UMImage
import com.umeng.socialize.media.UMWeb
import io.reactivex.Observable
import io.reactivex.ObservableOnSubscribe
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

object SyShareUtils {
    /**
     * Keys the dialog hands to onClick, which dispatchShare matches by string equality; sms has no
     * getter below but is still mapped.
     */
    val platform_weixin = "weixin"
    val platform_weixin_circle = "weixin_circle"
    val platform_qq = "qq"
    val platform_qzone = "qzone"
    val platform_sina = "sina"
    val platform_sms = "sms"

    // The platform keys under the names the share sheet reads.
    fun getPlatformWeixin() = platform_weixin
    fun getPlatformWeixinCircle() = platform_weixin_circle
    fun getPlatformQq() = platform_qq
    fun getPlatformQzone() = platform_qzone
    fun getPlatformSina() = platform_sina

    /**
     * 显示分享弹窗
     * @param activity
     * @param url 分享链接
     * @param title 标题
     * @param desc 描述
     * @param pic 封面图片
     * @param room 房间号
     * @param callback 分享结果回掉
     * @param isVideoRoom 是否是视频房间
     * @param isShareApp 是否是分享APP应用
     */
    fun share(activity: Activity, url: String, title: String, desc: String, pic: String, room: String = "", callback : SharedCallBack? = null, isVideoRoom: Boolean = false, isShareApp: Boolean = false) {
        // The dialog returns no result itself; outcomes reach callback only through the two paths
        // in dispatchShare.
        SharedDialog(activity)
                .setCallBack(object :SharedDialog.CallBack{
                    override fun onClick(platform: String) {
                        // The task is reported on every platform click, before any check or send,
                        // so it counts even when the share later fails, is cancelled or is stopped
                        // by a missing client.
                        ARouter.getInstance().build("/mine/DailyTaskManager").navigation().let {
                            val dailyTaskService = it as IDailyTaskService
                            dailyTaskService.reportTask(4)
                        }

                        dispatchShare(activity, platform, url, title, pic, desc, room, callback, isVideoRoom, isShareApp)
                    }
                }).show()
    }

    // The web pages' share names the callback callBack; isShowCopy asks for the copy-link button,
    // which the dialog keeps hidden.
    fun share(activity: Activity, url: String, title: String, desc: String, pic: String, room: String = "", callBack: SharedCallBack?, isShowCopy: Boolean = false) =
            share(activity, url, title, desc, pic, room, callback = callBack)

    private fun dispatchShare(activity: Activity, platform: String, url: String, title: String, pic: String, desc: String, room: String, callback: SharedCallBack?, isVideoRoom: Boolean, isShareApp: Boolean) {
        // An empty platform or url ends the call silently, with no toast and no callback.
        if (TextUtils.isEmpty(platform)) return
        if (TextUtils.isEmpty(url)) return
        val action = ShareAction(activity)
        when (platform) {
            platform_weixin -> action.setPlatform(SHARE_MEDIA.WEIXIN)
            platform_weixin_circle -> action.setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
            platform_qq -> action.setPlatform(SHARE_MEDIA.QQ)
            platform_qzone -> action.setPlatform(SHARE_MEDIA.QZONE)
            platform_sina -> action.setPlatform(SHARE_MEDIA.SINA)
            platform_sms -> action.setPlatform(SHARE_MEDIA.SMS)
        }

        //如果微信未安装或者不支持
        if ((platform == platform_weixin || platform == platform_weixin_circle) && !AppUtil.isWeiXinInstalledAndSupport(activity)) {
            // A missing or unsupported client stops the share with only a toast; callback is not
            // invoked.
            ToastUtils.show("抱歉，您未安装微信客户端")
            return
        }

        //如果QQ未安装或者不支持
        if ((platform == platform_qzone || platform == platform_qq) && !AppUtil.isQQInstalledAndSupport(activity)) {
            ToastUtils.show("抱歉，您未安装QQ客户端")
            return
        }

        // && binds tighter than ||, so weixin always takes the SDK path, while weixin_circle takes
        // it only with a non-empty room or isShareApp; for example, a Moments share with no room
        // and isShareApp false goes through Umeng instead.
        if (platform == platform_weixin || platform == platform_weixin_circle && (room.isNotEmpty() || isShareApp)) {
            //在IO线程加载缩略图，再通过微信SDK分享
            Observable.create(ObservableOnSubscribe<ByteArray> {
                // This condition matches the mini program branch below: that share uses the
                // loader's default size, and every other direct WeChat share uses a 150 by 150
                // thumbnail.
                it.onNext(
                        if (platform == platform_weixin && BaseApplication.isSDKChannel() && !isVideoRoom) {
                            ImageLoader.getBitmapSmallBytes(pic)
                        } else {
                            ImageLoader.getBitmapSmallBytes(pic, 150, 150)
                        }
                )
            }).subscribeOn(Schedulers.io())
                    .unsubscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({
                        LogUtils.debug("wx  size ${it.size}")
                        // On an SDK channel, a plain WeChat share outside a video room becomes a
                        // mini program card for the room, while Moments shares and video rooms
                        // fall back to a webpage; non-SDK channels always send a webpage, and
                        // platform != platform_weixin selects the Moments scene.
                        if (BaseApplication.isSDKChannel()) {
                            if (platform == platform_weixin && !isVideoRoom) {
                                shareMiniProgram(activity, room, title, desc, it, url)
                            } else {
                                shareWebpage(activity, title, desc, it, url, platform != platform_weixin, isShareApp)
                            }
                        } else {
                            shareWebpage(activity, title, desc, it, url, platform != platform_weixin, isShareApp)
                        }
                        // onWxSuccess fires as soon as the request is handed to the WeChat SDK,
                        // not on WeChat's own result, and only for app shares; other direct WeChat
                        // shares never reach callback.
                        if (isShareApp) {
                            callback?.onWxSuccess(platform)
                        }
                    }, ErrorConsumer)
        } else {
            // An empty title, pic or desc is simply not set on the link.
            val web = UMWeb(url)
            if (!TextUtils.isEmpty(title)) {
                web.title = title
            }
            if (!TextUtils.isEmpty(pic)) {
                web.setThumb(UMImage(activity, pic))
            }
            if (!TextUtils.isEmpty(desc)) {
                web.description = desc
            }

            action.withMedia(web)
            action.setCallback(object : UMShareListener {
                override fun onStart(platform: SHARE_MEDIA) {
                    LogUtils.info("share onStart $platform")
                }

                // SMS reports success to callback but gets no toast, because it has no branch in
                // these when blocks.
                override fun onResult(platform: SHARE_MEDIA) {
                    LogUtils.info("share onResult $platform")
                    callback?.onSuccess()
                    when (platform) {
                        SHARE_MEDIA.WEIXIN -> ToastUtils.show("微信分享成功")
                        SHARE_MEDIA.WEIXIN_CIRCLE -> ToastUtils.show("朋友圈分享成功")
                        SHARE_MEDIA.QQ -> ToastUtils.show("QQ分享成功")
                        SHARE_MEDIA.QZONE -> ToastUtils.show("QQ空间分享成功")
                        SHARE_MEDIA.SINA -> ToastUtils.show("微博分享成功")
                    }
                }

                // Failure and cancel reach callback only through this listener; the direct WeChat
                // path never reports them.
                override fun onError(platform: SHARE_MEDIA, t: Throwable) {
                    callback?.onFailed()
                    when (platform) {
                        SHARE_MEDIA.WEIXIN -> ToastUtils.show("微信分享失败")
                        SHARE_MEDIA.WEIXIN_CIRCLE -> ToastUtils.show("朋友圈分享失败")
                        SHARE_MEDIA.QQ -> ToastUtils.show("QQ分享失败")
                        SHARE_MEDIA.QZONE -> ToastUtils.show("QQ空间分享失败")
                        SHARE_MEDIA.SINA -> ToastUtils.show("微博分享失败")
                    }
                }

                override fun onCancel(platform: SHARE_MEDIA) {
                    LogUtils.info("share onCancel $platform")
                    callback?.onCancel()
                    when (platform) {
                        SHARE_MEDIA.WEIXIN -> ToastUtils.show("微信分享取消")
                        SHARE_MEDIA.WEIXIN_CIRCLE -> ToastUtils.show("朋友圈分享取消")
                        SHARE_MEDIA.QQ -> ToastUtils.show("QQ分享取消")
                        SHARE_MEDIA.QZONE -> ToastUtils.show("QQ空间分享取消")
                        SHARE_MEDIA.SINA -> ToastUtils.show("微博分享取消")
                    }
                }

            })
            action.share()
        }
    }

    /**
     * Holds the API object from the latest direct WeChat share; each share creates a new one and
     * overwrites it, and bindWx uses a local of its own instead.
     */
    private var wxApi: IWXAPI? = null
    /**
     * 分享微信小程序
     * @param messageExt    分享的房间号
     * @param thumbData   分享的缩略图
     */
    private fun shareMiniProgram(activity: Activity, messageExt: String, title: String, description: String, thumbData: ByteArray, webpageUrl: String) {
        wxApi = WXAPIFactory.createWXAPI(activity, AppConfig.AnalyticsConfig.getWxAppId())
        val program = WXMiniProgramObject()
        program.webpageUrl = webpageUrl // 兼容低版本的网页链接
        program.userName = "MINI_PROGRAM_ORIGINAL_ID" // 小程序原始id
        // The message always goes to a chat session, never to Moments; the room number is appended
        // to the page path, so room 1024 gives pages/index/index?roomId=1024, and it is also
        // carried as messageExt.
        program.path = "pages/index/index?roomId=" + messageExt // 小程序页面路径
        val wxMediaMessage = WXMediaMessage(program)
        wxMediaMessage.title = title
        wxMediaMessage.description = description
        wxMediaMessage.thumbData = thumbData
        wxMediaMessage.messageExt = messageExt
        val req = SendMessageToWX.Req()
        req.transaction = ""
        req.message = wxMediaMessage
        req.scene = SendMessageToWX.Req.WXSceneSession
        wxApi?.sendReq(req)
    }

    /**
     * Sends a link card through the WeChat SDK, where scene true targets Moments and false targets
     * a chat session. For app shares, title and description stay separate; otherwise they are
     * merged into the title, so title Room and description Join give Room # Join, with no
     * description set.
     */
    private fun shareWebpage(activity: Activity, title: String, description: String, thumbData: ByteArray, webpageUrl: String, scene: Boolean, isShareApp: Boolean) {
        wxApi = WXAPIFactory.createWXAPI(activity, AppConfig.AnalyticsConfig.getWxAppId())
        val webpage = WXWebpageObject()
        webpage.webpageUrl = webpageUrl

        val wxMediaMessage = WXMediaMessage(webpage)

        if (isShareApp) {
            wxMediaMessage.title = title
            wxMediaMessage.description = description
        } else {
            wxMediaMessage.title = "$title # $description"
        }
        wxMediaMessage.thumbData = thumbData

        val req = SendMessageToWX.Req()
        // The transaction id is "webpage" followed by the current epoch milliseconds.
        req.transaction = buildTransaction("webpage")
        req.message = wxMediaMessage
        req.scene = if (scene)
            SendMessageToWX.Req.WXSceneTimeline
        else
            SendMessageToWX.Req.WXSceneSession
        wxApi?.sendReq(req)
    }

    /**
     * A null type yields the bare millisecond count; otherwise the type is used as a prefix.
     */
    private fun buildTransaction(type: String?): String {
        return if (type == null) {
            System.currentTimeMillis().toString()
        } else {
            type + System.currentTimeMillis()
        }
    }

    /**
     * Starts WeChat authorization for account binding; without a network connection it returns
     * without any message.
     */
    fun bindWx(context: Context) {
        if (NetworkUtils.isConnected()) {
            LogUtils.info("thirdLogin", "call wx login from flutter")

            var wxApi: IWXAPI? = null
            //初始化微信
            val api = WXAPIFactory.createWXAPI(context, AppConfig.AnalyticsConfig.getWxAppId(), false)
            val installed = api != null && api.isWXAppInstalled && api.isWXAppSupportAPI
            // Falls back to a case-insensitive scan of installed packages, so an installed client
            // that fails the SDK's install or API-support check still gets the request.
            val wxInstalled = installed || context.packageManager.getInstalledPackages(0)?.find { it.packageName.equals("com.tencent.mm", ignoreCase = true) } != null
            //如果没有安装微信，则弹出提示
            if (!wxInstalled) {
                Toast.makeText(context, "您没有安装该软件或者版本太低，请安装后登录", Toast.LENGTH_SHORT).show()
            } else {
                wxApi = api

                // The app id is registered before sendReq.
                wxApi?.registerApp(AppConfig.AnalyticsConfig.getWxAppId())
                val req = SendAuth.Req()
                // snsapi_userinfo asks for access to the user's profile, and WeChat echoes state
                // back in the auth response so the receiver can match it.
                req.scope = "snsapi_userinfo"
                req.state = "com.draretec.android.weixin"
                LogUtils.info()
                wxApi?.sendReq(req)

                LogUtils.info("thirdLogin", " wx login from flutter sent")
            }
        }
    }

    /**
     * Error handler for thumbnail loading that only logs, so a failed load sends nothing and gives
     * neither callback nor the user any feedback.
     */
    private object ErrorConsumer : Consumer<Throwable> {
        override fun accept(t: Throwable) {
            logError(t)
        }
    }

    private fun logError(e: Throwable) {
        LogUtils.debug("error $e")
    }
}
