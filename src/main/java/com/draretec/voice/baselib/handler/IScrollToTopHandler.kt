/*
 * Callers may ask isAlreadyTop before calling scrollToTop on a page.
 */
package com.draretec.voice.baselib.handler

/**
 * A page whose list can be taken back to its top, e.g. when its tab is tapped again.
 */
interface IScrollToTopHandler {

    fun isAlreadyTop(): Boolean

    fun scrollToTop()
}
