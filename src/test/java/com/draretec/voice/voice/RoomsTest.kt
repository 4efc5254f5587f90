/*
 * Drives the voice-room screens under Robolectric against an in-process backend, checking them
 * through what they show, start and toast. Each test builds activities with `done`, which records
 * their controllers so `close` can tear them down after the test. The view helpers lay a screen
 * out at a fixed 480 by 4000 size, then find the first visible list with an id and read the text
 * of its attached rows. Tests seed or change `Backend.state` directly, then use `waitUntil` to
 * poll until asynchronous loads show up on screen.
 */
package com.draretec.voice.voice

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.RadioGroup
import android.widget.TextView
import backend.Backend
import com.alibaba.android.arouter.launcher.ARouter
import com.flyco.tablayout.SlidingTabLayout
import com.draretec.voice.baselib.base.TransparentFragmentActivity
import com.draretec.voice.baselib.bean.SyUserBean
import com.draretec.voice.baselib.provider.SpManager
import com.draretec.voice.baselib.widget.TitleLayout
import com.draretec.voice.test.await
import com.draretec.voice.test.useBackend
import com.draretec.voice.test.waitUntil
import com.draretec.voice.voice.lib.R
import com.draretec.voice.voice.lib.api.impl.RoomApi
import com.draretec.voice.voice.lib.constant.VoiceConstants
import com.draretec.voice.voice.lib.ui.RankListActivity
import com.draretec.voice.voice.lib.ui.RoomCreateActivity
import com.draretec.voice.voice.lib.ui.SearchActivity
import com.draretec.voice.voice.lib.ui.fragment.RoomHomeFragment
import com.draretec.voice.voice.lib.ui.fragment.RoomListPageFragment
import com.draretec.voice.voice.lib.widget.CreateRoomBottomSheet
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
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import java.io.File

@RunWith(RobolectricTestRunner::class)
class RoomsTest {

    /**
     * Controllers of every activity built through `done`, kept so `close` can end each one's
     * lifecycle after the test.
     */
    private val screens = mutableListOf<ActivityController<*>>()

    private val app get() = RuntimeEnvironment.getApplication()

    /** Logged in as 10001, who owns room 1001 and may create three rooms. */
    @Before
    fun logIn() {
        // Must run before any screen is built, since the screens read the backend and the current
        // user when they are created.
        useBackend(10001)
        SpManager.setCurrentUserInfo(SyUserBean(userid = 10001, username = "小鲸鱼"))
    }

    @After
    fun close() {
        // Pause, stop and destroy follow the reverse of the order that `setup` went through, so
        // each activity ends the way it would on a device.
        screens.forEach { it.pause().stop().destroy() }
    }

    /**
     * `setup` takes the activity through create, start and resume. Idling the main looper
     * afterwards runs the work those steps posted before the test reads any views.
     */
    private fun <A : Activity> ActivityController<A>.done(): A {
        screens.add(this)
        return setup().get().also { ShadowLooper.idleMainLooper() }
    }

    /** A fragment shown full screen, as the app launches them by class name. */
    private fun open(fragment: Class<out Fragment>, args: Bundle = Bundle()): Activity {
        // `putExtras` merges the caller's bundle into the same intent, so the fragment's arguments
        // travel beside its class name.
        val intent = Intent(app, TransparentFragmentActivity::class.java)
                .putExtra(TransparentFragmentActivity.INTENT_PARAMS_FRAGMENT_NAME, fragment.name)
                .putExtras(args)
        return Robolectric.buildActivity(TransparentFragmentActivity::class.java, intent).done()
    }

    /** The screen laid out on a tall display, so pagers make their pages and lists their rows. */
    private fun Activity.laidOut(): Activity {
        // Without an exact measure and a layout pass, pagers create no pages and RecyclerViews
        // attach no rows under Robolectric, so the helpers below would find nothing.
        val decor = window.decorView
        decor.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
        decor.layout(0, 0, 480, 4000)
        return this
    }

    /**
     * Walks from the view up through every parent that is a View, so a GONE or INVISIBLE ancestor,
     * such as a hidden pager page, makes the view not shown.
     */
    private fun View.shown(): Boolean = generateSequence(this) { it.parent as? View }.all { it.visibility == View.VISIBLE }

    /** The first shown list with the id, laid out. */
    private fun Activity.list(list: Int): RecyclerView? {
        laidOut()
        // A pager can hold several pages that reuse the same list id. Taking the first shown one
        // picks the page on screen, and the result is null when none is visible.
        val recycler = lists(window.decorView, list).firstOrNull { it.shown() } ?: return null
        // The list is measured and laid out again, so it attaches rows for data that arrived after
        // the decor's layout pass.
        recycler.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
        recycler.layout(0, 0, 480, 4000)
        return recycler
    }

    /** The text of the given view in each row of the list. */
    private fun Activity.rows(list: Int, text: Int): List<String> {
        val recycler = list(list) ?: return emptyList()
        // Only attached children are read. Rows without the text view are dropped, and hidden text
        // views are skipped. An empty list comes back when no shown list exists.
        return (0 until recycler.childCount).mapNotNull { recycler.getChildAt(it).findViewById<TextView>(text) }
                .filter { it.visibility == View.VISIBLE }.map { it.text.toString() }
    }

    /**
     * Depth-first in child order. A RecyclerView that matches the id is returned without searching
     * inside it.
     */
    private fun lists(view: View, id: Int): List<RecyclerView> = when {
        view.id == id && view is RecyclerView -> listOf(view)
        view is ViewGroup -> (0 until view.childCount).flatMap { lists(view.getChildAt(it), id) }
        else -> emptyList()
    }

    /** Taps the row of the first shown list that shows the text. */
    private fun Activity.clickRow(list: Int, text: String) {
        // Throws if no shown list has the id, and `first` throws if no attached row contains the
        // text anywhere among its TextViews.
        val recycler = list(list)!!
        (0 until recycler.childCount).map { recycler.getChildAt(it) }
                .first { row -> texts(row).contains(text) }.performClick()
        ShadowLooper.idleMainLooper()
    }

    /**
     * Collects every TextView's text depth-first, whether visible or not. EditTexts count too,
     * since they are TextViews.
     */
    private fun texts(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    private fun Activity.click(id: Int) {
        // Throws if the activity has no view with this id. The idle afterwards runs whatever the
        // click posted.
        findViewById<View>(id).performClick()
        ShadowLooper.idleMainLooper()
    }

    /**
     * Null when no toast was shown or when the latest toast's view is not a plain TextView.
     */
    private fun toast(): String? = (ShadowToast.getLatestToast()?.view as? TextView)?.text?.toString()

    /** A user of the backend, for boards no other test gives to. */
    private fun user(id: Int, name: String) {
        // Replaces any user already stored under the same id.
        Backend.state.users[id] = mutableMapOf("userid" to id, "username" to name, "avatar_imgurl" to "", "gender" to 1, "age" to 20,
                "level" to 1, "streamer_level" to 1, "is_streamer" to 1, "em_username" to "em$id")
    }

    /** Beans given in one gift, as a send records it. */
    private fun gift(from: Int, to: Int, beans: Int) {
        // One gift of price `beans` and count 1. Every call uses the same gift id and room id.
        Backend.state.giftLog.add(mapOf("from" to from, "to" to to, "giftid" to 1, "nums" to 1, "price" to beans,
                "rid" to "9001", "time" to System.currentTimeMillis()))
    }

    /** A small picture picked from the gallery for the create form's cover. */
    private fun Activity.pickCover() {
        // Tapping the icon has to start an activity for result. Otherwise `request` is null and
        // the next line fails.
        click(R.id.create_room_icon)
        val request = shadowOf(this).nextStartedActivityForResult
        val file = File(app.cacheDir, "cover.png")
        // Writes a real 4 by 4 PNG so the form has a decodable file behind the returned Uri.
        file.outputStream().use { Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        shadowOf(this).receiveResult(request.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(file)))
    }

    private fun openCreate(): Activity {
        // The same two extras the my-rooms test expects the create button to send: room type 1 and
        // create type 2.
        val intent = Intent(app, RoomCreateActivity::class.java).putExtra("room_type", 1).putExtra("create_type", 2)
        return Robolectric.buildActivity(RoomCreateActivity::class.java, intent).done()
    }

    @Test
    fun roomsTabHasATabPerRoomTypeAndOpensTheRoomsOfItsCategories() {
        val home = open(RoomHomeFragment::class.java, Bundle().apply { putBoolean("remove_page_refresh", true) })
        // Only three titles are expected, so the tab list leaves out types 5 and 7.
        val tabs = home.findViewById<SlidingTabLayout>(R.id.room_home_tab)
        // the order hall (5) and the film page (7) are their modules' pages
        assertTrue(waitUntil { texts(tabs) == listOf("语音", "陪玩", "一起看") })
        assertTrue(waitUntil { home.rows(R.id.room_list_recyclerview, R.id.item_room_name).containsAll(listOf("K歌之王", "深夜电台")) })
        // the banner's own request answers apart from the rooms'
        assertTrue(waitUntil { home.findViewById<View>(R.id.room_banner).visibility == View.VISIBLE })
        // the boot config names the voice rooms' lists for the notice bar
        assertTrue(home.findViewById<View>(R.id.room_page_notice_layout).shown())
        assertTrue(waitUntil { home.findViewById<View>(R.id.room_home_myroom).shown() })
        // The row is found by its visible name, and the started intent must carry that room's id.
        home.clickRow(R.id.room_list_recyclerview, "深夜电台")
        assertEquals("1001", shadowOf(app).nextStartedActivity.getStringExtra("room_id"))
    }

    @Test
    fun rankListShowsWhoGaveTheUserMostAndTheHourTopItsStreamers() {
        user(20001, "阿星")
        user(20002, "小雨")
        // Gift totals decide the order. 20002 gave 88888 and 10002 gave 10 to user 20001, so
        // 20002's name comes first and 10002's second.
        gift(from = 20002, to = 20001, beans = 88888)
        gift(from = 10002, to = 20001, beans = 10)
        ARouter.getInstance().build("/voice/RankListActivity")
                .withString(VoiceConstants.KEY_RANK_USER_ID, "20001").withInt("go_rank_from", 2).navigation()
        val board = Robolectric.buildActivity(RankListActivity::class.java, shadowOf(app).nextStartedActivity).done()
        assertTrue(waitUntil { board.rows(R.id.rank_list_recyclerview, R.id.voice_rank_name) == listOf("小雨", "夜航船") })
        assertEquals(listOf("88888蜜豆", "10蜜豆"), board.rows(R.id.rank_list_recyclerview, R.id.voice_rank_value))
        // Only the class of the routed fragment is used, and `open` builds a fresh instance by
        // name.
        val hourTop = ARouter.getInstance().build("/voice/TwelveHourTopFragment").navigation() as Fragment
        val top = open(hourTop.javaClass)
        // 20001 received the seeded 88888 beans, so that user is expected at the top.
        assertTrue(waitUntil { top.rows(R.id.hour_top_recyclerview, R.id.voice_hour_top_name).firstOrNull() == "阿星" })
    }

    @Test
    fun searchFindsUsersAndKeepsTheKeywords() {
        val search = Robolectric.buildActivity(SearchActivity::class.java).done()
        search.findViewById<EditText>(R.id.search_input).setText("夜航")
        search.click(R.id.search_btn)
        // The search runs asynchronously, so the result list is polled until it holds exactly the
        // one matching user.
        assertTrue(waitUntil { search.rows(R.id.search_result_list, R.id.search_user_name) == listOf("夜航船") })
        assertEquals(listOf("ID：10002"), search.rows(R.id.search_result_list, R.id.search_user_id))
        // A second, separate activity must still list the keyword, which shows the history
        // outlives the first screen.
        val again = Robolectric.buildActivity(SearchActivity::class.java).done()
        assertEquals(listOf("夜航"), texts(again.findViewById(R.id.search_history_list)))
        again.click(R.id.search_history_clear)
        // Clearing hides the whole history section, not just its entries.
        assertEquals(View.GONE, again.findViewById<View>(R.id.search_history_layout).visibility)
    }

    @Test
    fun myRoomsListsTheOwnedRoomsAndCreateOpensTheForm() {
        val myRooms = ARouter.getInstance().build("/voice/MyRoomFragment ").navigation() as Fragment
        val screen = open(myRooms.javaClass)
        assertTrue(waitUntil { screen.rows(R.id.room_manage_recyclerview, R.id.myroom_tv_name).contains("深夜电台") })
        // The type label is read from the same row index as the owned room's name.
        val row = screen.rows(R.id.room_manage_recyclerview, R.id.myroom_tv_name).indexOf("深夜电台")
        assertEquals("房主", screen.rows(R.id.room_manage_recyclerview, R.id.myroom_tv_type)[row])
        val create = screen.findViewById<TitleLayout>(R.id.room_info_header).findViewById<TextView>(R.id.right_text)
        assertTrue(waitUntil { create.shown() && create.text == "创建房间" })
        // the room types the user may create come with the list; a tap before them starts nothing
        assertTrue(waitUntil { create.performClick(); shadowOf(app).peekNextStartedActivity() != null })
        val started = shadowOf(app).nextStartedActivity
        assertEquals(RoomCreateActivity::class.java.name, started.component?.className)
        assertEquals(1, started.getIntExtra("room_type", 0))
        assertEquals(2, started.getIntExtra("create_type", 0))

        // with film rooms too (the boot config has them on), the sheet's rows open their own forms
        val quota = Backend.state.createQuota["10001"] as MutableMap<String, Number>
        // A film quota of 1 lets the user create film rooms as well, so the create button opens a
        // sheet instead of going straight to the form.
        quota["movie"] = 1
        try {
            // A new screen is opened so the list of creatable types is loaded again with the
            // changed quota.
            val again = open(myRooms.javaClass)
            val create2 = again.findViewById<TitleLayout>(R.id.room_info_header).findViewById<TextView>(R.id.right_text)
            // Tapping repeats until the sheet is the latest dialog, which waits out the quota
            // load.
            assertTrue(waitUntil { create2.performClick(); ShadowDialog.getLatestDialog() is CreateRoomBottomSheet })
            ShadowDialog.getLatestDialog().findViewById<View>(R.id.roomcreate_film).performClick()
            assertEquals(7, shadowOf(app).nextStartedActivity.getIntExtra("room_type", 0))
            // The first sheet was used, so a second tap is needed before the voice row can be
            // chosen.
            create2.performClick()
            ShadowDialog.getLatestDialog().findViewById<View>(R.id.roomcreate_voice).performClick()
            assertEquals(1, shadowOf(app).nextStartedActivity.getIntExtra("room_type", 0))
        } finally {
            // Restored in `finally`, so the quota returns to 0 even when an assertion above fails.
            quota["movie"] = 0
        }
    }

    @Test
    fun createdRoomIsOwnedByTheUserAndListedInItsCategory() {
        val create = openCreate()
        val categories = create.findViewById<RadioGroup>(R.id.create_room_category)
        // The form must show exactly these two categories before it is filled, since the submit
        // needs one to be picked.
        assertTrue(waitUntil { texts(categories) == listOf("热门", "交友") })
        create.findViewById<EditText>(R.id.create_room_name).setText("周末聊天室")
        create.findViewById<EditText>(R.id.create_room_greeting).setText("欢迎来玩")
        create.findViewById<EditText>(R.id.create_room_desc).setText("周末一起聊天")
        create.pickCover()
        create.click(R.id.create_room_submit)
        // A finishing activity is the success signal. The toast and the stored room are checked
        // only after it.
        assertTrue(waitUntil { create.isFinishing })
        assertEquals("房间创建成功", toast())
        val room = Backend.state.rooms.values.single { it["name"] == "周末聊天室" }
        assertEquals(10001, room["owner_id"])
        assertEquals(11, room["category"])
        // The cover must have been uploaded and saved as a URL under the backend's uploads path,
        // not as the local file Uri.
        assertTrue((room["icon"] as String).startsWith(Backend.baseUrl + "uploads/"))
        // The new room must come back first from the list call made with the same 11, which shows
        // it was listed.
        val listed = await(RoomApi.getRoomList(1, 11)).getOrThrow().data!!.data
        assertEquals("周末聊天室", listed.first().name)
    }

    @Test
    fun createFormNeedsANameACoverAFourDigitPasswordAndCleanTexts() {
        val create = openCreate()
        // Waits for the categories to load so each later toast comes from a field check.
        assertTrue(waitUntil { create.findViewById<RadioGroup>(R.id.create_room_category).childCount == 2 })
        // The checks run in order, so each submit shows the message for the first field still
        // missing.
        create.click(R.id.create_room_submit)
        assertEquals("请填写房间名称", toast())
        create.findViewById<EditText>(R.id.create_room_name).setText("好房间")
        create.click(R.id.create_room_submit)
        assertEquals("请选择房间封面", toast())
        create.pickCover()
        create.click(R.id.create_room_lock)
        // Turning the lock on makes the password required. Two digits fail the four-digit rule.
        create.findViewById<EditText>(R.id.create_room_password).setText("12")
        create.click(R.id.create_room_submit)
        assertEquals("请设置4位数字密码", toast())
        create.findViewById<EditText>(R.id.create_room_password).setText("1234")
        create.findViewById<EditText>(R.id.create_room_desc).setText("这里能赌博")
        create.click(R.id.create_room_submit)
        // This last message is polled rather than read right away. The form must stay open, and no
        // room with the name may exist in the backend.
        assertTrue(waitUntil { toast() == "房间介绍含有敏感词" })
        assertFalse(create.isFinishing)
        assertFalse(Backend.state.rooms.values.any { it["name"] == "好房间" })
    }

    @Test
    fun roomListLoadsTenRoomsAPageNewestFirst() {
        // Creates rooms 9001 to 9012 in category 99, named with suffixes 1 to 12.
        for (i in 1..12) {
            val id = (9000 + i).toString()
            Backend.state.rooms[id] = mutableMapOf("id" to id, "name" to "房间$i", "category" to 99, "status" to 0,
                    "owner_id" to 10002, "admins" to listOf<Int>(), "password" to "")
        }
        val page = open(RoomListPageFragment::class.java, Bundle().apply { putInt("cid", 99) })
        // Twelve rooms are more than one page of ten, so reaching 12 rows means a later page was
        // loaded as well.
        assertTrue(waitUntil { page.rows(R.id.room_list_recyclerview, R.id.item_room_name).size == 12 })
        // Newest first means the names count down from 12 to 1.
        assertEquals((12 downTo 1).map { "房间$it" }, page.rows(R.id.room_list_recyclerview, R.id.item_room_name))
        // The end-of-list view appears once no further page is left.
        assertTrue(page.findViewById<View>(R.id.load_more_load_end_view).shown())
    }
}
