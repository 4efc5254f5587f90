/*
 * Tests the finger-guessing panel a room gets from the router: posting a challenge with a gift
 * stake and a hidden hand, accepting it, and each refusal with its toast. Two fixed users play;
 * logIn switches the backend user, the current user and their bean balance together. panel hosts
 * the service's fragment in a plain FragmentActivity for room 1001. Views are found by laying the
 * root out at a fixed size and searching only visible views, so hidden pages are skipped. close
 * expires every game left without a result and puts back the bean balances copied when the test
 * instance was built.
 */
package com.draretec.voice.fingergame

import android.app.Activity
import android.os.Bundle
import android.support.v4.app.FragmentActivity
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import backend.Backend
import com.alibaba.android.arouter.launcher.ARouter
import com.draretec.voice.baselib.bean.SyUserBean
import com.draretec.voice.baselib.constant.ARouterConstants
import com.draretec.voice.baselib.provider.SpManager
import com.draretec.voice.baselib.provider.route.IFingerGameService
import com.draretec.voice.fingergame.fragments.FingerGameListFragment
import com.draretec.voice.fingergame.modal.FingerGameAcceptModal
import com.draretec.voice.fingergame.modal.FingerGameCreateModal
import com.draretec.voice.test.await
import com.draretec.voice.test.useBackend
import com.draretec.voice.test.waitUntil
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class FingerGameTest {

    private val creator = SyUserBean(userid = 10001, username = "小鲸鱼")
    private val challenger = SyUserBean(userid = 10002, username = "夜航船")
    private val screens = mutableListOf<ActivityController<*>>()
    /**
     * Copied when the test instance is created, before any logIn sets a balance, so close can put
     * those balances back.
     */
    private val coins = HashMap(Backend.state.coins)

    @After
    fun close() {
        screens.forEach { it.pause().stop().destroy() }
        // A game with a result counts as ended, as the tests below show, so challenges left open
        // here do not appear in later tests.
        Backend.state.fingerGames.filter { it["result"] == null }.forEach { it["result"] = "expired" }
        Backend.state.coins.putAll(coins)
    }

    private fun logIn(user: SyUserBean, beans: Long) {
        useBackend(user.userid)
        SpManager.setCurrentUserInfo(user)
        // Balances are set directly in backend state, in beans, so each test picks whether a
        // 10-bean stake is affordable.
        Backend.state.coins[user.userid] = beans
    }

    /** The finger-guessing panel over room 1001, as a room gets it from the router. */
    private fun panel(): Activity {
        val service = ARouter.getInstance().build(ARouterConstants.FINGER_GAME_SERVICE).navigation() as IFingerGameService
        // The room id must be in the arguments before the fragment is added.
        val panel = service.getFingerFragment()!!.apply { arguments = Bundle().apply { putString("room_id", "1001") } }
        val room = Robolectric.buildActivity(FragmentActivity::class.java).also { screens.add(it) }.setup().get()
        // commitNow adds the fragment at once, so its views exist when panel returns.
        room.supportFragmentManager.beginTransaction().add(android.R.id.content, panel).commitNow()
        return room
    }

    /** A challenge of the creator for a 棒棒糖 (10 beans) with a hidden rock. */
    private fun challenge(): Int {
        logIn(creator, 1000)
        // Posted straight through the modal with hand "r", gift "2" and room 1001; the new game is
        // the last one the backend appended.
        assertTrue(await(FingerGameCreateModal().createFingerGame("r", "2", 1001)).isSuccess)
        return Backend.state.fingerGames.last()["id"] as Int
    }

    /** The shown view of that id (pages under the one on top are hidden), laid out. */
    private fun Activity.visible(id: Int): View {
        val root = findViewById<View>(android.R.id.content)
        // A fixed 480 by 2400 layout makes RecyclerViews create their rows, which the searches
        // below read.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2400, View.MeasureSpec.EXACTLY))
        root.layout(0, 0, 480, 2400)
        fun find(view: View): View? = when {
            // A hidden view and everything under it are skipped, even when an id inside matches.
            view.visibility != View.VISIBLE -> null
            view.id == id -> view
            view is ViewGroup -> (0 until view.childCount).asSequence().mapNotNull { find(view.getChildAt(it)) }.firstOrNull()
            else -> null
        }
        // Returns the first visible match in depth-first order and fails the test when there is
        // none.
        return find(root)!!
    }

    /** The texts of that id in the rows of the list shown. */
    private fun Activity.rows(list: Int, text: Int): List<String> {
        val rows = visible(list) as RecyclerView
        return (0 until rows.childCount).mapNotNull { rows.getChildAt(it).findViewById<TextView>(text)?.text?.toString() }
    }

    private fun Activity.tapRow(list: Int, text: Int, label: String) {
        // Waits for the row to appear, then taps the first row whose text equals the label.
        assertTrue(waitUntil { rows(list, text).contains(label) })
        val rows = visible(list) as RecyclerView
        tap((0 until rows.childCount).map { rows.getChildAt(it) }.first { it.findViewById<TextView>(text).text == label })
    }

    private fun tap(view: View) {
        view.performClick()
        // Idling after the click runs what the tap posted, so synchronous checks such as form
        // toasts can be read right away.
        ShadowLooper.idleMainLooper()
    }

    private fun Activity.tap(id: Int) = tap(visible(id))

    private fun toast() = (ShadowToast.getLatestToast()?.view as? TextView)?.text?.toString()

    /** Taps the creator's challenge and shows a hand. */
    private fun Activity.accept(finger: String) {
        tapRow(R.id.games, R.id.msg, "小鲸鱼发起了猜拳")
        val hands = visible(R.id.accept_actions) as ViewGroup
        // Each hand button carries its hand code as its tag.
        tap((0 until hands.childCount).map { hands.getChildAt(it) }.first { it.tag == finger })
    }

    @Test
    fun paperBeatsTheHiddenRockTheStakeMovesAndTheRecordShowsIt() {
        val id = challenge()
        logIn(challenger, 100)
        // The winner's bag count of gift 2 before the game, zero when they have none.
        val bag = Backend.state.bags[10002]?.get(2) ?: 0
        val room = panel()
        room.accept("p")
        assertTrue(waitUntil { toast() == "你赢了，礼物已放入背包" })
        val game = Backend.state.fingerGames.first { it["id"] == id }
        // The game stores "lose" as its result while the challenger is told they won.
        assertEquals(listOf(10002, "lose"), listOf(game["accepter"], game["result"]))
        // The creator's 10-bean stake is gone (1000 → 990) and the challenger's 100 beans are
        // untouched.
        assertEquals(listOf(990L, 100L), listOf(Backend.state.coins[10001], Backend.state.coins[10002]))
        assertEquals(bag + 1, Backend.state.bags[10002]!![2])
        // the challenge is over for everybody
        assertTrue(waitUntil { !room.rows(R.id.games, R.id.msg).contains("小鲸鱼发起了猜拳") })

        room.tap(R.id.btn_record)
        assertTrue(waitUntil { room.rows(R.id.records, R.id.opponent).firstOrNull() == "小鲸鱼" })
        assertEquals("胜利", room.rows(R.id.records, R.id.result).first())
    }

    @Test
    fun theCreatorPostsAChallengeForAGiftWithAHiddenHand() {
        assertTrue(ARouter.getInstance().build(ARouterConstants.FINGER_GAME_FRAGMENT).navigation() is FingerGameListFragment)
        logIn(creator, 1000)
        val room = panel()
        room.tap(R.id.btn_create)
        room.tapRow(R.id.prizes, R.id.name, "棒棒糖")
        // The second hand button stores "s" as the game's hand.
        tap((room.visible(R.id.actions) as ViewGroup).getChildAt(1))
        room.tap(R.id.btn_publish)
        assertTrue(waitUntil { toast() == "发起猜拳成功" })
        val game = Backend.state.fingerGames.last()
        assertEquals(listOf(10001, "s", 2, 1001, null), listOf(game["creator"], game["finger"], game["gift"], game["room"], game["result"]))
        // Posting takes the 10-bean price of the gift from the creator at once.
        assertEquals(990L, Backend.state.coins[10001])
        assertTrue(waitUntil { room.rows(R.id.games, R.id.msg).contains("小鲸鱼发起了猜拳") })
    }

    @Test
    fun theOwnAnEndedOrAnUnaffordableChallengeIsRefusedWithItsReason() {
        val id = challenge()
        // challenge leaves the creator logged in, so this first accept is on their own game.
        panel().accept("p")
        assertTrue(waitUntil { toast() == "不能应战自己发起的猜拳" })

        logIn(challenger, 5)
        // 5 beans cannot cover the 10-bean stake, and the balance stays at 5.
        panel().accept("p")
        assertTrue(waitUntil { toast() == "余额不足" })
        assertEquals(5L, Backend.state.coins[10002])

        logIn(challenger, 100)
        val late = panel()
        assertTrue(waitUntil { late.rows(R.id.games, R.id.msg).contains("小鲸鱼发起了猜拳") })
        // meanwhile accepted on another phone
        assertTrue(await(FingerGameAcceptModal().acceptFingerGame("r", id.toString(), 1001)).isSuccess)
        late.accept("p")
        assertTrue(waitUntil { toast() == "该猜拳已结束" })
        assertEquals(100L, Backend.state.coins[10002])
    }

    @Test
    fun theFormAsksForAPrizeAndAHandAndPostsNothingWithoutTheBeans() {
        logIn(creator, 5)
        val posted = Backend.state.fingerGames.size
        val room = panel()
        room.tap(R.id.btn_create)
        assertTrue(waitUntil { room.rows(R.id.prizes, R.id.name).contains("棒棒糖") })
        room.tap(R.id.btn_publish)
        // Publishing checks the prize first, then the hand, and only then the balance; no game is
        // posted and no beans are taken.
        assertEquals("请选择礼物", toast())
        room.tapRow(R.id.prizes, R.id.name, "棒棒糖")
        room.tap(R.id.btn_publish)
        assertEquals("请选择出拳", toast())
        tap((room.visible(R.id.actions) as ViewGroup).getChildAt(0))
        room.tap(R.id.btn_publish)
        assertTrue(waitUntil { toast() == "余额不足" })
        assertEquals(posted, Backend.state.fingerGames.size)
        assertEquals(5L, Backend.state.coins[10001])
    }
}
