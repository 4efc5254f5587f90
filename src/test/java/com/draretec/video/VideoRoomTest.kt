/*
 * Drives the video live room of room 1005 under Robolectric against an in-process backend. Each
 * test logs in with IM and starts the room service, opens the live through the chat room router,
 * then checks what the screen shows and what the backend records as the live's members. A new
 * instance is made per test, so the fields copy the room, live and coin tables before a test body
 * changes them, and leave() writes them back. Because every test shares Backend.state, teardown
 * closes screens and the service and waits for the leave to land before it restores anything.
 */
package com.draretec.video

import android.app.Activity
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.EditText
import android.widget.TextView
import backend.Backend
import backend.ChatRoomEndpoints
import com.draretec.video.lib.R
import com.draretec.video.lib.ui.VideoPlayActivity
import com.draretec.voice.baselib.bean.SyUserBean
import com.draretec.voice.baselib.provider.SpManager
import com.draretec.voice.baselib.util.CommonDialog
import com.draretec.voice.baselib.util.GsonUtils
import com.draretec.voice.message.center.lib.MessageCenter
import com.draretec.voice.message.center.lib.bean.MessageBean
import com.draretec.voice.message.center.lib.bean.MsgBean
import com.draretec.voice.test.OtherPhone
import com.draretec.voice.test.logInWithIm
import com.draretec.voice.test.roomService
import com.draretec.voice.test.rows
import com.draretec.voice.test.startedScreen
import com.draretec.voice.test.tapRow
import com.draretec.voice.test.waitUntil
import com.draretec.voice.voice.lib.service.ChatRoomService
import com.draretec.voice.voice.lib.ui.ChatRoomActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.android.controller.ServiceController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class VideoRoomTest {

    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * Filled through started() as each screen comes up; leave() closes them in the reverse of that
     * order.
     */
    private val screens = mutableListOf<ActivityController<*>>()
    private lateinit var service: ServiceController<ChatRoomService>
    /**
     * HashMap(...) is a shallow copy taken per test instance, so leave() can put back the
     * top-level keys a test rewrote, such as "live" or "status"; getValue throws if the backend
     * has no "1005".
     */
    private val room = HashMap(Backend.state.rooms.getValue("1005"))
    private val videoLive = HashMap(Backend.state.videoLives.getValue("1005"))
    /**
     * Restored with putAll, which writes back the saved balances but keeps any key a test added.
     */
    private val coins = HashMap(Backend.state.coins)

    /** Logged in as 10001 with IM, a viewer of 1005 (夜航船's live), the room service running. */
    @Before
    fun logIn() {
        val me = SyUserBean(userid = 10001, username = "小鲸鱼", em_username = "em10001", level = 5)
        logInWithIm(me)
        // a fresh room messaging session, with no room of an earlier test to join again
        MessageCenter.UserSession.clear()
        // The controller is kept so leave() can destroy the service after the screens are gone.
        service = roomService(me)
    }

    @After
    fun leave() {
        // runCatching keeps one screen that fails to pause, stop or destroy from stopping the
        // others, or the service, from being torn down.
        screens.reversed().forEach { runCatching { it.pause().stop().destroy() } }
        service.destroy()
        // the leave a closing screen sends lands before the next test joins
        waitUntil { !ChatRoomEndpoints.live("1005").members.containsKey(10001) }
        // Restoring comes only after the wait, so the snapshot is what the next test sees.
        Backend.state.rooms["1005"] = HashMap(room)
        Backend.state.videoLives["1005"] = HashMap(videoLive)
        // Dropping the live session and this user's joined-room entry lets the next test join as a
        // first-time viewer.
        Backend.state.roomLive.remove("1005")
        Backend.state.joinedRooms.remove(10001)
        Backend.state.coins.putAll(coins)
    }

    /** The next screen of this type started, made and shown. */
    private fun <A : Activity> started(type: Class<A>): A = startedScreen(type, screens)

    /** The live as a tap on it in a list opens it: the router, then the live's screen. */
    private fun openLive(): VideoPlayActivity {
        // The router screen is started first and in turn starts the live screen, so the two
        // started() calls must come in this order.
        ChatRoomActivity.load("1005", "list")
        started(ChatRoomActivity::class.java)
        return started(VideoPlayActivity::class.java)
    }

    /**
     * Null when no toast has been shown yet or its view is not a TextView.
     */
    private fun toast() = (ShadowToast.getLatestToast()?.view as? TextView)?.text?.toString()

    private fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()

    /** The text of the given view in each row of a list. */
    private fun Activity.rows(list: Int, text: Int): List<String> {
        val recycler = findViewById<RecyclerView>(list)
        // A RecyclerView binds rows only once it is measured and laid out; a 480 by 4000 box is
        // tall enough for every message row in these tests to exist at once, and childCount then
        // counts the bound rows.
        recycler.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
        recycler.layout(0, 0, 480, 4000)
        // mapNotNull skips rows of other kinds that lack the given text view, so asking for chat
        // text leaves out the welcome row.
        return (0 until recycler.childCount).mapNotNull { recycler.getChildAt(it).findViewById<TextView>(text) }.map { it.text.toString() }
    }

    private fun dialogView(id: Int): View = ShadowDialog.getLatestDialog().findViewById(id)

    @Test
    fun aVideoRoomOpensTheLiveAndTheViewerIsIn() {
        val live = openLive()
        // The status reads 直播中 only after the room has answered the join, so later checks see a
        // joined viewer.
        assertTrue(waitUntil { live.text(R.id.video_room_tv_live) == "直播中" })
        assertEquals("夜航船的直播间", live.text(R.id.video_room_tv_name))
        assertEquals("夜航船", live.text(R.id.video_room_tv_anchor))
        assertTrue(live.rows(R.id.video_room_rv_message, R.id.item_chatroom_msg_welcome_tv).contains("欢迎来看直播"))
        assertTrue(ChatRoomEndpoints.live("1005").members.containsKey(10001))
    }

    @Test
    fun aLiveThatStoppedShowsTheClosedPage() {
        // Marking the live stopped before opening makes the screen show the closed page in place
        // of the player.
        Backend.state.videoLives.getValue("1005")["live"] = 0
        val live = openLive()
        assertTrue(waitUntil { live.findViewById<View>(R.id.video_room_closed).visibility == View.VISIBLE })
        assertEquals("直播已结束", live.text(R.id.video_closed_tv_title))
        assertEquals("夜航船", live.text(R.id.video_closed_tv_anchor))
        live.findViewById<View>(R.id.video_closed_btn_back).performClick()
        assertTrue(live.isFinishing)
    }

    @Test
    fun aClosedRoomCannotBeJoined() {
        // With the room's status set to 1 the join is refused: the screen toasts, finishes and
        // adds no member.
        Backend.state.rooms.getValue("1005")["status"] = 1
        val live = openLive()
        assertTrue(waitUntil { toast() == "房间已失效" })
        assertTrue(live.isFinishing)
        assertTrue(ChatRoomEndpoints.live("1005").members.isEmpty())
    }

    @Test
    fun leavingAsksFirstAndTakesTheViewerOut() {
        val live = openLive()
        // joined: the screen has the room's answer, not only the backend
        assertTrue(waitUntil { live.text(R.id.video_room_tv_live) == "直播中" })
        // Closing does not leave at once; it shows a CommonDialog, and only its positive button
        // finishes the screen and removes the member.
        live.findViewById<View>(R.id.video_room_iv_close).performClick()
        assertTrue(ShadowDialog.getLatestDialog() is CommonDialog)
        assertEquals("确定要离开直播间吗？", (dialogView(com.draretec.voice.baselib.R.id.common_dialog_content) as TextView).text.toString())
        dialogView(com.draretec.voice.baselib.R.id.common_dialog_positive).performClick()
        assertTrue(live.isFinishing)
        assertTrue(waitUntil { !ChatRoomEndpoints.live("1005").members.containsKey(10001) })
    }

    @Test
    fun aViewerNoLongerLoggedInIsAskedToLogInForTheGifts() {
        val live = openLive()
        assertTrue(waitUntil { live.text(R.id.video_room_tv_live) == "直播中" })
        // An empty access token makes the viewer count as logged out, so the recharge tap starts
        // the login screen and leaves the panel empty.
        SpManager.setAccessToken("")
        live.findViewById<View>(R.id.video_room_btn_recharge).performClick()
        // Runs the posted work so the login screen's start is recorded before it is read.
        ShadowLooper.idleMainLooper()
        assertTrue(shadowOf(app).nextStartedActivity.component!!.className.endsWith("LoginActivity"))
        assertEquals(0, (live.findViewById<View>(R.id.video_room_layout_panel) as android.view.ViewGroup).childCount)
    }

    @Test
    fun aGiftToTheHostShowsInTheChatAndIsHeardByTheRoom() {
        // The host joins channel 1005 before the viewer opens the live, so it is listening when
        // the gift goes out; heard holds the raw JSON messages it receives.
        val host = OtherPhone("10002")
        host.client.createChannel("1005", host).join(null)
        val live = openLive()
        assertTrue(waitUntil { live.text(R.id.video_room_tv_live) == "直播中" })
        live.findViewById<View>(R.id.video_room_btn_gift).performClick()
        val panel = live.findViewById<View>(R.id.video_room_layout_panel)
        // This is the shared rows(View, Int) helper, not the Activity.rows extension above, since
        // the gift list sits inside the panel.
        assertTrue(waitUntil { rows(panel, R.id.item_chatroom_gifts_tv_name).contains("棒棒糖") })
        tapRow(panel, R.id.item_chatroom_gifts_tv_name, "棒棒糖")
        panel.findViewById<View>(R.id.chat_room_gift_btn_send).performClick()
        assertTrue(waitUntil { host.heard.any { GsonUtils.fromJson(it, MessageBean::class.java).gift?.name == "棒棒糖" } })
        host.client.logout(null)
        assertTrue(live.rows(R.id.video_room_rv_message, R.id.item_chatroom_msg_gift_message).any { it.startsWith("小鲸鱼打赏夜航船") })
    }

    @Test
    fun whatOthersSayInTheRoomShowsInTheChat() {
        val live = openLive()
        assertTrue(waitUntil { live.text(R.id.video_room_tv_live) == "直播中" })
        // One message goes to this room's channel and one to 1004; only the first may show, as
        // "name: text", which proves the screen filters by channel.
        MessageCenter.dispatchToChannel("1005", MessageBean(user = SyUserBean(userid = 10002, username = "夜航船"), msg = MsgBean(msg = "谢谢大家")))
        MessageCenter.dispatchToChannel("1004", MessageBean(user = SyUserBean(userid = 10002, username = "夜航船"), msg = MsgBean(msg = "别的房间")))
        assertTrue(waitUntil { live.rows(R.id.video_room_rv_message, R.id.item_chatroom_msg_message).contains("夜航船: 谢谢大家") })
        assertFalse(live.rows(R.id.video_room_rv_message, R.id.item_chatroom_msg_message).any { it.endsWith("别的房间") })
    }

    @Test
    fun chatGoesThroughTheWordFilter() {
        val live = openLive()
        assertTrue(waitUntil { live.text(R.id.video_room_tv_live) == "直播中" })
        live.findViewById<EditText>(R.id.video_room_et_input).setText("主播唱得真好")
        live.findViewById<View>(R.id.video_room_btn_send).performClick()
        assertTrue(waitUntil { live.rows(R.id.video_room_rv_message, R.id.item_chatroom_msg_message).any { it.endsWith("主播唱得真好") } })
        // The backend's first banned word is refused with a toast rather than shown as a row.
        live.findViewById<EditText>(R.id.video_room_et_input).setText(Backend.state.bannedWords.first())
        live.findViewById<View>(R.id.video_room_btn_send).performClick()
        assertTrue(waitUntil { toast() == "消息含有敏感词" })
    }
}
