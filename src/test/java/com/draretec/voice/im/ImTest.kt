/*
 * Exercises the IM module with two chat clients. The app's client is logged in as 10001 by
 * logInWithIm. A separate peer client, logged in as 10002, sends with peerSays and reads what the
 * app sent through peerConversation. Screens are built through ActivityController.done, which
 * records each controller so close can destroy it and stop the EventRecorder, keeping one test's
 * screens from hearing the next test's messages and events. rows lays a RecyclerView out at a
 * fixed size and reads the visible text in each child; click and clickInRow tap and then drain the
 * main looper so the effects have run before the next assertion.
 */
package com.draretec.voice.im

import android.app.Activity
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentActivity
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.EditText
import android.widget.TextView
import backend.Backend
import com.alibaba.android.arouter.launcher.ARouter
import com.hyphenate.EMCallBack
import com.hyphenate.chat.EMClient
import com.hyphenate.chat.EMImageMessageBody
import com.hyphenate.chat.EMMessage
import com.hyphenate.chat.EMTextMessageBody
import com.draretec.voice.baselib.base.TransparentFragmentActivity
import com.draretec.voice.baselib.bean.LoginChangeEvent
import com.draretec.voice.baselib.bean.OpenChatFragmentEvent
import com.draretec.voice.baselib.bean.SyUserBean
import com.draretec.voice.baselib.constant.CommonConstants
import com.draretec.voice.baselib.provider.SpManager
import com.draretec.voice.baselib.provider.route.IMSendMessageServcie
import com.draretec.voice.baselib.provider.route.IMService
import com.draretec.voice.baselib.util.ActivityStack
import com.draretec.voice.baselib.util.GsonUtils
import com.draretec.voice.im.ui.view.ChatActivity
import com.draretec.voice.im.ui.view.IMRedPacketFragment
import com.draretec.voice.im.ui.view.ImAddressListFragment
import com.draretec.voice.im.ui.view.MessageListFragment
import com.draretec.voice.im.ui.view.PreviewPhotoActivity
import com.draretec.voice.im.ui.view.SettingMessageActivity
import com.draretec.voice.test.EventRecorder
import com.draretec.voice.test.logInWithIm
import com.draretec.voice.test.waitUntil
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
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import java.io.File

@RunWith(RobolectricTestRunner::class)
class ImTest {

    /**
     * The app user; em_username is the chat id the peer addresses.
     */
    private val me = SyUserBean(userid = 10001, username = "小鲸鱼", em_username = "em10001")
    /**
     * The peer's profile, attached to every peerSays message and passed to ChatActivity as the
     * partner.
     */
    private val other = SyUserBean(userid = 10002, username = "夜航船", em_username = "em10002")
    private lateinit var peer: EMClient
    /**
     * Started in logIn after both logins, so events raised while logging in are not in events.
     */
    private val recorder = EventRecorder()
    private val events get() = recorder.events
    /**
     * Every controller built by done, in order; close pauses, stops and destroys each one.
     */
    private val screens = mutableListOf<ActivityController<*>>()

    /** Logged in as 10001, app and IM, as after the splash; 10002's phone is another IM client. */
    @Before
    fun logIn() {
        // Copies the list before removing, so the removals don't change what is being iterated;
        // every test starts with an empty ActivityStack.
        ActivityStack.getActivityList().toList().forEach { ActivityStack.removeActivity(it) }
        logInWithIm(me)
        peer = EMClient.newClient()
        // A failed peer login throws through the done callback and fails the test.
        peer.login("em10002", "emp10002", done)
        recorder.start()
    }

    /** Screens close, so nothing of this test hears the next one's events. */
    @After
    fun close() {
        screens.forEach { it.pause().stop().destroy() }
        recorder.stop()
    }

    /**
     * Any IM call given this callback fails the test with the error code and message; success and
     * progress are ignored. It shares its name with the ActivityController.done extension, but
     * calls on a controller with parentheses resolve to the function.
     */
    private val done = object : EMCallBack {
        override fun onSuccess() {}
        override fun onError(code: Int, error: String?) = throw AssertionError("$code $error")
        override fun onProgress(progress: Int, status: String?) {}
    }

    /** A message from 10002 to 10001, with 10002's profile as the app sends it. */
    private fun peerSays(text: String) {
        val message = EMMessage.createTxtSendMessage(text, "em10001")
        // The sender's profile travels as JSON in syUserInfo, the same attribute
        // sendMessageStaticSendsTextFromCode checks on the app's own messages.
        message.setAttribute("syUserInfo", GsonUtils.toJson(other))
        peer.chatManager().sendMessage(message)
    }

    /**
     * The peer's side of the chat with the app user; null until the app has sent something, as
     * aPictureIsPreviewedBeforeItIsSent checks.
     */
    private fun peerConversation() = peer.chatManager().getConversation("em10001")

    private fun <A : Activity> ActivityController<A>.done(): A {
        // Recorded before setup, so close still destroys it if a test fails after setup; the
        // looper idle then runs work posted during creation.
        screens.add(this)
        return setup().get().also { ShadowLooper.idleMainLooper() }
    }

    /** A fragment shown full screen, as the app launches them by class name. */
    private fun open(fragment: Class<out Fragment>, args: Bundle = Bundle()): Activity {
        // The host activity creates the fragment from its class name extra; args travel in the
        // same intent.
        val intent = Intent(RuntimeEnvironment.getApplication(), TransparentFragmentActivity::class.java)
                .putExtra(TransparentFragmentActivity.INTENT_PARAMS_FRAGMENT_NAME, fragment.name)
                .putExtras(args)
        return Robolectric.buildActivity(TransparentFragmentActivity::class.java, intent).done()
    }

    private fun openChat(): Activity {
        // emId selects the conversation and syUserBean gives the partner's profile.
        val intent = Intent(RuntimeEnvironment.getApplication(), ChatActivity::class.java)
                .putExtra("emId", "em10002").putExtra("syUserBean", other)
        return Robolectric.buildActivity(ChatActivity::class.java, intent).done()
    }

    /** The rows of a list, laid out; the text of the given view in each. */
    private fun Activity.rows(list: Int, text: Int): List<String> {
        val recycler = findViewById<RecyclerView>(list)
        // Measuring at 480 by 4000 and laying out makes the RecyclerView create its row views;
        // without it childCount is zero. The height leaves room for every row these tests use.
        recycler.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
        recycler.layout(0, 0, 480, 4000)
        // Rows without the view are skipped. A text view is kept only when it and every parent up
        // to, but not including, the RecyclerView are VISIBLE, so a view hidden itself or inside a
        // hidden parent gives no entry.
        return (0 until recycler.childCount).mapNotNull { recycler.getChildAt(it).findViewById<TextView>(text) }
                .filter { view -> generateSequence<View>(view) { it.parent as? View }.takeWhile { it !== recycler }.all { it.visibility == View.VISIBLE } }
                .map { it.text.toString() }
    }

    private fun Activity.clickInRow(list: Int, row: Int, id: Int) {
        // getChildAt works only on a laid-out list, which the tests ensure by calling rows first;
        // row is the child index from that layout.
        findViewById<RecyclerView>(list).getChildAt(row).findViewById<View>(id).performClick()
        ShadowLooper.idleMainLooper()
    }

    private fun Activity.click(id: Int) {
        findViewById<View>(id).performClick()
        ShadowLooper.idleMainLooper()
    }

    @Test
    @Config(qualifiers = "zh")
    fun imStartsWithTheAppAndNotifiesWhileNoScreenIsOpen() {
        assertEquals("em10001", EMClient.getInstance().currentUser)
        peerSays("在吗")
        val manager = RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // single also proves exactly one notification was posted while no screen is open.
        val notification = shadowOf(manager).allNotifications.single()
        assertEquals("1个联系人发来1条消息", shadowOf(notification).contentText)
        (ARouter.getInstance().build("/im/app").navigation() as IMService).logout()
        // Logging out through the IMService routed at /im/app must end the IM session.
        assertFalse(EMClient.getInstance().isLoggedInBefore)
    }

    @Test
    fun messagesTabListsConversationsWithUnreadCounts() {
        peerSays("在吗")
        peerSays("一起开黑")
        val tab = open(MessageListFragment::class.java)
        // The tab loads asynchronously, so the count is polled before the rows are read.
        assertTrue(waitUntil { tab.findViewById<TextView>(R.id.im_message_system_count).text == "2" })
        assertEquals("2024-05-02 10:00", tab.findViewById<TextView>(R.id.im_message_system_time).text)
        // One conversation row for the peer, named from the attached profile, showing the later of
        // the two messages and an unread count of 2.
        assertEquals(listOf("夜航船"), tab.rows(R.id.list, R.id.im_item_name))
        assertEquals(listOf("一起开黑"), tab.rows(R.id.list, R.id.im_item_message))
        assertEquals(listOf("2"), tab.rows(R.id.list, R.id.im_item_unread))
    }

    @Test
    fun inRoomListOpensTheInRoomChat() {
        peerSays("在吗")
        val panel = ARouter.getInstance().build("/im/ChatRoomMessageListFragment").navigation() as Fragment
        val room = Robolectric.buildActivity(FragmentActivity::class.java).done()
        room.supportFragmentManager.beginTransaction().add(android.R.id.content, panel).commitNow()
        assertEquals(listOf("夜航船"), room.rows(R.id.list, R.id.im_item_name))
        // Tapping the row content must post exactly one OpenChatFragmentEvent carrying the peer's
        // chat id and profile.
        room.clickInRow(R.id.list, 0, R.id.im_concern_content)
        val open = events.filterIsInstance<OpenChatFragmentEvent>().single()
        assertEquals("em10002", open.emId)
        assertEquals("夜航船", open.syUserBean?.username)

        // the room shows the chat as a panel; it hears new messages and back closes it
        val chat = ARouter.getInstance().build("/im/ChatRoomIMChatFragment").navigation() as Fragment
        // The chat fragment takes the event's chat id and profile as arguments, under the keys
        // ChatActivity takes as extras.
        chat.arguments = Bundle().apply { putString("emId", open.emId); putParcelable("syUserBean", open.syUserBean) }
        room.supportFragmentManager.beginTransaction().add(android.R.id.content, chat).commitNow()
        peerSays("还在吗")
        // The new message arrives asynchronously, so the chat list is polled until it shows.
        assertTrue(waitUntil { room.rows(R.id.im_chat_list, R.id.im_chat_text).contains("还在吗") })
        chat.view!!.findViewById<View>(R.id.base_title_back).performClick()
        ShadowLooper.idleMainLooper()
        // The back button removes the fragment from the room activity instead of finishing the
        // activity.
        assertFalse(chat.isAdded)
    }

    @Test
    fun chatSendsAndShowsMessages() {
        val chat = openChat()
        chat.findViewById<EditText>(R.id.im_chat_input).setText("你好")
        chat.click(R.id.im_chat_send)
        // Read with no wait: once the click and the looper idle have run, the peer's conversation
        // already holds the message.
        val sent = peerConversation().lastMessage
        assertEquals("你好", (sent.body as EMTextMessageBody).message)
        peerSays("你好呀")
        ShadowLooper.idleMainLooper()
        // Sent and received messages share one list, oldest first.
        assertEquals(listOf("你好", "你好呀"), chat.rows(R.id.im_chat_list, R.id.im_chat_text))
    }

    @Test
    fun sendMessageStaticSendsTextFromCode() {
        // Sends from code, with no chat screen open.
        val service = ARouter.getInstance().build("/im/SendMessageStatic").navigation() as IMSendMessageServcie
        service.sendTextMessage("我已接单～", "em10002")
        val received = peerConversation().lastMessage
        assertEquals("我已接单～", (received.body as EMTextMessageBody).message)
        // The peer sees it as unread, and its syUserInfo includes the app user's name.
        assertTrue(received.isUnread)
        assertTrue(received.getStringAttribute("syUserInfo").contains("小鲸鱼"))
    }

    @Test
    fun systemMessagesAreListedAndLinksOpen() {
        val activity = Robolectric.buildActivity(SettingMessageActivity::class.java).done()
        // The system messages load asynchronously; polled until both rows are there.
        assertTrue(waitUntil { activity.rows(R.id.im_system_list, R.id.im_system_item_title).size == 2 })
        assertEquals(listOf("五一活动开启", "社区公约更新"), activity.rows(R.id.im_system_list, R.id.im_system_item_title))
        // Tapping the first row starts an activity with that message's link as its data.
        activity.findViewById<RecyclerView>(R.id.im_system_list).getChildAt(0).performClick()
        assertEquals(Uri.parse("https://static.example/sy/w/activity.html"), shadowOf(activity).nextStartedActivity.data)
    }

    @Test
    fun followListAndUnfollow() {
        // 10001 follows 10002.
        Backend.state.follows.add(10001 to 10002)
        val screen = open(ImAddressListFragment::class.java, Bundle().apply { putInt(CommonConstants.TYPE_ADDRESS_INDEX_KEY, 0) })
        assertTrue(waitUntil { screen.rows(R.id.im_concern_list, R.id.im_concern_name) == listOf("夜航船") })
        // The name sits under the letter header Y.
        assertEquals(listOf("Y"), screen.rows(R.id.im_concern_list, R.id.im_concern_header))
        // Taps the right-hand button in child 1; the unfollow reaches the backend, the pair is
        // dropped and the list empties.
        screen.clickInRow(R.id.im_concern_list, 1, R.id.im_concern_right)
        assertTrue(waitUntil { screen.rows(R.id.im_concern_list, R.id.im_concern_name).isEmpty() })
        assertFalse(Backend.state.follows.contains(10001 to 10002))
    }

    @Test
    fun redPacketIsPaidThenSentInTheChat() {
        // !! asserts the backend already holds a balance for 10001.
        val coins = Backend.state.coins[10001]!!
        val chat = openChat()
        // The red-packet button starts the payment for a result instead of sending straight away.
        chat.click(R.id.im_chat_red_packet)
        val request = shadowOf(chat).nextStartedActivityForResult
        // Built from the exact intent the chat started, so the payment screen gets the chat's
        // arguments.
        val payment = Robolectric.buildActivity(TransparentFragmentActivity::class.java, request.intent).done()
        payment.findViewById<EditText>(R.id.im_red_packet_amount).setText("520")
        payment.click(R.id.im_red_packet_send)
        // The payment screen finishes itself once the backend accepts the payment.
        assertTrue(waitUntil { payment.isFinishing })
        assertEquals(mapOf("from" to 10001, "to" to 10002, "amount" to 520), Backend.state.redPackets.last())
        assertEquals(coins - 520, Backend.state.coins[10001])
        // Puts the balance back, since Backend.state carries into later tests.
        Backend.state.coins[10001] = coins
        // Only after the payment result is handed back does the chat send the message, with the
        // amount as the redPacket attribute, shown as a card.
        shadowOf(chat).receiveResult(request.intent, shadowOf(payment).resultCode, shadowOf(payment).resultIntent)
        assertEquals("520", peerConversation().lastMessage.getStringAttribute("redPacket"))
        assertEquals(listOf("红包 520豆"), chat.rows(R.id.im_chat_list, R.id.im_chat_card))
    }

    @Test
    fun redPacketOverTheLimitOrTheBalanceIsRefused() {
        // Opened directly as a fragment with the receiver's userId, outside any chat.
        val payment = open(IMRedPacketFragment::class.java, Bundle().apply { putInt("userId", 10002) })
        payment.findViewById<EditText>(R.id.im_red_packet_amount).setText("99999")
        val before = Backend.state.redPackets.size
        payment.click(R.id.im_red_packet_send)
        // 99999 is above the limit; the message comes in the toast's custom view.
        assertTrue(waitUntil { (ShadowToast.getLatestToast()?.view as? TextView)?.text == "红包超过最大限额，请重试" })
        // 5000 passes the limit but is above 10001's balance here.
        payment.findViewById<EditText>(R.id.im_red_packet_amount).setText("5000")
        payment.click(R.id.im_red_packet_send)
        assertTrue(waitUntil { (ShadowToast.getLatestToast()?.view as? TextView)?.text == "您的余额不足，请重试" })
        // Neither refusal closes the screen or records a packet.
        assertFalse(payment.isFinishing)
        assertEquals(before, Backend.state.redPackets.size)
    }

    @Test
    fun openingOrDeletingAConversationClearsItsUnread() {
        peerSays("在吗")
        peerSays("在吗？")
        assertEquals(2, EMClient.getInstance().chatManager().unreadMessageCount)
        openChat()
        // Opening the chat marks both messages read.
        assertEquals(0, EMClient.getInstance().chatManager().unreadMessageCount)
        // Destroys the chat now and drops it from screens, so no open chat reads the next message
        // and close does not destroy it a second time.
        screens.removeAt(screens.size - 1).pause().stop().destroy()
        peerSays("人呢")
        val tab = open(MessageListFragment::class.java)
        // Only the message sent after the chat closed counts as unread.
        assertEquals(listOf("1"), tab.rows(R.id.list, R.id.im_item_unread))
        // The right-hand button deletes the conversation, which clears its unread count and leaves
        // the empty tip showing.
        tab.clickInRow(R.id.list, 0, R.id.im_concern_right)
        assertEquals(0, EMClient.getInstance().chatManager().unreadMessageCount)
        assertTrue(tab.rows(R.id.list, R.id.im_item_name).isEmpty())
        assertEquals(View.VISIBLE, tab.findViewById<View>(R.id.empty_tips_tv).visibility)
    }

    @Test
    fun aPictureIsPreviewedBeforeItIsSent() {
        // Only the file's path is checked later, so a few bytes of content are enough.
        val picture = File(RuntimeEnvironment.getApplication().cacheDir, "photo.png").apply { writeBytes(ByteArray(16)) }
        val chat = openChat()
        chat.click(R.id.im_chat_image)
        val pick = shadowOf(chat).nextStartedActivityForResult
        assertEquals(Intent.ACTION_PICK, pick.intent.action)
        shadowOf(chat).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(picture)))
        val preview = shadowOf(chat).nextStartedActivityForResult
        assertEquals(PreviewPhotoActivity::class.java.name, preview.intent.component!!.className)
        // Nothing has reached the peer before the preview is confirmed, so the peer has no
        // conversation yet.
        assertEquals(null, peerConversation())
        val shown = Robolectric.buildActivity(PreviewPhotoActivity::class.java, preview.intent).done()
        // right_text confirms the preview; its result, handed back to the chat, makes the chat
        // send the picture with the file's path as its local URL.
        shown.findViewById<View>(R.id.right_text).performClick()
        shadowOf(chat).receiveResult(preview.intent, shadowOf(shown).resultCode, shadowOf(shown).resultIntent)
        assertEquals(picture.absolutePath, (peerConversation().lastMessage.body as EMImageMessageBody).localUrl)
    }

    @Test
    fun anOrderMessageShowsAsACard() {
        val service = ARouter.getInstance().build("/im/SendMessageStatic").navigation() as IMSendMessageServcie
        // Sent before the chat opens, so the chat shows the card from the stored conversation,
        // with the name, unit price and total.
        service.sendOrderMessage("em10002", "88", 0, "", "夜航船", "20豆/局", "40豆")
        val chat = openChat()
        assertEquals(listOf("夜航船 的陪玩订单\n单价 20豆/局 · 合计 40豆"), chat.rows(R.id.im_chat_list, R.id.im_chat_card))
    }

    @Test
    fun loggingInOnAnotherPhoneLogsTheUserOut() {
        // A second client logging in as em10001 takes over the app user's account.
        EMClient.newClient().login("em10001", "emp10001", done)
        // The app reacts asynchronously by posting a LoginChangeEvent with login false.
        assertTrue(waitUntil { events.any { it is LoginChangeEvent && !it.login } })
        // The access token and the chat user name are cleared, and the IM session ends.
        assertEquals("", SpManager.getAccessToken())
        assertEquals("", SpManager.getEmUserName())
        assertFalse(EMClient.getInstance().isLoggedInBefore)
    }
}
