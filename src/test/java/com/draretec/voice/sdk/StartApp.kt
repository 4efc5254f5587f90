/*
 * Launches the app as a first-time user would and prints what each step shows, for reading rather
 * than checking. The Backend is set up, storage and location permissions are granted, the launcher
 * screen is built and the main looper is run in slices. Each screen the app starts meanwhile is
 * built and becomes activity, so print always shows the newest one together with the latest
 * showing dialog.
 */
package com.draretec.voice.sdk

import android.Manifest
import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.draretec.voice.baselib.R
import com.draretec.voice.test.runFor
import com.draretec.voice.test.useBackend
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLog

/**
 * The start (README): the backend stand-in, the Application from the manifest and the launcher
 * activity; the first screen is printed, the privacy agreement accepted and the permissions
 * granted as a first-time user would, then the screens that follow run on the main looper and
 * the last one is printed, with the router's reports.
 */
@RunWith(RobolectricTestRunner::class)
class StartApp {

    private val app = RuntimeEnvironment.getApplication()
    private lateinit var activity: Activity

    @Test
    fun start() {
        useBackend()
        // Granted before launch, so the first screens find these permissions already held.
        shadowOf(app).grantPermissions(
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION
        )
        println("app: " + app.javaClass.name)
        open(app.packageManager.getLaunchIntentForPackage(app.packageName)!!)
        run(500)
        // Only the first screen is checked, and only for showing some text.
        assertTrue(print().isNotEmpty())
        // The privacy agreement's right-hand button is tapped only while the latest dialog is
        // showing; otherwise the start goes on without it.
        ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.findViewById<View>(R.id.privacy_protocol_rightbutton)?.performClick()
        run(4_500)
        print()
        ShadowLog.getLogsForTag("ARouter").forEach { println("router: " + it.msg) }
    }

    private fun open(intent: android.content.Intent) {
        // The component's class is loaded by name, so any activity the app starts can be built
        // this way, and activity always holds the newest one.
        @Suppress("UNCHECKED_CAST")
        activity = Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<Activity>, intent).setup().get()
    }

    /** Runs the main looper for a while, opening each screen the app starts. */
    private fun run(millis: Long) = runFor(millis) { open(it) }

    private fun print(): List<String> {
        val texts = mutableListOf<String>()
        println("screen: " + activity.javaClass.name + if (activity.isFinishing) " (finished)" else "")
        texts(activity.window.decorView, texts)
        ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.let {
            println("dialog: " + it.javaClass.name)
            texts(it.window!!.decorView, texts)
        }
        texts.forEach { println("  " + it) }
        return texts
    }

    private fun texts(view: View, into: MutableList<String>) {
        // An invisible or gone view hides its whole subtree, so none of its texts are collected.
        if (view.visibility != View.VISIBLE) return
        if (view is TextView && view.text.isNotBlank()) into.add(view.text.toString())
        if (view is ViewGroup) for (i in 0 until view.childCount) texts(view.getChildAt(i), into)
    }
}
