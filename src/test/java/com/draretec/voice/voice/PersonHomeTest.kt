/*
 * Exercises the person home page, the profile editor's photo wall and the voice card screens under
 * Robolectric, seeding and inspecting the backend through Backend.state. Each test creates users
 * with newUser, logs in with logIn, and opens screens either by route inside BaseFragmentActivity
 * through open or directly as activities. Controllers for the screens under test are added to
 * screens, so the @After hook closes them. Clicks always idle the main looper so posted work runs
 * before the next check, and waitUntil covers loads. Navigation away is checked through the shadow
 * application's next started activity instead of by running the target.
 */
package com.draretec.voice.voice

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.media.MediaPlayer
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentActivity
import android.view.View
import android.widget.TextView
import backend.Backend
import com.alibaba.android.arouter.launcher.ARouter
import com.draretec.voice.baselib.base.BaseFragmentActivity
import com.draretec.voice.baselib.base.TransparentFragmentActivity
import com.draretec.voice.baselib.bean.SyUserBean
import com.draretec.voice.baselib.constant.CommonConstants
import com.draretec.voice.baselib.provider.SpManager
import com.draretec.voice.input.lib.SyInputLayout
import com.draretec.voice.test.newBackendUser
import com.draretec.voice.test.useBackend
import com.draretec.voice.test.waitUntil
import com.draretec.voice.voice.lib.R
import com.draretec.voice.voice.lib.ui.EditPersonHomeActivity
import com.luck.picture.lib.PictureSelectorActivity
import org.junit.After
import org.junit.Before
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowSystemClock
import org.robolectric.shadows.util.DataSource
import java.io.File
import java.time.Duration
import java.util.Base64

@RunWith(RobolectricTestRunner::class)
class PersonHomeTest {

    /**
     * A getter, so each use reads the application of the current test.
     */
    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * Only controllers added here are closed after the test; the picker built in the photo test is
     * not added.
     */
    private val screens = mutableListOf<ActivityController<*>>()

    /** The emoji the name views draw, as the start installs them. */
    @Before
    fun installEmoji() {
        SyInputLayout.install()
    }

    @After
    fun close() {
        // Walks each screen through pause, stop and destroy in lifecycle order.
        screens.forEach { it.pause().stop().destroy() }
    }

    /** A user of the backend, with the given fields over plain defaults. */
    private fun newUser(name: String, vararg fields: Pair<String, Any?>) =
            newBackendUser(name, "gender" to 1, "age" to 20, "level" to 1, "is_streamer" to 0, *fields)

    /** Logged in as the user, as after a login. */
    private fun logIn(id: Int) {
        useBackend(id)
        // Round-trips the backend record through Gson into a SyUserBean, so the stored current
        // user holds the backend's fields as they are now; after changing the backend record, a
        // test must log in again for the stored copy to show the change.
        SpManager.setCurrentUserInfo(Backend.gson.fromJson(Backend.gson.toJson(Backend.state.user(id)), SyUserBean::class.java))
    }

    /** A screen the app opens by route in the fragment host, with these extras. */
    private fun open(path: String, extras: Intent.() -> Unit = {}): FragmentActivity {
        // Navigates the route only to learn the fragment's class name; the intent carries the
        // name, not this instance.
        val name = (ARouter.getInstance().build(path).navigation() as Fragment).javaClass.name
        val intent = Intent(app, BaseFragmentActivity::class.java)
                .putExtra(TransparentFragmentActivity.INTENT_PARAMS_FRAGMENT_NAME, name).apply(extras)
        return Robolectric.buildActivity(BaseFragmentActivity::class.java, intent).also { screens.add(it) }.setup().get()
    }

    /**
     * The user id extra picks whose page opens.
     */
    private fun openPersonHome(uid: Int) = open("/voice/PersonHomeFragment") { putExtra(CommonConstants.PERSON_KEY_USER_ID, uid) }

    private fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()

    /**
     * Checks only the view's own visibility, not its parents', unlike dialogShows.
     */
    private fun Activity.shows(id: Int) = findViewById<View>(id).visibility == View.VISIBLE

    private fun click(view: View) {
        view.performClick()
        ShadowLooper.idleMainLooper()
    }

    private fun Activity.click(id: Int) = click(findViewById(id))

    /**
     * Acts on the most recent dialog and fails if none has been shown.
     */
    private fun clickInDialog(id: Int) = click(ShadowDialog.getLatestDialog().findViewById(id))

    @Test
    fun aVisitorSeesThePersonFollowsThemAndJoinsTheirRoom() {
        val host = newUser("阿澄", "is_streamer" to 1, "signature" to "晚上好")
        val fan = newUser("常客")
        val me = newUser("路人")
        Backend.state.joinedRooms[host] = mutableMapOf("id" to "88001", "name" to "深夜电台")
        // One logged gift from fan to host fills one slot of the wall and one board entry, so
        // board user1 shows and user2 stays hidden.
        Backend.state.giftLog.add(mapOf("from" to fan, "to" to host, "giftid" to 1, "nums" to 3, "price" to 1, "rid" to "88001",
                "time" to System.currentTimeMillis()))
        logIn(me)
        val page = openPersonHome(host)
        assertTrue(waitUntil { page.text(R.id.person_tv_name) == "阿澄" && page.shows(R.id.person_live_rl) && page.shows(R.id.person_gift_wall_layout) })
        assertEquals("晚上好", page.text(R.id.person_tv_sign))
        assertEquals("深夜电台", page.text(R.id.person_tv_goroom_title2))
        assertTrue(waitUntil { page.text(R.id.person_gift_wall_num).startsWith("礼物墙(1/") && page.shows(R.id.chatroom_board_user1) })
        assertFalse(page.shows(R.id.chatroom_board_user2))
        // Opening someone else's page records a visit; the own-page test checks that no visit is
        // recorded.
        assertTrue(Backend.state.visits.contains(me to host))

        page.click(R.id.person_tv_follow)
        // After following, the follow button hides and the fan count reads 1.
        assertTrue(waitUntil { !page.shows(R.id.person_tv_follow) && page.text(R.id.person_tv_fans_num) == "1" })
        assertTrue(Backend.state.follows.contains(me to host))

        page.click(R.id.person_live_rl)
        val room = shadowOf(app).nextStartedActivity
        // Joining passes the host's room id as the room_id extra.
        assertEquals("88001", room.getStringExtra("room_id"))
    }

    @Test
    fun ownPageOffersEditInsteadOfChatAndFollow() {
        val me = newUser("阿青")
        logIn(me)
        val page = openPersonHome(me)
        assertTrue(waitUntil { page.text(R.id.person_tv_name) == "阿青" })
        assertTrue(page.shows(R.id.person_iv_edit))
        assertFalse(page.shows(R.id.person_ly_chat_follow))
        assertFalse(page.shows(R.id.person_iv_more))
        assertTrue(page.shows(R.id.person_tv_publish))
        assertFalse(Backend.state.visits.any { it.second == me })
        page.click(R.id.person_iv_edit)
        assertEquals(EditPersonHomeActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
    }

    @Test
    fun unfollowingFromTheMoreMenuAsksFirstAndBringsTheButtonBack() {
        val host = newUser("阿澄")
        val me = newUser("路人")
        // The follow already exists, so the page opens with the follow button hidden.
        Backend.state.follows.add(me to host)
        logIn(me)
        val page = openPersonHome(host)
        assertTrue(waitUntil { page.text(R.id.person_tv_name) == "阿澄" && !page.shows(R.id.person_tv_follow) })

        page.click(R.id.person_iv_more)
        assertEquals("取消关注", (ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.person_home_more_follow)).text)
        clickInDialog(R.id.person_home_more_follow)
        // The first menu tap only asks for confirmation, so the follow is still present.
        assertTrue(Backend.state.follows.contains(me to host))
        clickInDialog(R.id.voice_confirm_ok)
        assertTrue(waitUntil { page.shows(R.id.person_tv_follow) })
        assertFalse(Backend.state.follows.contains(me to host))
    }

    /** A one-pixel PNG in the cache folder, as the gallery would hold it. */
    private fun galleryPicture(): File = File(app.cacheDir, "gallery.png").apply {
        // writeBytes replaces any earlier file at this path, so each call gives the same content.
        writeBytes(Base64.getDecoder().decode("iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8BQDwAEhQGAhKmMIQAAAABJRU5ErkJggg=="))
    }

    @Test
    fun addingAPictureToMyPhotoWallUploadsIt() {
        val me = newUser("阿青")
        logIn(me)
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val controller = Robolectric.buildActivity(EditPersonHomeActivity::class.java).also { screens.add(it) }
        val edit = controller.setup().get()
        assertFalse(edit.shows(R.id.edit_person_photo1))

        edit.click(R.id.edit_person_photo_add)
        // Without streamer status the chooser hides the video option;
        // aStreamersPhotoWallAlsoTakesVideo checks the opposite.
        assertFalse(dialogShows(R.id.icon_select_video))
        clickInDialog(R.id.icon_select_photo)
        val pick = shadowOf(edit).nextStartedActivityForResult
        assertEquals(PictureSelectorActivity::class.java.name, pick.intent.component!!.className)
        val picker = Robolectric.buildActivity(PictureSelectorActivity::class.java, pick.intent).setup().get()
        picker.choose(listOf(galleryPicture().path))
        // Hands the picker's result intent back to the editor as if the picker had returned
        // normally.
        shadowOf(edit).receiveResult(pick.intent, Activity.RESULT_OK, shadowOf(picker).resultIntent)

        assertTrue(waitUntil { edit.shows(R.id.edit_person_photo1) })
        // The upload stores the picture under the backend's uploads path in photo_imgurl1.
        val url = Backend.state.user(me)!!["photo_imgurl1"] as String
        assertTrue(url.startsWith(Backend.baseUrl + "uploads/"))
        // With one photo on the wall, the add button is still offered.
        assertTrue(edit.shows(R.id.edit_person_photo_add))
    }

    /**
     * Walks from the view up through each parent that is a View and requires all of them to be
     * VISIBLE, so a hidden container counts as not shown.
     */
    private fun dialogShows(id: Int) = generateSequence(ShadowDialog.getLatestDialog().findViewById<View>(id)) { it.parent as? View }.all { it.visibility == View.VISIBLE }

    @Test
    fun aStreamersPhotoWallAlsoTakesVideo() {
        logIn(newUser("阿星", "is_streamer" to 1))
        val edit = Robolectric.buildActivity(EditPersonHomeActivity::class.java).also { screens.add(it) }.setup().get()
        edit.click(R.id.edit_person_photo_add)
        assertTrue(dialogShows(R.id.icon_select_video))
    }

    @Test
    fun aFullPhotoWallHasNoAddButton() {
        // Two photos still leave the add button; the third added below hides it, so the wall holds
        // at most three.
        val me = newUser("阿青", "photo_imgurl1" to "http://127.0.0.1/1.jpg", "photo_imgurl2" to "http://127.0.0.1/2.jpg")
        logIn(me)
        val two = Robolectric.buildActivity(EditPersonHomeActivity::class.java).also { screens.add(it) }.setup().get()
        assertTrue(two.shows(R.id.edit_person_photo2))
        assertTrue(two.shows(R.id.edit_person_photo_add))

        Backend.state.user(me)!!["photo_imgurl3"] = "http://127.0.0.1/3.jpg"
        logIn(me)
        val three = Robolectric.buildActivity(EditPersonHomeActivity::class.java).also { screens.add(it) }.setup().get()
        assertTrue(three.shows(R.id.edit_person_photo3))
        assertFalse(three.shows(R.id.edit_person_photo_add))
    }

    @Test
    fun someonesVoiceCardPlays() {
        logIn(newUser("路人"))
        val voice = Backend.baseUrl + "uploads/card.m4a"
        // Registers a 7000 ms duration for the voice URL so the shadow player can prepare that
        // source; the card shows it as 7".
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(voice), ShadowMediaPlayer.MediaInfo(7000, 0))
        val players = mutableListOf<MediaPlayer>()
        // Collects every player created, so the test can check that exactly one exists and is
        // playing.
        ShadowMediaPlayer.setCreateListener { player, _ -> players.add(player) }
        val singer = newUser("阿澄", "voice_url" to voice, "voice_duration" to 7)
        val card = open("/find/PersonVoiceCardFragment") { putExtra(CommonConstants.PERSON_KEY_USER_ID, singer) }
        assertTrue(waitUntil { card.shows(com.draretec.voice.find.R.id.find_voice_card_play) })
        assertEquals("阿澄", card.text(com.draretec.voice.find.R.id.find_voice_card_name))
        assertEquals("7\"", card.text(com.draretec.voice.find.R.id.find_voice_card_time))
        assertFalse(card.shows(com.draretec.voice.find.R.id.find_voice_card_record))
        // Runs queued main-thread work before the tap.
        ShadowLooper.idleMainLooper()
        card.click(com.draretec.voice.find.R.id.find_voice_card_play)
        assertTrue(players.single().isPlaying)
    }

    @Test
    fun withoutAVoiceMyCardOffersToRecordOne() {
        val me = newUser("阿青")
        logIn(me)
        // Without a user id extra, the card opens as the logged-in user's own card.
        val card = open("/find/PersonVoiceCardFragment")
        // isShown also requires every ancestor to be visible.
        assertTrue(waitUntil { card.findViewById<View>(com.draretec.voice.find.R.id.find_voice_card_empty).isShown })
        assertTrue(card.shows(com.draretec.voice.find.R.id.find_voice_card_record))
        assertFalse(card.shows(com.draretec.voice.find.R.id.find_voice_card_play))
        card.click(com.draretec.voice.find.R.id.find_voice_card_record)
        val recorder = shadowOf(app).nextStartedActivity
        assertTrue(recorder.getStringExtra(TransparentFragmentActivity.INTENT_PARAMS_FRAGMENT_NAME)!!.endsWith("MyVoiceCardFragment"))
    }

    @Test
    fun recordingMyVoiceCardMakesItMyVoice() {
        val me = newUser("阿青")
        logIn(me)
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val recorder = open("/voice/MyVoiceCardFragment")
        recorder.click(R.id.my_voice_card_record)
        assertEquals("停止录音", recorder.text(R.id.my_voice_card_record))
        // What the microphone gave, six seconds of it.
        File(app.cacheDir, "voice_card.m4a").writeBytes(ByteArray(2048) { it.toByte() })
        // Advancing the clock by 6 seconds between start and stop makes the recorded length read
        // 6".
        ShadowSystemClock.advanceBy(Duration.ofSeconds(6))
        recorder.click(R.id.my_voice_card_record)
        assertEquals("6\"", recorder.text(R.id.my_voice_card_time))

        recorder.click(R.id.my_voice_card_save)
        assertTrue(waitUntil { recorder.isFinishing })
        val user = Backend.state.user(me)!!
        assertTrue((user["voice_url"] as String).startsWith(Backend.baseUrl + "uploads/"))
        assertEquals(6, (user["voice_duration"] as Number).toInt())
        // Saving also updates the stored current user, so the app-side copy matches the backend.
        assertEquals(user["voice_url"], SpManager.getCurrentUserInfo()!!.voice_url)
    }
}
