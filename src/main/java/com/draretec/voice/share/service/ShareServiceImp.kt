/*
 * Routed implementation of ShareService that forwards share requests to SyShareUtils and starts a
 * WeChat sign-in. login first checks the network. It then decides whether WeChat is present, using
 * either the SDK's installed and API-support checks or a scan of installed package names. Only
 * after that does it register the app id and send an authorization request.
 */
package com.draretec.voice.share.service

import android.app.Activity
import android.content.Context
import android.widget.Toast
import com.alibaba.android.arouter.facade.annotation.Route
import com.draretec.voice.baselib.config.AppConfig
import com.draretec.voice.baselib.provider.route.ShareService
import com.draretec.voice.baselib.provider.route.SharedCallBack
import com.draretec.voice.baselib.util.LogUtils
import com.draretec.voice.baselib.util.NetworkUtils
import com.draretec.voice.share.util.SyShareUtils as ShareUtils
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.WXAPIFactory

@Route(path = "/share/ShareServiceImp")
class ShareServiceImp : ShareService {

    /**
     * Only logs the context; no state is kept, so share and login do not depend on init having
     * run.
     */
    override fun init(context: Context?) {
        LogUtils.log("init context = $context")
    }

    override fun share(activity: Activity, url: String, title: String, desc: String, pic: String, room: String, callback: SharedCallBack?, isVideoRoom: Boolean, isShareApp: Boolean) {
        LogUtils.log(" share... ")
        // All arguments pass through unchanged, including a callback that may be null.
        ShareUtils.share(activity, url, title, desc, pic, room, callback, isVideoRoom, isShareApp)
    }

    override fun login(activity: Activity) {
        // With no network the method returns without any message to the user.
        if (NetworkUtils.isNetworkAvailable()) {
            LogUtils.log("thirdLogin", "call wx login from flutter")
            val iWXAPI = WXAPIFactory.createWXAPI(activity, AppConfig.AnalyticsConfig.getWeixinAppId(), false)
            // The fallback can set flag to true even when iWXAPI is null or reports the API
            // unsupported; in that case the safe calls below send nothing.
            val flag = if (iWXAPI != null
                    && iWXAPI.isWXAppInstalled
                    && iWXAPI.isWXAppSupportAPI) {
                true
            } else {
                // fall back to looking for the WeChat package among installed apps
                activity.packageManager.getInstalledPackages(0)
                        ?.any {
                            // The comparison ignores case, so any capitalisation of the package
                            // name counts as a match.
                            it.packageName.equals("com.tencent.mm", true)
                        } ?: false
            }

            if (flag.not()) {
                Toast.makeText(activity, "您没有安装该软件或者版本太低，请安装后登录", Toast.LENGTH_SHORT).show()
            } else {
                // The app id is registered on the same handle that then sends the request.
                iWXAPI?.registerApp(AppConfig.AnalyticsConfig.getWeixinAppId())
                val req = SendAuth.Req()
                // The scope asks for user info; state is a fixed string sent along with the
                // request.
                req.scope = "snsapi_userinfo"
                req.state = "com.draretec.android.weixin"
                LogUtils.log()
                iWXAPI?.sendReq(req)
                LogUtils.log("thirdLogin", " wx login from flutter sent")
            }
        }
    }

}
