package com.draretec.voice.jsbridge

import android.content.Context
import com.draretec.voice.baselib.provider.route.StatsUtilService

/**
 * The bridge's name for an analytics event.
 */
internal fun StatsUtilService.track(context: Context?, eventId: String, map: Map<String, String>) =
    trackEvent(context, eventId, map)
