/*
 * Drives the SDK entry point SyClient and the main screen SyMainActivity through start-up wiring,
 * opening a room, logging out, the five main tabs, the messages-tab badge and a tapped push
 * notice. Tests that need a user call logIn first, which logs 10001 in to the Backend and IM.
 * Started screens are found by draining Robolectric's queue of started intents into seen. At most
 * one main screen is kept in main, so that close can tear it down.
 */
package com.draretec.voice.sdk

import android.support.v4.view.ViewPager
import com.chaychan.library.BottomBarItem
import com.chaychan.library.BottomBarLayout
import com.draretec.voice.baselib.BaseApplication
import com.draretec.voice.baselib.bean.SyUserBean
import com.draretec.voice.baselib.provider.SpManager
import com.draretec.voice.find.view.fragment.FindFriendFragmentV2
import com.draretec.voice.im.ui.view.MessageListFragment
import com.draretec.voice.mine.view.fragment.MineFragment
import com.draretec.voice.mine.view.fragment.MomentSquareContainerFragment
import com.draretec.voice.test.logInWithIm
import com.draretec.voice.test.waitUntil
import com.draretec.voice.voice.lib.ui.ChatRoomActivity
import com.draretec.voice.voice.lib.ui.fragment.RoomHomeFragment
import com.hyphenate.EMCallBack
import com.hyphenate.chat.EMClient
import com.hyphenate.chat.EMMessage
import com.umeng.message.PushAgent
import com.umeng.message.entity.UMessage
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

@RunWith(RobolectricTestRunner::class)
class SdkTest {

    private val app get() = RuntimeEnvironment.getApplication()
    private val me = SyUserBean(userid = 10001, username = "小鲸鱼", em_username = "em10001")
    private var main: ActivityController<SyMainActivity>? = null
    /**
     * Kept across calls because reading nextStartedActivity removes each intent. A later started()
     * therefore still finds screens that an earlier call drained.
     */
    private val seen = mutableListOf<String>()

    @After
    fun close() {
        // close also runs in the middle of a test, so JUnit's call afterwards may tear down the
        // same controller again; runCatching keeps a failure there from failing the test.
        main?.let { runCatching { it.pause().stop().destroy() } }
    }

    private fun logIn() {
        logInWithIm(me)
    }

    /** Whether the screens started so far include one of the type, waiting for it a while. */
    private fun started(type: Class<*>): Boolean {
        return waitUntil {
            // The drain is a side effect of the condition and runs on every poll; if the screen is
            // never started, this returns false after 10 s.
            generateSequence { shadowOf(app).nextStartedActivity }.forEach { seen.add(it.component!!.className) }
            type.name in seen
        }
    }

    private fun openMain(): SyMainActivity = Robolectric.buildActivity(SyMainActivity::class.java).also { main = it }.setup().get()

    private fun SyMainActivity.tab(index: Int) = findViewById<BottomBarLayout>(R.id.main_nav).getChildAt(index) as BottomBarItem

    @Test
    fun theStartSetsUpTheSdkPushAndTheModules() {
        assertSame(app, BaseApplication.INSTANCE)
        assertTrue(SpManager.getShowLoginGift())
        // A prefix match, so a nested or anonymous class of SyClient also passes.
        assertTrue(PushAgent.getInstance(app).notificationClickHandler.javaClass.name.startsWith(SyClient::class.java.name))
    }

    @Test
    fun theHostOpensARoomAndLogsOut() {
        logIn()
        assertTrue(SyClient.createRoomListFragment() is RoomHomeFragment)
        SyClient.openChatActivity("1001")
        // Opening a room by id is expected to start both the main screen and the room screen.
        assertTrue(started(SyMainActivity::class.java))
        assertTrue(started(ChatRoomActivity::class.java))

        SyClient.logout()
        assertEquals("", SpManager.getAccessToken())
        assertNull(SpManager.getCurrentUserInfo())
        assertFalse(EMClient.getInstance().isLoggedInBefore)
    }

    @Test
    fun theMainScreenHasFiveTabsAndSwitchesThem() {
        logIn()
        val screen = openMain()
        val pager = screen.findViewById<ViewPager>(R.id.main_viewpager)
        assertEquals(5, screen.findViewById<BottomBarLayout>(R.id.main_nav).childCount)
        assertEquals(listOf(RoomHomeFragment::class.java, FindFriendFragmentV2::class.java, MomentSquareContainerFragment::class.java,
            MessageListFragment::class.java, MineFragment::class.java), (0 until 5).map { pager.adapter!!.instantiateItem(pager, it).javaClass })
        screen.tab(4).performClick()
        assertEquals(4, pager.currentItem)
        screen.tab(2).performClick()
        assertEquals(2, pager.currentItem)
    }

    @Test
    fun unreadChatAndSystemMessagesBadgeTheMessagesTab() {
        logIn()
        val peer = EMClient.newClient()
        val done = object : EMCallBack {
            override fun onSuccess() {}
            // An IM login failure throws from the callback, so it cannot pass unnoticed.
            override fun onError(code: Int, error: String?) = throw AssertionError("$code $error")
            override fun onProgress(progress: Int, status: String?) {}
        }
        // The peer uses the em/emp naming of logInWithIm, applied to user 10002.
        peer.login("em10002", "emp10002", done)
        val screen = openMain()
        assertFalse(screen.tab(3).isNotifyShown)

        peer.chatManager().sendMessage(EMMessage.createTxtSendMessage("在吗", "em10001"))
        assertTrue(waitUntil { screen.tab(3).isNotifyShown })

        // The first main screen is closed and the peer's conversation is deleted with its
        // messages. After that, a badge on the next main screen can come only from the stored
        // system-message flag.
        close()
        EMClient.getInstance().chatManager().deleteConversation("em10002", true)
        SpManager.setHasUnreadSysMsg(true)
        assertTrue(openMain().tab(3).isNotifyShown)
    }

    @Test
    fun aPushedRoomNoticeOpensTheRoom() {
        logIn()
        // Cleared so that no room id left from an earlier test is still set when the notice opens
        // room 1001.
        ChatRoomActivity.lastChannelID = null
        // The handler reads the notice's "type" and "roomid" extras; a type of "2" with a room id
        // is expected to open that room.
        val notice = UMessage().apply { extra["type"] = "2"; extra["roomid"] = "1001" }
        PushAgent.getInstance(app).notificationClickHandler.handleMessage(app, notice)
        assertTrue(started(ChatRoomActivity::class.java))
    }
}
