/*
 * Keeps one MediaPlayer at a time: each play releases the previous player before it builds a new
 * one, and a player frees itself when playback completes.
 */
package com.draretec.voice.baselib.util

import android.content.Context
import android.media.MediaPlayer

/**
 * Plays the sound that comes with an entrance animation.
 */
class AnimationAudioPlayer(private val context: Context) {

    private var player: MediaPlayer? = null

    fun play(path: String) {
        stop()
        try {
            player = MediaPlayer().apply {
                setDataSource(path)
                setOnCompletionListener { stop() }
                // prepare is synchronous, so play blocks the calling thread until the source at
                // path is ready.
                prepare()
                start()
            }
        } catch (e: Exception) {
            e.logError()
            stop()
        }
    }

    fun stop() {
        player?.release()
        player = null
    }
}
