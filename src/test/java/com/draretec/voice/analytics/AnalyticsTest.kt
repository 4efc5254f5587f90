/*
 * Checks that the statistics service found by route passes screen lifecycle, page and event calls
 * to MobclickAgent, whose RECORDS list logs each call as a "method:arguments" string. Each test
 * clears RECORDS first, because the list is shared across tests and app start-up writes to it too.
 */
package com.draretec.voice.analytics

import android.content.Intent
import android.support.v4.app.Fragment
import com.draretec.voice.baselib.ServiceRouter
import com.draretec.voice.baselib.base.BaseFragmentActivity
import com.draretec.voice.baselib.base.TransparentFragmentActivity
import com.draretec.voice.baselib.provider.route.StatsUtilService
import com.umeng.analytics.MobclickAgent
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class AnalyticsTest {

    private fun stats() = ServiceRouter.getService("/stats/analytics") as StatsUtilService

    @Test
    fun screensAndPagesAreCounted() {
        MobclickAgent.RECORDS.clear()
        val app = RuntimeEnvironment.getApplication()
        val intent = Intent(app, BaseFragmentActivity::class.java)
            .putExtra(TransparentFragmentActivity.INTENT_PARAMS_FRAGMENT_NAME, Fragment::class.java.name)
        // setup() runs create, start and resume, which records onResume; pause() adds onPause,
        // giving the first two expected entries.
        Robolectric.buildActivity(BaseFragmentActivity::class.java, intent).setup().pause()
        stats().onPageStart("sy_p_mine")
        stats().onPageEnd("sy_p_mine")
        val screen = BaseFragmentActivity::class.java.name
        assertEquals(listOf("onResume:$screen", "onPause:$screen", "onPageStart:sy_p_mine", "onPageEnd:sy_p_mine"), MobclickAgent.RECORDS)
    }

    @Test
    fun eventWithoutContextIsSentWithTheAppsOwn() {
        MobclickAgent.RECORDS.clear()
        // A null context still records the event, with its map printed as {reason=接口错误}.
        stats().trackEvent(null, "logout_event", mapOf("reason" to "接口错误"))
        assertEquals(listOf("onEvent:logout_event:{reason=接口错误}"), MobclickAgent.RECORDS)
    }

    @Test
    fun eventWithAnEmptyLabelGoesWithoutOne() {
        MobclickAgent.RECORDS.clear()
        // An empty label is dropped, so the first record has no third part, while "wx" gives
        // "onEvent:room_share:wx".
        stats().onEvent(RuntimeEnvironment.getApplication(), "room_share", "")
        stats().onEvent(RuntimeEnvironment.getApplication(), "room_share", "wx")
        assertEquals(listOf("onEvent:room_share", "onEvent:room_share:wx"), MobclickAgent.RECORDS)
    }
}
