/*
 * Tests the user's own pages under Robolectric: the profile tab and its visitors, settings and
 * logout, the info editor, the wallet with its shine exchange and detail tabs, levels, the
 * dress-up shop, the bag, the task center, identity upload, top-up and two config getters. logInAs
 * creates a backend user, points the app at it and stores the same user in SpManager. Every screen
 * opened through start is recorded and destroyed after the test. Screens are driven by clicks that
 * idle the main looper, while backend answers are awaited with waitUntil on view text or
 * Backend.state. Task refresh jobs are run by hand, and payments are completed by calling their
 * recorded callbacks.
 */
package com.draretec.voice.mine

import android.app.Activity
import android.app.job.JobScheduler
import android.content.Intent
import android.support.v4.app.Fragment
import android.support.v4.app.JobIntentService
import android.support.v4.app.FragmentActivity
import android.support.v4.view.ViewPager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.EditText
import android.widget.TextView
import backend.Backend
import com.alibaba.android.arouter.launcher.ARouter
import com.draretec.voice.baselib.base.BaseFragmentActivity
import com.draretec.voice.baselib.base.TransparentFragmentActivity
import com.draretec.voice.baselib.bean.SyUserBean
import com.draretec.voice.baselib.constant.ARouterConstants
import com.draretec.voice.baselib.provider.SpManager
import com.draretec.voice.baselib.provider.route.IDailyTaskService
import com.draretec.voice.baselib.util.AppUtil
import com.draretec.voice.common.R as CommonR
import com.draretec.voice.input.lib.SyInputLayout
import com.draretec.voice.mine.service.DailyTaskRequestHandler
import com.draretec.voice.mine.utils.MineConstants
import com.draretec.voice.mine.view.activity.AboutActivity
import com.draretec.voice.mine.view.activity.EditInfoActivity
import com.draretec.voice.mine.view.activity.InputIdentityActivity
import com.draretec.voice.mine.adapter.MyGiftsAdapter
import com.draretec.voice.mine.view.activity.MyDressPropActivity
import com.draretec.voice.mine.view.activity.MyWalletActivity
import com.draretec.voice.mine.view.activity.ShiningValuesActivity
import com.draretec.voice.mine.view.activity.UploadIdentityActivity
import com.draretec.voice.mine.view.activity.WalletDetailActivity
import com.draretec.voice.mine.view.fragment.VisitorsListFragment
import com.draretec.voice.pay.lib.R as PayR
import com.draretec.voice.test.newBackendUser
import com.draretec.voice.test.useBackend
import com.draretec.voice.test.waitUntil
import com.letv.lepaysdk.ELePayState
import com.letv.lepaysdk.LePayApi
import com.luck.picture.lib.PictureSelectorActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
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
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.net.URL
import java.util.Base64

@RunWith(RobolectricTestRunner::class)
class MineTest {

    /**
     * A getter, so each use reads the application of the test now running.
     */
    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * Every controller created by start, including those for screens reached through next, lands
     * here so close can tear it down.
     */
    private val screens = mutableListOf<ActivityController<*>>()

    @Before
    fun installEmoji() {
        // Runs before each test, so the input layout is installed before any screen inflates it.
        SyInputLayout.install()
    }

    /** JobIntentService keeps the job scheduler of the app it first saw; each test has its own app. */
    @Before
    fun forgetTheLastAppsJobScheduler() {
        (JobIntentService::class.java.getDeclaredField("sClassWorkEnqueuer").apply { isAccessible = true }.get(null) as MutableMap<*, *>).clear()
    }

    @After
    fun close() {
        // Screens are paused, stopped and destroyed in the order they were started.
        screens.forEach { it.pause().stop().destroy() }
    }

    /** A user of the backend with these fields, these beans and this shine, logged in. */
    private fun logInAs(name: String, coins: Long = 0, shine: Long = 0, vararg fields: Pair<String, Any?>): Int {
        // The defaults come first and the caller's fields are passed after them. Because coins and
        // shine sit before the vararg, callers who pass fields also give both values by position,
        // as in logInAs(name, 0, 0, "level" to 3).
        val id = newBackendUser(name, "gender" to 1, "level" to 1, "is_streamer" to 0, "bestid" to 0, "signature" to "", *fields)
        Backend.state.coins[id] = coins
        Backend.state.shine[id] = shine
        useBackend(id)
        // The round trip through the backend's Gson turns the backend's user record into the
        // SyUserBean the app keeps, so both copies hold the same fields.
        SpManager.setCurrentUserInfo(Backend.gson.fromJson(Backend.gson.toJson(Backend.state.user(id)), SyUserBean::class.java))
        return id
    }

    private fun <T : Activity> start(type: Class<T>, intent: Intent = Intent(app, type)): T =
        Robolectric.buildActivity(type, intent).also { screens.add(it) }.setup().get()

    /** The fragment at the route in the app's fragment host. */
    private fun open(path: String): FragmentActivity =
        start(BaseFragmentActivity::class.java, Intent(app, BaseFragmentActivity::class.java).putExtra(
                TransparentFragmentActivity.INTENT_PARAMS_FRAGMENT_NAME, (ARouter.getInstance().build(path).navigation() as Fragment).javaClass.name))

    /** The screen the last tap started, as the system would start it. */
    private fun <T : Activity> next(type: Class<T>): T {
        // nextStartedActivity removes the intent from the queue, and the same intent is then used
        // to start the screen, so its extras reach it.
        val intent = shadowOf(app).nextStartedActivity
        assertEquals(type.name, intent.component!!.className)
        return start(type, intent)
    }

    private fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()

    private fun Activity.click(id: Int) = click(findViewById(id))

    private fun click(view: View) {
        // Idling after the click runs work the click posted, such as dialogs, toasts and started
        // activities.
        view.performClick()
        ShadowLooper.idleMainLooper()
    }

    /** The text of the last toast (ToastUtils shows it in a view of its own). */
    private fun toast(): String? = (ShadowToast.getLatestToast()?.view as? TextView)?.text?.toString()

    /**
     * Throws if no dialog has been shown or it lacks the view.
     */
    private fun dialogText(id: Int) = ShadowDialog.getLatestDialog().findViewById<TextView>(id).text.toString()

    private fun clickInDialog(id: Int) = click(ShadowDialog.getLatestDialog().findViewById(id))

    /** The rows of a list, laid out on a phone-sized screen. */
    private fun rows(list: RecyclerView): List<View> {
        // Without a measure and layout pass the list creates no child views, so rows are laid out
        // on a fixed 1080 by 1920 screen. Only rows that fit there are returned.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 1920)
        return (0 until list.childCount).map { list.getChildAt(it) }
    }

    /**
     * Every laid-out row must contain the view, or the lookup returns null and the call throws.
     */
    private fun RecyclerView.texts(id: Int) = rows(this).map { it.findViewById<TextView>(id).text.toString() }

    /**
     * Resolved through the route on each use.
     */
    private val tasks get() = ARouter.getInstance().build("/mine/DailyTaskManager").navigation() as IDailyTaskService

    /** Runs the task refreshes the app asked the job scheduler for, as the scheduler would. */
    private fun runTaskJobs() {
        val scheduler = app.getSystemService(JobScheduler::class.java)
        // The app must have scheduled a refresh with the handler service; otherwise the test fails
        // here instead of running work that was never asked for.
        assertTrue(scheduler.allPendingJobs.any { it.service.className == DailyTaskRequestHandler::class.java.name })
        // Cancelling the pending jobs leaves only the calls below to do the work, so each refresh
        // runs exactly once.
        scheduler.cancelAll()
        val handler = Robolectric.buildService(DailyTaskRequestHandler::class.java).create().get()
        // onHandleWork is protected, so it is called through reflection on a service Robolectric
        // has created.
        val work = DailyTaskRequestHandler::class.java.getDeclaredMethod("onHandleWork", Intent::class.java).apply { isAccessible = true }
        // The daily refresh runs first and the new-user refresh second, each as its own piece of
        // work.
        for (kind in listOf(MineConstants.MINE_DAILY_TASK_REFRESH, MineConstants.MINE_NEW_USER_TASK_REFRESH)) {
            work.invoke(handler, Intent().putExtra(MineConstants.DAILY_TASK_REQUEST_TYPE, kind))
        }
        // Results the handler posts to the main thread are delivered before the caller looks at
        // the screen.
        ShadowLooper.idleMainLooper()
    }

    /** Picks a picture from the gallery for the screen, as a user would in the picker. */
    private fun pickPicture(screen: Activity) {
        // The photo option in the dialog starts the picker for a result, and that request is
        // captured to build the picker with the same intent.
        clickInDialog(com.draretec.voice.baselib.R.id.icon_select_photo)
        val pick = shadowOf(screen).nextStartedActivityForResult
        val picker = Robolectric.buildActivity(PictureSelectorActivity::class.java, pick.intent).setup().get()
        val picture = File(app.cacheDir, "picture.png").apply {
            writeBytes(Base64.getDecoder().decode("iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8BQDwAEhQGAhKmMIQAAAABJRU5ErkJggg=="))
        }
        // The file written to the cache directory is the only path chosen.
        picker.choose(listOf(picture.path))
        // The picker's result intent is handed back to the requesting screen as a successful
        // result, as the system would after the picker finishes.
        shadowOf(screen).receiveResult(pick.intent, Activity.RESULT_OK, shadowOf(picker).resultIntent)
    }

    @Test
    fun theMeTabShowsTheUserTheirCountsAndVisitors() {
        // With these follows and visit, the tab's follow, fan and visitor counts should each read
        // 1.
        val me = logInAs("阿柚", 0, 0, "level" to 3)
        Backend.state.follows.add(me to 10001)
        Backend.state.follows.add(10002 to me)
        Backend.state.visits.add(10001 to me)
        val tab = open("/mine/MineFragment")
        // The tab first shows the stored copy and then the backend's, so the wait holds until both
        // the name and the fan count have come.
        assertTrue(waitUntil { tab.text(R.id.mine_tv_name) == "阿柚" && tab.text(R.id.mine_tv_fans) == "1" })
        assertEquals("ID:$me", tab.text(R.id.mine_tv_id))
        assertEquals("1", tab.text(R.id.mine_tv_follow))
        assertEquals("1", tab.text(R.id.mine_tv_visitors))

        tab.click(R.id.mine_ly_visitors)
        val started = shadowOf(app).nextStartedActivity
        // The visitors page opens as a fragment in the shared host, so it is identified by the
        // fragment-name extra.
        assertEquals(VisitorsListFragment::class.java.name, started.getStringExtra(TransparentFragmentActivity.INTENT_PARAMS_FRAGMENT_NAME))
        val visitors = start(BaseFragmentActivity::class.java, started)
        val list = visitors.findViewById<RecyclerView>(R.id.mine_visitors_list)
        assertTrue(waitUntil { list.adapter!!.itemCount == 1 })
        // The one visitor row shows the name of backend user 10001.
        assertEquals(listOf("小鲸鱼"), list.texts(R.id.mine_visitor_name))

        tab.click(R.id.mine_ly_my_wallet)
        assertEquals(MyWalletActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
    }

    @Test
    fun settingsShowTheIdentityStateTheVersionAndTheAboutPage() {
        // An auth_model of 2 is shown as certified.
        logInAs("阿柚", 0, 0, "auth_model" to 2)
        val settings = start(SettingsActivity::class.java)
        assertEquals("已认证", settings.text(R.id.setting_vertityId_result))
        // Only the prefix is checked, since the rest is the app's version.
        assertTrue(settings.text(R.id.setting_update_verson).startsWith("当前版本"))
        settings.click(R.id.setting_vertityId_text)
        assertEquals("已认证", toast())
        settings.click(R.id.setting_modify_pwd)
        // -1 is returned when the extra is missing, which would fail against the change-password
        // state.
        assertEquals(ARouterConstants.LOGINPAGE.LOGIN_STATE_CHANGEPWD, shadowOf(app).nextStartedActivity.getIntExtra(ARouterConstants.LOGINPAGE.TO_LOGIN_INTENT_LOGIN_STATE, -1))

        settings.click(R.id.setting_aboutus)
        val about = next(AboutActivity::class.java)
        // The about page must show the same version text as the settings row.
        assertEquals(settings.text(R.id.setting_aboutus_version), about.text(R.id.mine_about_version))
    }

    @Test
    fun logoutClearsTheStoredUserAndTheMeTabShowsLoggedOut() {
        val me = logInAs("阿柚")
        // The tab shows the stored copy, then the backend's; a stale copy tells when that came, so
        // the logout does not race the tab's refresh.
        SpManager.setCurrentUserInfo(SpManager.getCurrentUserInfo()!!.apply { username = "" })
        val tab = open("/mine/MineFragment")
        assertTrue(waitUntil { tab.text(R.id.mine_tv_name) == "阿柚" })
        val settings = start(SettingsActivity::class.java)
        settings.click(R.id.btn_logout)
        // The logout takes effect only after the dialog's positive button is pressed.
        clickInDialog(com.draretec.voice.baselib.R.id.common_dialog_positive)
        assertEquals("", SpManager.getAccessToken())
        assertNull(SpManager.getCurrentUserInfo())
        assertTrue(settings.isFinishing)
        // The open tab updates to the logged-out state without being reopened.
        assertEquals("未登录", tab.text(R.id.mine_tv_name))
        assertEquals("ID:未知", tab.text(R.id.mine_tv_id))
        // Logging out removes only the app's copy, and the backend account remains.
        assertTrue(Backend.state.user(me) != null)
    }

    @Test
    fun editingTheInfoChangesTheUserAndCountsTheSignTask() {
        val me = logInAs("旧名字")
        // The page shows the stored copy, then the backend's; a stale copy tells when that came.
        SpManager.setCurrentUserInfo(SpManager.getCurrentUserInfo()!!.apply { username = "" })
        val edit = start(EditInfoActivity::class.java)
        // Waiting for the backend's name proves the page has loaded before it is edited.
        assertTrue(waitUntil { edit.findViewById<EditText>(R.id.mine_edit_info_name).text.toString() == "旧名字" })
        edit.findViewById<EditText>(R.id.mine_edit_info_name).setText("新名字")
        edit.findViewById<EditText>(R.id.mine_edit_info_sign).setText("今天也要开心")
        edit.click(R.id.mine_edit_info_female)
        edit.findViewById<View>(com.draretec.voice.baselib.R.id.right_text).performClick()
        assertTrue(waitUntil { edit.isFinishing })
        assertEquals("新名字", Backend.state.user(me)!!["username"])
        assertEquals("今天也要开心", Backend.state.user(me)!!["signature"])
        // The female button stores gender 2, changed from the default of 1 set in logInAs.
        assertEquals(2, Backend.state.user(me)!!["gender"])
        assertEquals("新名字", SpManager.getCurrentUserInfo()!!.username)
        // Task statuses are keyed as user id, colon, task id; task 104 must reach status 2 after
        // the save.
        assertTrue(waitUntil { Backend.state.taskStatus["$me:104"] == 2 })
    }

    @Test
    fun theWalletShowsBeansAndShineAndShineBuysBeans() {
        val me = logInAs("阿柚", 50, 300)
        val wallet = start(MyWalletActivity::class.java)
        assertTrue(waitUntil { wallet.text(R.id.mine_wallet_coin) == "50" && wallet.text(R.id.mine_wallet_shine) == "300" })

        wallet.click(R.id.mine_wallet_shine_layout)
        val shine = next(ShiningValuesActivity::class.java)
        val list = shine.findViewById<RecyclerView>(R.id.mine_exchange_list)
        assertTrue(waitUntil { list.adapter!!.itemCount == 2 && shine.text(R.id.mine_shine_value) == "300" })
        // The first tier trades 100 shine for 10 beans, so one exchange takes shine from 300 to
        // 200 and beans from 50 to 60.
        assertEquals("100 蜜糖兑换 10 蜜豆", list.texts(R.id.mine_exchange_item_text).first())
        click(rows(list).first())
        assertTrue(waitUntil { shine.text(R.id.mine_shine_value) == "200" && shine.text(R.id.mine_exchange_balance) == "蜜豆余额：60" })
        assertEquals("兑换成功", toast())
        assertEquals(60L, Backend.state.coins[me])
    }

    @Test
    fun theWalletDetailListsIncomeAndOutcomeOnTheirTabs() {
        val me = logInAs("阿柚")
        // The ledger entry counts as income of 120 beans.
        Backend.state.ledger.add(mapOf("userid" to me, "kind" to "coin", "amount" to 120L, "title" to "充值", "time" to 1L))
        // Two gifts at 10 each are spent from this user, so the outcome tab shows -20.
        Backend.state.giftLog.add(mapOf("from" to me, "to" to 10001, "giftid" to 2, "nums" to 2, "price" to 10, "rid" to "1001", "time" to 2L))
        val detail = start(WalletDetailActivity::class.java, Intent(app, WalletDetailActivity::class.java)
                .putExtra(MineConstants.Keys.getDetailTypeKey(), 1))
        assertEquals("蜜豆明细", detail.findViewById<com.draretec.voice.baselib.widget.TitleLayout>(R.id.tl_title_view).title)
        val pager = detail.findViewById<ViewPager>(R.id.detail_viewpager)
        assertEquals(listOf("收入", "支出"), (0..1).map { pager.adapter!!.getPageTitle(it).toString() })
        val income = list(pager, 0, R.id.mine_wallet_detail_list)
        assertTrue(waitUntil { income.adapter!!.itemCount == 1 })
        assertEquals(listOf("+120"), income.texts(R.id.mine_wallet_detail_amount))

        // Switching pages and idling creates the second page and starts its load.
        pager.currentItem = 1
        ShadowLooper.idleMainLooper()
        val outcome = list(pager, 1, R.id.mine_wallet_detail_list)
        assertTrue(waitUntil { outcome.adapter!!.itemCount == 1 })
        assertEquals(listOf("送出棒棒糖"), outcome.texts(R.id.mine_wallet_detail_title))
        assertEquals(listOf("-20"), outcome.texts(R.id.mine_wallet_detail_amount))
    }

    /** The view of the pager's page at position. */
    private fun page(pager: ViewPager, position: Int): View = (pager.adapter!!.instantiateItem(pager, position) as Fragment).view!!

    private fun list(pager: ViewPager, position: Int, id: Int): RecyclerView = page(pager, position).findViewById(id)

    @Test
    fun aStreamerSeesTheUserAndTheStreamerLevels() {
        // A streamer gets two level pages: the user level of 3 and the streamer level of 2.
        logInAs("阿柚", 0, 0, "level" to 3, "is_streamer" to 1, "streamer_level" to 2)
        val levels = open("/mine/LevelTabFragment")
        val pager = levels.findViewById<ViewPager>(R.id.level_tab_viewpager)
        assertEquals(2, pager.adapter!!.count)
        // The safe call tolerates the level text view not existing yet while the page is still
        // being filled.
        assertTrue(waitUntil { levels.findViewById<TextView>(R.id.mine_level_text)?.text == "Lv.3" })
        assertEquals("300 / 600", levels.text(R.id.mine_level_point))
        val privileges = levels.findViewById<RecyclerView>(R.id.mine_level_privileges)
        assertTrue(waitUntil { privileges.adapter!!.itemCount == 4 })

        pager.currentItem = 1
        ShadowLooper.idleMainLooper()
        val anchorPage = page(pager, 1)
        // The streamer page shows its level with the streamer prefix and its own point range.
        assertTrue(waitUntil { anchorPage.findViewById<TextView>(R.id.mine_level_text).text == "主播 Lv.2" })
        assertEquals("2000 / 5000", anchorPage.findViewById<TextView>(R.id.mine_level_point).text.toString())
    }

    /** Opens the dress-up shop on its first page and picks the prop named there. */
    private fun pickFrame(): Pair<MyDressPropActivity, RecyclerView> {
        val shop = start(MyDressPropActivity::class.java)
        ShadowLooper.idleMainLooper()
        // The shop's first pager page holds the grid of props.
        val grid = list(shop.findViewById(R.id.mydress_viewpager), 0, R.id.mydress_recyclerview)
        assertTrue(waitUntil { grid.adapter!!.itemCount == 1 })
        assertEquals(listOf("星光头像框"), grid.texts(R.id.mine_dress_item_name))
        // Clicking the single row selects that prop, which the buy button then acts on.
        click(rows(grid).first())
        return shop to grid
    }

    @Test
    fun aFrameIsBoughtWithBeansThenWorn() {
        // 500 beans cover the 100-bean price, leaving 400 after the purchase.
        val me = logInAs("阿柚", 500)
        val (shop, _) = pickFrame()
        assertEquals("购买", shop.text(R.id.mydress_bt_buy))
        shop.click(R.id.mydress_bt_buy)
        assertEquals("确定花费100蜜豆购买吗？", dialogText(R.id.mine_dress_dialog_message))
        clickInDialog(R.id.mine_dress_dialog_right)
        assertTrue(waitUntil { shop.text(R.id.mydress_bt_buy) == "使用" })
        assertEquals("购买成功", dialogText(R.id.mine_dress_dialog_message))
        assertEquals(400L, Backend.state.coins[me])

        shop.click(R.id.mydress_bt_buy)
        // Using the prop sets the user's avatarbox to 101, and the button then offers to cancel
        // it.
        assertTrue(waitUntil { Backend.state.user(me)!!["avatarbox"] == 101 && shop.text(R.id.mydress_bt_buy) == "取消" })
    }

    @Test
    fun aPurchaseTheBeansCantCoverIsRefusedWithAWayToTopUp() {
        // 5 beans are short of the 100-bean price.
        val me = logInAs("阿柚", 5)
        val (shop, _) = pickFrame()
        shop.click(R.id.mydress_bt_buy)
        clickInDialog(R.id.mine_dress_dialog_right)
        assertTrue(waitUntil { ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.mine_dress_dialog_message)?.text == "余额不足，请先充值" })
        assertEquals("去充值", dialogText(R.id.mine_dress_dialog_right))
        assertEquals(5L, Backend.state.coins[me])
        // == true counts a user with no owned-props entry as not owning the prop.
        assertFalse(Backend.state.ownedProps[me]?.contains(101) == true)
    }

    @Test
    fun theBagShowsTheGiftsHeld() {
        val me = logInAs("阿柚")
        // The bag maps gift id 2 to a count of 3, shown as "X 3".
        Backend.state.bags[me] = mutableMapOf(2 to 3)
        val bag = open("/mine/MyBagFragment")
        val grid = bag.findViewById<RecyclerView>(R.id.giftlist)
        // the gifts, not the empty view the list shows while they come
        assertTrue(waitUntil { (grid.adapter as MyGiftsAdapter).data.size == 1 })
        assertEquals(listOf("X 3"), grid.texts(R.id.item_chatroom_gifts_tv_level))
        assertEquals(listOf("棒棒糖"), grid.texts(R.id.item_chatroom_gifts_tv_name))
        assertEquals("兑换商城", bag.text(com.draretec.voice.baselib.R.id.right_text))
    }

    /** The task center with its list, once the tasks came. */
    private fun openTaskCenter(): Pair<FragmentActivity, RecyclerView> {
        val center = open("/mine/TaskCenterFragment")
        ShadowLooper.idleMainLooper()
        // The task list comes from the refresh jobs, so they are run before waiting for all 8
        // rows.
        runTaskJobs()
        val list = center.findViewById<RecyclerView>(CommonR.id.list)
        assertTrue(waitUntil { list.adapter!!.itemCount == 8 })
        return center to list
    }

    private fun taskButton(list: RecyclerView, title: String): TextView {
        // The first laid-out row with that title; throws if no row on the screen has it.
        val row = rows(list).first { it.findViewById<TextView>(CommonR.id.common_task_title).text == title }
        return row.findViewById(CommonR.id.common_task_btn)
    }

    @Test
    fun aFinishedTaskIsClaimedInTheTaskCenter() {
        val me = logInAs("阿柚")
        tasks.completeTask(7)
        // The backend must record task 102 as done before the center is opened.
        assertTrue(waitUntil { Backend.state.taskStatus["$me:102"] == 2 })
        val (_, list) = openTaskCenter()
        assertEquals("签到任务", list.texts(CommonR.id.common_task_title).first())
        assertEquals("去完成", taskButton(list, "在房间里待满5分钟").text)
        assertEquals("领取", taskButton(list, "发布一条动态").text)

        click(taskButton(list, "发布一条动态"))
        assertTrue(waitUntil { ShadowDialog.getLatestDialog()?.findViewById<TextView>(R.id.mine_prize_result_text)?.text == "领取成功" })
        // Claiming pays 20 beans to a user who started with none.
        assertEquals(20L, Backend.state.coins[me])
        // The claim must have scheduled another refresh; running it moves the button to its
        // finished text.
        runTaskJobs()
        assertEquals("已完成", taskButton(list, "发布一条动态").text)
    }

    @Test
    fun aTaskRewardIsCountedOnce() {
        val me = logInAs("阿柚")
        tasks.completeTask(1)
        // the backend writes the statuses on its own thread
        assertTrue(waitUntil { runCatching { Backend.state.taskStatus.any { it.key.startsWith("$me:") && it.value == 2 } }.getOrDefault(false) })
        val (center, list) = openTaskCenter()
        // The task is taken from the service before the claim, so the same object can be claimed a
        // second time below.
        val task = tasks.getTaskList().first { it.title == "在房间里待满5分钟" }
        click(taskButton(list, "在房间里待满5分钟"))
        assertTrue(waitUntil { ShadowDialog.getLatestDialog()?.findViewById<TextView>(R.id.mine_prize_result_text)?.text == "领取成功" })
        assertEquals(10L, Backend.state.coins[me])

        // A second claim of the same task through the service is refused, and the coins stay at
        // 10.
        tasks.requestPrize(center, task)
        assertTrue(waitUntil { ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.mine_prize_result_text).text == "领取失败" })
        assertEquals(10L, Backend.state.coins[me])
    }

    @Test
    fun theIdentityIsEnteredPhotographedAndSent() {
        val me = logInAs("阿柚")
        val upload = start(UploadIdentityActivity::class.java)
        upload.click(R.id.identity_name)
        next(InputIdentityActivity::class.java).apply {
            findViewById<EditText>(R.id.mine_input_identity_text).setText("李小柚")
            click(com.draretec.voice.baselib.R.id.right_text)
        }
        upload.click(R.id.identity_id)
        next(InputIdentityActivity::class.java).apply {
            findViewById<EditText>(R.id.mine_input_identity_text).setText("110101199001011234")
            click(com.draretec.voice.baselib.R.id.right_text)
        }
        // upload was the first screen started in this test; pausing and resuming it makes it pick
        // up the entered values.
        screens.first().pause().resume()
        assertEquals("李小柚", upload.text(R.id.identity_name_text))

        upload.click(R.id.submit)
        // Submitting before any picture is chosen is refused locally with a toast.
        assertEquals("请上传相关身份证照片", toast())
        for (picture in listOf(R.id.identity_positive_image, R.id.identity_reverse_image, R.id.identity_byhand_image)) {
            upload.click(picture)
            pickPicture(upload)
        }
        upload.click(R.id.submit)
        assertTrue(waitUntil { upload.isFinishing })
        // Other toasts may follow, so any toast shown with the success text is accepted.
        assertTrue(shadowOf(app).shownToasts.any { (it.view as TextView).text == "提交成功" })
        val sent = Backend.state.identities[me]!!
        assertEquals("110101199001011234", sent["idcard_num"])
        // Pictures are stored under the backend's uploads path, and the form sends their URLs.
        assertTrue((sent["idcard_withuser"] as String).startsWith(Backend.baseUrl + "uploads/"))
        // After submission the account's auth_model is 1, unlike the 2 that settings shows as
        // certified.
        assertEquals(1, Backend.state.user(me)!!["auth_model"])
    }

    /** The top-up page with its tiers, after tapping "top up now" on the first. */
    private fun topUp(balance: String): FragmentActivity {
        val page = open("/pay/SyTopUpFragment")
        val tiers = page.findViewById<RecyclerView>(PayR.id.mine_top_up_rv_list)
        assertTrue(waitUntil { tiers.adapter!!.itemCount == 3 })
        assertEquals(balance, page.text(PayR.id.mine_top_up_tv_balance))
        assertEquals("首充送60", tiers.texts(PayR.id.recharge_give_coin).first())
        // The count is taken before the tap, so the wait passes only when this tap has opened one
        // new payment.
        val opened = LePayApi.PAYMENTS.size
        page.click(PayR.id.mine_top_up_btn_top_up_now)
        assertTrue(waitUntil { LePayApi.PAYMENTS.size == opened + 1 })
        // Idling lets the page finish handling the opened payment before the test acts on it.
        ShadowLooper.idleMainLooper()
        return page
    }

    /**
     * The bill is a string of name=value pairs joined by &. substringAfter cuts at the first =, so
     * a value that itself contains = is kept whole; a missing name throws.
     */
    private fun billField(name: String) = LePayApi.PAYMENTS.last().bill.split("&").first { it.startsWith("$name=") }.substringAfter("=")

    @Test
    fun aTopUpStaysUnpaidUntilThePaymentIsMade() {
        val me = logInAs("阿柚")
        val page = topUp("0")
        assertEquals("24", LePayApi.PAYMENTS.last().channel)
        assertEquals("6", billField("price"))
        // Opening the payment changes nothing, so the balance stays 0 until the order is paid.
        assertEquals(0L, Backend.state.coins[me])
        assertEquals("0", page.text(PayR.id.mine_top_up_tv_balance))

        // The payment service tells the backend, then the cashier tells the app.
        URL(billField("notify_url") + "?out_trade_no=" + billField("out_trade_no")).readText()
        LePayApi.PAYMENTS.last().callback.payResult(ELePayState.OK, "6")
        // Only after both steps does the balance move from 0 to 120, on the page and in the
        // backend.
        assertTrue(waitUntil { page.text(PayR.id.mine_top_up_tv_balance) == "120" })
        assertEquals(120L, Backend.state.coins[me])
    }

    @Test
    fun aCancelledTopUpLeavesTheBalance() {
        val me = logInAs("阿柚", 7)
        val page = topUp("7")
        // A cancelled payment shows the failure toast and leaves the balance of 7 untouched.
        LePayApi.PAYMENTS.last().callback.payResult(ELePayState.CANCEL, "")
        ShadowLooper.idleMainLooper()
        assertEquals("充值失败", toast())
        assertEquals(7L, Backend.state.coins[me])
        assertEquals("7", page.text(PayR.id.mine_top_up_tv_balance))
        // The order stays in the backend, marked unpaid.
        assertFalse(Backend.state.chargeOrders[billField("out_trade_no")]!!["paid"] as Boolean)
    }

    @Test
    fun theRoomConfigGettersReadTheirOwnKeys() {
        // Each key gets a different value, so a getter reading the wrong key would fail; the
        // stored strings come back as the ints 700 and 900.
        SpManager.setKeyValue(SpManager.getKeyBootConfigFloatingScreen(), "700")
        SpManager.setKeyValue(SpManager.getKeyBootConfigBreakeggSingle(), "900")
        assertEquals(700, AppUtil.getConfigFloatingScreen())
        assertEquals(900, AppUtil.getConfigWinningSingle())
    }
}
