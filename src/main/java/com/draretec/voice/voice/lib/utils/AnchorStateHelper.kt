/*
 * Looks up a routed service and does nothing when the route is missing.
 */
package com.draretec.voice.voice.lib.utils

import android.content.Context
import com.draretec.voice.baselib.ServiceRouter
import com.draretec.voice.baselib.provider.route.SyVideoService

/**
 * The anchor's live state at start: a stream the anchor left running is resumed by the streaming
 * module ("/streamer/SyVideoServiceImpl"), when the app has one.
 */
object AnchorStateHelper {

    /**
     * Because of as?, a missing service or one of another type makes this a no-op.
     */
    fun init(context: Context) {
        (ServiceRouter.getService("/streamer/SyVideoServiceImpl") as? SyVideoService)?.checkStreamingResume(context)
    }
}
