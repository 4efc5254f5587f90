/*
 * Robolectric tests of the bee game dialog that work directly on the shared Backend.state. Each
 * test sets the user's coin balance, opens the dialog, picks a pot and taps start. It then checks
 * the balance, the bag and whichever dialog is on top. logIn() logs in as 10002 and waits for the
 * pots' gift animations before any dialog opens. close() destroys every screen and puts back the
 * coins and room entries, because Backend.state outlives each test. The voice-room test also
 * brings in a second user, 10001, who joins channel 1001 and must log out at the end.
 */
package com.melvetro.android.gameLib

import android.app.Dialog
import android.support.v4.app.FragmentActivity
import android.view.View
import android.widget.Spinner
import android.widget.TextView
import backend.Backend
import com.draretec.voice.baselib.bean.ClickMsgJumpToGameEvent
import com.draretec.voice.baselib.bean.SyUserBean
import com.draretec.voice.baselib.provider.SpManager
import com.draretec.voice.baselib.util.GsonUtils
import com.draretec.voice.gift.lib.GiftHelper
import com.draretec.voice.gift.lib.SyAnimationManager
import com.draretec.voice.message.center.lib.action.MessageActionIds
import com.draretec.voice.message.center.lib.bean.MessageBean
import com.draretec.voice.test.OtherPhone
import com.draretec.voice.test.logInWithIm
import com.draretec.voice.test.roomService
import com.draretec.voice.test.startedScreen
import com.draretec.voice.test.useBackend
import com.draretec.voice.test.waitUntil
import com.draretec.voice.voice.lib.service.ChatRoomService
import com.draretec.voice.voice.lib.ui.ChatRoomActivity
import com.draretec.voice.voice.lib.ui.ChatRoomDetailActivity
import com.draretec.voice.voice.lib.ui.fragment.ChatRoomSingleFragment
import com.melvetro.android.gameLib.beegame.BeeGameDialog
import com.melvetro.android.gameLib.beegame.BeeGameShowResultDialog
import org.greenrobot.eventbus.EventBus
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.android.controller.ActivityController
import org.robolectric.android.controller.ServiceController
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class BeeGameTest {

    private val coins = HashMap(Backend.state.coins)
    private lateinit var room: ActivityController<FragmentActivity>
    private val screens = mutableListOf<ActivityController<*>>()
    private var service: ServiceController<ChatRoomService>? = null

    /** Logged in as 10002 in room 1001; the pots' animations downloaded with the gifts', as the main screen has them. */
    @Before
    fun logIn() {
        useBackend(10002)
        SpManager.setCurrentUserInfo(SyUserBean(userid = 10002, username = "夜航船"))
        SyAnimationManager.load()
        // A pot whose gift is not found gives null, and the == true test counts that as not ready,
        // so polling continues; assertTrue fails if waitUntil gives up.
        assertTrue(waitUntil { listOf(70, 71, 80).all { pot -> GiftHelper.getGift(pot)?.let { GiftHelper.isDownloaded(it) } == true } })
        // A resumed host activity for BeeGameDialog in the tests that don't open the voice room.
        room = Robolectric.buildActivity(FragmentActivity::class.java).setup()
    }

    @After
    fun close() {
        room.pause().stop().destroy()
        // Screens are torn down newest first, the reverse of the order they were added.
        screens.reversed().forEach { it.pause().stop().destroy() }
        service?.destroy()
        Backend.state.coins.putAll(coins)
        Backend.state.roomLive.remove("1001")
        Backend.state.joinedRooms.remove(10002)
    }

    private fun tap(view: View) {
        view.performClick()
        // Runs what the click posted to the main looper, so the dialog has reacted before the next
        // check.
        ShadowLooper.idleMainLooper()
    }

    /**
     * Throws if the dialog has no view with that id, so a missing view fails the test at once.
     */
    private fun Dialog.text(id: Int) = findViewById<TextView>(id)!!.text.toString()

    /** "棒棒糖 x2\n玫瑰 x1" -> 3 */
    private fun count(list: String) = list.split("\n").sumOf { it.substringAfter(" x").toInt() }

    @Test
    fun tenFlowersArePaidForAndTheirGiftsShownAndListedForTheRoom() {
        // One round of ten flowers costs 100, so 1000 should leave 900 and add 10 gifts to the
        // bag.
        Backend.state.coins[10002] = 1000
        // The bag total before the round; a user with no bag counts as 0.
        val bag = Backend.state.bags[10002]?.values?.sum() ?: 0
        val game = BeeGameDialog(room.get())
        game.showBeeGameDialog("1001")
        assertTrue(waitUntil { game.text(R.id.beegame_coin_remaincount) == "1000" })
        val ten = game.findViewById<TextView>(R.id.beegame_bucket_two)!!
        assertEquals("10朵/100豆", ten.text)
        tap(ten)
        tap(game.findViewById(R.id.beegame_startgame_btn)!!)

        assertTrue(waitUntil { ShadowDialog.getLatestDialog() is BeeGameShowResultDialog })
        assertEquals(10, count(ShadowDialog.getLatestDialog().text(R.id.beegame_result_text)))
        assertEquals(900L, Backend.state.coins[10002])
        assertEquals(bag + 10, Backend.state.bags[10002]!!.values.sum())
        assertTrue(waitUntil { game.text(R.id.beegame_coin_remaincount) == "900" })

        tap(game.findViewById(R.id.beegame_more_img)!!)
        val prizes = ShadowDialog.getLatestDialog()
        // The prize list fills in after the dialog opens, so the test waits for text first. With
        // no " x", substringAfter returns the whole empty string and toInt throws, so count()
        // can't take an empty list.
        assertTrue(waitUntil { prizes.text(R.id.beegame_prizelist_text).isNotEmpty() })
        assertEquals(10, count(prizes.text(R.id.beegame_prizelist_text)))
    }

    @Test
    fun aWinInTheVoiceRoomIsToldToTheRoom() {
        Backend.state.coins[10002] = 1000
        val me = SyUserBean(userid = 10002, username = "夜航船", em_username = "em10002")
        logInWithIm(me)
        service = roomService(me)
        ChatRoomActivity.load("1001", "list")
        startedScreen(ChatRoomActivity::class.java, screens)
        val voiceRoom = startedScreen(ChatRoomDetailActivity::class.java, screens)
        val fragment = voiceRoom.supportFragmentManager.findFragmentById(R.id.chat_room_container) as ChatRoomSingleFragment
        // Waits until the fragment's presenter has loaded the room.
        assertTrue(waitUntil { fragment.presenter?.room != null })
        val other = OtherPhone("10001")
        // 10001 listens on channel 1001, so it hears what this user sends there. It needs an id
        // other than 10002 because the channel skips members logged in as the sender.
        other.client.createChannel("1001", other).join(null)

        // a tap on a bee game message in the room opens the game; a gold pot's flower is always worth more than it costs
        EventBus.getDefault().post(ClickMsgJumpToGameEvent(game = MessageActionIds.ACTION_SEND_BEE_WIN))
        // The event opens the dialog at once, so it is taken without waiting; the cast fails if
        // another dialog is on top.
        val game = ShadowDialog.getLatestDialog() as BeeGameDialog
        // the spinner tells its pick as Android does (Robolectric's own way tells no view)
        System.setProperty("robolectric.useRealSpinnerSelection", "true")
        val pots = game.findViewById<Spinner>(R.id.choose_price_spinner)!!
        pots.setSelection(2)
        // Measuring and laying out the spinner lets it report selection 2 to its listener on the
        // next idle.
        pots.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(40, View.MeasureSpec.EXACTLY))
        pots.layout(0, 0, 200, 40)
        ShadowLooper.idleMainLooper()
        // Cleared so that later tests keep Robolectric's default spinner behaviour.
        System.clearProperty("robolectric.useRealSpinnerSelection")
        tap(game.findViewById(R.id.beegame_bucket_one)!!)
        tap(game.findViewById(R.id.beegame_startgame_btn)!!)
        // Passes once any message 10001 heard parses to a MessageBean with that game name.
        assertTrue(waitUntil { other.heard.any { GsonUtils.fromJson(it, MessageBean::class.java).gameName == "采蜜游戏" } })
        // Logout takes 10001 out of every channel in the process-wide member map; otherwise it
        // would stay joined in later tests.
        other.client.logout(null)
    }

    @Test
    fun withoutTheBeansARoundAsksToRecharge() {
        // Five coins is too little to pay for the round; the last check makes sure nothing was
        // charged.
        Backend.state.coins[10002] = 5
        val game = BeeGameDialog(room.get())
        game.showBeeGameDialog("1001")
        tap(game.findViewById(R.id.beegame_startgame_btn)!!)
        // Waits until some dialog other than the game is on top, then checks that it is the
        // recharge prompt.
        assertTrue(waitUntil { ShadowDialog.getLatestDialog() != game })
        assertEquals("余额不足，是否去充值?", ShadowDialog.getLatestDialog().text(com.draretec.voice.baselib.R.id.common_dialog_content))
        assertEquals(5L, Backend.state.coins[10002])
    }
}
