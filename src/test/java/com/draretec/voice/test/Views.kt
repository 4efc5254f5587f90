/*
 * Test helpers for lists, for screens started by the app, for the room service and for EventBus.
 * rows and tapRow lay a view tree out at a fixed 480×2400 and idle the looper so that
 * RecyclerViews create their rows, then match rows by the text in a given view. startedScreen
 * pulls started intents until it finds one of the wanted type and builds that screen. roomService
 * creates ChatRoomService and answers later bindings to it with its binder.
 */
package com.draretec.voice.test

import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.draretec.voice.baselib.bean.SyUserBean
import com.draretec.voice.message.center.lib.MessageCenter
import com.draretec.voice.voice.lib.service.ChatRoomService
import com.draretec.voice.voice.lib.ui.ChatRoomActivity
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.Assert.assertTrue
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.android.controller.ServiceController
import org.robolectric.shadows.ShadowLooper

/** The texts of the given view in the rows of every list under root, laid out (twice: the pages the first pass adds get their rows in the second). */
fun rows(root: View, text: Int): List<String> {
    repeat(2) {
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2400, View.MeasureSpec.EXACTLY))
        root.layout(0, 0, 480, 2400)
        ShadowLooper.idleMainLooper()
    }
    return lists(root).flatMap { list -> (0 until list.childCount).mapNotNull { list.getChildAt(it).findViewById<TextView>(text)?.text?.toString() } }
}

/**
 * A RecyclerView is returned without searching inside it, so lists nested in a list's rows are not
 * found.
 */
fun lists(root: View): List<RecyclerView> = when (root) {
    is RecyclerView -> listOf(root)
    is ViewGroup -> (0 until root.childCount).flatMap { lists(root.getChildAt(it)) }
    else -> emptyList()
}

/** Taps the row whose text view shows the text (or the child view of that row). */
fun tapRow(root: View, text: Int, label: String, child: Int? = null) {
    // Laying the tree out first makes the rows exist before they are searched.
    rows(root, text)
    // first throws if no row shows the label.
    val row = lists(root).flatMap { list -> (0 until list.childCount).map { list.getChildAt(it) } }
        .first { it.findViewById<TextView>(text)?.text == label }
    (if (child == null) row else row.findViewById(child)).performClick()
    ShadowLooper.idleMainLooper()
}

/**
 * The next screen of the type started (the intents of other screens before it dropped), made and
 * shown; its controller goes to screens, for the test to close.
 */
fun <A : Activity> startedScreen(type: Class<A>, screens: MutableList<ActivityController<*>>): A {
    var intent: Intent? = null
    assertTrue(waitUntil {
        // Intents of other types are consumed and lost. An empty queue ends this pass, and
        // waitUntil then polls again.
        while (intent == null) {
            val next = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity ?: break
            if (next.component?.className == type.name) intent = next
        }
        intent != null
    })
    val controller = Robolectric.buildActivity(type, intent)
    // The controller is recorded before setup, so the test can still close it if setup fails.
    screens.add(controller)
    return controller.setup().get().also { ShadowLooper.idleMainLooper() }
}

/**
 * The room messaging opened as the user, with no room of an earlier test to open again, and the
 * room service running, as a room screen binds to it; the test destroys the service.
 */
fun roomService(user: SyUserBean): ServiceController<ChatRoomService> {
    val app = RuntimeEnvironment.getApplication()
    MessageCenter.UserSession.init(app, user)
    ChatRoomActivity.lastChannelID = null
    return Robolectric.buildService(ChatRoomService::class.java).create().also {
        // Robolectric then hands this binder to any bindService call for the service's component
        // name.
        shadowOf(app).setComponentNameAndServiceForBindService(ComponentName(app, ChatRoomService::class.java), it.get().onBind(null))
    }
}

/**
 * Every event posted on EventBus while it listens, for a test to look at.
 */
class EventRecorder {

    val events = mutableListOf<Any>()

    fun start() = EventBus.getDefault().register(this)

    fun stop() = EventBus.getDefault().unregister(this)

    @Subscribe
    fun on(event: Any) {
        events.add(event)
    }
}
