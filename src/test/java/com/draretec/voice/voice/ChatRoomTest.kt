/*
 * End-to-end tests of the voice chat room against the Backend. They cover opening rooms through
 * the router screen, passwords, the login and child-mode gates, seats, chat, moderation, room
 * info, gifts, red packets, sofas, music, game messages, and the service's heartbeat and float
 * ball. Before each test, user 10001 is logged in with IM and the room service runs, and the coins
 * and room settings are snapshotted so that leave can write them back and trim the gift log.
 * Screens the app starts are built from their intents through startedScreen and collected in
 * screens, which leave destroys newest first. Most assertions poll views or Backend state with
 * waitUntil, because answers arrive asynchronously.
 */
package com.draretec.voice.voice

import android.app.Activity
import android.content.Intent
import android.graphics.drawable.AnimationDrawable
import android.os.Environment
import android.support.v4.app.FragmentActivity
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import backend.Backend
import backend.ChatRoomEndpoints
import com.alibaba.android.arouter.launcher.ARouter
import com.draretec.voice.baselib.base.BaseFragmentActivity
import com.draretec.voice.baselib.base.TransparentFragmentActivity
import com.draretec.voice.baselib.bean.SyUserBean
import com.draretec.voice.baselib.provider.SpManager
import com.draretec.voice.baselib.provider.route.FloatWindowService
import com.draretec.voice.baselib.provider.route.OpenRoomService
import com.draretec.voice.baselib.provider.route.VoiceService
import com.draretec.voice.baselib.util.CommonDialog
import com.draretec.voice.jsbridge.SyWebJsFragment
import com.draretec.voice.test.logInWithIm
import com.draretec.voice.test.roomService
import com.draretec.voice.test.rows
import com.draretec.voice.test.runFor
import com.draretec.voice.test.tapRow
import com.draretec.voice.test.startedScreen
import com.draretec.voice.test.waitUntil
import com.draretec.voice.voice.lib.R
import com.draretec.voice.voice.lib.dialog.ChatRoomMoreBottomSheet
import com.draretec.voice.voice.lib.dialog.ChatRoomUserCardDialog
import com.draretec.voice.voice.lib.dialog.ChildModeDialog
import com.draretec.voice.voice.lib.dialog.PasswordDialog
import com.draretec.voice.voice.lib.service.ChatRoomService
import com.draretec.voice.voice.lib.ui.ChatRoomActivity
import com.draretec.voice.voice.lib.ui.ChatRoomDetailActivity
import com.draretec.voice.voice.lib.ui.MusicActivity
import com.draretec.voice.voice.lib.ui.RoomInfoActivity
import com.draretec.voice.voice.lib.ui.RoomInfoEditActivity
import com.draretec.voice.voice.lib.ui.RoomInfoManageActivity
import com.draretec.voice.voice.lib.ui.fragment.ChatRoomSingleFragment
import com.hyphenate.chat.EMClient
import com.hyphenate.chat.EMMessage
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.TestScheduler
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.android.controller.ServiceController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import wendu.dsbridge.CompletionHandler
import wendu.dsbridge.DWebView
import java.io.File
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class ChatRoomTest {

    private val app get() = RuntimeEnvironment.getApplication()
    private val screens = mutableListOf<ActivityController<*>>()
    private lateinit var service: ServiceController<ChatRoomService>
    /**
     * Backend coin balances as they were at the start of the test; leave writes them back.
     */
    private val coins = HashMap<Int, Long>()
    /**
     * Per-room copies of the Backend's room settings, so that changes such as a new name, a lock
     * or admins are undone after the test.
     */
    private val rooms = HashMap<String, Map<String, Any?>>()
    /**
     * Read when JUnit creates the instance for a test, so it is the gift log's length before that
     * test adds any entries.
     */
    private val gifts = Backend.state.giftLog.size

    /**
     * Logged in as 10001 (owner of 1001, nobody in 1002 and 1003) as after the splash and the main
     * screen (IM and the room messaging), the room service running.
     */
    @Before
    fun logIn() {
        val me = SyUserBean(userid = 10001, username = "小鲸鱼", em_username = "em10001", level = 5)
        logInWithIm(me)
        // Reset so that every test starts with no remembered room password.
        ChatRoomActivity.lastPassword = null
        coins.putAll(Backend.state.coins)
        // Each room map is copied rather than shared, so later edits to Backend.state.rooms do not
        // reach the snapshot.
        Backend.state.rooms.forEach { (id, room) -> rooms[id] = HashMap(room) }
        service = roomService(me)
    }

    /** The screens close and the backend is as it was, for the next test. */
    @After
    fun leave() {
        // The newest screens are destroyed first; runCatching keeps one failing teardown from
        // stopping the rest of the cleanup.
        screens.reversed().forEach { runCatching { it.pause().stop().destroy() } }
        service.destroy()
        // Undoes the TestScheduler installed by the heartbeat test; without this, it would drive
        // the computation timers of every later test.
        RxJavaPlugins.reset()
        // Balances changed during the test, such as 10001's, return to their saved values.
        Backend.state.coins.putAll(coins)
        rooms.forEach { (id, room) -> Backend.state.rooms[id] = HashMap(room) }
        // Live state is dropped for every room, and 10001's joined rooms are forgotten.
        Backend.state.roomLive.clear()
        Backend.state.joinedRooms.remove(10001)
        // Removes entries from the end until the log is back to its length from before the test.
        while (Backend.state.giftLog.size > gifts) Backend.state.giftLog.removeAt(Backend.state.giftLog.size - 1)
    }

    private fun live(rid: String) = ChatRoomEndpoints.live(rid)

    /** The next screen started, made and shown (the intents of other screens before it dropped). */
    private fun <A : Activity> started(type: Class<A>): A = startedScreen(type, screens)

    /** The room as a tap on it in a list opens it: the router, then the room screen, joined. */
    private fun openRoom(rid: String): FragmentActivity {
        ChatRoomActivity.load(rid, "list")
        // ChatRoomActivity acts as a router: its own screen is built first, then the
        // ChatRoomDetailActivity that it starts.
        started(ChatRoomActivity::class.java)
        val room = started(ChatRoomDetailActivity::class.java)
        // The room counts as joined once the room fragment's presenter has a room. On a timeout,
        // the failure message includes the latest toast text.
        assertTrue("toast " + toast(), waitUntil { room.fragment().presenter?.room != null })
        return room
    }

    private fun FragmentActivity.fragment() =
        supportFragmentManager.findFragmentById(R.id.chat_room_container) as ChatRoomSingleFragment

    /**
     * Null when no toast was shown, or when the toast's view is not a TextView.
     */
    private fun toast() = (ShadowToast.getLatestToast()?.view as? TextView)?.text?.toString()

    private fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()

    private fun Activity.click(id: Int) {
        findViewById<View>(id).performClick()
        ShadowLooper.idleMainLooper()
    }

    private fun Activity.type(id: Int, text: String) = findViewById<EditText>(id).setText(text)

    /** A list laid out, so that its rows are there. */
    private fun Activity.laidOut(list: Int): RecyclerView {
        val recycler = findViewById<RecyclerView>(list)
        // Exact specs of 480×4000 make the RecyclerView lay out and bind as many rows as fit in
        // that height.
        recycler.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
        recycler.layout(0, 0, 480, 4000)
        return recycler
    }

    /** The text of the given view in each shown row of a list. */
    private fun Activity.rows(list: Int, text: Int): List<String> {
        val recycler = laidOut(list)
        // Rows without the view, and rows where it is not visible, are left out.
        return (0 until recycler.childCount).mapNotNull { recycler.getChildAt(it).findViewById<TextView>(text) }
                .filter { it.visibility == View.VISIBLE }.map { it.text.toString() }
    }

    /** A tap on a row of a list (id 0), or on a view in it. */
    private fun Activity.clickInRow(list: Int, row: Int, id: Int) {
        val item = laidOut(list).getChildAt(row)
        (if (id == 0) item else item.findViewById<View>(id)).performClick()
        ShadowLooper.idleMainLooper()
    }

    private fun dialogView(id: Int): View = ShadowDialog.getLatestDialog().findViewById(id)

    /** Whether this phone is in the IM group: only a member's message to it goes out. */
    private fun inGroup(group: String) = EMMessage.createTxtSendMessage("在吗", group)
        .apply { chatType = EMMessage.ChatType.GroupChat }
        .also { EMClient.getInstance().chatManager().sendMessage(it) }.status() == EMMessage.Status.SUCCESS

    @Test
    fun aRoomOpensThroughTheRouterAndIsJoined() {
        val room = openRoom("1001")
        // The test expects room 1001 to be named 深夜电台, and its welcome row repeats that name.
        assertEquals("深夜电台", room.text(R.id.chatroom_tv_name))
        assertTrue(room.rows(R.id.chatroom_rv_message, R.id.item_chatroom_msg_welcome_tv).contains("欢迎来到深夜电台"))
        assertTrue(live("1001").members.containsKey(10001))
        // The navigator reports the room that is now shown.
        assertEquals("1001", ChatRoomActivity.ChatRoomNavigator.currentRoomId())
    }

    @Test
    fun aLockedRoomAsksForItsPassword() {
        ChatRoomActivity.load("1003", "list")
        started(ChatRoomActivity::class.java)
        // Room 1003 is locked, so the router asks for a password before any detail screen is
        // started.
        assertTrue(waitUntil { ShadowDialog.getLatestDialog() is PasswordDialog })
        (dialogView(R.id.room_password_et) as EditText).setText("0000")
        dialogView(R.id.room_password_btn_confirm).performClick()
        // A wrong password still starts the detail screen, which then shows the toast "房间密码错误" and
        // finishes.
        val refused = started(ChatRoomDetailActivity::class.java)
        assertTrue(waitUntil { toast() == "房间密码错误" })
        assertTrue(refused.isFinishing)

        ChatRoomActivity.load("1003", "list")
        started(ChatRoomActivity::class.java)
        // The earlier PasswordDialog can still be the latest dialog after it has been dismissed,
        // so this waits for one that is showing.
        assertTrue(waitUntil { ShadowDialog.getLatestDialog() is PasswordDialog && ShadowDialog.getLatestDialog().isShowing })
        (dialogView(R.id.room_password_et) as EditText).setText("1234")
        dialogView(R.id.room_password_btn_confirm).performClick()
        val room = started(ChatRoomDetailActivity::class.java)
        // With "1234", the room loads as K歌之王 and 10001 becomes a member.
        assertTrue(waitUntil { room.text(R.id.chatroom_tv_name) == "K歌之王" })
        assertTrue(live("1003").members.containsKey(10001))
    }

    @Test
    fun aGuestIsAskedToLogInFirst() {
        // An empty access token stands for a user who is not logged in.
        SpManager.setAccessToken("")
        ChatRoomActivity.load("1001", "list")
        val router = started(ChatRoomActivity::class.java)
        assertTrue(waitUntil { ShadowDialog.getLatestDialog() is CommonDialog })
        assertEquals("进入房间需要先登录，以及进行身份验证",
                (dialogView(com.draretec.voice.baselib.R.id.common_dialog_content) as TextView).text.toString())
        dialogView(com.draretec.voice.baselib.R.id.common_dialog_positive).performClick()
        ShadowLooper.idleMainLooper()
        // nextStartedActivity is read directly, so the login screen must be the first start queued
        // after the tap.
        assertTrue(shadowOf(app).nextStartedActivity.component!!.className.endsWith("LoginActivity"))
        assertTrue(router.isFinishing)
    }

    @Test
    fun inStrictChildModeAnUnverifiedUserStaysOut() {
        // With the child-mode boot setting at "0", a ChildModeDialog appears for this user, and
        // cancelling it ends the router screen.
        SpManager.setKeyValue(SpManager.KEY_BOOT_CONFIG_CHILD_MODE, "0")
        ChatRoomActivity.load("1001", "list")
        val router = started(ChatRoomActivity::class.java)
        assertTrue(waitUntil { ShadowDialog.getLatestDialog() is ChildModeDialog })
        dialogView(R.id.child_mode_btn_cancel).performClick()
        ShadowLooper.idleMainLooper()
        assertTrue(router.isFinishing)
        // Passes whether the room has no live state at all or has live state without 10001.
        assertTrue(Backend.state.roomLive["1001"]?.members?.containsKey(10001) != true)
    }

    @Test
    fun otherModulesOpenARoomThroughTheProviders() {
        (ARouter.getInstance().build("/voice/chatRoom").navigation() as VoiceService).joinRoom(1001, VoiceService.FROM_LAUNCH)
        // The VoiceService provider takes a numeric id; the router screen receives it as the
        // string extra "room_id".
        val router = started(ChatRoomActivity::class.java)
        assertEquals("1001", router.intent.getStringExtra("room_id"))
        started(ChatRoomDetailActivity::class.java)
        assertTrue(waitUntil { live("1001").members.containsKey(10001) })

        (ARouter.getInstance().build("/voice/openroom").navigation() as OpenRoomService).openRoom("1002", VoiceService.FROM_H5WEB)
        // The open-room provider starts the same router screen, here for room 1002.
        assertEquals("1002", started(ChatRoomActivity::class.java).intent.getStringExtra("room_id"))
    }

    @Test
    fun theOwnerTakesASeatClosesItsMicAndStartsAPk() {
        val room = openRoom("1001")
        // The owner taps the first seat's image to sit on it, after which seats[0] holds 10001.
        room.clickInRow(R.id.chatroom_rv_seats, 0, R.id.item_chatroom_seat_iv)
        assertTrue(waitUntil { room.rows(R.id.chatroom_rv_seats, R.id.item_chatroom_seat_tv).firstOrNull() == "小鲸鱼" })
        assertEquals(10001, live("1001").seats[0])
        room.click(R.id.chatroom_btn_mic)
        // The mic button's text changes to "开麦" once the seat's mic is closed, and seat 0 appears
        // in closedSeats.
        assertTrue(waitUntil { room.text(R.id.chatroom_btn_mic) == "开麦" })
        assertTrue(0 in live("1001").closedSeats)
        room.click(R.id.chatroom_btn_pk)
        assertTrue(waitUntil { room.findViewById<View>(R.id.chatroom_layout_pk).visibility == View.VISIBLE })
        // The PK layout appears, and the Backend's pkStatus becomes 1.
        assertEquals(1, live("1001").pkStatus)
    }

    @Test
    fun someoneWhoRunsNoRoomQueuesForTheMic() {
        // 10001 has no role in room 1002, so tapping a seat queues a request instead of taking the
        // seat.
        val room = openRoom("1002")
        room.clickInRow(R.id.chatroom_rv_seats, 0, R.id.item_chatroom_seat_iv)
        // The queue button shows the user's place, first here, while seats stays empty.
        assertTrue(waitUntil { room.text(R.id.chatroom_btn_queue) == "取消排麦(第1位)" })
        assertEquals(listOf(10001), live("1002").requesters)
        assertEquals(listOf("小鲸鱼"), room.rows(R.id.chatroom_rv_queue, R.id.item_chatroom_paimai_name))
        assertTrue(live("1002").seats.isEmpty())
    }

    @Test
    fun chatIsFilteredAndBarrageIsPaidFor() {
        val room = openRoom("1001")
        room.type(R.id.chatroom_et_input, "大家好")
        room.click(R.id.chatroom_btn_send)
        // A plain message appears in the message list as "name: text".
        assertTrue(waitUntil { room.rows(R.id.chatroom_rv_message, R.id.item_chatroom_msg_message).contains("小鲸鱼: 大家好") })
        room.type(R.id.chatroom_et_input, "一起赌博")
        room.click(R.id.chatroom_btn_send)
        // The refused message is checked only through the toast; the list is not searched for it.
        assertTrue(waitUntil { toast() == "消息含有敏感词" })

        room.findViewById<CheckBox>(R.id.chatroom_cb_danmaku).isChecked = true
        // Checking the danmaku box changes the input's hint to the price of one barrage message,
        // 10蜜豆.
        assertTrue(waitUntil { room.findViewById<EditText>(R.id.chatroom_et_input).hint == "发弹幕 10蜜豆/条" })
        val flown = mutableListOf<String>()
        // The listener is set before sending, so the barrage view added to the danmaku layout is
        // caught.
        room.findViewById<ViewGroup>(R.id.chatroom_layout_danmaku).setOnHierarchyChangeListener(object : ViewGroup.OnHierarchyChangeListener {
            override fun onChildViewAdded(parent: View, child: View) {
                flown.add(child.findViewById<TextView>(R.id.sy_danmaku_text).text.toString())
            }

            override fun onChildViewRemoved(parent: View, child: View) {}
        })
        room.type(R.id.chatroom_et_input, "冲鸭")
        room.click(R.id.chatroom_btn_send)
        assertTrue(waitUntil { flown == listOf("冲鸭") })
        // One 10蜜豆 barrage takes the balance from 1000 to 990; the red packet and sofa tests count
        // from the same 1000.
        assertEquals(990L, Backend.state.coins[10001])

        room.click(R.id.chatroom_btn_emoji)
        // The emoji panel lists three emoji by name, in this order.
        assertTrue(waitUntil { room.rows(R.id.chatroom_rv_emoji, R.id.item_emoji_name) == listOf("开心", "鼓掌", "爱心") })
        room.clickInRow(R.id.chatroom_rv_emoji, 0, 0)
        // An emoji row shows the sender's name followed by a colon.
        assertTrue(room.rows(R.id.chatroom_rv_message, R.id.item_chatroom_msg_emoji_user).contains("小鲸鱼:"))
    }

    @Test
    fun theOwnerSilencesAndPutsOutAUserFromTheOnlineList() {
        // Seeding 10002 as a member with the current time puts that user, named 夜航船, in the online
        // list.
        live("1001").members[10002] = System.currentTimeMillis()
        val room = openRoom("1001")
        room.click(R.id.chatroom_tv_online)
        assertTrue(waitUntil { room.rows(R.id.rv_online_user, R.id.item_online_user_name).contains("夜航船") })
        // The row index is found once and reused for the second tap below.
        val row = room.rows(R.id.rv_online_user, R.id.item_online_user_name).indexOf("夜航船")
        room.clickInRow(R.id.rv_online_user, row, 0)
        assertTrue(waitUntil { ShadowDialog.getLatestDialog() is ChatRoomUserCardDialog })
        dialogView(R.id.user_card_silence).performClick()
        assertTrue(waitUntil { 10002 in live("1001").silenced })

        room.clickInRow(R.id.rv_online_user, row, 0)
        // The reopened card's silence button reads "解除禁言", which shows that the silence just set
        // took effect.
        assertTrue(waitUntil { ShadowDialog.getLatestDialog().isShowing && (dialogView(R.id.user_card_silence) as TextView).text == "解除禁言" })
        dialogView(R.id.user_card_goout).performClick()
        assertTrue(waitUntil { 10002 in live("1001").kicked })
        // A kicked user drops out of the online list.
        assertTrue(waitUntil { !room.rows(R.id.rv_online_user, R.id.item_online_user_name).contains("夜航船") })
    }

    @Test
    fun aUserPutOutOfARoomCannotComeBack() {
        // 10001 is put on room 1002's kick list before the room is opened.
        live("1002").kicked.add(10001)
        ChatRoomActivity.load("1002", "list")
        started(ChatRoomActivity::class.java)
        val room = started(ChatRoomDetailActivity::class.java)
        assertTrue(waitUntil { toast() == "你已被请出该房间" })
        assertTrue(room.isFinishing)
        // The refused user is not added to the room's members.
        assertTrue(!live("1002").members.containsKey(10001))
    }

    @Test
    fun theMoreSheetOpensTheRoomInfoWhereItsNameIsChangedAndItsPasswordKept() {
        val info = openInfo("1001")
        assertEquals("深夜电台", info.text(R.id.room_info_name))
        // the owner locks the room, then changes its name
        info.click(R.id.room_info_lock_row)
        // The lock row starts RoomInfoManageActivity for a result. Robolectric only records that
        // intent, so the screen is built from it by hand.
        val locking = shadowOf(info).nextStartedActivityForResult
        val manage = Robolectric.buildActivity(RoomInfoManageActivity::class.java, locking.intent).also { screens.add(it) }.setup().get()
        manage.findViewById<CheckBox>(R.id.room_manage_cb_lock).isChecked = true
        manage.type(R.id.room_manage_et_password, "4321")
        manage.click(R.id.room_manage_btn_save)
        assertTrue(waitUntil { manage.isFinishing })
        // The manage screen's result is handed back to the info screen by hand, as the system
        // would do on return.
        shadowOf(info).receiveResult(locking.intent, shadowOf(manage).resultCode, shadowOf(manage).resultIntent)
        // Running the looper for 500 ms lets the info screen act on the result before the rename.
        runFor(500)
        rename(info, "午夜电台")
        assertEquals("午夜电台", Backend.state.rooms["1001"]!!["name"])
        // The lock is read through Number so that any stored numeric type compares as an Int; the
        // lock and password set earlier must survive the rename.
        assertEquals(1 to "4321", (Backend.state.rooms["1001"]!!["lock"] as Number).toInt() to Backend.state.rooms["1001"]!!["password"])
        assertEquals("午夜电台", info.text(R.id.room_info_name))
    }

    @Test
    fun anAdminChangesTheRoomsName() {
        // Making 10001 an admin of 1002 is undone by leave, which writes back the saved room map.
        Backend.state.rooms["1002"]!!["admins"] = listOf(10001)
        rename(openInfo("1002"), "夜航电台")
        assertEquals("夜航电台", Backend.state.rooms["1002"]!!["name"])
    }

    /** The room's info, from its more sheet. */
    private fun openInfo(rid: String): Activity {
        val room = openRoom(rid)
        room.click(R.id.chatroom_iv_more)
        assertTrue(ShadowDialog.getLatestDialog() is ChatRoomMoreBottomSheet)
        dialogView(R.id.chatroom_more_info).performClick()
        return started(RoomInfoActivity::class.java)
    }

    /** A new name saved from the info's name row, and the info told. */
    private fun rename(info: Activity, name: String) {
        info.click(R.id.room_info_name_row)
        // Same for-result pattern as the lock: RoomInfoEditActivity is built from the recorded
        // intent, the name is saved, the test waits until the screen finishes, and then its result
        // is handed to the info screen.
        val request = shadowOf(info).nextStartedActivityForResult
        val edit = Robolectric.buildActivity(RoomInfoEditActivity::class.java, request.intent).also { screens.add(it) }.setup().get()
        edit.type(R.id.room_info_edit_et, name)
        edit.click(R.id.room_info_edit_save)
        assertTrue(waitUntil { edit.isFinishing })
        shadowOf(info).receiveResult(request.intent, shadowOf(edit).resultCode, shadowOf(edit).resultIntent)
    }

    @Test
    fun theOwnerClosesTheRoomAndSeesWhoGaveMost() {
        // One gift from 10002 in room 1001, three at price 10, which the contribution board shows
        // as 30.
        Backend.state.giftLog.add(mapOf("from" to 10002, "to" to 10001, "giftid" to 2, "nums" to 3, "price" to 10, "rid" to "1001", "time" to System.currentTimeMillis()))
        val room = openRoom("1001")
        room.click(R.id.chatroom_iv_more)
        // Close is chosen from the more sheet and then confirmed in the CommonDialog.
        dialogView(R.id.chatroom_more_close).performClick()
        dialogView(com.draretec.voice.baselib.R.id.common_dialog_positive).performClick()
        assertTrue(waitUntil { (ShadowDialog.getLatestDialog() as? CommonDialog)?.findViewById<TextView>(com.draretec.voice.baselib.R.id.common_dialog_title)?.text == "本场贡献榜" })
        assertEquals("1. 夜航船  30", (dialogView(com.draretec.voice.baselib.R.id.common_dialog_content) as TextView).text.toString())
        assertEquals(1L, (Backend.state.rooms["1001"]!!["status"] as Number).toLong())
        // The room screen is expected to finish once the board is dismissed.
        ShadowDialog.getLatestDialog().dismiss()
        ShadowLooper.idleMainLooper()
        assertTrue(room.isFinishing)
    }

    @Test
    fun leavingTheRoomLeavesItsImGroup() {
        val room = openRoom("1001")
        // Membership of the room's IM group g1001 is polled first, since joining the group happens
        // after the room opens.
        assertTrue(waitUntil { inGroup("g1001") })
        room.click(R.id.chatroom_iv_more)
        dialogView(R.id.chatroom_more_leave).performClick()
        dialogView(com.draretec.voice.baselib.R.id.common_dialog_positive).performClick()
        assertTrue(waitUntil { room.isFinishing })
        // After leaving, a group message from this phone no longer succeeds.
        assertFalse(inGroup("g1001"))
    }

    @Test
    fun aRedPacketIsSentToTheRoomAndGrabbed() {
        val room = openRoom("1001")
        room.click(R.id.chatroom_btn_redpack)
        room.type(R.id.send_redpack_et_nums, "2")
        // Two packets with 100 in total take the sender's balance from 1000 to 900.
        room.type(R.id.send_redpack_et_amount, "100")
        room.click(R.id.send_redpack_btn_send)
        assertTrue(waitUntil { Backend.state.coins[10001] == 900L })
        room.click(R.id.chatroom_iv_redpack)
        assertTrue(waitUntil { room.rows(R.id.get_redpack_list, R.id.item_redpack_left) == listOf("剩余2/2个") })
        room.clickInRow(R.id.get_redpack_list, 0, R.id.item_redpack_grab)
        // A grab gets 100 / 2 = 50, which brings the balance to 950, and the count left drops from
        // 2/2 to 1/2.
        assertTrue(waitUntil { room.text(R.id.get_redpack_tv_result) == "抢到了50蜜豆" })
        assertEquals(950L, Backend.state.coins[10001])
        assertTrue(waitUntil { room.rows(R.id.get_redpack_list, R.id.item_redpack_left) == listOf("剩余1/2个") })
    }

    @Test
    fun aSofaIsTakenOverAndTheBossSeatShowsTheTopSpender() {
        // A gift priced 100 from 10002 makes that user the room's top spender, whose name is shown
        // on the boss seat.
        Backend.state.giftLog.add(mapOf("from" to 10002, "to" to 10001, "giftid" to 4, "nums" to 1, "price" to 100, "rid" to "1001", "time" to System.currentTimeMillis()))
        // Sofa 1 is held by 10002 with the figure 200, which the take-over button offers as its
        // price.
        live("1001").sofas[1] = intArrayOf(10002, 200)
        val room = openRoom("1001")
        assertTrue(waitUntil { room.text(R.id.boss_seat_name) == "夜航船" })
        // Three sofas are listed: the held one first, and the other two showing "上沙发".
        assertTrue(waitUntil { room.rows(R.id.chatroom_rv_sofa, R.id.name) == listOf("夜航船", "上沙发", "上沙发") })
        room.clickInRow(R.id.chatroom_rv_sofa, 0, R.id.sofa)
        assertEquals("200蜜豆抢沙发", room.text(R.id.btn))
        room.click(R.id.btn)
        assertTrue(waitUntil { room.rows(R.id.chatroom_rv_sofa, R.id.name).firstOrNull() == "小鲸鱼" })
        // Taking over the sofa costs 200: 1000 − 200 = 800.
        assertEquals(800L, Backend.state.coins[10001])
    }

    @Test
    fun someoneOnASeatPlaysMusicIntoTheRoom() {
        val music = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC)
        music.mkdirs()
        // A 2048-byte file in the public music folder is the only song; the list shows the two
        // parts of its name swapped, as 晚风-小鲸鱼.
        File(music, "小鲸鱼 - 晚风.mp3").writeBytes(ByteArray(2048))
        val room = openRoom("1001")
        room.clickInRow(R.id.chatroom_rv_seats, 0, R.id.item_chatroom_seat_iv)
        // The music button is expected to appear once the user is on a seat.
        assertTrue(waitUntil { room.findViewById<View>(R.id.chatroom_btn_music).visibility == View.VISIBLE })
        room.click(R.id.chatroom_btn_music)
        val player = started(MusicActivity::class.java)
        assertEquals(listOf("晚风-小鲸鱼"), player.rows(R.id.music_list, R.id.item_chatroom_music_tv_name))
        player.clickInRow(R.id.music_list, 0, R.id.item_chatroom_music_layout_content)
        // Playback shows as an animated background on the row's play button.
        assertTrue(player.findViewById<RecyclerView>(R.id.music_list).getChildAt(0)
                .findViewById<View>(R.id.item_chatroom_music_btn_play).background is AnimationDrawable)
    }

    @Test
    fun aGiftInTheRoomShowsThereAndCountsInThePkAndShortBeansOpenTheTopUp() {
        // Putting 10002 on seat 1 gives the gift a receiver, whose name 夜航船 appears in the gift
        // message.
        live("1001").seats[1] = 10002
        val room = openRoom("1001")
        room.click(R.id.chatroom_btn_pk)
        assertTrue(waitUntil { room.findViewById<View>(R.id.chatroom_layout_pk).visibility == View.VISIBLE })
        val panel = room.findViewById<View>(R.id.chatroom_layout_panel)
        room.click(R.id.chatroom_btn_gift)
        // The panel is searched with the shared rows and tapRow helpers, which find lists nested
        // anywhere under it.
        assertTrue(waitUntil { rows(panel, R.id.item_chatroom_gifts_tv_name).contains("棒棒糖") })
        tapRow(panel, R.id.item_chatroom_gifts_tv_name, "棒棒糖")
        room.click(R.id.chat_room_gift_btn_send)
        assertTrue(waitUntil { room.rows(R.id.chatroom_rv_message, R.id.item_chatroom_msg_gift_message).any { it.startsWith("小鲸鱼打赏夜航船") } })
        // After the gift, a PK score of 10 appears on a seat row.
        assertTrue(waitUntil { room.rows(R.id.chatroom_rv_seats, R.id.item_chatroom_seat_tv_pk).contains("10") })

        // With only 5 left, sending the same gift brings up a CommonDialog, and its confirm button
        // opens the top-up fragment tagged "top_up".
        Backend.state.coins[10001] = 5
        room.click(R.id.chatroom_btn_gift)
        assertTrue(waitUntil { rows(panel, R.id.item_chatroom_gifts_tv_name).contains("棒棒糖") })
        tapRow(panel, R.id.item_chatroom_gifts_tv_name, "棒棒糖")
        room.click(R.id.chat_room_gift_btn_send)
        assertTrue(waitUntil { ShadowDialog.getLatestDialog() is CommonDialog && ShadowDialog.getLatestDialog().isShowing })
        dialogView(com.draretec.voice.baselib.R.id.common_dialog_positive).performClick()
        assertTrue(waitUntil { room.fragment().childFragmentManager.findFragmentByTag("top_up") != null })
    }

    @Test
    fun aGamePagesResultGoesToTheRoomsChat() {
        val room = openRoom("1001")
        // A game web page in its own BaseFragmentActivity, given the room id 1001 through
        // "base_web_room_id".
        val intent = Intent(app, BaseFragmentActivity::class.java)
                .putExtra(TransparentFragmentActivity.INTENT_PARAMS_FRAGMENT_NAME, SyWebJsFragment::class.java.name)
                .putExtra("base_web_url", "http://h5.example/egg.html").putExtra("base_web_room_id", "1001")
        val page = Robolectric.buildActivity(BaseFragmentActivity::class.java, intent).also { screens.add(it) }.setup().get()
        val msg = "{\"type\":\"playGameMsg\",\"gameId\":2,\"msg\":{\"giftId\":7,\"giftName\":\"火箭\",\"price\":520," +
                "\"hammerCount\":\"3\",\"hammerName\":\"金锤\",\"gameName\":\"砸金蛋\",\"icon\":\"\"}}"
        // The test makes the page's JavaScript call to sendMsgAsync itself; the completion
        // callbacks are ignored.
        page.findViewById<DWebView>(com.draretec.voice.baselib.R.id.sy_web_view).callJavaMethod("sendMsgAsync", msg, object : CompletionHandler<String> {
            override fun complete(retValue: String?) {}
            override fun complete() {}
            override fun setProgressData(value: String?) {}
        })
        // The room's chat gets a line that starts with the player's name, the game name and the
        // value 520 from the message.
        assertTrue(waitUntil { room.rows(R.id.chatroom_rv_message, R.id.item_chatroom_msg_message).any { it.startsWith("小鲸鱼在砸金蛋开出价值520") } })
    }

    @Test
    fun theServiceKeepsTheRoomWithItsHeartbeatAndFloatBall() {
        val clock = TestScheduler()
        // Computation timers now run on the TestScheduler clock, which the test advances by hand;
        // leave resets it.
        RxJavaPlugins.setComputationSchedulerHandler { clock }
        val room = openRoom("1001")
        assertTrue(waitUntil { live("1001").members.containsKey(10001) })
        // The member's time is set to 0, so only a heartbeat after the 10 s advance can raise it
        // above 0.
        live("1001").members[10001] = 0L
        clock.advanceTimeBy(10, TimeUnit.SECONDS)
        assertTrue(waitUntil { live("1001").members[10001]!! > 0L })

        // Going back finishes the room screen but keeps the membership, and the float ball shows
        // the room's name.
        room.onBackPressed()
        ShadowLooper.idleMainLooper()
        assertTrue(room.isFinishing)
        val ball = (ARouter.getInstance().build("/floatwindow/init").navigation() as FloatWindowService).getFloatView()!!
        assertEquals(View.VISIBLE, ball.visibility)
        assertEquals("深夜电台", ball.findViewById<TextView>(R.id.floatball_tv_name).text.toString())
        assertTrue(live("1001").members.containsKey(10001))
        // Tapping the ball starts the router screen again for room 1001.
        ball.performClick()
        val back = started(ChatRoomActivity::class.java)
        assertEquals("1001", back.intent.getStringExtra("room_id"))
    }
}
