package com.draretec.voice.mine.bean

/**
 * The user's level, its points, and the points the next level starts at.
 */
data class LevelsResult(var level: Int = 0, var level_point: Long = 0, var next_level_point: Long = 0)
