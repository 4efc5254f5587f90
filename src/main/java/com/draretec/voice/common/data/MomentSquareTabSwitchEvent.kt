package com.draretec.voice.common.data

/**
 * Asks the moments tab to show the page at index: 0 the square, 1 the following.
 */
class MomentSquareTabSwitchEvent(val index: Int)
