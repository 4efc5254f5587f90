package com.draretec.voice.voice.lib.bean

/**
 * A tab of the rooms home: the room type, its title and the categories listed under it.
 */
data class RoomTypeListResult(
    var type: Int = 0,
    var title: String = "",
    var data: List<RoomTypeResult> = ArrayList()
)
