/*
 * Exposes native app functions to pages in a DSBridge DWebView. Each @JavascriptInterface method
 * parses the JSON text sent from JavaScript and starts a native action, such as navigation,
 * sharing, opening a room, posting an event or making a network call. Synchronous methods answer
 * by returning a JSON string, and async ones answer through their CompletionHandler, usually as
 * {"err":0,"msg":"success"}. Results that arrive later, such as share and cash-withdrawal
 * outcomes, are pushed into the page by sendMsgToJs. The withdrawal flow runs doBindWxAction and
 * then withDraw, with both requests tied to the fragment through bindAutoDispose.
 */
package com.draretec.voice.jsbridge

import android.os.Bundle
import android.util.Log
import android.webkit.JavascriptInterface
import android.widget.TextView
import com.alibaba.android.arouter.launcher.ARouter
import com.draretec.voice.baselib.ServiceRouter
import com.draretec.voice.baselib.base.BaseFragment
import com.draretec.voice.baselib.base.BaseFragmentActivity
import com.draretec.voice.baselib.bean.ChipsExchangeStoreEvent
import com.draretec.voice.baselib.bean.GiftBean
import com.draretec.voice.baselib.bean.WinningMessageEvent
import com.draretec.voice.baselib.config.AppConfig
import com.draretec.voice.baselib.constant.CommonConstants
import com.draretec.voice.baselib.provider.SpManager
import com.draretec.voice.baselib.provider.route.OpenRoomService
import com.draretec.voice.baselib.provider.route.SharedCallBack
import com.draretec.voice.baselib.provider.route.StatsUtilService
import com.draretec.voice.baselib.util.AppUtil
import com.draretec.voice.baselib.util.CommonDialog
import com.draretec.voice.baselib.util.DensityUtils
import com.draretec.voice.baselib.util.LogUtils
import com.draretec.voice.baselib.util.LoginChecker.RouteHelper
import com.draretec.voice.baselib.util.ToastUtils
import com.draretec.voice.baselib.widget.ConfirmDialog
import com.draretec.voice.message.center.lib.action.MessageActionIds as MessageConstants
import com.draretec.voice.message.center.lib.bean.MessageBean
import com.draretec.voice.network.base.BaseHttpLoader
import com.draretec.voice.network.exception.ApiException
import com.draretec.voice.share.util.SyShareUtils as ShareUtils
import io.reactivex.disposables.Disposable
import org.greenrobot.eventbus.EventBus
import org.json.JSONException
import org.json.JSONObject
import wendu.dsbridge.CompletionHandler
import wendu.dsbridge.DWebView

/**
 * Log tag shared by every bridge method in this file.
 */
private const val TAG = "DrareTecJsApi"

/**
 * Holds the hosting fragment, the TextView whose text is replaced when a page is opened, and the
 * DWebView used both to load URLs and to call JavaScript handlers.
 */
class DrareTecJsApi(
    private val fragment: SyWebJsFragment,
    private val titleLayout: TextView,
    private val webView: DWebView
) {

    /**
     * Refers to the same object as the fragment constructor property, and the methods use the two
     * names interchangeably.
     */
    val mFragment = fragment

    //获取token
    @JavascriptInterface
    @Throws(JSONException::class)
    open fun getTokenAsync(msg: Any, handler: CompletionHandler<String>) {
        Log.e(TAG, "getTokenAsync----$msg")
        // Read from SpManager on every call, so the page always gets the currently stored value
        // under the key "token".
        val token = SpManager.getAccessToken()
        val jsonObject = JSONObject()
        jsonObject.put("token", token)
        Log.e(TAG, "getTokenAsync----token returned")
        // The page receives {"token": ...} through the async callback rather than as a return
        // value.
        handler.complete(jsonObject.toString())
    }

    //获取当前房间id
    @JavascriptInterface
    @Throws(JSONException::class)
    open fun getCurrentRoomAsync(msg: Any, handler: CompletionHandler<String>) {
        Log.e(TAG, "getTokenAsync----$msg")
        val jsonObject = JSONObject()
        // Reported under the key "id", exactly as fragment.getRoomId() returns it.
        jsonObject.put("id", fragment.getRoomId())
        Log.e(TAG, jsonObject.toString())
        handler.complete(jsonObject.toString())
    }

    //获取当前code和version
    @JavascriptInterface
    @Throws(JSONException::class)
    open fun getAppInfoAsync(msg: Any, handler: CompletionHandler<String>) {
        Log.e(TAG, "getAppInfoAsync----$msg")
        val jsonObject = JSONObject()
        jsonObject.put("pcode", AppConfig.AnalyticsConfig.getPcode())
        jsonObject.put("version", AppConfig.AnalyticsConfig.getVersion())
        Log.e(TAG, jsonObject.toString())
        handler.complete(jsonObject.toString())
    }

    //打开充值
    @JavascriptInterface
    @Throws(JSONException::class)
    open fun openRechargeWin(msg: Any): String {
        Log.e(TAG, "openRechargeWin----$msg")
        // The refresh flag is set before navigating, and the charge screen opens only while the
        // fragment is attached, meaning activity is non-null.
        fragment.setNeedRefresh(true)
        mFragment.activity?.run {
            AppUtil.goChargeActivity(this, "")
        }

        val jsonObject = JSONObject()
        jsonObject.put("err", 0)
        jsonObject.put("msg", "success")
        Log.e("DrareTecJsApi--", jsonObject.toString())
        // The reply is always success, even when no activity was available to open the charge
        // screen.
        return jsonObject.toString()
    }

    //打开充值 异步
    @JavascriptInterface
    @Throws(JSONException::class)
    open fun openRechargeWinAsync(msg: Any, handler: CompletionHandler<String>) {
        Log.e(TAG, "openRechargeWinAsync----$msg")
        val jsonObject = JSONObject()
        jsonObject.put("err", 0)
        jsonObject.put("msg", "success")
        Log.e(TAG, jsonObject.toString())
        // The handler completes before navigation starts, so the page gets its answer whatever
        // happens with the charge screen.
        handler.complete(jsonObject.toString())
        fragment.setNeedRefresh(true)
        mFragment.activity?.run {
            AppUtil.goChargeActivity(this, "")
        }
    }

    //打开语音房
    @JavascriptInterface
    @Throws(JSONException::class)
    open fun openRoom(msg: Any): String {
        Log.e(TAG, "openRoom----$msg")
        // An empty payload skips opening and still returns success, while text that is not JSON
        // makes JSONObject throw the declared JSONException.
        if (msg.toString().isNotEmpty()) {
            val jsonObject = JSONObject(msg.toString())
            // optString yields "" when roomId is missing, and the check below then skips opening.
            val roomId = jsonObject.optString("roomId")
            if (roomId.isNotEmpty()) {
                // ARouter resolves the service registered at "/voice/openroom", and "H5" is passed
                // as the second argument.
                val openRoomService = ARouter.getInstance().build("/voice/openroom").navigation() as OpenRoomService
                openRoomService.openRoom(roomId, "H5")
            }
        }

        val jsonObject = JSONObject()
        jsonObject.put("err", 0)
        jsonObject.put("msg", "success")
        Log.e(TAG, jsonObject.toString())
        return jsonObject.toString()
    }

    //打开语音房 异步
    @JavascriptInterface
    @Throws(JSONException::class)
    open fun openRoomAsync(msg: Any, handler: CompletionHandler<String>) {
        Log.e(TAG, "openRoomAsync----$msg")
        val jsonObject = JSONObject()
        jsonObject.put("err", 0)
        jsonObject.put("msg", "success")
        Log.e(TAG, jsonObject.toString())
        // Success is reported before the payload is parsed, so the page is told success even when
        // roomId is absent.
        handler.complete(jsonObject.toString())

        if (msg.toString().isNotEmpty()) {
            val jsonObject = JSONObject(msg.toString())
            val roomId = jsonObject.optString("roomId")
            if (roomId.isNotEmpty()) {
                val openRoomService = ARouter.getInstance().build("/voice/openroom").navigation() as OpenRoomService
                openRoomService.openRoom(roomId, "H5")
            }
        }
    }

    //打开网页
    @JavascriptInterface
    @Throws(JSONException::class)
    open fun openWebView(msg: Any): String {
        Log.e(TAG, "openWebView----$msg")
        if (msg.toString().isNotEmpty()) {
            val jsonObject = JSONObject(msg.toString())
            val url = jsonObject.optString("url")
            val title = jsonObject.optString("title", "")
            // JavascriptInterface calls arrive on a bridge thread rather than the UI thread, so
            // post moves loadUrl and the title change onto the view's thread. A missing title
            // defaults to "" and clears the header.
            webView.post {
                webView.loadUrl(url)
                titleLayout.text = title
            }
        }
        val result = JSONObject()
        result.put("err", 0)
        result.put("msg", "success")
        Log.e(TAG, result.toString())
        return result.toString()
    }

    //打开兑换商店
    @JavascriptInterface
    @Throws(JSONException::class)
    open fun openExchangeStore(msg: Any): String {
        Log.e(TAG, "openExchangeStore----$msg")
        if (msg.toString().isNotEmpty()) {
            // When checkLogin returns true, the method answers err 1 "not login". Otherwise it
            // posts ChipsExchangeStoreEvent for EventBus subscribers, and an empty payload skips
            // both branches and returns success.
            if (RouteHelper.checkLogin(mFragment.context)) {
                val result = JSONObject()
                result.put("err", 1)
                result.put("msg", "not login")
                Log.e(TAG, result.toString())
                return result.toString()
            } else {
                EventBus.getDefault().post(ChipsExchangeStoreEvent())
            }
        }
        val result = JSONObject()
        result.put("err", 0)
        result.put("msg", "success")
        Log.e(TAG, result.toString())
        return result.toString()
    }

    //打开网页 异步
    @JavascriptInterface
    @Throws(JSONException::class)
    open fun openWebViewAsync(msg: Any, handler: CompletionHandler<String>) {
        Log.e(TAG, "openWebViewAsync----$msg")
        if (msg.toString().isNotEmpty()) {
            val jsonObject = JSONObject(msg.toString())
            val url = jsonObject.optString("url")
            val title = jsonObject.optString("title", "")
            // Posted to the view's thread for the same reason as in openWebView; the async reply
            // is success either way.
            webView.post {
                webView.loadUrl(url)
                titleLayout.text = title
            }
        }
        val result = JSONObject()
        result.put("err", 0)
        result.put("msg", "success")
        Log.e(TAG, result.toString())
        handler.complete(result.toString())
    }

    //分享
    @JavascriptInterface
    @Throws(JSONException::class)
    open fun openShareWin(msg: Any): String {
        Log.e(TAG, "openShareWin----$msg")
        if (msg.toString().isNotEmpty()) {
            val jsonObject = JSONObject(msg.toString())
            val title = jsonObject.optString("title")
            val desc = jsonObject.optString("desc")
            val link = jsonObject.optString("link")
            val imgUrl = jsonObject.optString("imgUrl")
            Log.e(TAG, "openShareWin----$title,$desc,$link,$imgUrl")
            // Sharing starts only when link is non-empty, and title, desc and imgUrl may be "".
            // The copy option is shown because isShowCopy is true.
            if (link.isNotEmpty()) {
                ShareUtils.share(mFragment.activity!!, link, title, desc, imgUrl, callBack = object : SharedCallBack {
                    // Only this callback reports back: it pushes "shareCallback" with code "0",
                    // the share fields and the platform as channel. The other three callbacks send
                    // nothing to the page.
                    override fun onWxSuccess(platform: String) {
                        val result = mapOf(
                            "code" to "0",
                            "title" to title,
                            "desc" to desc,
                            "link" to link,
                            "imgUrl" to imgUrl,
                            "channel" to platform
                        )
                        sendMsgToJs("shareCallback", result)
                    }

                    override fun onSuccess() {
                    }

                    override fun onFailed() {
                    }

                    override fun onCancel() {
                    }

                }, isShowCopy = true)
            }
        }

        val result = JSONObject()
        result.put("err", 0)
        result.put("msg", "success")
        Log.e(TAG, result.toString())
        return result.toString()
    }

    //绑定微信，needWithDraw为true时绑定后确认提现
    private fun doBindWxAction(code: String?, needWithDraw: Boolean): Disposable {
        // Sends the bindWx request, with code null when called from openCashWin, and binds the
        // subscription to the fragment's lifecycle. When needWithDraw is true, the response leads
        // to one of the confirmation dialogs below.
        return BaseHttpLoader.observeSync(ApiRequests.bindWx(code))
            .`as`(fragment.bindAutoDispose())
            .subscribe(
                {
                    // A response that is not successful is only logged, and the page gets no
                    // cashCallback from this path.
                    if (it.isSuccess) {

                        if (needWithDraw) {
                            mFragment.activity?.run {
                                // Status 3 shows a dialog whose confirm button runs
                                // BindWxConfirmAction. Any other status asks the user to confirm
                                // withdrawing to the account named uname, and confirming calls
                                // withDraw. Cancelling either dialog pushes cashCallback with code
                                // "2" and cash "0".
                                if (it.data?.status == 3) {
                                    ConfirmDialog(this, "提现需要绑定到微信账号", "去绑定", BindWxConfirmAction(this), {
                                        sendMsgToJs(
                                            "cashCallback",
                                            mapOf("code" to "2", "cash" to "0", "channel" to "weixin")
                                        )
                                    }).show()
                                } else {
                                    ConfirmDialog(this, "确定要将现金提取到\n微信号'${it.data?.uname}'么？", "确定", {
                                        withDraw()
                                    }, {
                                        sendMsgToJs(
                                            "cashCallback",
                                            mapOf("code" to "2", "cash" to "0", "channel" to "weixin")
                                        )
                                    }).show()
                                }
                            }
                        } else {
                            // This branch is reached from bindWxWithCode, where a successful bind
                            // ends with only a toast.
                            ToastUtils.show("绑定成功!")
                        }
                    }
                    Log.e(TAG, "${it.code}" + it.message)
                },
                {
                    Log.e(TAG, "$it")
                    // A request error also pushes code "2", so the page sees the same result as a
                    // cancelled dialog.
                    sendMsgToJs("cashCallback", mapOf("code" to "2", "cash" to "0", "channel" to "weixin"))
                }
            )
    }


    //提现
    @JavascriptInterface
    @Throws(JSONException::class)
    open fun openCashWin(msg: Any): String {
        Log.e(TAG, "openCashWin----$msg")
        if (msg.toString().isNotEmpty()) {
            // The work runs on the UI thread, and only if the fragment has a view. The immediate
            // return is always success, and the real outcome reaches the page later through
            // cashCallback.
            fragment.view?.post {
                doBindWxAction(null, true)
            }
        }
        val result = JSONObject()
        result.put("err", 0)
        result.put("msg", "success")
        Log.e(TAG, result.toString())
        return result.toString()
    }

    /**
     * Serializes the map into one JSON string; for example, mapOf("code" to "2", "cash" to "0")
     * becomes the single argument {"code":"2","cash":"0"} for the JavaScript handler named action.
     * ActionCallback(action) receives the page's reply.
     */
    private fun sendMsgToJs(action: String, map: Map<String, String>) {
        JSONObject(map).run {
            LogUtils.e("mWebView", "$action--$this")
            webView.callHandler(action, arrayOf<Any>(this.toString()), ActionCallback(action))
        }
    }

    //发送游戏消息 异步
    @JavascriptInterface
    @Throws(JSONException::class)
    open fun sendMsgAsync(msg: Any, handler: CompletionHandler<String>) {
        Log.e(TAG, "sendMsgAsync----$msg")
        if (msg.toString().isNotEmpty()) {
            // The payload is expected to have type, gameId and a nested msg object holding the
            // gift fields. Missing numbers default to 0 through optInt, and missing strings
            // default to "".
            val j = JSONObject(msg.toString())
            val type = j.optString("type")
            val gameId = j.optInt("gameId")
            val m = j.optJSONObject("msg")
            val giftId = m.optInt("giftId")
            val giftName = m.optString("giftName")
            val price = m.optInt("price")
            val hammerCount = m.optString("hammerCount")
            val hammerName = m.optString("hammerName")
            val gameName = m.optString("gameName")
            val icon = m.optString("icon")

            // Only "playGameMsg" builds and posts a message, and other types skip straight to the
            // success reply.
            if (type == "playGameMsg") {
                val bean = SpManager.getCurrentUserInfo()
                // A gameId of 1 selects the sofa-sync action, and any other value, including a
                // missing gameId read as 0, selects channel open.
                val actionId = if (gameId == 1) {
                    MessageConstants.ACTION_CHATROOM_SOFA_SYNC
                } else {
                    MessageConstants.ACTION_CHANNEL_OPEN
                }

                val actionBean = MessageBean(
                    actionId = actionId,
                    data = bean,
                    gift = GiftBean(giftId = giftId, giftName = giftName, pic = icon, price = price),
                    roomId = fragment.getRoomId(),
                    barrageContent = gameName
                )
                Log.e(TAG, "playGameMsg----$actionBean")

                // Subscribers receive the MessageBean as its toString text, not as the object
                // itself.
                EventBus.getDefault().post(WinningMessageEvent(message = actionBean.toString()))

                val params = mutableMapOf<String, String>()
                params["roomID"] = fragment.getRoomId()
                // When no current user info is stored, the safe call makes this the string "null".
                params["userID"] = bean?.userid.toString()
                params["hammer"] = hammerName
                params["count"] = hammerCount
                // The price is sent as text, so a price of 520 becomes "520".
                params["result"] = price.toString()

                (ServiceRouter.getService("/stats/analytics") as? StatsUtilService)?.run {
                    // Tracking happens only if the router returns a StatsUtilService. Game 1 is
                    // tracked under the sofa-sync action id, and every other game under
                    // "breakEgg".
                    when (gameId) {
                        1 -> track(
                            fragment.activity,
                            MessageConstants.ACTION_CHATROOM_SOFA_SYNC,
                            params.toMap()
                        )
                        else -> track(fragment.activity, "breakEgg", params.toMap())
                    }
                }
            }
            val result = JSONObject()
            result.put("err", 0)
            result.put("msg", "success")
            Log.e(TAG, result.toString())
            handler.complete(result.toString())
        }
    }

    //打开登录
    @JavascriptInterface
    open fun openLoginWin(msg: Any, handler: CompletionHandler<String>) {
        Log.e(TAG, "openLoginWin----$msg")
        // The pending flag is set on the fragment before checkLogin runs.
        fragment.setLoginPending(true)
        RouteHelper.checkLogin()
    }

    //打开用户主页
    @JavascriptInterface
    @Throws(JSONException::class)
    open fun openUserWin(msg: Any): String {
        Log.e(TAG, "openUserWin----$msg")
        val jsonObject = JSONObject()
        // When checkLogin returns true, the reply is "{}" with no err or msg fields.
        if (RouteHelper.checkLogin()) {
            return jsonObject.toString()
        }
        if (msg.toString().isNotEmpty()) {
            // If the payload has no uid, optInt gives 0 and that value is passed on.
            val uid = JSONObject(msg.toString()).optInt("uid")
            // The resolved fragment is used only for its class name, and BaseFragmentActivity then
            // launches a new instance of that class with the uid bundle.
            val currentUserFragment = ARouter.getInstance().build("/voice/PersonHomeFragment").navigation()
                    as? BaseFragment
            if (currentUserFragment != null) {
                val bundle = Bundle()
                bundle.putInt(CommonConstants.PERSON_KEY_USER_ID, uid)
                BaseFragmentActivity.launcher.launch(
                    mFragment.activity!!,
                    currentUserFragment.javaClass.name,
                    bundle
                )
            }
            // The reply is success even when the router returned no fragment and nothing was
            // launched.
            jsonObject.put("err", 0)
            jsonObject.put("msg", "success")
            Log.e(TAG, jsonObject.toString())
        }
        return jsonObject.toString()
    }


    //蜜豆
    @JavascriptInterface
    open fun getCoinAsync(msg: Any, handler: CompletionHandler<String>) {
        Log.e(TAG, "getCoinAsync----$msg")
        // When checkLogin returns true, the method sets SpManager's skip-edit-info flag and
        // returns before any request is made.
        if (RouteHelper.checkLogin()) {
            SpManager.setSkipEditInfo(true)
            return
        }
        Log.e(TAG, "getCoinAsync----已登录")
        // Both callbacks share this one object, and only one of them runs per request.
        val json = JSONObject()
        BaseHttpLoader.observeSync(ApiRequests.getCoin())
            .subscribe(
                {
                    // On success, the reward dialog with HoneyRewardClickListener is shown if an
                    // activity is available, then err 0 is sent. Unsuccessful responses are only
                    // logged.
                    if (it.isSuccess) {
                        mFragment.activity?.let { activity ->

                            CommonDialog(activity).run {
                                setMessage("蜜豆领取成功～，去看看有哪些小姐姐吧")
                                setTopPadding(DensityUtils.dp2px(50.0f))
                                setButton("去看看")
                                setOnClickListener(HoneyRewardClickListener(activity))
                                show()
                            }
                        }
                        json.put("err", 0)
                        json.put("msg", "success")
                        Log.e(TAG, json.toString())
                        handler.complete(json.toString())
                    }
                    Log.e(TAG, "${it.code}" + it.message)
                },
                {
                    if (it is ApiException) {
                        // Codes 4022 and 4023 each get their own dialog text, and that same text
                        // is returned with err 2. Any other ApiException returns err 1 with the
                        // exception message and shows a retry toast. Non-API errors return err 1
                        // without a toast.
                        if (it.code == 4022 || it.code == 4023) {
                            val msg = if (it.code == 4022) {
                                "您已经领取过了哦~"
                            } else {
                                "今天的蜜豆已经抢完拉～明天再来吧～"
                            }
                            mFragment.activity?.let { activity ->
                                CommonDialog(activity).run {
                                    setMessage(msg)
                                    setTopPadding(DensityUtils.dp2px(50.0f))
                                    setButton("确定")
                                    setOnClickListener(DismissClickListener)
                                    show()
                                }
                            }

                            json.put("err", 2)
                            json.put("msg", msg)
                        } else {
                            json.put("err", 1)
                            json.put("msg", it.message)
                            ToastUtils.show("领取失败，请重试～")
                        }
                    } else {
                        json.put("err", 1)
                        json.put("msg", it.message)
                        Log.e(TAG, it.message)
                    }
                    Log.e(TAG, json.toString())
                    handler.complete(json.toString())
                }
            )
    }

    /**
     * On success, pushes cashCallback with code "0" plus cash and remain, each defaulting to "0"
     * when data or the field is missing. On failure, shows a toast and pushes code "1" with zero
     * amounts.
     */
    private fun withDraw() {
        BaseHttpLoader.observeSync(ApiRequests.getWithDraw())
            .`as`(fragment.bindAutoDispose())
            .subscribe(
                {
                    val cash = it.data?.cash ?: "0"
                    val remain = it.data?.remain ?: "0"
                    sendMsgToJs(
                        "cashCallback",
                        mapOf(
                            "code" to "0",
                            "cash" to cash,
                            "remain" to remain,
                            "channel" to "weixin"
                        )
                    )
                },
                {
                    if (it is ApiException) {
                        // errCode 2047 shows the server's own message, and every other failure
                        // shows the generic toast.
                        if (it.errCode == 2047) {
                            ToastUtils.show(it.message)
                        } else {
                            ToastUtils.show("提现失败，请稍后重试")
                        }
                    } else {
                        ToastUtils.show("提现失败，请稍后重试")
                    }
                    sendMsgToJs(
                        "cashCallback",
                        mapOf("code" to "1", "cash" to "0", "remain" to "0", "channel" to "weixin")
                    )
                }
            )
    }

    /**
     * Entry point for binding with a given code without withdrawing; the only visible result is
     * the success toast, and the returned Disposable is not kept.
     */
    fun bindWxWithCode(code: String) {
        doBindWxAction(code, false)
    }
}
