/*
 * Checks how BaseHttpLoader.observeSync unwraps backend replies; await turns each observable into
 * a result that holds either the response or the exception it failed with. A success keeps code 0
 * and its data, and an error envelope's code and message become an ApiException. A rejected token
 * also clears the local login and posts a logout event. A transport failure maps to the network
 * error code without reaching any backend.
 */
package com.draretec.voice.network

import com.draretec.voice.baselib.bean.EventMessage
import com.draretec.voice.baselib.bean.LoginChangeEvent
import com.draretec.voice.baselib.bean.SyUserBean
import com.draretec.voice.baselib.provider.SpManager
import com.draretec.voice.network.api.FriendApiService
import com.draretec.voice.network.api.UserApi
import com.draretec.voice.network.base.BaseHttpLoader
import com.draretec.voice.network.exception.ApiException
import com.draretec.voice.network.exception.CustomException
import com.draretec.voice.network.result.HttpResponse
import com.draretec.voice.test.await
import com.draretec.voice.test.useBackend
import io.reactivex.Observable
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.net.ConnectException

@RunWith(RobolectricTestRunner::class)
class NetworkTest {

    @Test
    fun callReachesTheBackendAndComesBackUnwrapped() {
        useBackend(userId = 10001)
        val response = await(BaseHttpLoader.observeSync(UserApi.getCurrentUserInfo())).getOrThrow()
        assertEquals(0, response.code)
        assertEquals("小鲸鱼", response.data!!.username)
    }

    @Test
    fun callsMadeAtOnceEachCarryTheToken() {
        useBackend(userId = 10001)
        // All hundred requests are built first and then merged, so they run together rather than
        // one after another, and every one must still come back with code 0.
        val calls = (1..100).map { BaseHttpLoader.observeSync(UserApi.getCurrentUserInfo()) }
        val codes = await(Observable.merge(calls).map { it.code }.toList().toObservable()).getOrThrow()
        assertEquals(List(100) { 0 }, codes)
    }

    @Test
    fun errorEnvelopeBecomesApiException() {
        useBackend(userId = 10001)
        // No user has id 99999, so the backend answers with an error envelope instead of data.
        val error = await(BaseHttpLoader.observeSync(FriendApiService.getUserInfo(99999))).exceptionOrNull() as ApiException
        assertEquals(1002, error.code)
        assertEquals("用户不存在", error.message)
    }

    /**
     * Collects every LoginChangeEvent posted to the default EventBus while it is registered.
     */
    class LoginEvents {
        val events = mutableListOf<LoginChangeEvent>()

        @Subscribe
        fun onEvent(event: LoginChangeEvent) {
            events.add(event)
        }
    }

    @Test
    fun invalidTokenLogsTheUserOut() {
        // No user id is passed here, and the token stored next is stale, so the request is
        // rejected.
        useBackend()
        SpManager.setAccessToken("stale")
        SpManager.setCurrentUserInfo(SyUserBean(userid = 10001))
        val listener = LoginEvents()
        EventBus.getDefault().register(listener)
        try {
            val error = await(BaseHttpLoader.observeSync(UserApi.getCurrentUserInfo())).exceptionOrNull() as ApiException
            assertEquals(CustomException.TOKEN_INVALID, error.code)
        } finally {
            // Unregistering in finally keeps this listener from collecting later events even if
            // the cast or assertion fails.
            EventBus.getDefault().unregister(listener)
        }
        // The logout empties the token, drops the stored user and posts exactly one event, which
        // reports that the user is logged out.
        assertEquals("", SpManager.getAccessToken())
        assertNull(SpManager.getCurrentUserInfo())
        assertEquals(1, listener.events.size)
        assertFalse(listener.events[0].login)
    }

    @Test
    fun transportFailureIsANetworkError() {
        // The observable fails at once with a refused connection, so no backend is set up for this
        // test.
        val failing = Observable.error<HttpResponse<EventMessage>>(ConnectException("refused"))
        val error = await(BaseHttpLoader.observeSync(failing)).exceptionOrNull() as ApiException
        assertEquals(CustomException.NETWORK_ERROR, error.code)
    }
}
