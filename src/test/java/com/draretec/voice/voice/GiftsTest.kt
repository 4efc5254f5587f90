/*
 * Drives the room gift panel, the chips store, the login-gift popup and the vehicle effect under
 * Robolectric against a backend whose state the tests read and change directly through
 * Backend.state. Each test logs in through the @Before hook, or again with logInAs, then opens a
 * screen, picks rows by their text and uses waitUntil to wait for asynchronous loads before it
 * asserts. The panel callback appends every sent gift to animated, so tests can check the order
 * and the counts of sends. Balances, bags and logs are read before an action and compared after
 * it, so the assertions check changes rather than fixed totals.
 */
package com.draretec.voice.voice

import android.support.design.widget.TabLayout
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentActivity
import android.support.v4.view.ViewPager
import android.view.View
import android.widget.TextView
import backend.Backend
import com.alibaba.android.arouter.launcher.ARouter
import com.draretec.voice.baselib.base.BaseFragmentActivity
import com.draretec.voice.baselib.base.TransparentFragmentActivity
import com.draretec.voice.baselib.bean.GiftBean
import com.draretec.voice.baselib.bean.SyUserBean
import com.draretec.voice.baselib.provider.SpManager
import com.draretec.voice.baselib.provider.route.VehicleManagerService
import com.draretec.voice.baselib.provider.route.VoiceService
import com.draretec.voice.gift.lib.PropManager
import com.draretec.voice.gift.lib.SyAnimationManager
import com.draretec.voice.message.center.lib.MessageCenter
import com.draretec.voice.sdk.SyMainActivity
import com.draretec.voice.test.rows
import com.draretec.voice.test.tapRow
import com.draretec.voice.test.useBackend
import com.draretec.voice.test.waitUntil
import com.draretec.voice.voice.lib.R
import com.draretec.voice.voice.lib.bean.SeatBean
import com.draretec.voice.voice.lib.ui.fragment.ChatRoomGiftFragment
import com.draretec.voice.voice.lib.ui.fragment.ChipsTabsFragment
import com.draretec.voice.voice.lib.ui.fragment.LoginRechargeFragmentFactory
import com.opensource.svgaplayer.SVGADrawable
import com.opensource.svgaplayer.SVGAImageView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class GiftsTest {

    /**
     * The ids 10001 and 10002 also appear as literal keys into Backend.state maps throughout the
     * tests, so changing an id here means changing those literals too.
     */
    private val me = SyUserBean(userid = 10001, username = "小鲸鱼")
    private val other = SyUserBean(userid = 10002, username = "夜航船")

    /** The gifts the room was asked to animate, with their receivers. */
    private val animated = mutableListOf<Pair<GiftBean, SyUserBean>>()

    /**
     * Every test starts as me; a test that needs the other user calls logInAs again, which
     * replaces all three settings.
     */
    @Before
    fun logIn() = logInAs(me)

    /**
     * Sets one identity in the backend selection, SpManager and MessageCenter, so the backend and
     * the app-side stores agree on who is sending.
     */
    private fun logInAs(user: SyUserBean) {
        useBackend(user.userid)
        SpManager.setCurrentUserInfo(user)
        MessageCenter.setCurrentUser(user)
    }

    /** The gift panel over a room, for the seats, as the room opens it. */
    private fun openPanel(seats: List<SyUserBean>): ChatRoomGiftFragment {
        val panel = ChatRoomGiftFragment()
        // Each seat's position is its index in the list, so the first user given sits at position
        // 0.
        panel.setUserList("room-1", seats.mapIndexed { i, user -> SeatBean(position = i, user = user) }, null)
        panel.setCallback(object : ChatRoomGiftFragment.Callback {
            override fun afterSendGift() {}
            // Only sendGift is recorded; afterSendGift is ignored, so animated holds exactly one
            // entry per gift the panel hands to the room.
            override fun sendGift(gift: GiftBean, user: SyUserBean) {
                animated.add(gift to user)
            }
        })
        val room = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        // commitNow attaches the fragment synchronously, so panel.view exists on the next line.
        room.supportFragmentManager.beginTransaction().add(android.R.id.content, panel).commitNow()
        val tabs = panel.view!!.findViewById<ViewPager>(R.id.chat_room_gift_viewpager)
        // Waits until both the wallet and the gift pages have loaded; a wallet of exactly 0 would
        // never pass, which is why the short-balance test leaves 5 coins rather than none.
        assertTrue(waitUntil { panel.text(R.id.chat_room_gift_tv_coin) != "0" && (tabs.adapter?.count ?: 0) > 0 })
        return panel
    }

    private fun Fragment.click(id: Int) {
        view!!.findViewById<View>(id).performClick()
        // Idles the main looper after the click so work posted by the click handler runs before
        // the next assertion.
        ShadowLooper.idleMainLooper()
    }

    private fun Fragment.text(id: Int) = view!!.findViewById<TextView>(id).text.toString()

    @Test
    fun giftPanelSendsAGiftToTheSeatAndDebitsTheWallet() {
        // The !! requires the backend to start with a balance for 10001, while a missing shine
        // entry counts as 0.
        val coins = Backend.state.coins[10001]!!
        val shine = Backend.state.shine[10002] ?: 0L
        val panel = openPanel(listOf(other, me))
        assertEquals("$coins", panel.text(R.id.chat_room_gift_tv_coin))
        // Both users are seated, but only the other one is offered as a receiver, so the panel
        // leaves the sender out.
        assertEquals(listOf("夜航船"), rows(panel.view!!, R.id.item_chatroom_gift_user_name))
        tapRow(panel.view!!, R.id.item_chatroom_gifts_tv_name, "棒棒糖")
        assertTrue(panel.view!!.findViewById<View>(R.id.chat_room_gift_btn_send).isEnabled)
        panel.click(R.id.chat_room_gift_btn_send)
        assertTrue(waitUntil { animated.isNotEmpty() })
        assertEquals("棒棒糖" to 10002, animated.single().let { it.first.name to it.second.userid })
        // The sender loses 10 and the receiver gains 10, so this gift costs 10 and credits its
        // full price.
        assertEquals(coins - 10, Backend.state.coins[10001])
        assertEquals(shine + 10, Backend.state.shine[10002])
        // Log entries carry further keys, such as price and time, so only the stable ones are
        // compared; giftid 2 is this gift.
        assertEquals(mapOf("from" to 10001, "to" to 10002, "giftid" to 2, "nums" to 1, "rid" to "room-1"),
            Backend.state.giftLog.last().filterKeys { it in setOf("from", "to", "giftid", "nums", "rid") })
    }

    @Test
    fun giftPanelSendsWhatIsLeftInTheBackpack() {
        // The bag holds two of gift id 2; the tile shows that count as "X 2", and the test selects
        // the tile by that label.
        Backend.state.bags[10001] = mutableMapOf(2 to 2)
        val coins = Backend.state.coins[10001]!!
        val panel = openPanel(listOf(other))
        // the boot config offers the backpack
        assertEquals("背包", panel.view!!.findViewById<TabLayout>(R.id.chat_room_gift_tablayout).getTabAt(0)?.text)
        assertTrue(rows(panel.view!!, R.id.item_chatroom_gifts_tv_level).contains("X 2"))
        tapRow(panel.view!!, R.id.item_chatroom_gifts_tv_level, "X 2")
        panel.click(R.id.chat_room_gift_btn_send)
        // Sending from the backpack takes one from the bag, 2 to 1, and the wallet stays
        // unchanged.
        assertTrue(waitUntil { Backend.state.bags[10001]!![2] == 1 })
        assertEquals(coins, Backend.state.coins[10001])
    }

    @Test
    fun shortBalanceAsksToRechargeAndSendsNothing() {
        logInAs(other)
        // Five coins is below the price of 10 from the first test, but not 0, so openPanel's load
        // wait still passes.
        Backend.state.coins[10002] = 5
        // Taking a snapshot of the log size lets the test prove that no send was logged, whatever
        // earlier entries exist.
        val sent = Backend.state.giftLog.size
        val panel = openPanel(listOf(me))
        tapRow(panel.view!!, R.id.item_chatroom_gifts_tv_name, "棒棒糖")
        panel.click(R.id.chat_room_gift_btn_send)
        assertTrue(waitUntil { ShadowDialog.getLatestDialog()?.isShowing == true })
        val dialog = ShadowDialog.getLatestDialog()
        assertEquals("您当前蜜豆不足,请充值", dialog.findViewById<TextView>(com.draretec.voice.baselib.R.id.common_dialog_content).text)
        assertEquals(5L, Backend.state.coins[10002])
        assertEquals(sent, Backend.state.giftLog.size)
        dialog.findViewById<View>(com.draretec.voice.baselib.R.id.common_dialog_positive).performClick()
        ShadowLooper.idleMainLooper()
        // Confirming the recharge dialog hides the gift panel.
        assertTrue(panel.isHidden)
    }

    /** A press of the combo (连发) button, a second after the last press (quicker presses are not taken). */
    private fun combo(panel: Fragment, sent: Int) {
        // Advances the main looper's clock by one second first, so the press comes after the gap
        // the panel requires between presses.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        panel.click(R.id.chat_room_gift_btn_send_lian)
        assertTrue(waitUntil { animated.size == sent })
    }

    @Test
    fun comboSendsCountUpUntilAnotherGiftIsPicked() {
        val panel = openPanel(listOf(other))
        tapRow(panel.view!!, R.id.item_chatroom_gifts_tv_name, "玫瑰")
        panel.click(R.id.chat_room_gift_btn_number_send)
        assertTrue(waitUntil { animated.size == 1 })
        combo(panel, 2)
        combo(panel, 3)
        tapRow(panel.view!!, R.id.item_chatroom_gifts_tv_name, "棒棒糖")
        tapRow(panel.view!!, R.id.item_chatroom_gifts_tv_name, "玫瑰")
        combo(panel, 4)
        assertEquals(listOf(1, 2, 3, 2), animated.map { it.first.nums })
    }

    @Test
    fun chipsStoreOpensFromTheChipsGiftAndExchangesChipsForAGift() {
        // Two chip kinds, 30 of kind 1 and 10 of kind 2; the store later shows a total of 30.
        Backend.state.chips[10001] = mutableMapOf(1 to 30, 2 to 10)
        val bag = Backend.state.bags[10001]?.get(2) ?: 0
        val app = RuntimeEnvironment.getApplication()
        // the main screen, under the room, opens the store the panel asks for
        val main = Robolectric.buildActivity(SyMainActivity::class.java).setup()
        val panel = openPanel(listOf(other))
        tapRow(panel.view!!, R.id.item_chatroom_gifts_tv_name, "碎片礼盒")
        panel.click(R.id.chat_room_gift_btn_send_exchange)
        main.get().finish()
        // Drains every started intent and keeps the last one; last() throws if nothing was
        // started.
        val asked = generateSequence { shadowOf(app).nextStartedActivity }.last()
        assertEquals(ChipsTabsFragment::class.java.name, asked.getStringExtra(TransparentFragmentActivity.INTENT_PARAMS_FRAGMENT_NAME))
        val store = Robolectric.buildActivity(BaseFragmentActivity::class.java, asked).setup().get()
        val root = store.findViewById<View>(android.R.id.content)
        rows(root, R.id.chips_name)
        assertTrue(waitUntil { store.findViewById<TextView>(R.id.chips_count).text.isNotEmpty() })
        assertEquals(listOf("棒棒糖", "皇冠"), rows(root, R.id.chips_name))
        assertEquals("礼物碎片总数:30", store.findViewById<TextView>(R.id.chips_count).text)
        tapRow(root, R.id.chips_name, "棒棒糖", R.id.exchage_btn)
        // Exchanging one lollipop (棒棒糖) lowers the shown count from 30 to 20 and adds one of gift
        // id 2 to the bag.
        assertTrue(waitUntil { store.findViewById<TextView>(R.id.chips_count).text == "礼物碎片总数:20" })
        assertEquals("兑换成功", (ShadowToast.getLatestToast()?.view as? TextView)?.text)
        assertEquals(bag + 1, Backend.state.bags[10001]!![2])
    }

    @Test
    fun loginGiftIsClaimedIntoTheBackpackThenSentInTheRoom() {
        // Removing the properties and emptying the bag make this user look new, so the popup
        // offers its free gift.
        Backend.state.properties.remove(10001)
        Backend.state.bags[10001] = mutableMapOf()
        // null means the callback never ran; true or false records what it reported.
        var sendClicked: Boolean? = null
        val popup = LoginRechargeFragmentFactory.create()
        popup.setCallback(object : VoiceService.LoginGiftCallback {
            override fun onSendClick(packageShow: Boolean) {
                sendClicked = packageShow
            }
        })
        val main = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        main.supportFragmentManager.beginTransaction().add(android.R.id.content, popup).commitNow()
        assertTrue(waitUntil { popup.text(R.id.login_recharge_btn) == "免费领取" })
        assertEquals("新手礼物", popup.text(R.id.login_recharge_title))
        assertEquals(listOf("X 10", "X 2"), rows(popup.view!!, R.id.item_chatroom_gifts_tv_level))
        popup.click(R.id.login_recharge_btn)
        assertTrue(waitUntil { popup.text(R.id.login_recharge_btn) == "去送礼" })
        // Claiming fills the bag to match the rows: 10 of gift id 1 and 2 of gift id 2.
        assertEquals(mapOf(1 to 10, 2 to 2), Backend.state.bags[10001])
        // The claim is recorded in the user's properties under bee_firstlogin.
        assertEquals(1, Backend.state.properties[10001]!!["bee_firstlogin"])
        // The second press of the same button, now showing "去送礼", reports true to the callback and
        // removes the popup from its host.
        popup.click(R.id.login_recharge_btn)
        assertEquals(true, sendClicked)
        assertTrue(main.supportFragmentManager.fragments.isEmpty())
    }

    @Test
    fun vehicleEffectIsDownloadedAndPlayedOnce() {
        SyAnimationManager.load()
        // The vehicle can only be shown once prop 201 is known and its file has been downloaded.
        assertTrue(waitUntil { PropManager.getProp(201)?.let { PropManager.isDownloaded(it) } == true })
        val vehicles = ARouter.getInstance().build("gift/vehicel").navigation() as VehicleManagerService
        val room = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        // loops = 1 plays the animation once; the view ending GONE with an SVGADrawable shows it
        // loaded, played and finished.
        val view = SVGAImageView(room).apply { loops = 1 }
        vehicles.showVehicleView(201, me, view)
        assertTrue(waitUntil { view.drawable is SVGADrawable && view.visibility == View.GONE })
    }
}
