/*
 * Two event overloads; the second adds an Int value to the same string map.
 */
package com.draretec.voice.baselib.provider.route

import com.alibaba.android.arouter.facade.template.IProvider

/**
 * Sends events for callers that have no context at hand.
 */
interface StatsService : IProvider {
    fun onEvent(eventId: String, map: Map<String, String>)

    fun onEvent(eventId: String, map: Map<String, String>, value: Int)
}
