/*
 * Helpers that let Robolectric tests wait for asynchronous app work by idling the main looper in a
 * loop with short sleeps. They also log a test user in to the Backend and IM. In the login
 * helpers, the API host is set before the start-up step reads it, and IM credentials are stored
 * before IM is started.
 */
package com.draretec.voice.test

import android.content.Intent
import backend.Backend
import com.draretec.voice.baselib.bean.SyUserBean
import com.draretec.voice.baselib.provider.SpManager
import com.draretec.voice.common.startup.CommonBootstrap
import com.draretec.voice.im.utils.ImUtils
import io.reactivex.Observable
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper

/**
 * Subscribes and runs the main looper until the observable emits or fails (10 s at most); the
 * first item, or the error.
 */
fun <T> await(observable: Observable<T>): Result<T> {
    var result: Result<T>? = null
    // Only the first item is kept; an error replaces whatever result is already held.
    observable.subscribe({ if (result == null) result = Result.success(it) }, { result = Result.failure(it) })
    val deadline = System.currentTimeMillis() + 10_000
    while (result == null && System.currentTimeMillis() < deadline) {
        ShadowLooper.idleMainLooper()
        // The sleep gives background threads time to post their results back to the main looper.
        Thread.sleep(5)
    }
    return result ?: Result.failure(AssertionError("no answer"))
}

/**
 * Runs the main looper until the condition holds (10 s at most); whether it did.
 */
fun waitUntil(condition: () -> Boolean): Boolean {
    val deadline = System.currentTimeMillis() + 10_000
    while (!condition() && System.currentTimeMillis() < deadline) {
        ShadowLooper.idleMainLooper()
        Thread.sleep(5)
    }
    // The condition is checked once more after the loop, so one that becomes true on the last idle
    // still counts. Callers must therefore allow it to run many times.
    return condition()
}

/**
 * Runs the main looper for a while, handing each screen started meanwhile to the callback.
 */
fun runFor(millis: Long, started: (Intent) -> Unit = {}) {
    val until = System.currentTimeMillis() + millis
    while (System.currentTimeMillis() < until) {
        ShadowLooper.idleMainLooper()
        // Each started screen's intent is consumed here, so a later nextStartedActivity call will
        // not see it.
        generateSequence { shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity }.forEach(started)
        Thread.sleep(20)
    }
}

/**
 * Points the app at the backend stand-in and runs the start-up step that reads it (Robolectric made
 * the Application before the setting was set), then logs in as the given user, as a login would.
 */
fun useBackend(userId: Int? = null) {
    SpManager.setApiHost(Backend.start())
    CommonBootstrap.init()
    waitUntil { SpManager.getKeyValue("channel").isNotEmpty() }
    if (userId != null) {
        // For user 10001 the token is "test-token-10001", and the Backend maps that token back to
        // the id.
        val token = "test-token-$userId"
        Backend.state.tokens[token] = userId
        SpManager.setAccessToken(token)
    }
}

/**
 * Logged in as the user as after a login: the backend, the stored user and IM (its account
 * em<userid>, as the backend stand-in seeds it).
 */
fun logInWithIm(user: SyUserBean) {
    useBackend(user.userid)
    SpManager.setCurrentUserInfo(user)
    SpManager.setEmUserName("em${user.userid}")
    SpManager.setEmPwd("emp${user.userid}")
    ImUtils.initIm()
}

/**
 * A new user of the backend stand-in, with an IM account em<id> and the given fields; its id.
 */
fun newBackendUser(name: String, vararg fields: Pair<String, Any?>): Int {
    val id = Backend.state.newUserId()
    // The extra fields come last, so a field with a default's key replaces the default; for
    // example, "avatar_imgurl" to "x" replaces "".
    Backend.state.users[id] = mutableMapOf("userid" to id, "username" to name, "avatar_imgurl" to "", "em_username" to "em$id", *fields)
    return id
}
