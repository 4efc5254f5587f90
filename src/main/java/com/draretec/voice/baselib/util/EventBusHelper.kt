/*
 * Thin wrapper over the default EventBus.
 */
package com.draretec.voice.baselib.util

import org.greenrobot.eventbus.EventBus

/**
 * Registers a subscriber once, however often a screen asks.
 */
object EventBusHelper {

    fun register(subscriber: Any) {
        // EventBus throws if the same subscriber registers twice, so this check lets screens call
        // register repeatedly.
        if (!EventBus.getDefault().isRegistered(subscriber)) {
            EventBus.getDefault().register(subscriber)
        }
    }

    fun unregister(subscriber: Any) {
        // There is no such check here; unregistering an unknown subscriber only makes EventBus log
        // a warning.
        EventBus.getDefault().unregister(subscriber)
    }
}
