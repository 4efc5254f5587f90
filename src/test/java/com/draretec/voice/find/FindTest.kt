/*
 * Tests the friend-finding screens end to end against the in-process backend: the recommend and
 * nearby tabs, the paged friend list, its row actions and the swipeable voice-match cards. Each
 * test runs as a fresh backend user created in logIn, and that user's id is kept in me for checks
 * on Backend.state. Screens are opened by fragment class name inside BaseFragmentActivity, usually
 * resolved through ARouter. Every controller is recorded so close can tear it down after the test.
 * Results are read back both from the views and from the backend's recorded follows, greetings and
 * locations.
 */
package com.draretec.voice.find

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.location.Location
import android.location.LocationManager
import android.os.SystemClock
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentActivity
import android.support.v4.view.ViewPager
import android.support.v7.widget.RecyclerView
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import backend.Backend
import com.alibaba.android.arouter.launcher.ARouter
import com.draretec.voice.baselib.base.BaseFragmentActivity
import com.draretec.voice.baselib.base.TransparentFragmentActivity
import com.draretec.voice.baselib.bean.SyUserBean
import com.draretec.voice.baselib.constant.CommonConstants
import com.draretec.voice.baselib.provider.SpManager
import com.draretec.voice.find.adapter.FindFriendV2Adapter
import com.draretec.voice.find.constant.FindConstants
import com.draretec.voice.find.view.fragment.FindFriendFragment
import com.draretec.voice.find.view.layout.TinderStackLayout
import com.draretec.voice.im.ui.view.ChatActivity
import com.draretec.voice.test.newBackendUser
import com.draretec.voice.test.useBackend
import com.draretec.voice.test.waitUntil
import com.flyco.tablayout.SlidingTabLayout
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class FindTest {

    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * Every activity opened by open, kept so close can run it through pause, stop and destroy.
     */
    private val screens = mutableListOf<ActivityController<*>>()
    private var me = 0

    /** Logged in as a new user of the backend, as after a login. */
    @Before
    fun logIn() {
        // useBackend runs once without a user so newUser can create one, then again with that
        // user's id so later requests act as them.
        useBackend()
        me = newUser("我")
        useBackend(me)
        // The backend's user record is turned into a SyUserBean by writing it to JSON and reading
        // it back with the same Gson.
        SpManager.setCurrentUserInfo(Backend.gson.fromJson(Backend.gson.toJson(Backend.state.user(me)), SyUserBean::class.java))
    }

    @After
    fun close() {
        screens.forEach { it.pause().stop().destroy() }
    }

    /**
     * Gives every new user the same gender, age and empty signature and voice URL; the caller's
     * fields are passed after these defaults.
     */
    private fun newUser(name: String, vararg fields: Pair<String, Any?>) =
            newBackendUser(name, "gender" to 2, "age" to 20, "signature" to "", "voice_url" to "", *fields)

    /** A fragment shown full screen, as the app launches them by class name. */
    private fun open(name: String, extras: Intent.() -> Unit = {}): FragmentActivity {
        // The extras block runs on the intent after the fragment name is set, which is how a test
        // adds fragment arguments such as the detail type.
        val intent = Intent(app, BaseFragmentActivity::class.java)
                .putExtra(TransparentFragmentActivity.INTENT_PARAMS_FRAGMENT_NAME, name).apply(extras)
        val controller = Robolectric.buildActivity(BaseFragmentActivity::class.java, intent)
        screens.add(controller)
        // setup drives the activity to resumed; idling the main looper then runs the work the
        // fragment posted before the test looks at it.
        return controller.setup().get().also { ShadowLooper.idleMainLooper() }
    }

    /**
     * Builds the fragment the router maps to a path and keeps only its class name, so open shows
     * the same class the app would route to.
     */
    private fun route(path: String) = (ARouter.getInstance().build(path).navigation() as Fragment).javaClass.name

    /** The texts of a view id in the rows on screen, once laid out. */
    private fun RecyclerView.texts(id: Int): List<String> {
        // Idling lets pending layout run first; only children attached to the RecyclerView are
        // read, and rows without that view are skipped.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS)
        return (0 until childCount).mapNotNull { getChildAt(it).findViewById<TextView>(id)?.text?.toString() }
    }

    private fun deviceAt(lat: Double, lng: Double) {
        // Both location permissions are granted so the nearby tab can read the simulated fix
        // without prompting.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        val location = Location(LocationManager.GPS_PROVIDER).apply { latitude = lat; longitude = lng; time = System.currentTimeMillis() }
        shadowOf(app.getSystemService(LocationManager::class.java)).simulateLocation(location)
    }

    @Test
    fun nearbyTabLocatesTheUserAndListsWhoIsNearFirst() {
        val near = newUser("近邻")
        val far = newUser("远方")
        Backend.state.locations[near] = 22.5531 to 114.0579
        Backend.state.locations[far] = 45.8038 to 126.5350
        // The device sits 0.01 degrees of latitude south of the near user, about 0.01 × 111.2 ≈
        // 1.11 km, which the row shows as " 1.1km".
        deviceAt(22.5431, 114.0579)
        val screen = open(route("/find/FindFriendFragment"))
        val tabs = screen.findViewById<SlidingTabLayout>(R.id.title_tab)
        assertEquals(listOf("推荐", "附近"), (0 until tabs.childCount).map { (tabs.getChildAt(it) as TextView).text.toString() })
        tabs.getChildAt(1).performClick()
        // Switching to the nearby tab has to send the device position to the backend before the
        // list can be sorted by distance.
        assertTrue(waitUntil { Backend.state.locations[me] == (22.5431 to 114.0579) })
        // The nearby list is the child fragment of FindFriendFragment whose detail-type argument
        // is the nearby type.
        val nearby = screen.supportFragmentManager.fragments.first().childFragmentManager.fragments
                .first { it.arguments?.getInt(FindConstants.KEY_DETAIL_TYPE) == FindConstants.DETAIL_TYPE_NEARBY }
        val list = nearby.view!!.findViewById<RecyclerView>(R.id.find_friend_list_review)
        val people = { (list.adapter as FindFriendV2Adapter).data.map { it.user.userid } }
        assertTrue(waitUntil { people().firstOrNull() == near })
        // nearest first, the far one later
        assertTrue(people().indexOf(far) > 0)
        assertEquals(" 1.1km", list.texts(R.id.item_find_friend_v2_tv_location).first())
        // The pager must still be on the nearby tab, so no redirect back to recommend happened.
        assertEquals(1, screen.findViewById<ViewPager>(R.id.find_friend_viewpager).currentItem)
    }

    @Test
    fun nearbyTabSendsAGuestBackToRecommend() {
        // An empty access token makes this session a guest.
        SpManager.setAccessToken("")
        val screen = open(route("/find/FindFriendFragment"))
        screen.findViewById<SlidingTabLayout>(R.id.title_tab).getChildAt(1).performClick()
        ShadowLooper.idleMainLooper()
        assertEquals(0, screen.findViewById<ViewPager>(R.id.find_friend_viewpager).currentItem)
        // The login activity is named by its class string; the guest sees it and the pager stays
        // on recommend.
        assertEquals("com.draretec.voice.loginlib.ui.LoginActivity", shadowOf(app).nextStartedActivity.component?.className)
    }

    @Test
    fun nearbyTabWithoutTheLocationPermissionGoesBackToRecommend() {
        val screen = open(route("/find/FindFriendFragment"))
        val pager = screen.findViewById<ViewPager>(R.id.find_friend_viewpager)
        // No permission is granted in this test, so moving to the nearby page makes the screen ask
        // for location.
        pager.currentItem = 1
        ShadowLooper.idleMainLooper()
        val asked = shadowOf(screen).lastRequestedPermission
        // Every requested permission is answered as denied, using the request code the screen
        // asked with.
        screen.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                IntArray(asked.requestedPermissions.size) { PackageManager.PERMISSION_DENIED })
        ShadowLooper.idleMainLooper()
        assertEquals(0, pager.currentItem)
        assertEquals("未能获取位置，请开启位置权限", (ShadowToast.getLatestToast()?.view as? TextView)?.text?.toString())
        // once refused, the tab is not asked for again
        pager.currentItem = 1
        ShadowLooper.idleMainLooper()
        assertEquals(0, pager.currentItem)
        // The last permission request is still the first one, so the second visit did not ask
        // again.
        assertEquals(asked, shadowOf(screen).lastRequestedPermission)
    }

    @Test
    fun aRowOfSomeoneNotInARoomOpensTheirProfile() {
        val other = newUser("不在房间的人")
        val screen = open(route("/findfriend/FindFriendListFragment"))
        val list = screen.findViewById<RecyclerView>(R.id.find_friend_list_review)
        val adapter = list.adapter as FindFriendV2Adapter
        assertTrue(waitUntil { adapter.data.any { it.user.userid == other } })
        // Adapter data indexes exclude header rows, so the header count is added to get the
        // RecyclerView position.
        val position = adapter.data.indexOfFirst { it.user.userid == other } + adapter.headerLayoutCount
        list.scrollToPosition(position)
        // The row must be scrolled into view and laid out, or findViewHolderForAdapterPosition
        // returns null.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS)
        list.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
        val profile = shadowOf(app).nextStartedActivity
        assertEquals(route("/voice/PersonHomeFragment"), profile.getStringExtra(TransparentFragmentActivity.INTENT_PARAMS_FRAGMENT_NAME))
        assertEquals(other, profile.getIntExtra(CommonConstants.IntentKeys.PERSON_KEY_USER_ID, 0))
    }

    @Test
    fun recommendListShowsWhoIsInARoomFirstAndFollowsFromARow() {
        val other = newUser("推荐的人", "signature" to "爱唱歌")
        // An entry in joinedRooms puts this user in room 1001, which the row reports as playing.
        Backend.state.joinedRooms[other] = mutableMapOf("id" to "1001")
        val screen = open(route("/findfriend/FindFriendListFragment")) { putExtra(FindConstants.KEY_DETAIL_TYPE, FindConstants.DETAIL_TYPE_DEFAULT) }
        val list = screen.findViewById<RecyclerView>(R.id.find_friend_list_review)
        val adapter = list.adapter as FindFriendV2Adapter
        assertTrue(waitUntil { adapter.data.any { it.user.userid == other } })
        // The row is looked up again on each use, since following can rebind or move the view
        // holder for this user.
        val row = {
            val position = adapter.data.indexOfFirst { it.user.userid == other } + adapter.headerLayoutCount
            list.scrollToPosition(position)
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS)
            list.findViewHolderForAdapterPosition(position)!!.itemView
        }
        assertEquals("爱唱歌", row().findViewById<TextView>(R.id.item_find_friend_v2_tv_remark).text.toString())
        assertEquals("正在玩 交友厅", row().findViewById<TextView>(R.id.item_find_friend_v2_tv_playing).text.toString())
        row().findViewById<View>(R.id.item_find_friend_v2_tv_follow).performClick()
        assertTrue(waitUntil { Backend.state.follows.contains(me to other) })
        // After a follow succeeds, the follow button of that row is hidden.
        assertTrue(waitUntil { row().findViewById<View>(R.id.item_find_friend_v2_tv_follow).visibility == View.GONE })
        // Takes the room entry made above back out of the backend state.
        Backend.state.joinedRooms.remove(other)
    }

    @Test
    fun listsComeInPagesOfTwenty() {
        repeat(25) { newUser("用户$it") }
        val screen = open(route("/findfriend/FindFriendListFragment"))
        val list = screen.findViewById<RecyclerView>(R.id.find_friend_list_review)
        val adapter = list.adapter as FindFriendV2Adapter
        assertTrue(waitUntil { adapter.data.size == 20 })
        // reaching the end of the list asks for the next page, until the last
        val everyone = Backend.state.users.size - 1
        assertTrue(waitUntil {
            // Each try scrolls to the last row and lays the list out, which makes the adapter ask
            // for the next page.
            list.scrollToPosition(adapter.itemCount - 1)
            list.texts(R.id.item_find_friend_v2_tv_name)
            adapter.data.size == everyone
        })
        // No user appears twice across the pages.
        assertEquals(everyone, adapter.data.map { it.user.userid }.toSet().size)
    }

    /** A drag of the top card far to the right. */
    private fun TinderStackLayout.swipe() {
        // All three events share one timestamp, with y fixed at 100 and x moving from 10 through
        // 200 to 600.
        val t = SystemClock.uptimeMillis()
        listOf(MotionEvent.ACTION_DOWN to 10f, MotionEvent.ACTION_MOVE to 200f, MotionEvent.ACTION_UP to 600f).forEach { (action, x) ->
            dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, 100f, 0))
        }
    }

    /**
     * Null when the stack has no top card or the card has no name view.
     */
    private fun TinderStackLayout.topName() = getTopCard()?.findViewById<TextView>(R.id.find_card_name)?.text?.toString()

    @Test
    fun voiceMatchCardsAreFollowedGreetedAndSwipedAway() {
        newUser("第一张", "voice_url" to "http://127.0.0.1/voice/1.mp3", "voice_duration" to 8)
        newUser("第二张", "voice_url" to "http://127.0.0.1/voice/2.mp3", "voice_duration" to 5)
        // the voice cards of the others, in the order they come
        val (top, next) = Backend.state.users.values.filter { it["userid"] != me && !(it["voice_url"] as? String).isNullOrEmpty() }
        val topId = top["userid"] as Int
        val screen = open(FindFriendFragment::class.java.name)
        val stack = screen.findViewById<TinderStackLayout>(R.id.find_friend_stack)
        assertTrue(waitUntil { stack.topName() == top["username"] })
        // The card shows the voice duration in seconds followed by a double quote, so 8 shows as
        // 8".
        assertEquals("${top["voice_duration"]}\"", stack.getTopCard()!!.findViewById<TextView>(R.id.find_card_time).text.toString())
        val follow = stack.getTopCard()!!.findViewById<TextView>(R.id.find_card_follow)
        follow.performClick()
        assertTrue(waitUntil { follow.text.toString() == "已关注" })
        assertTrue(Backend.state.follows.contains(me to topId))
        stack.getTopCard()!!.findViewById<View>(R.id.find_card_hello).performClick()
        // Greeting goes through the backend first, so the chat screen starts later and is waited
        // for.
        assertTrue(waitUntil { shadowOf(app).peekNextStartedActivity() != null })
        val chat = shadowOf(app).nextStartedActivity
        assertEquals(ChatActivity::class.java.name, chat.component?.className)
        // The chat is opened with the greeted user's em_username in the "emId" extra.
        assertEquals(top["em_username"], chat.getStringExtra("emId"))
        assertTrue(Backend.state.greetings.contains(me to topId))
        stack.swipe()
        // A long drag to the right removes the top card, and the second user's card comes to the
        // top.
        assertEquals(next["username"], stack.topName())
    }
}
