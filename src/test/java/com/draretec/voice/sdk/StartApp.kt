package com.draretec.voice.sdk

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.draretec.voice.test.useBackend
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper

/**
 * The start (README): the backend stand-in, the Application from the manifest, the launcher
 * activity and what follows it, then what the screen shows.
 */
@RunWith(RobolectricTestRunner::class)
class StartApp {

    @Test
    fun start() {
        useBackend()
        val app = RuntimeEnvironment.getApplication()
        println("app: " + app.javaClass.name)
        val launcher = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        @Suppress("UNCHECKED_CAST")
        var activity = Robolectric.buildActivity(Class.forName(launcher.component!!.className) as Class<Activity>, launcher).setup().get()
        val until = System.currentTimeMillis() + 2_000
        while (System.currentTimeMillis() < until) {
            ShadowLooper.idleMainLooper()
            shadowOf(app).nextStartedActivity?.let {
                @Suppress("UNCHECKED_CAST")
                activity = Robolectric.buildActivity(Class.forName(it.component!!.className) as Class<Activity>, it).setup().get()
            }
            Thread.sleep(20)
        }
        println("screen: " + activity.javaClass.name)
        val texts = mutableListOf<String>()
        texts(activity.window.decorView, texts)
        ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.let {
            println("dialog: " + it.javaClass.name)
            texts(it.window!!.decorView, texts)
        }
        texts.forEach { println("  " + it) }
        assertTrue(texts.isNotEmpty())
    }

    private fun texts(view: View, into: MutableList<String>) {
        if (view.visibility != View.VISIBLE) return
        if (view is TextView && view.text.isNotBlank()) into.add(view.text.toString())
        if (view is ViewGroup) for (i in 0 until view.childCount) texts(view.getChildAt(i), into)
    }
}
