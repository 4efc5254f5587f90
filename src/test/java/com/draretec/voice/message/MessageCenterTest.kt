/*
 * Tests MessageCenter, which keeps the session, the registered callbacks and the login state,
 * against a second client played by OtherPhone. Messages travel as MessageBean JSON: toString on
 * the sending side, GsonUtils.fromJson on the receiving side. Incoming beans reach the registered
 * callback through the main looper, so tests idle it before reading what was received. Setup sends
 * RxJava's computation scheduler to a TestScheduler, so retry timers fire only when the test
 * advances it. Teardown clears the session, drops the callback and resets RxJava, so no state
 * carries over to the next test.
 */
package com.draretec.voice.message

import android.content.Context
import android.net.ConnectivityManager
import com.draretec.voice.baselib.bean.SyUserBean
import com.draretec.voice.baselib.util.GsonUtils
import com.draretec.voice.client.message.lib.callback.SyMessageCallback
import com.draretec.voice.message.center.lib.MessageCenter
import com.draretec.voice.message.center.lib.action.MessageActionIds
import com.draretec.voice.message.center.lib.bean.MessageBean
import com.draretec.voice.message.center.lib.bean.MsgBean
import com.draretec.voice.test.OtherPhone
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.TestScheduler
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
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class MessageCenterTest {

    private val app = RuntimeEnvironment.getApplication()
    /**
     * A TestScheduler's clock moves only through advanceTimeBy, which makes retry delays exact and
     * instant.
     */
    private val timers = TestScheduler()
    private val received = mutableListOf<MessageBean>()
    /**
     * Beans received as null are dropped, so received holds only real messages in order of
     * arrival.
     */
    private val callback = object : SyMessageCallback {
        override fun onMessageReceived(msg: MessageBean?) {
            msg?.let { received.add(it) }
        }
    }

    private val me = SyUserBean(userid = 10001, username = "小鲸鱼")
    private val friend = SyUserBean(userid = 10002, username = "小海豚")

    @Before
    fun setUp() {
        // The handler must be set before UserSession.init, so timers created while logging in use
        // the test clock.
        RxJavaPlugins.setComputationSchedulerHandler { timers }
        // The callback is registered on a shared object, so it must be removed in tearDown or a
        // later test's messages would land in this instance's list.
        MessageCenter.addCallback(callback)
    }

    @After
    fun tearDown() {
        MessageCenter.UserSession.clear()
        MessageCenter.removeCallback(callback)
        RxJavaPlugins.reset()
    }

    @Test
    fun roomMessagesGoBothWays() {
        MessageCenter.UserSession.init(app, me)
        MessageCenter.joinAudioRoom("2001", "xl-token", "mt-token")
        val other = OtherPhone("10002")
        val room = other.client.createChannel("2001", other)
        // The peer joins the same channel id, so the two clients share a room.
        room.join(null)

        val hello = MessageBean(MessageActionIds.ACTION_SEND_MESSAGE, friend, MsgBean(0L, "大家好"))
        room.sendMessage(other.client.createMessage(hello.toString()), null)
        // Idling delivers the peer's message to the callback before received is read.
        ShadowLooper.idleMainLooper()
        val got = received.last()
        assertEquals("小海豚", got.user?.username)
        assertEquals("大家好", got.msg?.msg)
        // The bean sent carried no channel, so the receiving side must have set it to the room id.
        assertEquals("2001", got.channel)

        MessageCenter.sendText("2001", MsgBean(0L, "欢迎"))
        // single() requires exactly one message heard, and no idling comes first, so sendText must
        // reach the peer at once.
        val sent = GsonUtils.fromJson(other.heard.single(), MessageBean::class.java)
        assertEquals(10001, sent.user?.userid)
        assertEquals("欢迎", sent.msg?.msg)
        other.client.logout(null)
    }

    @Test
    fun aPeerMessageIsParsedIntoAMessageBean() {
        MessageCenter.UserSession.init(app, me)
        val other = OtherPhone("10002")
        // The peer addresses this client by its user id written as a string.
        val follow = MessageBean(MessageActionIds.ACTION_USER_CONCERN, friend, target = me)
        other.client.sendMessageToPeer("10001", other.client.createMessage(follow.toString()), null)
        ShadowLooper.idleMainLooper()

        // Exactly one bean must arrive for the one peer message.
        val got = received.single()
        assertEquals(MessageActionIds.ACTION_USER_CONCERN, got.action)
        assertEquals(10002, got.user?.userid)
        assertEquals(10001, got.target?.userid)
        // a message without fields still has the bean's defaults
        assertEquals("", GsonUtils.fromJson("{}", MessageBean::class.java).action)
        other.client.logout(null)
    }

    @Test
    fun aFailedLoginIsTriedAgain() {
        val network = shadowOf(app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager)
        // The current network info is kept so the device can be put back online later.
        val online = (app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager).activeNetworkInfo
        // With no active network, the login started by init fails and leaves the center logged
        // out.
        network.setActiveNetworkInfo(null)
        MessageCenter.UserSession.init(app, me)
        assertFalse(MessageCenter.isLoggedIn)

        network.setActiveNetworkInfo(online)
        // Five seconds on the test clock is enough for the next login attempt to fire and succeed
        // now that the network is back.
        timers.advanceTimeBy(5, TimeUnit.SECONDS)
        assertTrue(MessageCenter.isLoggedIn)

        // logging in again while logged in is answered 8, which counts as logged in
        MessageCenter.reconnect(true)
        assertTrue(MessageCenter.isLoggedIn)
    }
}
