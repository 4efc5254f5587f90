/*
 * Argument keys and values shared by the film screens. SelectFilmFragment reads keyType and
 * keyRoomId, falling back to HOME_PAGE, and CreateFilmRoomBottomSheetFragment reads the picked
 * episodes under videoListKey.
 */
package com.draretec.android.watch.lib

/**
 * Keys and values the film screens hand each other.
 */
object WatchConstants {

    // Where the film picker was opened from: the home page (creating a room) or a room's playing list.
    fun HOME_PAGE(): Int = 0

    fun keyType(): String = "watch_type"

    /**
     * This is the playing-list value, 1, so it differs from HOME_PAGE's 0.
     */
    fun valueType(): Int = ArgKeys.fromPlayingList()

    fun keyRoomId(): String = "watch_room_id"

    fun requestCode(): Int = 0x71

    object ArgKeys {

        fun fromPlayingList(): Int = 1

        // people_limit of a film room: many viewers, or two.
        fun getMultiPersonLimit(): Int = 50

        fun getTwoPersonLimit(): Int = 2

        fun videoListKey(): String = "watch_video_list"
    }
}
