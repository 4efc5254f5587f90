/*
 * Holds the tracks found by loadMusic in files, keyed by id, and follows the playing track through
 * events from the room service. notifyPlayEvent, nextMusic and getFile all look up files, so
 * loadMusic must run first, and ids stay valid only until the next load.
 */
package com.draretec.voice.voice.lib.utils

import android.os.Environment
import com.draretec.voice.baselib.models.MusicFile
import com.draretec.voice.voice.lib.bean.MusicPlayEvent
import com.draretec.voice.voice.lib.bean.MusicPlayOperation
import java.io.File
import java.util.Locale

/**
 * The room music: the tracks in the device's music folder, the one playing and whether it plays.
 */
object MusicUtils {

    private val extensions = listOf("mp3", "m4a", "aac", "wav", "flac", "ogg")

    /**
     * Keys run 0, 1, 2 and so on in name order; LinkedHashMap keeps that order for nextMusic.
     */
    private val files = LinkedHashMap<Long, File>()

    var current: MusicFile? = null
        private set

    var isPlaying: Boolean = false
        private set

    /**
     * Reads the music folder again; each track's id is its place in the list.
     */
    fun loadMusic(): List<MusicFile> {
        files.clear()
        val dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC)
        // A missing or unreadable folder makes listFiles return null and leaves the list empty.
        // Extensions match in any case, so SONG.MP3 counts.
        dir.listFiles()?.filter { it.isFile && it.extension.toLowerCase(Locale.ROOT) in extensions }
                ?.sortedBy { it.name }
                ?.forEachIndexed { index, file -> files[index.toLong()] = file }
        return files.map { (id, file) -> toMusicFile(id, file) }
    }

    private fun toMusicFile(id: Long, file: File): MusicFile {
        val name = file.nameWithoutExtension
        // "Artist - Song" gives artist "Artist" and title "Song"; a name without " - " is all
        // title, with an empty artist. Size is in megabytes to one decimal, so 3145728 bytes gives
        // 3.0M.
        return MusicFile(
            mediaId = id,
            title = name.substringAfter(" - ", name).trim(),
            artist = if (name.contains(" - ")) name.substringBefore(" - ").trim() else "",
            size = String.format(Locale.ROOT, "%.1fM", file.length() / 1024f / 1024f)
        )
    }

    fun getFile(music: MusicFile): File? = files[music.mediaId]

    /**
     * What the room service did with the music: the track playing, paused or stopped.
     */
    fun notifyPlayEvent(event: MusicPlayEvent) {
        when (event.operation) {
            MusicPlayOperation.PLAY -> {
                // The file is matched against the loaded list; a file not in it leaves current
                // null and isPlaying false.
                current = event.file?.let { file -> files.entries.firstOrNull { it.value == file }?.let { toMusicFile(it.key, it.value) } }
                isPlaying = current != null
            }
            MusicPlayOperation.PAUSE -> isPlaying = false
            MusicPlayOperation.RESUME -> isPlaying = current != null
            MusicPlayOperation.STOP -> {
                current = null
                isPlaying = false
            }
            else -> {
            }
        }
    }

    /**
     * The track after the one playing (the first after the last), or none while nothing plays.
     */
    fun nextMusic(): File? {
        val playing = current ?: return null
        val ids = files.keys.toList()
        if (ids.isEmpty()) return null
        // With ids 0 to 2 and 2 playing, (2+1) % 3 gives 0, the first track. An id missing from
        // the list makes indexOf return -1, which also leads to index 0.
        val next = ids[(ids.indexOf(playing.mediaId) + 1) % ids.size]
        return files[next]
    }

    fun reset() {
        current = null
        isPlaying = false
    }
}
