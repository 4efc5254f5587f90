/*
 * The commands a MusicPlayEvent can give the room music.
 */
package com.draretec.voice.voice.lib.bean

enum class MusicPlayOperation {
    PLAY, PAUSE, RESUME, STOP, SEEK
}
