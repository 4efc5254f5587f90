/*
 * Exercises the settings screen's update check against the test backend. A release published
 * through WebEndpoints is offered in a dialog, downloaded into ApkFileHelper's folder and handed
 * to the system installer as a content URI. Each test logs in as a new user. Backend.state.update
 * is copied in setup and written back after, so a release published in one test does not reach the
 * next. checkUpdate opens settings and waits for the dialog; the other helpers read and tap views
 * of the latest dialog.
 */
package com.draretec.voice.voice

import android.content.Intent
import android.support.v4.content.FileProvider
import android.view.View
import android.widget.TextView
import backend.Backend
import backend.WebEndpoints
import com.draretec.voice.baselib.R
import com.draretec.voice.baselib.bean.SyUserBean
import com.draretec.voice.baselib.provider.SpManager
import com.draretec.voice.mine.SettingsActivity
import com.draretec.voice.test.useBackend
import com.draretec.voice.test.waitUntil
import com.draretec.voice.voice.lib.utils.SyAutoUpdateLoader.ApkFileHelper
import org.junit.After
import org.junit.Assert.assertArrayEquals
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
import java.io.File

@RunWith(RobolectricTestRunner::class)
class UpdateTest {

    private val app get() = RuntimeEnvironment.getApplication()
    private var screen: ActivityController<SettingsActivity>? = null
    /**
     * The backend's update state as it stood at setup, restored in close().
     */
    private val update = HashMap<String, Any?>()

    @Before
    fun logIn() {
        // useBackend() runs before Backend.state is read, then again with the new id once that
        // user exists.
        useBackend()
        val me = Backend.state.newUserId()
        Backend.state.users[me] = mutableMapOf("userid" to me, "username" to "阿更", "em_username" to "em$me")
        useBackend(me)
        SpManager.setCurrentUserInfo(SyUserBean(userid = me, username = "阿更"))
        update.putAll(Backend.state.update)
    }

    /** FileProvider keeps the roots it first read, with the files folder of the test's app then. */
    @Before
    fun forgetTheLastAppsFileRoots() {
        (FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as MutableMap<*, *>).clear()
    }

    @After
    fun close() {
        // Safe calls because screen is set only by checkUpdate.
        screen?.pause()?.stop()?.destroy()
        // putAll writes the setup values back over keys changed during the test; a key added only
        // during the test is not removed.
        @Suppress("UNCHECKED_CAST")
        (Backend.state.update as MutableMap<String, Any?>).putAll(update)
    }

    /** Settings → check for an update: the dialog it shows. */
    private fun checkUpdate(): SettingsActivity {
        // The controller is stored before setup, so close() can tear it down even if a later step
        // fails.
        val settings = Robolectric.buildActivity(SettingsActivity::class.java, Intent(app, SettingsActivity::class.java))
                .also { screen = it }.setup().get()
        settings.findViewById<View>(R.id.setting_update).performClick()
        // Compared with true, so a null latest dialog keeps waitUntil polling.
        assertTrue(waitUntil { ShadowDialog.getLatestDialog()?.isShowing == true })
        return settings
    }

    private fun dialogText(id: Int) = ShadowDialog.getLatestDialog().findViewById<TextView>(id).text.toString()

    private fun click(id: Int) {
        ShadowDialog.getLatestDialog().findViewById<View>(id).performClick()
        ShadowLooper.idleMainLooper()
    }

    /** The installer the app asked the system to install, once downloaded. */
    private fun installed(): Intent? {
        var install: Intent? = null
        // nextStartedActivity consumes what it returns, so the elvis keeps the first intent found
        // and later polls cannot replace it with null.
        waitUntil { install = install ?: shadowOf(app).nextStartedActivity; install != null }
        return install
    }

    @Test
    fun aNewVersionIsDownloadedAndInstalled() {
        // The last argument is 1 here and 2 in the must-update test, where it gives a dialog that
        // cannot be cancelled.
        WebEndpoints.publishRelease("2.0.0", "修复了一些问题", 1)
        checkUpdate()
        assertEquals("检测到最新版本2.0.0", dialogText(R.id.common_dialog_title))
        assertEquals("修复了一些问题", dialogText(R.id.common_dialog_content))
        click(R.id.common_dialog_positive)
        // For this release the positive tap closes the dialog before the download.
        assertFalse(ShadowDialog.getLatestDialog().isShowing)

        val install = installed()!!
        // Comparing pairs checks the action and the APK MIME type in one assert.
        assertEquals(Intent.ACTION_VIEW to "application/vnd.android.package-archive", install.action to install.type)
        // A content scheme, so the install URI comes from FileProvider, whose cached roots setup
        // clears.
        assertEquals("content", install.data?.scheme)
        val apk = File(ApkFileHelper.getDir(), WebEndpoints.releaseFile)
        // The file on disk must equal, byte for byte, what the backend holds under the release's
        // file name.
        assertArrayEquals(Backend.state.uploads[WebEndpoints.releaseFile], apk.readBytes())
    }

    @Test
    fun aMustUpdateKeepsItsDialogUntilTheAppIsLeft() {
        WebEndpoints.publishRelease("3.0.0", "必须更新", 2)
        val settings = checkUpdate()
        val dialog = ShadowDialog.getLatestDialog()
        assertFalse(shadowOf(dialog).isCancelable)
        click(R.id.common_dialog_positive)
        assertTrue(installed() != null)
        // The must-update dialog stays up after the download, and its button shows the finished
        // progress.
        assertTrue(dialog.isShowing)
        assertEquals("立即更新(100%)", dialogText(R.id.common_dialog_positive))

        click(R.id.common_dialog_negative)
        // Declining a must-update finishes the settings screen.
        assertTrue(settings.isFinishing)
    }

    @Test
    fun theLatestVersionIsSaidSo() {
        // Nothing is published here, so the backend's update state is the one copied in setup.
        checkUpdate()
        assertEquals("已经是最新版本了～！", dialogText(R.id.common_dialog_content))
    }
}
