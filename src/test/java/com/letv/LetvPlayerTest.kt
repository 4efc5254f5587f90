package com.letv

import com.draretec.voice.test.useBackend
import com.draretec.voice.test.waitUntil
import com.letv.android.sdk.LetvPlayerSDK
import com.letv.android.sdk.model.VideoResult
import com.letv.android.sdk.util.HashUtils
import com.letv.android.sdk.util.MD5Helper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.net.URL

@RunWith(RobolectricTestRunner::class)
class LetvPlayerTest {

    @Before
    fun start() {
        useBackend()
        LetvPlayerSDK.instance.init(RuntimeEnvironment.getApplication())
    }

    private fun resolve(vid: String, rate: String): VideoResult {
        var result: VideoResult? = null
        // The callback only stores the result. waitUntil polls until it is set, and the assert
        // fails the test if it never is.
        LetvPlayerSDK.instance.getRealPlayUrl(vid, rate) { result = it }
        assertTrue(waitUntil { result != null })
        return result!!
    }

    @Test
    fun aFilmsPlayUrlIsALocalLinkThroughTheCde() {
        val result = resolve("103", "1080p")
        assertEquals(200, result.code)
        val url = URL(result.playUrl)
        assertEquals("127.0.0.1", url.host)
        // For vid "103" and rate "1080p" the stream id is "103_1080p", followed by a token
        // parameter.
        assertTrue(url.query.startsWith("stream_id=103_1080p&token="))
        // The link must be served: opening it gets a 200 from the local endpoint.
        assertEquals(200, (url.openConnection() as java.net.HttpURLConnection).responseCode)
    }

    /** A rate the film lacks falls back one step lower; a film with no rates at all is an error. */
    @Test
    fun thePlayUrlFallsBackToALowerRate() {
        // Film 101 lacks 1080p and gets 720p; film 201 lacks 720p and gets "350".
        assertTrue(resolve("101", "1080p").playUrl!!.contains("stream_id=101_720p"))
        assertTrue(resolve("201", "720p").playUrl!!.contains("stream_id=201_350"))
        // Film 999 has no rates, so the result code is -2.
        assertEquals(-2, resolve("999", "720p").code)
    }

    /** MD5 is kept whole; the hash whose algorithm name is hidden gives its input back. */
    @Test
    fun theSigningUtilities() {
        assertEquals("900150983cd24fb0d6963f7d28e17f72", MD5Helper("abc"))
        assertEquals("abc", HashUtils.hash("abc"))
    }
}
