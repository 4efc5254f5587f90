// The backend stand-in's film rooms: the film catalogue and its episodes, each film room's playing
// list and the video it plays now (only its owner changes them), and the film SDK's server: /play
// (a film's play info at a rate) and /time.
package backend

object WatchEndpoints {

    private const val ALBUM_PAGE = 10
    private const val EPISODE_PAGE = 20

    fun register() {
        Backend.route("/room/watch/albums") { call ->
            val albums = Backend.state.watchAlbums
            mapOf("list" to page(albums, call.int("pagenum"), ALBUM_PAGE).map { it - "episodes" }, "total_page" to pages(albums.size, ALBUM_PAGE))
        }
        Backend.route("/room/watch/episodes") { call ->
            val episodes = episodes(album(call.int("pid")))
            mapOf("videolist" to page(episodes, call.int("pagenum"), EPISODE_PAGE).map { it - "rates" }, "total_page" to pages(episodes.size, EPISODE_PAGE))
        }
        Backend.route("/room/watch/playlist") { call ->
            val rid = call.str("roomid")
            val list = Backend.state.watchPlaylists[rid].orEmpty().mapNotNull { playing(it) }
            mapOf("video_list" to list, "current_video" to (Backend.state.watchCurrent[rid]?.let { playing(it) } ?: mapOf("vid" to 0)))
        }
        Backend.route("/room/watch/playlist/add") { call ->
            val rid = call.str("roomid")
            ownerOnly(call, rid)
            val vids = call.str("vids").split(",").mapNotNull { it.trim().toIntOrNull() }.filter { playing(it) != null }
            val list = Backend.state.watchPlaylists.getOrPut(rid) { mutableListOf() }
            if (vids.isEmpty() || vids.all { it in list }) throw ApiError(1010, "该影片已在播放列表中")
            vids.filter { it !in list }.forEach { list.add(it) }
            null
        }
        Backend.route("/room/watch/play") { call ->
            val rid = call.str("rid")
            ownerOnly(call, rid)
            val vid = call.int("vid")
            if (vid !in Backend.state.watchPlaylists[rid].orEmpty()) throw ApiError(4013, "影片不在播放列表中")
            Backend.state.watchCurrent[rid] = vid
            null
        }

        // The film SDK: a rate the film has gives title "0" and the stream; any other gives the
        // film's name and its rates, and the SDK asks again at a lower one.
        Backend.route("/play") { call ->
            val episode = Backend.state.watchAlbums.flatMap { episodes(it) }.firstOrNull { num(it["vid"]) == call.int("vid") }
            val rates = episode?.get("rates") as? List<*> ?: emptyList<Any>()
            val rate = call.str("rate")
            val info = if (episode != null && rate in rates) {
                mapOf("title" to "0", "tags" to rates, "detail" to mapOf("id" to "${num(episode["vid"])}_$rate", "name" to episode["vname"]))
            } else {
                mapOf("title" to (episode?.get("vname") ?: ""), "tags" to rates)
            }
            mapOf("info" to info, "meta" to mapOf("code" to "0", "link" to mapOf("icon" to "tk${call.str("tm")}", "label" to call.str("uid"))))
        }
        Backend.route("/time") { Raw(mapOf("time" to (System.currentTimeMillis() / 1000).toString())) }
    }

    private fun album(pid: Int): Map<String, Any?> =
        Backend.state.watchAlbums.firstOrNull { num(it["pid"]) == pid } ?: throw ApiError(4013, "影片不存在")

    @Suppress("UNCHECKED_CAST")
    private fun episodes(album: Map<String, Any?>): List<Map<String, Any?>> = album["episodes"] as? List<Map<String, Any?>> ?: emptyList()

    /** One video as a playing list shows it: the episode with its album's name and covers. */
    private fun playing(vid: Int): Map<String, Any?>? {
        for (album in Backend.state.watchAlbums) {
            val episode = episodes(album).firstOrNull { num(it["vid"]) == vid } ?: continue
            return (episode - "rates" - "picUrl_4_3") + mapOf(
                "vid" to vid, "albumName" to album["albumName"], "upload_user" to album["upload_user"],
                "picUrl_16_9" to album["picUrl_16_9"], "picUrl_16_9_big" to album["picUrl_16_9_big"], "picUrl_16_10" to album["picUrl_16_10"]
            )
        }
        return null
    }

    private fun ownerOnly(call: Call, rid: String) {
        val room = ChatRoomEndpoints.room(rid)
        if (num(call.user()["userid"]) != num(room["owner_id"])) throw ApiError(2040, "只有房主可以切换视频哦～")
    }

    private fun <T> page(list: List<T>, page: Int, size: Int): List<T> = list.drop((maxOf(page, 1) - 1) * size).take(size)

    private fun pages(count: Int, size: Int): Int = maxOf(1, (count + size - 1) / size)

    private fun num(value: Any?): Int = (value as? Number)?.toInt() ?: (value as? String)?.toIntOrNull() ?: 0
}
