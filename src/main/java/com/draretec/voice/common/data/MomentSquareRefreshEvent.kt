package com.draretec.voice.common.data

/**
 * Asks the moments tab to refresh the list it shows (the tab was tapped again).
 */
class MomentSquareRefreshEvent
