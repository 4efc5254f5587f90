package com.draretec.voice.voice.lib.bean

import java.io.File

/**
 * Play, pause, resume, stop or seek (to seek ms) the room music; file is the track to play.
 */
data class MusicPlayEvent(val file: File?, val operation: MusicPlayOperation, val seek: Int = 0)
