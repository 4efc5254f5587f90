/*
 * Function value that does nothing, for callers needing a no-argument callback.
 */
package com.draretec.video.lib.ui.view

object NoOpAction : () -> Unit {
    override fun invoke() {
        doNothing()
    }

    fun doNothing() {

    }
}
