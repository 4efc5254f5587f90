/*
 * Runs the prop-gifting flow under Robolectric. A user who follows one other user opens the
 * dress-prop screen, picks the first prop and starts to give it. They then choose the recipient
 * from their follow list. The follow screen is built from the intent the prop screen started for a
 * result, and its result is handed back by hand, so the test ends on what the prop screen does
 * with that result.
 */
package com.draretec.voice.mine

import android.support.v4.view.ViewPager
import android.support.v4.app.Fragment
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.EditText
import android.widget.TextView
import backend.Backend
import com.draretec.voice.baselib.bean.SyUserBean
import com.draretec.voice.baselib.provider.SpManager
import com.draretec.voice.input.lib.SyInputLayout
import com.draretec.voice.mine.view.activity.MyDressPropActivity
import com.draretec.voice.mine.view.activity.MyFollowActivity
import com.draretec.voice.test.newBackendUser
import com.draretec.voice.test.useBackend
import com.draretec.voice.test.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class MyFollowTest {

    /**
     * Every user gets the same profile fields, so only the name differs. The returned value is
     * what the backend follows pair holds, and its text is what the recipient field must show at
     * the end.
     */
    private fun addUser(name: String) = newBackendUser(name, "gender" to 1, "level" to 1, "is_streamer" to 0, "bestid" to 0, "signature" to "")

    /** The rows of a list, laid out on a phone-sized screen. */
    private fun rows(list: RecyclerView): List<View> {
        // A RecyclerView creates no child rows until it is measured and laid out. Without this
        // pass the list would have no children even with items in its adapter.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 1920)
        return (0 until list.childCount).map { list.getChildAt(it) }
    }

    private fun click(view: View) {
        view.performClick()
        // Draining the main looper lets work the click posted, such as starting or finishing an
        // activity, run before the next assertion.
        ShadowLooper.idleMainLooper()
    }

    @Test
    fun aFollowedUserPickedFromMyFollowsFillsTheGiveField() {
        SyInputLayout.install()
        val me = addUser("阿柚")
        val friend = addUser("小满")
        Backend.state.follows.add(me to friend)
        useBackend(me)
        // The stored current user is the backend's own record for me, copied through JSON into the
        // app's bean type so both sides name the same user.
        SpManager.setCurrentUserInfo(Backend.gson.fromJson(Backend.gson.toJson(Backend.state.user(me)), SyUserBean::class.java))

        val shop = Robolectric.buildActivity(MyDressPropActivity::class.java).setup().get()
        ShadowLooper.idleMainLooper()
        val pager = shop.findViewById<ViewPager>(R.id.mydress_viewpager)
        val grid = (pager.adapter!!.instantiateItem(pager, 0) as Fragment).view!!.findViewById<RecyclerView>(R.id.mydress_recyclerview)
        assertTrue(waitUntil { grid.adapter!!.itemCount > 0 })
        click(rows(grid).first())
        click(shop.findViewById(R.id.mydress_bt_give))
        click(shop.findViewById(R.id.mydress_give_tv_follow))

        // Read from the prop screen's record of started activities, and it must be the follow list
        // started for a result.
        val open = shadowOf(shop).nextStartedActivityForResult
        assertEquals(MyFollowActivity::class.java.name, open.intent.component!!.className)
        val follows = Robolectric.buildActivity(MyFollowActivity::class.java, open.intent).setup().get()
        val list = follows.findViewById<RecyclerView>(R.id.mine_follow_list)
        assertTrue(waitUntil { list.adapter!!.itemCount == 1 })
        assertEquals("小满", rows(list).first().findViewById<TextView>(R.id.my_fllow_name).text.toString())
        click(rows(list).first())
        click(follows.findViewById(com.draretec.voice.baselib.R.id.right_text))
        assertTrue(follows.isFinishing)

        // The result the follow screen set when it finished is delivered here, because nothing
        // else passes it back to the prop screen.
        shadowOf(shop).receiveResult(open.intent, shadowOf(follows).resultCode, shadowOf(follows).resultIntent)
        assertEquals(friend.toString(), shop.findViewById<EditText>(R.id.mydress_give_et_id).text.toString())
    }
}
