/*
 * Receives keyboard height changes together with the current screen orientation.
 */
package com.draretec.voice.baselib.provider

interface KeyboardHeightObserver {
    fun onKeyboardHeightChanged(height: Int, orientation: Int)
}
