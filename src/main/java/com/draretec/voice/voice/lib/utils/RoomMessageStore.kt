/*
 * Keeps one list per room id in a map. Every method is synchronized on the object, so adds and
 * reads from different threads do not interleave. getData hands out a copy, so later adds never
 * change a list already returned.
 */
package com.draretec.voice.voice.lib.utils

import com.draretec.voice.message.center.lib.bean.MessageBean

/**
 * The messages each room got while the user is in it, for its screen to show again; the last 50
 * of a room are kept.
 */
object RoomMessageStore {

    private const val MAX = 50

    private val rooms = HashMap<String, MutableList<MessageBean>>()

    @Synchronized
    fun add(roomId: String, message: MessageBean) {
        val list = rooms.getOrPut(roomId) { mutableListOf() }
        // Drops the oldest before adding: the 51st message removes the first, keeping 50.
        if (list.size >= MAX) list.removeAt(0)
        list.add(message)
    }

    @Synchronized
    fun getData(roomId: String): List<MessageBean> = rooms[roomId]?.toList() ?: emptyList()

    /**
     * The room's messages are gone; the room stays known.
     */
    @Synchronized
    fun clear(roomId: String) {
        rooms[roomId]?.clear()
    }

    @Synchronized
    fun clearRoom(roomId: String) {
        rooms.remove(roomId)
    }

    @Synchronized
    fun clearAll() {
        rooms.clear()
    }
}
