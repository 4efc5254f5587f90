// Stand-in for the app's HTTP backend: the host's live of each video room (type 2), which the
// viewers' room shows. The host's streaming screens are not in the app, so the lives start from
// seed.json and stay as they are unless changed here.
package backend

object VideoEndpoints {

    fun register() {
        // Whether the host streams now, the host, and the cover shown over the player.
        Backend.route("/room/video/live") { call -> live(call.str("rid")) }
    }

    fun live(rid: String): Map<String, Any?> {
        val room = ChatRoomEndpoints.room(rid)
        if (num(room["type"]) != 2) throw ApiError(4010, "房间不存在")
        val live = Backend.state.videoLives[rid]
        val streaming = live != null && num(live["live"]) == 1 && num(room["status"]) == 0
        return mapOf(
            "live" to if (streaming) 1 else 0,
            "anchor" to Backend.state.user(num(live?.get("anchor") ?: room["owner_id"])),
            "cover" to (live?.get("cover") ?: room["picW16h9"] ?: "")
        )
    }

    private fun num(value: Any?): Int = (value as? Number)?.toInt() ?: (value as? String)?.toIntOrNull() ?: 0
}
