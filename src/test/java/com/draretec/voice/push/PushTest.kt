/*
 * Checks that building a screen reports an app start to the push SDK. Two BaseFragmentActivity
 * screens are built and set up, and PushAgent.RECORDS must then hold exactly two "onAppStart"
 * entries, one for each screen.
 */
package com.draretec.voice.push

import android.content.Intent
import android.support.v4.app.Fragment
import com.draretec.voice.baselib.base.BaseFragmentActivity
import com.draretec.voice.baselib.base.TransparentFragmentActivity
import com.umeng.message.PushAgent
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class PushTest {

    @Test
    fun everyScreenReportsAnAppStartToPush() {
        // RECORDS outlives a single test, so it is emptied first; otherwise calls from earlier
        // tests would be counted too.
        PushAgent.RECORDS.clear()
        val app = RuntimeEnvironment.getApplication()
        val intent = Intent(app, BaseFragmentActivity::class.java)
            .putExtra(TransparentFragmentActivity.INTENT_PARAMS_FRAGMENT_NAME, Fragment::class.java.name)
        Robolectric.buildActivity(BaseFragmentActivity::class.java, intent).setup()
        Robolectric.buildActivity(BaseFragmentActivity::class.java, intent).setup()
        assertEquals(listOf("onAppStart", "onAppStart"), PushAgent.RECORDS)
    }
}
