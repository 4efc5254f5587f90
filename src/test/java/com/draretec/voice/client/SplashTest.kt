/*
 * Runs the splash screen through its privacy prompt and the optional launch ad against the test
 * backend. The @Before points the app at the backend and grants storage and location permissions
 * so no permission request interrupts the flow. Tests that edit Backend.state.launch put the empty
 * defaults back in finally, because later tests share that map.
 */
package com.draretec.voice.client

import android.Manifest
import android.view.View
import backend.Backend
import com.draretec.voice.baselib.provider.SpManager
import com.draretec.voice.client.ui.SplashActivity
import com.draretec.voice.jsbridge.SyWebActivity
import com.draretec.voice.sdk.SyMainActivity
import com.draretec.voice.test.runFor
import com.draretec.voice.test.useBackend
import com.draretec.voice.test.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class SplashTest {

    @Before
    fun grantPermissions() {
        useBackend()
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION
        )
    }

    /**
     * The right button of the privacy dialog agrees; the left one declines.
     */
    private fun agree() = ShadowDialog.getLatestDialog().findViewById<View>(com.draretec.voice.baselib.R.id.privacy_protocol_rightbutton).performClick()

    @Test
    fun agreeingLeadsOnAfterTheSplash() {
        val activity = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        agree()
        assertTrue(SpManager.getIsAgreePrivacy())
        // waitUntil is needed because the splash finishes only after its own delay.
        assertTrue(waitUntil { activity.isFinishing })
    }

    @Test
    fun theLaunchAdShowsWhenTheBackendHasOne() {
        // The cast gives write access to the shared launch map itself, so edits reach the
        // backend's answer.
        val launch = Backend.state.launch as MutableMap<String, Any?>
        // The image is served by the backend started here; an empty image, as restored below,
        // means no ad.
        launch["image"] = Backend.start() + "uploads/ad.png"
        try {
            val activity = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
            agree()
            assertTrue(waitUntil { activity.findViewById<View>(R.id.splash_launch_view_bg).visibility == View.VISIBLE })
            assertTrue(waitUntil { activity.isFinishing })
        } finally {
            launch["image"] = ""
        }
    }

    @Test
    fun tappingAWebAdOpensItsPageAndTheMainScreenOnce() {
        val launch = Backend.state.launch as MutableMap<String, Any?>
        launch.putAll(mapOf("image" to Backend.start() + "uploads/ad.png", "jump_type" to 1, "jump_link" to "https://example.org/ad"))
        try {
            val activity = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
            agree()
            assertTrue(waitUntil { activity.findViewById<View>(R.id.splash_launch_view_bg).visibility == View.VISIBLE })
            activity.findViewById<View>(R.id.splash_launch_view).performClick()
            // past the ad's 3 s
            val started = mutableListOf<String>()
            // runFor advances time by 3.5 s and reports each activity started; the web page must
            // come first and the main screen exactly once.
            runFor(3_500) { started.add(it.component!!.className) }
            assertEquals(listOf(SyWebActivity::class.java.name, SyMainActivity::class.java.name), started)
        } finally {
            // jump_type 0 with an empty link and image is the no-ad state later tests expect.
            launch.putAll(mapOf("image" to "", "jump_type" to 0, "jump_link" to ""))
        }
    }

    @Test
    fun decliningClosesTheApp() {
        val activity = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        ShadowDialog.getLatestDialog().findViewById<View>(com.draretec.voice.baselib.R.id.privacy_protocol_leftbutton).performClick()
        assertTrue(activity.isFinishing)
        // Declining stores false as the privacy answer and finishes at once, with no wait.
        assertEquals(false, SpManager.getIsAgreePrivacy())
    }
}
