/*
 * Drives the order module through its own screens on a fake backend. Fragments open inside
 * TransparentFragmentActivity, the way the app launches them by class name, or inside a plain
 * FragmentActivity when they come from the order provider. Helpers lay the screen out, gather rows
 * from every visible RecyclerView, click and drain the main looper, and read the latest toast, so
 * a test acts like a user and then checks both the screen and Backend.state. Two users take part,
 * a streamer who owns skills and a buyer with coins, and logIn switches the backend session and
 * the stored user together. Tests that change shared skill records put them back.
 */
package com.draretec.voice.order

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentActivity
import android.support.v4.view.ViewPager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import backend.Backend
import com.alibaba.android.arouter.launcher.ARouter
import com.draretec.voice.baselib.base.TransparentFragmentActivity
import com.draretec.voice.baselib.bean.OrderSkillBean
import com.draretec.voice.baselib.bean.SyUserBean
import com.draretec.voice.baselib.provider.SpManager
import com.draretec.voice.baselib.provider.route.OrderService
import com.draretec.voice.order.api.impl.OrderImpl
import com.draretec.voice.order.fragment.OrderDealAffirmFragment
import com.draretec.voice.order.fragment.OrderDealFragment
import com.draretec.voice.order.fragment.OrderListFragment
import com.draretec.voice.order.fragment.OrderSendFragment
import com.draretec.voice.order.fragment.OrderSkillInfoFragment
import com.draretec.voice.test.await
import com.draretec.voice.test.useBackend
import com.draretec.voice.test.waitUntil
import com.draretec.voice.voice.lib.ui.fragment.RoomHomeFragment
import com.luck.picture.lib.PictureSelectorActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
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
import java.util.Base64

@RunWith(RobolectricTestRunner::class)
class OrderTest {

    private val app get() = RuntimeEnvironment.getApplication()
    private val streamer = SyUserBean(userid = 10001, username = "小鲸鱼", em_username = "em10001", is_streamer = 1)
    private val buyer = SyUserBean(userid = 10002, username = "夜航船", em_username = "em10002")
    /**
     * Every controller show() builds is recorded here, so close() can tear down each screen after
     * the test.
     */
    private val screens = mutableListOf<ActivityController<*>>()

    @After
    fun close() {
        // Each screen goes through pause, stop and destroy in that order, which is the reverse of
        // what setup() ran.
        screens.forEach { it.pause().stop().destroy() }
    }

    private fun logIn(user: SyUserBean) {
        // The backend session and the locally stored user are switched together, so screens and
        // requests see the same user.
        useBackend(user.userid)
        SpManager.setCurrentUserInfo(user)
    }

    /** The streamer's skill 王者荣耀 (60 beans a round), as the backend lists it. */
    private fun gameSkill(): OrderSkillBean = await(OrderImpl.getPersonSkill("10001", 1)).getOrThrow().data!!.data.first { it.skillName == "王者荣耀" }

    /** A fragment shown full screen, as the app launches them by class name. */
    private fun open(fragment: Class<out Fragment>, args: Bundle = Bundle()): Activity {
        val intent = Intent(app, TransparentFragmentActivity::class.java)
                .putExtra(TransparentFragmentActivity.INTENT_PARAMS_FRAGMENT_NAME, fragment.name).putExtras(args)
        return show(Robolectric.buildActivity(TransparentFragmentActivity::class.java, intent))
    }

    /** A fragment another module gets from the order provider, inside a plain screen. */
    private fun host(fragment: Fragment): Activity {
        val activity = show(Robolectric.buildActivity(FragmentActivity::class.java)) as FragmentActivity
        // commitNow adds the fragment at once, so its view exists before this method returns.
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        return activity
    }

    private fun <A : Activity> show(controller: ActivityController<A>): A {
        screens.add(controller)
        // The controller is recorded before setup, and the looper is drained afterwards so that
        // loading posted during creation has already run.
        return controller.setup().get().also { ShadowLooper.idleMainLooper() }
    }

    private fun Activity.root(): View = findViewById(android.R.id.content)

    private fun lists(view: View): List<RecyclerView> = when {
        // An invisible view is skipped along with its whole subtree, so lists on hidden pages or
        // panels give no rows.
        view.visibility != View.VISIBLE -> emptyList()
        view is RecyclerView -> listOf(view)
        // The walk is depth first over the children, so lists and their rows come back in view
        // order.
        view is ViewGroup -> (0 until view.childCount).flatMap { lists(view.getChildAt(it)) }
        else -> emptyList()
    }

    /** The row views of the lists shown, laid out (twice: pages the first pass adds get rows in the second). */
    private fun Activity.rowViews(): List<View> {
        // Each pass lays the screen out at 480 by 2400 and then drains the looper, so adapter
        // updates posted by the first layout get laid out in the second.
        repeat(2) {
            root().measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2400, View.MeasureSpec.EXACTLY))
            root().layout(0, 0, 480, 2400)
            ShadowLooper.idleMainLooper()
        }
        // Only rows attached as children are returned, so rows below the 2400-pixel height are
        // left out.
        return lists(root()).flatMap { list -> (0 until list.childCount).map { list.getChildAt(it) } }
    }

    /**
     * Rows without a TextView of that id are dropped, so only rows of the kind asked about are
     * counted.
     */
    private fun Activity.rows(text: Int): List<String> = rowViews().mapNotNull { it.findViewById<TextView>(text)?.text?.toString() }

    /**
     * Throws if no row shows exactly that label.
     */
    private fun Activity.row(text: Int, label: String): View = rowViews().first { it.findViewById<TextView>(text)?.text == label }

    private fun click(view: View) {
        view.performClick()
        ShadowLooper.idleMainLooper()
    }

    private fun Activity.click(id: Int) = click(findViewById(id))

    private fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()

    private fun Activity.type(id: Int, text: String) = findViewById<EditText>(id).setText(text)

    /**
     * Returns null when no toast has been shown or when its view is not a TextView.
     */
    private fun toast() = (ShadowToast.getLatestToast()?.view as? TextView)?.text?.toString()

    /** The fragment the next screen started shows, and its arguments. */
    private fun nextFragment(from: Activity): Pair<String?, Bundle?> {
        // Robolectric removes the intent it returns. The application's queue is checked only when
        // the activity itself recorded nothing.
        val intent = shadowOf(from).nextStartedActivity ?: shadowOf(app).nextStartedActivity
        return intent?.getStringExtra(TransparentFragmentActivity.INTENT_PARAMS_FRAGMENT_NAME) to intent?.extras
    }

    @Test
    fun orderHallIsTheRoomsHomeTabOfRoomType5AndOpensASkill() {
        logIn(buyer)
        val home = open(RoomHomeFragment::class.java, Bundle().apply { putBoolean("remove_page_refresh", true) })
        val rooms = (home as FragmentActivity).supportFragmentManager.fragments.filterIsInstance<RoomHomeFragment>().first()
        assertTrue(waitUntil { rooms.childFragmentManager.fragments.any { it is OrderListFragment } })
        // Switches the room home to its order view, where the hall pager gets four category pages
        // and a banner.
        rooms.goOrderView()
        assertTrue(waitUntil { home.findViewById<ViewPager>(R.id.order_viewpager)?.adapter?.count == 4 })
        assertTrue(waitUntil { home.findViewById<View>(R.id.order_banner).visibility == View.VISIBLE })
        val pager = home.findViewById<ViewPager>(R.id.order_viewpager)
        assertEquals(listOf("陪聊", "王者荣耀", "和平精英", "唱歌"), (0 until 4).map { pager.adapter!!.getPageTitle(it).toString() })

        // Page 1 is 王者荣耀, where the streamer's skill is listed at 60 beans a round.
        pager.currentItem = 1
        assertTrue(waitUntil { home.rows(R.id.item_order_name) == listOf("小鲸鱼") })
        assertEquals(listOf("60豆/局"), home.rows(R.id.item_order_price))
        click(home.row(R.id.item_order_name, "小鲸鱼"))
        val (fragment, args) = nextFragment(home)
        assertEquals(OrderSkillInfoFragment::class.java.name, fragment)
        assertEquals("王者荣耀", args!!.getParcelable<OrderSkillBean>("skillInfo")!!.skillName)
        // 下单 there opens the order's confirm page
        val skill = open(OrderSkillInfoFragment::class.java, args)
        skill.click(R.id.order_skill_info_order)
        assertEquals(OrderDealAffirmFragment::class.java.name, nextFragment(skill).first)
    }

    /** The send form, filled in with the category chosen in its popup, the price and the description. */
    private fun sendForm(category: String, price: String, info: String): Activity {
        val form = open(OrderSendFragment::class.java)
        assertTrue(waitUntil {
            // The click is retried inside waitUntil until a popup window is showing.
            form.click(R.id.order_send_type_select)
            shadowOf(app).latestPopupWindow?.isShowing == true
        })
        val popup = shadowOf(app).latestPopupWindow.contentView.findViewById<RecyclerView>(R.id.order_popwin_recyclerview)
        // The popup's list also needs a layout pass before it has rows. The first row whose text
        // equals the category is clicked, and if none matches the call throws.
        popup.measure(View.MeasureSpec.makeMeasureSpec(160, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY))
        popup.layout(0, 0, 160, 800)
        click((0 until popup.childCount).map { popup.getChildAt(it) as TextView }.first { it.text == category })
        form.type(R.id.order_send_price_input, price)
        form.type(R.id.order_send_skill_info, info)
        return form
    }

    /** Picks a one-pixel picture from the gallery for the skill's image. */
    private fun Activity.pickPhoto() {
        // Permissions are granted before the tap, so the photo flow starts with camera and storage
        // access already held.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        click(R.id.order_send_skill_img)
        click(ShadowDialog.getLatestDialog().findViewById(com.draretec.voice.baselib.R.id.icon_select_photo))
        val pick = shadowOf(this).nextStartedActivityForResult
        val picture = File(app.cacheDir, "skill.png").apply {
            // The decoded bytes go to a cache file, and its path is what the picker reports as
            // chosen.
            writeBytes(Base64.getDecoder().decode("iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8BQDwAEhQGAhKmMIQAAAABJRU5ErkJggg=="))
        }
        // The picker is built from the exact intent the form started. Its result intent is then
        // delivered with RESULT_OK, as if the user had confirmed.
        val picker = Robolectric.buildActivity(PictureSelectorActivity::class.java, pick.intent).setup().get()
        picker.choose(listOf(picture.path))
        shadowOf(this).receiveResult(pick.intent, Activity.RESULT_OK, shadowOf(picker).resultIntent)
    }

    @Test
    fun streamerPublishesASkillForReview() {
        logIn(streamer)
        val form = sendForm("和平精英", "80", "专业吃鸡")
        assertEquals("豆/局", form.text(R.id.order_send_price_unit))
        form.pickPhoto()
        form.click(R.id.order_send_btn)
        assertTrue(waitUntil { form.isFinishing })
        assertEquals("技能已提交审核", toast())
        // The newest skill record must be the one just sent: owner 10001, category 3, the
        // description, price 80 and status 2.
        val skill = Backend.state.orderSkills.values.last()
        assertEquals(listOf(10001, 3, "专业吃鸡", 80, 2), listOf("userid", "category", "illustration", "price", "status").map { skill[it] })
        // An image URL under the backend's uploads path shows that the picked file was uploaded.
        assertTrue((skill["skillimg"] as String).startsWith(Backend.baseUrl + "uploads/"))
        // The record is removed so the streamer's skills stay as other tests expect.
        Backend.state.orderSkills.remove(skill["id"])
    }

    /** Two 王者荣耀 rounds ordered by the buyer. */
    private fun placeOrder(): Int {
        // 1000 coins cover the 2 × 60 = 120 that the order costs.
        Backend.state.coins[10002] = 1000
        logIn(buyer)
        // "2" is the round count, which later shows as *2单 and 120豆 on the streamer's list. The
        // method returns the new order's id.
        return await(OrderImpl.userTakeOrder("2", "10001", gameSkill().skillId.toString())).getOrThrow().data!!.order_id
    }

    @Test
    fun bothPartiesSeeTheOrderAndTheStreamerTakesAndFinishesIt() {
        val id = placeOrder()
        val waiting = open(OrderDealFragment::class.java)
        assertTrue(waitUntil { waiting.rows(R.id.item_order_deal_username).contains("小鲸鱼") })
        assertEquals("等待大神接单", waiting.row(R.id.item_order_deal_username, "小鲸鱼").findViewById<TextView>(R.id.item_order_deal_cannot_touch_text).text)

        // The streamer's shine before the order, or 0 if none is recorded, so the final check adds
        // exactly the order's price.
        val shine = Backend.state.shine[10001] ?: 0L
        logIn(streamer)
        val orders = open(OrderDealFragment::class.java)
        assertTrue(waitUntil { orders.rows(R.id.item_order_deal_username).isNotEmpty() })
        // The row is found by its round count, because the streamer's list can hold other orders.
        val row = orders.row(R.id.item_order_deal_num, "*2单")
        assertEquals(listOf("夜航船", "品类：王者荣耀", "120豆", "接单"), listOf(R.id.item_order_deal_username, R.id.item_order_deal_type,
                R.id.item_order_deal_cost, R.id.item_order_deal_touch_text).map { row.findViewById<TextView>(it).text.toString() })
        click(row.findViewById(R.id.item_order_deal_touch))
        assertTrue(waitUntil { toast() == "接单成功" })
        // Taking the order moves its status to 1.
        assertEquals(1, Backend.state.orders.first { it["order_id"] == id }["status"])

        // The row is looked up again rather than reused, since the list may have rebound its
        // views. The same touch area now finishes the order.
        click(orders.row(R.id.item_order_deal_num, "*2单").findViewById(R.id.item_order_deal_touch))
        assertTrue(waitUntil { toast() == "完成成功" })
        assertEquals(3, Backend.state.orders.first { it["order_id"] == id }["status"])
        // Finishing sets status 3 and credits 2 rounds × 60 = 120 shine.
        assertEquals(shine + 120, Backend.state.shine[10001])
    }

    private fun affirm(skill: OrderSkillBean): Activity =
            open(OrderDealAffirmFragment::class.java, Bundle().apply {
                putParcelable("userBean", streamer)
                putParcelable("skillInfo", skill)
            })

    @Test
    fun buyerPlacesAnOrderPaysAndTheChatOpens() {
        Backend.state.coins[10002] = 1000
        logIn(buyer)
        val page = affirm(gameSkill())
        // The count starts at one round, so two taps make 3. The cost becomes 3 × 60 = 180, which
        // leaves the buyer 1000 − 180 = 820.
        page.click(R.id.order_affirm_plus)
        page.click(R.id.order_affirm_plus)
        assertEquals("180豆", page.text(R.id.order_affirm_cost))
        page.click(R.id.order_affirm_confirm)
        assertTrue(waitUntil { page.isFinishing })
        assertEquals("下单成功", toast())
        assertEquals(820L, Backend.state.coins[10002])
        val order = Backend.state.orders.last()
        // The stored order holds buyer 10002, streamer 10001, 3 matching the rounds chosen, and
        // status 0, meaning not yet taken.
        assertEquals(listOf(10002, 10001, 3, 0), listOf(order["userid"], order["anchorid"], order["account"], order["status"]))
        // The chat screen is started through the application, so it is read from the application's
        // queue.
        assertEquals("com.draretec.voice.im.ui.view.ChatActivity", shadowOf(app).nextStartedActivity?.component?.className)
    }

    /** The skills on the streamer's profile, as the profile gets them from the order provider. */
    private fun showcase(): Activity {
        // The provider is looked up by its route, as other modules reach it, so the test checks
        // the fragment they get.
        val service = ARouter.getInstance().build("/order/OrderServiceImpl").navigation() as OrderService
        return host(service.getOrderFragment(streamer)!!)
    }

    @Test
    fun ownerPausesASkillOnTheShowcaseAndVisitorsOpenIt() {
        logIn(streamer)
        val mine = showcase()
        // The streamer has two skills: 王者荣耀 taking orders and one already paused.
        assertTrue(waitUntil { mine.rows(R.id.item_order_person_status) == listOf("接单中", "已暂停") })
        click(mine.row(R.id.item_order_person_name, "王者荣耀"))
        val sheet = ShadowDialog.getLatestDialog()
        assertEquals("暂停接单", sheet.findViewById<TextView>(R.id.order_alter_change).text)
        click(sheet.findViewById(R.id.order_alter_change))
        assertTrue(waitUntil { mine.rows(R.id.item_order_person_status) == listOf("已暂停", "已暂停") })
        // Pausing stores status 0 for the skill, after which both rows show 已暂停.
        assertEquals(0, Backend.state.orderSkills[gameSkill().skillId]!!["status"])
        // Status goes back to 1, so the buyer sees the skill taking orders again.
        Backend.state.orderSkills[gameSkill().skillId]!!["status"] = 1

        logIn(buyer)
        val theirs = showcase()
        assertTrue(waitUntil { theirs.rows(R.id.item_order_person_name).size == 2 })
        click(theirs.row(R.id.item_order_person_name, "王者荣耀"))
        val (fragment, args) = nextFragment(theirs)
        assertEquals(OrderSkillInfoFragment::class.java.name, fragment)
        // Tapping a skill opens the info page for the same skill, with the price the hall shows.
        assertEquals("60豆/局", args!!.getParcelable<OrderSkillBean>("skillInfo")!!.price)
    }

    @Test
    fun skillFormNeedsATypeAPriceInRangeADescriptionUnder20AndAPhoto() {
        logIn(streamer)
        // The skill count taken first shows that no rejected form added a skill.
        val count = Backend.state.orderSkills.size
        open(OrderSendFragment::class.java).click(R.id.order_send_btn)
        assertEquals("请选择类型并填写价格", toast())
        // 20 is outside the accepted range. The 600 typed next passes that check, so the following
        // message is about the description.
        val form = sendForm("和平精英", "20", "专业吃鸡")
        form.click(R.id.order_send_btn)
        assertEquals("输入价格超出区间", toast())
        form.type(R.id.order_send_price_input, "600")
        // Exactly twenty characters is refused, so the accepted length stops below 20.
        form.type(R.id.order_send_skill_info, "一二三四五六七八九十一二三四五六七八九十")
        form.click(R.id.order_send_btn)
        assertEquals("服务说明应小于20字", toast())
        form.type(R.id.order_send_skill_info, "")
        form.click(R.id.order_send_btn)
        assertEquals("请填写服务说明", toast())
        form.type(R.id.order_send_skill_info, "专业吃鸡")
        form.click(R.id.order_send_btn)
        // With every other field valid, the missing photo is the check that is left.
        assertEquals("请上传技能服务图片", toast())
        assertEquals(count, Backend.state.orderSkills.size)
    }

    @Test
    fun aSecondSkillOfTheSameCategoryIsRefused() {
        logIn(streamer)
        val count = Backend.state.orderSkills.size
        // The streamer already has a 王者荣耀 skill, so this one is refused and the form stays open.
        val form = sendForm("王者荣耀", "80", "再来一单")
        form.pickPhoto()
        form.click(R.id.order_send_btn)
        assertTrue(waitUntil { toast() == "不可重复发布" })
        assertFalse(form.isFinishing)
        assertEquals(count, Backend.state.orderSkills.size)
    }

    @Test
    fun aSkillThatNoLongerTakesOrdersClosesThePage() {
        Backend.state.coins[10002] = 1000
        logIn(buyer)
        val skill = gameSkill()
        // Status 0 marks the skill as no longer taking orders, and it is set before the page
        // opens.
        Backend.state.orderSkills[skill.skillId]!!["status"] = 0
        try {
            val page = affirm(skill)
            page.click(R.id.order_affirm_confirm)
            assertTrue(waitUntil { page.isFinishing })
            assertEquals("该技能失效", toast())
            // The page closes and the buyer's 1000 coins are untouched.
            assertEquals(1000L, Backend.state.coins[10002])
        } finally {
            // Restored in finally, so the skill takes orders again even if an assertion failed.
            Backend.state.orderSkills[skill.skillId]!!["status"] = 1
        }
    }

    @Test
    fun aShortBalanceShowsTheMessageAndKeepsThePageOpen() {
        // 5 coins is less than the 60 that a single round costs, so payment fails and nothing is
        // charged.
        Backend.state.coins[10002] = 5
        logIn(buyer)
        val page = affirm(gameSkill())
        page.click(R.id.order_affirm_confirm)
        assertTrue(waitUntil { toast() == "余额不足" })
        assertFalse(page.isFinishing)
        assertEquals(5L, Backend.state.coins[10002])
    }
}
