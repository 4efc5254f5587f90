/*
 * Robolectric tests drive the film-room feature end to end against the in-process Backend state
 * and ChatRoomEndpoints. They log in as the host (10002) or a guest (10001) and open room 1004
 * through the chat-room router. They then check the room lists, chat, emoji, gifts, moderation,
 * playlist switching, album picking, room creation and seeking. Activity controllers gathered in
 * screens are torn down in reverse by leave, which also restores room 1004's playlist, current
 * video and members. Tests that change other Backend state undo it themselves. List helpers give
 * RecyclerViews a fixed measure and layout so their rows exist to read and click.
 */
package com.draretec.android.watch

import android.app.Activity
import android.os.Bundle
import android.support.v4.app.FragmentActivity
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.SeekBar
import android.widget.TextView
import android.widget.VideoView
import backend.Backend
import backend.ChatRoomEndpoints
import com.alibaba.android.arouter.launcher.ARouter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.draretec.android.watch.lib.R
import com.draretec.android.watch.lib.WatchConstants
import com.draretec.android.watch.lib.bean.WatchPlayingBean
import com.draretec.android.watch.lib.bean.WatchVideoBean
import com.draretec.android.watch.lib.view.CreateFilmRoomBottomSheetFragment
import com.draretec.android.watch.lib.view.SelectFilmFragment
import com.draretec.android.watch.lib.view.WatchFilmHomeFragment
import com.draretec.android.watch.lib.view.WatchRoomActivity
import com.draretec.android.watch.lib.view.WatchRoomFragment
import com.draretec.voice.baselib.base.BaseFragmentActivity
import com.draretec.voice.baselib.bean.SyUserBean
import com.draretec.voice.baselib.provider.SpManager
import com.draretec.voice.baselib.provider.route.WatchService
import com.draretec.voice.baselib.util.GsonUtils
import com.draretec.voice.client.message.lib.ClientMessageCenter
import com.draretec.voice.message.center.lib.bean.MessageBean
import com.draretec.voice.test.OtherPhone
import com.draretec.voice.test.logInWithIm
import com.draretec.voice.test.roomService
import com.draretec.voice.test.rows
import com.draretec.voice.test.startedScreen
import com.draretec.voice.test.tapRow
import com.draretec.voice.test.waitUntil
import com.draretec.voice.voice.lib.bean.RoomTypeResult
import com.draretec.voice.voice.lib.dialog.ChatRoomUserCardDialog
import com.draretec.voice.voice.lib.service.ChatRoomService
import com.draretec.voice.voice.lib.service.NetworkConnectChangedReceiver
import com.draretec.voice.voice.lib.ui.ChatRoomActivity
import com.letv.android.sdk.LetvPlayerSDK
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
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
import org.robolectric.shadows.ShadowVideoView

@RunWith(RobolectricTestRunner::class)
class WatchTest {

    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * Controllers of the activities the tests build, kept so leave can destroy them.
     */
    private val screens = mutableListOf<ActivityController<*>>()
    private var service: ServiceController<ChatRoomService>? = null
    /**
     * JUnit builds a new instance per test, so this snapshot is taken before each test and written
     * back by leave.
     */
    private val playlist = Backend.state.watchPlaylists["1004"]!!.toList()

    /**
     * Logged in as the given user (10002 owns the film room 1004) with IM, the room service running;
     * no message client of an earlier test's main screen (another user) hears the room.
     */
    private fun logIn(userId: Int) {
        // IM name comes from the id, e.g. 10002 gives "em10002".
        val me = SyUserBean(userid = userId, username = "u$userId", em_username = "em$userId")
        logInWithIm(me)
        ClientMessageCenter.disconnect()
        // The online list is read again every 30 s.
        SpManager.setKeyValue(SpManager.roleListTimeKey(), "30")
        LetvPlayerSDK.instance.init(app)
        service = roomService(me)
    }

    @After
    fun leave() {
        // Reversed so later screens go down before the ones under them; runCatching keeps one
        // failing teardown, such as a screen already destroyed in the rotation test, from skipping
        // the rest.
        screens.reversed().forEach { runCatching { it.pause().stop().destroy() } }
        service?.destroy()
        // A fresh mutable copy, so changes to the restored list don't reach the snapshot.
        Backend.state.watchPlaylists["1004"] = playlist.toMutableList()
        Backend.state.watchCurrent.clear()
        ChatRoomEndpoints.live("1004").members.clear()
    }

    private fun <A : Activity> started(type: Class<A>): A = startedScreen(type, screens)

    /** The film room as a tap in a list opens it: the router, then (type 7) the watch room, joined. */
    private fun openFilmRoom(): WatchRoomFragment {
        ChatRoomActivity.load("1004", "list")
        started(ChatRoomActivity::class.java)
        val room = started(WatchRoomActivity::class.java)
        val fragment = room.supportFragmentManager.findFragmentById(R.id.watch_room_container) as WatchRoomFragment
        // Waits for both the room info and the two queued episodes (101 and 102) in the playing
        // list, so callers can rely on both.
        assertTrue(waitUntil { fragment.presenter?.getRoomInfo() != null && room.rows(R.id.playing_list_view).size == 2 })
        return fragment
    }

    private fun Activity.laidOut(list: Int): RecyclerView {
        val recycler = findViewById<RecyclerView>(list)
        // An exact 480×4000 size lets these short lists lay out every row; without layout,
        // childCount stays 0 and no rows can be read.
        recycler.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
        recycler.layout(0, 0, 480, 4000)
        return recycler
    }

    private fun Activity.rows(list: Int, text: Int = R.id.item_film_list_name): List<String> {
        val recycler = laidOut(list)
        // Reads laid-out children in order and drops any row that lacks the given text view.
        return (0 until recycler.childCount).mapNotNull { recycler.getChildAt(it).findViewById<TextView>(text) }.map { it.text.toString() }
    }

    private fun Activity.clickRow(list: Int, row: Int, id: Int) {
        // row is a child index of the laid-out list; idling the main looper runs work the click
        // posted.
        laidOut(list).getChildAt(row).findViewById<View>(id).performClick()
        ShadowLooper.idleMainLooper()
    }

    private fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()

    /**
     * Collects the text of every TextView under the view, depth first.
     */
    private fun texts(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    /**
     * Prefers the text of a toast whose custom view is a TextView, and falls back to the plain
     * toast text otherwise.
     */
    private fun toast() = (ShadowToast.getLatestToast()?.view as? TextView)?.text?.toString() ?: ShadowToast.getTextOfLatestToast()

    @Test
    fun theProviderGivesTheFilmHomeAndOpensAFilmRoom() {
        logIn(10002)
        val watch = ARouter.getInstance().build("/watch/watch").navigation() as WatchService
        assertTrue(watch.getFragment() is WatchFilmHomeFragment)
        watch.startWatch(app, Bundle().apply { putString("data", "1004") })
        // The room id travels nested: a bundle extra "data" holding the string "data".
        val intent = shadowOf(app).nextStartedActivity
        assertEquals(WatchRoomActivity::class.java.name, intent.component?.className)
        assertEquals("1004", intent.getBundleExtra("data")!!.getString("data"))
    }

    @Test
    fun theFilmHomeListsTheFilmRoomsAndATapJoinsOne() {
        logIn(10001)
        val host = filmHome()
        // Waits until the list exists and holds exactly one room name.
        assertTrue(waitUntil { host.findViewById<RecyclerView>(R.id.room_list_recyclerview) != null && host.rows(R.id.room_list_recyclerview, R.id.film_name) == listOf("午夜影院") })
        // a tab per category, titled
        assertEquals(listOf("电影", "剧集"), texts(host.findViewById(R.id.room_page_tab)))
        // Tapping row 0 goes through the router to the watch room, whose intent must carry 1004.
        host.clickRow(R.id.room_list_recyclerview, 0, R.id.item_room_root)
        started(ChatRoomActivity::class.java)
        assertTrue(started(WatchRoomActivity::class.java).intent.getBundleExtra("data")!!.getString("data") == "1004")
    }

    @Test
    fun theFilmRoomIsJoinedPlaysTheListAndChats() {
        logIn(10002)
        val fragment = openFilmRoom()
        val room = fragment.activity!!
        assertEquals("午夜影院", room.text(R.id.watch_room_name))
        // Joining puts the host into the live room's members.
        assertTrue(ChatRoomEndpoints.live("1004").members.containsKey(10002))
        // The host's first video plays for the room.
        assertTrue(waitUntil { Backend.state.watchCurrent["1004"] == 101 })
        // The name shown is that of video 101.
        assertEquals("星际旅行 第1集", room.text(R.id.watch_room_film_name))
        room.findViewById<EditText>(R.id.watch_room_input).setText("开场了")
        room.findViewById<View>(R.id.watch_room_send).performClick()
        assertTrue(waitUntil { room.rows(R.id.watch_room_recyclerview_messages, R.id.item_watchroom_msg_my_message_msg).contains("开场了") })

        // an emoji from the panel goes to the others in the room
        val other = OtherPhone("10001")
        // A second client as 10001 joins channel 1004 to receive what the room sends.
        other.client.createChannel("1004", other).join(null)
        room.findViewById<View>(R.id.watch_room_emoji).performClick()
        val emojis = room.findViewById<View>(R.id.watch_room_rv_emoji)
        assertTrue(waitUntil { rows(emojis, R.id.item_emoji_name) == listOf("开心", "鼓掌", "爱心") })
        tapRow(emojis, R.id.item_emoji_name, "开心")
        // Logs the other client out before reading heard; single() fails unless exactly one
        // message arrived.
        other.client.logout(null)
        assertEquals("开心", GsonUtils.fromJson(other.heard.single(), MessageBean::class.java).emoji?.name)

        // 充值 asks, then the top-up opens over the room
        room.findViewById<View>(R.id.watch_room_charge).performClick()
        // Confirms the prompt through its positive button.
        ShadowDialog.getLatestDialog().findViewById<View>(com.draretec.voice.baselib.R.id.common_dialog_positive).performClick()
        // The top-up is a child fragment tagged "top_up".
        assertTrue(waitUntil { fragment.childFragmentManager.findFragmentByTag("top_up") != null })
    }

    @Test
    fun aFilmRoomTurnedWithoutFinishingLetsGoOfItsReceiverAndRoomService() {
        logIn(10002)
        val room = openFilmRoom().activity as WatchRoomActivity
        // a turn of the phone destroys the screen without finish()
        screens.last().pause().stop().destroy()
        // After a destroy without finish, no network receiver stays registered and the room's
        // service connection is unbound.
        assertTrue(shadowOf(app).registeredReceivers.none { it.broadcastReceiver is NetworkConnectChangedReceiver })
        assertFalse(room.connection in shadowOf(app).boundServiceConnections)
    }

    @Test
    fun theHostGivesToSilencesAndPutsOutAnOnlineUserFromTheirCard() {
        logIn(10002)
        // The balance is saved and raised to 1000 so the gift can be paid for, then put back after
        // the gift is heard.
        val coins = Backend.state.coins.getValue(10002)
        Backend.state.coins[10002] = 1000
        // Adds 10001 as a member with the current time so it appears in the online list.
        ChatRoomEndpoints.live("1004").members[10001] = System.currentTimeMillis()
        val room = openFilmRoom().activity!!
        val online = room.laidOut(R.id.watch_room_review_online)
        assertTrue(waitUntil { (online.adapter as BaseQuickAdapter<*, *>).data.any { (it as SyUserBean).userid == 10001 } })
        // Finds 10001's row afresh on each call, opens its card and waits until the dialog is
        // showing, so each action gets a newly opened card.
        val card = {
            val row = (online.adapter as BaseQuickAdapter<*, *>).data.indexOfFirst { (it as SyUserBean).userid == 10001 }
            room.clickRow(R.id.watch_room_review_online, row, R.id.item_watchroom_online_avatar)
            assertTrue(waitUntil { ShadowDialog.getLatestDialog() is ChatRoomUserCardDialog && ShadowDialog.getLatestDialog().isShowing })
            ShadowDialog.getLatestDialog()
        }
        card().findViewById<View>(R.id.user_card_follow).performClick()
        // A follow is stored as the pair (follower, followed).
        assertTrue(waitUntil { Backend.state.follows.contains(10002 to 10001) })
        // a gift: in the room's chat, and heard by the user
        val other = OtherPhone("10001")
        other.client.createChannel("1004", other).join(null)
        card().findViewById<View>(R.id.user_card_gift).performClick()
        val panel = room.findViewById<View>(R.id.watch_room_panel)
        assertTrue(waitUntil { rows(panel, R.id.item_chatroom_gifts_tv_name).contains("棒棒糖") })
        tapRow(panel, R.id.item_chatroom_gifts_tv_name, "棒棒糖")
        panel.findViewById<View>(R.id.chat_room_gift_btn_send).performClick()
        assertTrue(waitUntil { other.heard.any { GsonUtils.fromJson(it, MessageBean::class.java).gift?.name == "棒棒糖" } })
        other.client.logout(null)
        Backend.state.coins[10002] = coins
        val chat = room.laidOut(R.id.watch_room_recyclerview_messages).adapter as BaseQuickAdapter<*, *>
        // The gift message in the room's chat names 10001 as the receiver.
        assertTrue(chat.data.any { (it as MessageBean).receiver?.userid == 10001 && it.gift?.name == "棒棒糖" })
        card().findViewById<View>(R.id.user_card_silence).performClick()
        assertTrue(waitUntil { 10001 in ChatRoomEndpoints.live("1004").silenced })
        card().findViewById<View>(R.id.user_card_goout).performClick()
        assertTrue(waitUntil { 10001 in ChatRoomEndpoints.live("1004").kicked })
        // leave does not reset follows, silenced or kicked, so this test clears them itself.
        Backend.state.follows.remove(10002 to 10001)
        ChatRoomEndpoints.live("1004").silenced.clear()
        ChatRoomEndpoints.live("1004").kicked.clear()
    }

    @Test
    fun theHostSwitchesTheVideoFromThePlayingList() {
        logIn(10002)
        val room = openFilmRoom().activity!!
        assertEquals(listOf("星际旅行 第1集", "星际旅行 第2集"), room.rows(R.id.playing_list_view))
        // Row 1 is episode 2, video 102.
        room.clickRow(R.id.playing_list_view, 1, R.id.item_film_list_layout)
        assertTrue(waitUntil { Backend.state.watchCurrent["1004"] == 102 })
        assertEquals("星际旅行 第2集", room.text(R.id.watch_room_film_name))
        // the last one ends: the list starts over
        shadowOf(room.findViewById<VideoView>(R.id.watch_room_player)).onCompletionListener.onCompletion(null)
        assertTrue(waitUntil { Backend.state.watchCurrent["1004"] == 101 })
        assertEquals("星际旅行 第1集", room.text(R.id.watch_room_film_name))
    }

    @Test
    fun episodesPickedFromAnAlbumJoinThePlayingList() {
        logIn(10002)
        // Opens the picker for room 1004 with the type value from WatchConstants.
        BaseFragmentActivity.launch(app, SelectFilmFragment::class.java.name, Bundle().apply {
            putInt(WatchConstants.keyType(), WatchConstants.valueType())
            putInt(WatchConstants.keyRoomId(), 1004)
        })
        val picker = started(BaseFragmentActivity::class.java)
        assertTrue(waitUntil { picker.rows(R.id.select_film_page_recyclerView) == listOf("星际旅行", "老城故事") })
        picker.clickRow(R.id.select_film_page_recyclerView, 0, R.id.item_film_list_layout)
        // The first album, 星际旅行, has three episodes; adding them to the queued 101 and 102 leaves
        // each id once: 101, 102, 103.
        assertTrue(waitUntil { picker.findViewById<RecyclerView>(R.id.item_film_list_episode_view) != null && picker.rows(R.id.item_film_list_episode_view).size == 3 })
        picker.findViewById<View>(R.id.item_film_list_episode_add).performClick()
        assertTrue(waitUntil { picker.isFinishing })
        assertEquals(listOf(101, 102, 103), Backend.state.watchPlaylists["1004"])
    }

    @Test
    fun aFilmRoomForTwoIsCreatedWithItsFilms() {
        logIn(10001)
        // A bare host activity, kept in screens so leave tears it down.
        val host = Robolectric.buildActivity(FragmentActivity::class.java).also { screens.add(it) }.setup().get()
        val sheet = CreateFilmRoomBottomSheetFragment().apply {
            arguments = Bundle().apply { putParcelableArrayList(WatchConstants.ArgKeys.videoListKey(), arrayListOf(WatchVideoBean(101), WatchVideoBean(102))) }
        }
        // commitNow builds the sheet's views at once, so the next lines can find them.
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, sheet).commitNow()
        host.findViewById<EditText>(R.id.create_film_room_name).setText("两人影院")
        // Picks the two-person option, which the list later shows as "两人一起•观影".
        host.findViewById<View>(R.id.create_film_room_two).performClick()
        host.findViewById<View>(R.id.create_film_room_create).performClick()
        assertTrue(waitUntil { host.isFinishing })
        // single() demands exactly one room with that name; its id keys the playlist.
        val room = Backend.state.rooms.values.single { it["name"] == "两人影院" }
        assertEquals(listOf(101, 102), Backend.state.watchPlaylists[room["id"]])
        // the film rooms' list shows it as a room for two
        val list = filmHome()
        assertTrue(waitUntil { list.findViewById<RecyclerView>(R.id.room_list_recyclerview) != null && list.rows(R.id.room_list_recyclerview, R.id.film_name).contains("两人影院") })
        val row = list.rows(R.id.room_list_recyclerview, R.id.film_name).indexOf("两人影院")
        // Reads the type label from the same row index as the name.
        assertEquals("两人一起•观影", list.rows(R.id.room_list_recyclerview, R.id.room_type)[row])
        // The created room is removed here because leave does not remove rooms.
        Backend.state.rooms.remove(room["id"])
    }

    /** The film rooms' home with two categories, as the rooms tab shows it. */
    private fun filmHome(): FragmentActivity {
        val host = Robolectric.buildActivity(FragmentActivity::class.java).also { screens.add(it) }.setup().get()
        val home = WatchFilmHomeFragment()
        // Two categories, 71 and 72, under room type 7.
        home.setRoomType(arrayListOf(RoomTypeResult(71, "电影"), RoomTypeResult(72, "剧集")), 7)
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, home).commitNow()
        return host
    }

    /** The host's bar spans the film that plays, however long, and a drag seeks the room there. */
    @Test
    fun theHostsBarSpansTheWholeFilm() {
        logIn(10002)
        val room = openFilmRoom().activity!!
        val player = room.findViewById<VideoView>(R.id.watch_room_player)
        val bar = room.findViewById<SeekBar>(R.id.watch_room_seek)
        // a film of two and a half hours is ready
        shadowOf(player).setDuration(9_000_000)
        shadowOf(player).onPreparedListener.onPrepared(null)
        bar.progress = 8_000_000
        // Ending the drag is what seeks the player to the bar's progress.
        shadowOf(bar).onSeekBarChangeListener.onStopTrackingTouch(bar)
        assertEquals(8_000_000, player.currentPosition)
    }

    /** A guest told of the host's paused place in another film goes there once that film is loaded. */
    @Test
    fun aGuestFollowsTheHostsSeekIntoAnotherFilm() {
        logIn(10001)
        val fragment = openFilmRoom()
        val player = fragment.activity!!.findViewById<VideoView>(R.id.watch_room_player)
        // Waits for the first video to load so a later change of path can be seen.
        assertTrue(waitUntil { shadowOf(player).videoPath != null })
        val first = shadowOf(player).videoPath
        // Seeks to 60,000 ms in video 102; false leaves the player paused there once the new video
        // is loaded.
        fragment.seekVideo(60_000, WatchPlayingBean(102), false)
        assertTrue(waitUntil { shadowOf(player).videoPath != first })
        assertEquals(60_000, player.currentPosition)
        assertEquals(ShadowVideoView.PAUSE, shadowOf(player).currentVideoState)
    }

    /** Only the host picks and seeks: a guest's bar is off, and its picks change nothing. */
    @Test
    fun onlyTheHostPicksAndSeeks() {
        logIn(10001)
        val fragment = openFilmRoom()
        val room = fragment.activity!!
        // A guest's seek bar is disabled.
        assertFalse(room.findViewById<SeekBar>(R.id.watch_room_seek).isEnabled)
        room.clickRow(R.id.playing_list_view, 1, R.id.item_film_list_layout)
        // A guest's tap on another episode shows only this toast.
        assertEquals("只有房主可以切换视频哦～", toast())
        // Even a direct play request through the presenter leaves no current video on the backend
        // for a guest.
        fragment.presenter?.startWatchPlay(fragment.getCurrentVideo())
        ShadowLooper.idleMainLooper()
        assertNull(Backend.state.watchCurrent["1004"])
    }
}
