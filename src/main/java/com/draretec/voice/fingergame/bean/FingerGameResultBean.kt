package com.draretec.voice.fingergame.bean

/**
 * How an accepted challenge ended for the one who accepted: 1 won, 2 lost, 3 a draw.
 */
data class FingerGameResultBean(var result: Int = 0)
