package com.draretec.voice.mine.bean

/**
 * The streamer's level, its points, and the points the next level starts at.
 */
data class AnchorLevelsBean(var streamer_level: Int = 0, var streamer_point: Long = 0, var next_level_point: Long = 0)
