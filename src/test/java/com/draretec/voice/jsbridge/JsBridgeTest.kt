/*
 * Tests the JavaScript bridge of the app's web screens under Robolectric, with the in-process
 * Backend and WebEndpoints as the server side. Pages open in two ways: page puts SyWebJsFragment
 * in BaseFragmentActivity, and nextWebScreen builds SyWebActivity from the last started intent.
 * Both go through start, which records the controller for close to destroy. Bridge methods are
 * called as a page would call them: ask passes a CompletionHandler and returns a reader for the
 * asynchronous reply, answer waits for it, and callJavaMethod without a handler returns its reply
 * at once. Tests then check backend state, dialogs, recorded events, analytics records and the
 * DWebView's handlerCalls.
 */
package com.draretec.voice.jsbridge

import android.content.Intent
import android.view.View
import android.widget.TextView
import backend.Backend
import backend.WebEndpoints
import com.draretec.voice.baselib.R
import com.draretec.voice.baselib.ServiceRouter
import com.draretec.voice.baselib.base.BaseFragmentActivity
import com.draretec.voice.baselib.base.TransparentFragmentActivity
import com.draretec.voice.baselib.bean.ChipsExchangeStoreEvent
import com.draretec.voice.baselib.bean.SyUserBean
import com.draretec.voice.baselib.bean.WinningMessageEvent
import com.draretec.voice.baselib.config.AppConfig
import com.draretec.voice.baselib.provider.SpManager
import com.draretec.voice.baselib.provider.route.HdhzService
import com.draretec.voice.baselib.provider.route.LBZServcie
import com.draretec.voice.mine.SettingsActivity
import com.draretec.voice.test.EventRecorder
import com.draretec.voice.test.useBackend
import com.draretec.voice.test.waitUntil
import com.umeng.analytics.MobclickAgent
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import wendu.dsbridge.CompletionHandler
import wendu.dsbridge.DWebView

@RunWith(RobolectricTestRunner::class)
class JsBridgeTest {

    private val app get() = RuntimeEnvironment.getApplication()
    private val screens = mutableListOf<ActivityController<*>>()
    private val recorder = EventRecorder()
    private val events get() = recorder.events
    /**
     * This test's user id, new before each test; the coin claim and the cash balance are kept per
     * user.
     */
    private var me = 0

    /** Logged in as a new user of the backend. */
    @Before
    fun logIn() {
        useBackend()
        me = Backend.state.newUserId()
        Backend.state.users[me] = mutableMapOf("userid" to me, "username" to "网页用户", "em_username" to "em$me")
        useBackend(me)
        SpManager.setCurrentUserInfo(SyUserBean(userid = me, username = "网页用户"))
        recorder.start()
    }

    @After
    fun close() {
        screens.forEach { it.pause().stop().destroy() }
        recorder.stop()
    }

    private fun <T : android.app.Activity> start(type: Class<T>, intent: Intent): T =
        Robolectric.buildActivity(type, intent).also { screens.add(it) }.setup().get().also { ShadowLooper.idleMainLooper() }

    /** The web page in the fragment host, as the banners and the Me tab open it. */
    private fun page(vararg args: Pair<String, Any>): BaseFragmentActivity {
        val intent = Intent(app, BaseFragmentActivity::class.java)
                .putExtra(TransparentFragmentActivity.INTENT_PARAMS_FRAGMENT_NAME, SyWebJsFragment::class.java.name)
                .putExtra("base_web_url", "http://h5.example/event.html")
        // Int values go in as Int extras and all others as strings, so the room id 1001 reaches
        // the page as a string while base_web_show_close 1 stays an Int.
        args.forEach { (key, value) -> if (value is Int) intent.putExtra(key, value) else intent.putExtra(key, value.toString()) }
        return start(BaseFragmentActivity::class.java, intent)
    }

    /** The web screen the last tap or call started. */
    private fun nextWebScreen(): SyWebActivity {
        // Takes the next activity started anywhere in the app and fails unless it is
        // SyWebActivity.
        val intent = shadowOf(app).nextStartedActivity
        assertEquals(SyWebActivity::class.java.name, intent.component?.className)
        return start(SyWebActivity::class.java, intent)
    }

    private fun android.app.Activity.web() = findViewById<DWebView>(R.id.sy_web_view)

    private fun android.app.Activity.text(id: Int) = findViewById<TextView>(id).text.toString()

    /** What the page's dsBridge.call(method, arg) gets back, once the method completes. */
    private fun DWebView.ask(method: String, arg: String = "{}"): () -> String? {
        // Captured by both the handler and the returned lambda, which reads it when called, so a
        // reply arriving after callJavaMethod returns is still seen.
        var answer: String? = null
        callJavaMethod(method, arg, object : CompletionHandler<String> {
            override fun complete(retValue: String?) {
                answer = retValue
            }

            // Only the value-carrying complete is recorded; the value-less one and progress are
            // ignored.
            override fun complete() {}

            override fun setProgressData(value: String?) {}
        })
        return { answer }
    }

    /**
     * Polls until a reply arrives, then reads it; null if none came before waitUntil stopped.
     */
    private fun DWebView.answer(method: String, arg: String = "{}"): String? = ask(method, arg).also { waitUntil { it() != null } }()

    /**
     * The exact success reply: err 0 and msg success.
     */
    private fun ok(answer: String?) = assertEquals("{\"err\":0,\"msg\":\"success\"}", answer)

    /**
     * Expects a dialog to have been shown and reads its content text.
     */
    private fun dialogText(): String = ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.common_dialog_content).text.toString()

    @Test
    fun webRouteOpensThePageWithItsTitleAndBridge() {
        // build may give null, and then nothing navigates; nextWebScreen fails if no web screen
        // started.
        ServiceRouter.build("/base/SyWebActivity")?.withString("base_web_url", "http://h5.example/agreement.html")
                ?.withString("base_web_title", "用户协议")?.navigation(app)
        val screen = nextWebScreen()
        assertEquals("用户协议", screen.text(R.id.sy_web_title))
        assertEquals("http://h5.example/agreement.html", shadowOf(screen.web()).lastLoadedUrl)
        // Opened by route without the show-close flag, the page hides the close button.
        assertEquals(View.GONE, screen.findViewById<View>(R.id.sy_web_close).visibility)
        // a page opened with a close button leaves by it
        val charge = page("base_web_show_close" to 1)
        // With base_web_show_close 1 the button shows, and tapping it finishes the host activity.
        charge.findViewById<View>(R.id.sy_web_close).performClick()
        assertTrue(charge.isFinishing)
    }

    @Test
    fun pageGetsTheTokenTheRoomAndTheAppAndOpensPages() {
        val screen = page("base_web_room_id" to "1001")
        val web = screen.web()
        // The token is the one useBackend set for this user.
        assertEquals("test-token-$me", JSONObject(web.answer("getTokenAsync")).getString("token"))
        // The room id comes from the base_web_room_id extra.
        assertEquals("1001", JSONObject(web.answer("getCurrentRoomAsync")).getString("id"))
        val info = JSONObject(web.answer("getAppInfoAsync"))
        assertEquals(AppConfig.AnalyticsConfig.getPcode() to AppConfig.AnalyticsConfig.getVersion(), info.getString("pcode") to info.getString("version"))
        // openWebViewAsync loads the URL in the same DWebView and replaces the title, rather than
        // opening a new screen.
        ok(web.answer("openWebViewAsync", "{\"url\":\"http://h5.example/next.html\",\"title\":\"下一页\"}"))
        ShadowLooper.idleMainLooper()
        assertEquals("http://h5.example/next.html", shadowOf(web).lastLoadedUrl)
        assertEquals("下一页", screen.text(R.id.sy_web_title))
    }

    @Test
    fun cashGoesToTheBoundWeChatAccountAndThePageHearsOfIt() {
        // The user has a bound WeChat account and an invite cash balance of 880.
        WebEndpoints.wechatBindings[me] = "我的微信"
        WebEndpoints.inviteCash[me] = 880L
        val web = page().web()
        // Without a handler, openCashWin returns its reply at once; the confirm dialog follows
        // asynchronously.
        ok(web.callJavaMethod("openCashWin", "{}", null) as String)
        assertTrue(waitUntil { ShadowDialog.getLatestDialog()?.isShowing == true })
        assertEquals("确定要将现金提取到\n微信号'我的微信'么？",
                ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.confirm_dialog_message).text.toString())
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.confirm_dialog_confirm).performClick()
        // After the confirm, the result goes back by calling the page's JavaScript handler, which
        // handlerCalls records as the handler name, then an array of arguments.
        assertTrue(waitUntil { web.handlerCalls.isNotEmpty() })
        assertEquals("cashCallback", web.handlerCalls.last()[0])
        val answer = JSONObject((web.handlerCalls.last()[1] as Array<*>)[0] as String)
        // The first argument is a JSON string: code 0 and cash 8.80, the 880 balance divided by
        // 100 to two decimals; the stored balance then drops to 0.
        assertEquals("0" to "8.80", answer.getString("code") to answer.getString("cash"))
        assertEquals(0L, WebEndpoints.inviteCash[me])
    }

    @Test
    fun beansAreClaimedAndGameResultsGoToTheRoom() {
        // A new user may have no balance yet, counted as 0.
        val coins = Backend.state.coins[me] ?: 0L
        val web = page("base_web_room_id" to "1001").web()
        ok(web.answer("getCoinAsync"))
        // A claim adds exactly WebEndpoints.coinReward.
        assertEquals(coins + WebEndpoints.coinReward, Backend.state.coins[me])
        assertEquals("蜜豆领取成功～，去看看有哪些小姐姐吧", dialogText())

        // Cleared so the contains check below sees only what this message records.
        MobclickAgent.RECORDS.clear()
        val msg = "{\"type\":\"playGameMsg\",\"gameId\":2,\"msg\":{\"giftId\":7,\"giftName\":\"火箭\",\"price\":520," +
                "\"hammerCount\":\"3\",\"hammerName\":\"金锤\",\"gameName\":\"砸金蛋\",\"icon\":\"\"}}"
        ok(web.answer("sendMsgAsync", msg))
        // Exactly one WinningMessageEvent, whose JSON names the game and carries the sender's
        // userid under data.
        val bean = JSONObject(events.filterIsInstance<WinningMessageEvent>().single().message)
        assertEquals("砸金蛋" to me, bean.getString("gameName") to bean.getJSONObject("data").getInt("userid"))
        // The analytics record carries the room id from the page extra, this user, the hammer name
        // and count, and the price as result.
        assertTrue(MobclickAgent.RECORDS.contains("onEvent:breakEgg:{roomID=1001, userID=$me, hammer=金锤, count=3, result=520}"))
    }

    @Test
    fun feedbackSignInAndGamesOpenTheirPages() {
        val settings = start(SettingsActivity::class.java, Intent(app, SettingsActivity::class.java))
        settings.findViewById<View>(R.id.setting_feedback).performClick()
        val feedback = nextWebScreen()
        assertEquals("用户反馈", feedback.text(R.id.sy_web_title))
        // The feedback page URL ends with from=5.
        assertTrue(shadowOf(feedback.web()).lastLoadedUrl.endsWith("?from=5"))

        // the room's sign-in task: the page has a way back to the room
        (ServiceRouter.getService("/hdhz/HdhzService") as HdhzService).showSignIn(settings, true)
        // The true argument gives the sign-in page a visible close button.
        val sign = nextWebScreen()
        assertEquals("签到", sign.text(R.id.sy_web_title))
        assertEquals(View.VISIBLE, sign.findViewById<View>(R.id.sy_web_close).visibility)

        // a game page knows the room it is played in
        (ServiceRouter.getService("/game/load") as LBZServcie).loadGame("1001", "http://h5.example/egg.html")
        // loadGame passes the room id along with the URL, and the game page reports it through
        // getCurrentRoomAsync.
        val game = nextWebScreen().web()
        assertEquals("http://h5.example/egg.html", shadowOf(game).lastLoadedUrl)
        assertEquals("1001", JSONObject(game.answer("getCurrentRoomAsync")).getString("id"))
    }

    @Test
    fun callsAnswerErrorsWithErrAndMsg() {
        val web = page().web()
        ok(web.answer("getCoinAsync"))
        // A second claim by the same user answers err 2 and shows that message in a dialog.
        assertEquals("{\"err\":2,\"msg\":\"您已经领取过了哦~\"}", web.answer("getCoinAsync"))
        assertEquals("您已经领取过了哦~", dialogText())

        // Saved so finally can restore it for later tests.
        val pool = WebEndpoints.coinDailyPool
        // Sets the daily pool to the number of claims already made today, so the pool is used up.
        WebEndpoints.coinDailyPool = WebEndpoints.coinClaims.count { it.second == java.time.LocalDate.now() }
        try {
            // Switches to a brand-new user, so the refusal comes from the empty pool and not from
            // a repeat claim.
            useBackend(Backend.state.newUserId().also { Backend.state.users[it] = mutableMapOf("userid" to it) })
            assertEquals("{\"err\":2,\"msg\":\"今天的蜜豆已经抢完拉～明天再来吧～\"}", web.answer("getCoinAsync"))
        } finally {
            // Restored even when the assertion fails.
            WebEndpoints.coinDailyPool = pool
        }

        // a guest is sent to log in, and the page told so
        SpManager.setAccessToken("")
        // With an empty access token the user is a guest: openExchangeStore answers err 1 at once,
        // starts the login screen and posts no ChipsExchangeStoreEvent.
        assertEquals("{\"err\":1,\"msg\":\"not login\"}", web.callJavaMethod("openExchangeStore", "{}", null))
        assertEquals("com.draretec.voice.loginlib.ui.LoginActivity", shadowOf(app).nextStartedActivity.component?.className)
        assertTrue(events.none { it is ChipsExchangeStoreEvent })
    }
}
