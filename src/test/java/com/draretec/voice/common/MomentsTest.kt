/*
 * Drives the moments features against the test backend: the tab with its square and following
 * pages, likes and comments in the feed, the publish form with a picture and a place, deleting,
 * liking twice and the inbox. Screens are fragments shown in BaseFragmentActivity, opened by route
 * or by fragment name, and every controller built is kept in screens so close() tears it down.
 * Users and moments are written straight into Backend.state, and logIn makes the app act as that
 * user both at the backend and in local storage. click() moves the clock on before each tap, and
 * list helpers force a layout so rows exist to read.
 */
package com.draretec.voice.common

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.location.Location
import android.location.LocationManager
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentActivity
import android.support.v4.view.ViewPager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.TextView
import backend.Backend
import com.alibaba.android.arouter.launcher.ARouter
import com.draretec.voice.baselib.base.BaseFragmentActivity
import com.draretec.voice.baselib.base.TransparentFragmentActivity
import com.draretec.voice.baselib.bean.SyUserBean
import com.draretec.voice.baselib.constant.CommonConstants
import com.draretec.voice.baselib.provider.SpManager
import com.draretec.voice.common.model.SyMomentModel
import com.draretec.voice.common.ui.SyCommentRecyclerFragment
import com.draretec.voice.common.ui.SyMomentRecyclerFragment
import com.draretec.voice.location.fragment.SelectAddressFragment
import com.draretec.voice.mine.view.fragment.MomentCreateFragment
import com.draretec.voice.test.await
import com.draretec.voice.test.newBackendUser
import com.draretec.voice.test.useBackend
import com.draretec.voice.test.waitUntil
import com.luck.picture.lib.PictureSelectorActivity
import org.junit.After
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
import org.robolectric.shadows.ShadowSystemClock
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.time.Duration
import java.util.Base64

@RunWith(RobolectricTestRunner::class)
class MomentsTest {

    private val app get() = RuntimeEnvironment.getApplication()
    private val screens = mutableListOf<ActivityController<*>>()

    @After
    fun close() {
        screens.forEach { it.pause().stop().destroy() }
    }

    /**
     * Returns the id of a new backend user who is 20, level 1, gender 1 and not a streamer.
     */
    private fun newUser(name: String) = newBackendUser(name, "gender" to 1, "age" to 20, "level" to 1, "is_streamer" to 0)

    private fun logIn(id: Int) {
        useBackend(id)
        // The backend's user record goes through JSON into SyUserBean, so the stored user matches
        // what the backend serves.
        SpManager.setCurrentUserInfo(Backend.gson.fromJson(Backend.gson.toJson(Backend.state.user(id)), SyUserBean::class.java))
    }

    private fun logOut() {
        // useBackend() with no id, an empty token and no stored user make up the guest state the
        // following tab checks.
        useBackend()
        SpManager.setAccessToken("")
        SpManager.removeCurrentUserInfo()
    }

    /** A moment of the backend, as if its author had published it. */
    private fun moment(author: Int, content: String): Int {
        // Ids go one past the highest key, or 101 in an empty table, so a new moment never
        // replaces a seeded one; keys 101 and 102 give 103.
        val id = (Backend.state.moments.keys.maxOrNull() ?: 100) + 1
        // interact_status "1" means comments are open; the inbox test sees it turn to "0" once
        // they are closed.
        Backend.state.moments[id] = mutableMapOf("momentsid" to id, "userid" to author, "content" to content, "position" to "",
                "images" to emptyList<String>(), "create_time" to "2024-05-03 08:00", "interact_status" to "1")
        return id
    }

    /** A screen the app opens by route in the fragment host. */
    private fun open(path: String, extras: Intent.() -> Unit = {}): FragmentActivity {
        // Navigating a fragment route yields an instance; only its class name is used, and the
        // host makes its own copy from that name.
        val name = (ARouter.getInstance().build(path).navigation() as Fragment).javaClass.name
        return host(Intent(app, BaseFragmentActivity::class.java).putExtra(TransparentFragmentActivity.INTENT_PARAMS_FRAGMENT_NAME, name).apply(extras))
    }

    /**
     * The controller is added before setup(), so close() reaches it as well.
     */
    private fun host(intent: Intent): FragmentActivity =
        Robolectric.buildActivity(BaseFragmentActivity::class.java, intent).also { screens.add(it) }.setup().get()

    private fun openSquare() = host(Intent(app, BaseFragmentActivity::class.java)
            .putExtra(TransparentFragmentActivity.INTENT_PARAMS_FRAGMENT_NAME, SyMomentRecyclerFragment::class.java.name)
            .putExtra(CommonConstants.MomentType.MOMENT_FROM, CommonConstants.MomentType.MOMENT_FROM_SQUARE))

    /** The rows of the list, laid out; the given view of each, among those shown. */
    private fun <V : View> RecyclerView.rows(id: Int): List<V> {
        // A 480 by 8000 box lays out every row of these short lists at once.
        measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY))
        layout(0, 0, 480, 8000)
        return (0 until childCount).mapNotNull { getChildAt(it).findViewById<V>(id) }
                .filter { view -> generateSequence<View>(view) { it.parent as? View }.takeWhile { it !== this }.all { it.visibility == View.VISIBLE } }
    }

    private fun RecyclerView.texts(id: Int) = rows<TextView>(id).map { it.text.toString() }

    /** The view in the row whose moment text is content. */
    private fun <V : View> RecyclerView.inRow(content: String, id: Int): V {
        // The call lays the rows out first; first() then throws if no row shows this content.
        rows<View>(R.id.txt_content)
        // For a row without the text view, null.toString() gives "null", which matches no content
        // used here.
        val row = (0 until childCount).map { getChildAt(it) }.first { it.findViewById<TextView>(R.id.txt_content)?.text.toString() == content }
        return row.findViewById(id)
    }

    /** A tap, a second after the last one, as the screens' double-tap guards expect. */
    private fun click(view: View) {
        // Each tap comes a second after the clock's last time, and idling afterwards runs what the
        // tap posted.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1))
        view.performClick()
        ShadowLooper.idleMainLooper()
    }

    private fun Activity.feed() = findViewById<RecyclerView>(R.id.common_moment_recycler_view)

    private fun toast() = (ShadowToast.getLatestToast()?.view as? TextView)?.text?.toString()

    /** The moment texts of the moments tab's page, once the pager has made it. */
    private fun FragmentActivity.page(index: Int): List<String> =
            supportFragmentManager.fragments[0].childFragmentManager.fragments.getOrNull(index)?.view
                    ?.findViewById<RecyclerView>(R.id.common_moment_recycler_view)?.texts(R.id.txt_content) ?: emptyList()

    @Test
    fun theMomentsTabShowsTheSquareAndOpensPublishing() {
        logIn(newUser("阿青"))
        val tab = open("/mine/MomentSquareContainerFragment")
        // Both texts come from moments the backend is seeded with.
        assertTrue(waitUntil { tab.page(0).containsAll(listOf("今晚的月亮好圆", "周末一起来听歌呀")) })

        click(tab.findViewById(R.id.publish_moment))
        // Publishing is started for a result, with the form's fragment name and title in the
        // intent.
        val create = shadowOf(tab).nextStartedActivityForResult
        assertEquals(MomentCreateFragment::class.java.name, create.intent.getStringExtra(TransparentFragmentActivity.INTENT_PARAMS_FRAGMENT_NAME))
        assertEquals("发布动态", create.intent.getStringExtra(TransparentFragmentActivity.INTENT_PARAMS_FRAGMENT_TITLE))
    }

    @Test
    fun theFollowingTabShowsWhomOneFollowsAndNeedsLogin() {
        val me = newUser("阿青")
        val followed = newUser("阿澄")
        moment(followed, "关注的人发的")
        // A follow is stored as the pair of follower and followed.
        Backend.state.follows.add(me to followed)
        logIn(me)
        val tab = open("/mine/MomentSquareContainerFragment")
        tab.findViewById<ViewPager>(R.id.moment_square_viewpager).currentItem = 1
        assertTrue(waitUntil { tab.page(1) == listOf("关注的人发的") })

        logOut()
        val guest = open("/mine/MomentSquareContainerFragment")
        val pager = guest.findViewById<ViewPager>(R.id.moment_square_viewpager)
        pager.currentItem = 1
        // As a guest, moving to the following page is sent back to page 0 and a dialog is shown.
        assertEquals(0, pager.currentItem)
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
    }

    @Test
    fun theFeedLikesAndComments() {
        val me = newUser("阿青")
        val other = moment(newUser("阿澄"), "晚霞")
        logIn(me)
        val square = openSquare()
        assertTrue(waitUntil { square.feed().texts(R.id.txt_content).contains("晚霞") })

        // The count turns to "1" on the row at once, while the backend records the (user, moment)
        // like pair only once its request lands.
        click(square.feed().inRow<View>("晚霞", R.id.ll_praise_root))
        assertEquals("1", square.feed().inRow<TextView>("晚霞", R.id.tv_praise_number).text)
        assertTrue(waitUntil { Backend.state.momentLikes.contains(me to other) })

        click(square.feed().inRow<View>("晚霞", R.id.ll_comment_root))
        // The comment screen is started for a result, so it is built here from the recorded
        // intent.
        val comments = Robolectric.buildActivity(TransparentFragmentActivity::class.java, shadowOf(square).nextStartedActivityForResult.intent)
                .also { screens.add(it) }.setup().get()
        assertEquals(SyCommentRecyclerFragment::class.java, comments.supportFragmentManager.fragments[0].javaClass)
        comments.findViewById<EditText>(R.id.common_comment_input).setText("真好看")
        click(comments.findViewById(R.id.common_comment_send))
        val list = comments.findViewById<RecyclerView>(R.id.common_comment_recycler_view)
        assertTrue(waitUntil { list.texts(R.id.common_comment_content) == listOf("真好看") })
        assertEquals("1条评论", comments.findViewById<TextView>(R.id.common_comment_title).text)
        assertEquals(listOf(me), Backend.state.momentComments.filter { it["momentid"] == other }.map { it["userid"] })
        // The new comment is also counted back on the feed's row.
        assertTrue(waitUntil { square.feed().inRow<TextView>("晚霞", R.id.tv_comment_number).text == "1" })
    }

    /** A one-pixel PNG, as the gallery would hold it. */
    private fun galleryPicture(): File = File(app.cacheDir, "gallery.png").apply {
        writeBytes(Base64.getDecoder().decode("iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8BQDwAEhQGAhKmMIQAAAABJRU5ErkJggg=="))
    }

    private fun openCreate() = open("/mine/MomentCreateFragment") {
        putExtra(TransparentFragmentActivity.INTENT_PARAMS_FRAGMENT_TITLE, "发布动态")
    }

    @Test
    fun aPublishedMomentWithAPictureShowsInTheSquare() {
        val me = newUser("阿青")
        logIn(me)
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val create = openCreate()
        create.findViewById<EditText>(R.id.content).setText("第一条动态")
        // The counter shows what is left of the limit: five characters typed leave 135.
        assertEquals("还能输入135个字符", create.findViewById<TextView>(R.id.input_count).text)

        val grid = create.findViewById<RecyclerView>(R.id.recycler)
        // An empty grid holds one cell, the add button; tapping it opens the choice dialog.
        assertEquals(1, grid.rows<View>(R.id.mine_grid_image).size)
        click(grid.getChildAt(0))
        click(ShadowDialog.getLatestDialog().findViewById(R.id.icon_select_photo))
        val pick = shadowOf(create).nextStartedActivityForResult
        assertEquals(PictureSelectorActivity::class.java.name, pick.intent.component!!.className)
        val picker = Robolectric.buildActivity(PictureSelectorActivity::class.java, pick.intent).setup().get()
        // The chosen file's result is handed back to the form with receiveResult, which grows the
        // grid to the picture plus the add cell.
        picker.choose(listOf(galleryPicture().path))
        shadowOf(create).receiveResult(pick.intent, Activity.RESULT_OK, shadowOf(picker).resultIntent)
        assertEquals(2, grid.rows<View>(R.id.mine_grid_image).size)

        click(create.findViewById(R.id.right_text))
        assertTrue(waitUntil { create.isFinishing })
        assertEquals("发布成功!", toast())
        assertEquals(Activity.RESULT_OK, shadowOf(create).resultCode)
        val published = Backend.state.moments.values.single { it["userid"] == me }
        assertEquals("第一条动态", published["content"])
        // The picture is uploaded first, so the stored address lies under the backend's uploads
        // path.
        assertTrue((published["images"] as List<*>).single().toString().startsWith(Backend.baseUrl + "uploads/"))

        val square = openSquare()
        // The new moment is first in the square.
        assertTrue(waitUntil { square.feed().texts(R.id.txt_content).firstOrNull() == "第一条动态" })
    }

    @Test
    fun aPlacePickedForAMomentIsPublishedWithIt() {
        val me = newUser("阿青")
        logIn(me)
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        // A simulated GPS fix lets the form locate without a real provider.
        shadowOf(app.getSystemService(LocationManager::class.java)).simulateLocation(Location(LocationManager.GPS_PROVIDER).apply {
            latitude = 31.2304; longitude = 121.4737; time = System.currentTimeMillis()
        })
        val create = openCreate()
        create.findViewById<EditText>(R.id.content).setText("在公园")
        // a tap locates, the next opens the picker in the form's place
        click(create.findViewById(R.id.location))
        assertTrue(waitUntil { create.findViewById<View>(R.id.disable_location).visibility == View.VISIBLE })
        click(create.findViewById(R.id.location))
        // The picker is a fragment added to the form's own manager; single() fails if there is
        // none or more than one.
        val picker = create.supportFragmentManager.fragments.filterIsInstance<SelectAddressFragment>().single()
        val places = picker.view!!.findViewById<RecyclerView>(R.id.list)
        assertTrue(waitUntil { places.rows<TextView>(R.id.location_item_title).size > 1 })
        click(places.getChildAt(1))
        // Going back removes the picker and returns to the form, whose place text now begins with
        // the picked name and ";".
        create.onBackPressed()
        ShadowLooper.idleMainLooper()
        assertTrue(create.findViewById<TextView>(R.id.location).text.startsWith("人民公园餐厅;"))
        click(create.findViewById(R.id.right_text))
        assertTrue(waitUntil { create.isFinishing })
        // The position stored is the picked place's "name;latitude,longitude", not the simulated
        // fix of 31.2304,121.4737.
        assertEquals("人民公园餐厅;31.232115,121.475851", Backend.state.moments.values.single { it["userid"] == me }["position"])
    }

    @Test
    fun thePublishFormRefusesNothingAndBannedWords() {
        val me = newUser("阿青")
        logIn(me)
        val create = openCreate()
        click(create.findViewById(R.id.right_text))
        // An empty form is refused on the device with a toast.
        assertEquals("请输入要发表的内容或者图片或者声音", toast())

        create.findViewById<EditText>(R.id.content).setText("来赌博吧")
        click(create.findViewById(R.id.right_text))
        assertTrue(waitUntil { toast() == "内容含有敏感词，请修改后再发布" })
        assertFalse(create.isFinishing)
        // After the refusal the button reads 发布 again and the backend holds no moment of this
        // user.
        assertEquals("发布", create.findViewById<TextView>(R.id.right_text).text)
        assertTrue(Backend.state.moments.values.none { it["userid"] == me })
    }

    @Test
    fun deleteIsOfferedOnOnesOwnMomentsOnly() {
        val me = newUser("阿青")
        val mine = moment(me, "要删掉的")
        logIn(me)
        val square = openSquare()
        assertTrue(waitUntil { square.feed().texts(R.id.txt_content).contains("要删掉的") })
        // Someone else's moment shows follow and say-hello and hides the more icon; the user's own
        // moment does not show say-hello.
        assertEquals(View.GONE, square.feed().inRow<View>("今晚的月亮好圆", R.id.iv_more_icon).visibility)
        assertEquals(View.VISIBLE, square.feed().inRow<View>("今晚的月亮好圆", R.id.iv_concern_icon).visibility)
        assertEquals(View.VISIBLE, square.feed().inRow<View>("今晚的月亮好圆", R.id.btn_say_hello).visibility)
        assertFalse(square.feed().inRow<View>("要删掉的", R.id.btn_say_hello).visibility == View.VISIBLE)

        click(square.feed().inRow<View>("要删掉的", R.id.iv_more_icon))
        // Deleting from the more dialog removes the moment from the list and from the backend.
        click(ShadowDialog.getLatestDialog().findViewById(R.id.rl_delete_layout))
        assertTrue(waitUntil { !square.feed().texts(R.id.txt_content).contains("要删掉的") })
        assertFalse(Backend.state.moments.containsKey(mine))
    }

    @Test
    fun aLikeCountsOnce() {
        val liked = moment(newUser("阿澄"), "点赞")
        logIn(newUser("阿青"))
        val model = SyMomentModel()
        await(model.praise(liked.toString(), CommonConstants.PraiseAction.LIKE)).getOrThrow()
        // Liking the same moment twice still leaves one like: like is true and the count is 1.
        await(model.praise(liked.toString(), CommonConstants.PraiseAction.LIKE)).getOrThrow()
        val moment = await(model.getSquareList(1)).getOrThrow().data!!.list!!.single { it.momentsid == liked }
        assertTrue(moment.like)
        assertEquals(1, moment.like_quantity)
    }

    @Test
    fun theInboxListsLikesAndCommentsAndClosesComments() {
        val me = newUser("阿青")
        val fan = newUser("阿澄")
        val mine = moment(me, "收到赞的")
        val model = SyMomentModel()
        logIn(fan)
        await(model.praise(mine.toString(), CommonConstants.PraiseAction.LIKE)).getOrThrow()
        await(model.addComment(mine, "写得真好")).getOrThrow()

        logIn(me)
        val inbox = open("/mine/MomentMessageFragment")
        val list = inbox.findViewById<RecyclerView>(R.id.mine_moment_message_list)
        // Newest first: the comment came after the like, so it is listed first, each with an
        // unread count of 1.
        assertTrue(waitUntil { list.texts(R.id.moment_msg_reply) == listOf("写得真好", "赞了你的动态") })
        assertEquals(listOf("阿澄", "阿澄"), list.texts(R.id.name))
        assertEquals(listOf("1", "1"), list.texts(R.id.moment_msg_unread))

        click(list.getChildAt(0))
        val sheet = ShadowDialog.getLatestDialog()
        // The sheet loads the moment's like count before showing 1人赞过.
        assertTrue(waitUntil { sheet.findViewById<TextView>(R.id.mine_moment_like_title).text == "1人赞过" })
        val switch = sheet.findViewById<CompoundButton>(R.id.mine_moment_comment_switch)
        assertTrue(switch.isChecked)
        // Turning the switch off closes comments, which sets interact_status to "0" at the
        // backend.
        click(switch)
        assertTrue(waitUntil { Backend.state.moments[mine]!!["interact_status"] == "0" })

        logIn(fan)
        // The refusal comes back as a failed result whose exception carries the backend's message.
        val refused = await(model.addComment(mine, "再来一条"))
        assertEquals("作者已关闭评论", refused.exceptionOrNull()?.message)
    }
}
