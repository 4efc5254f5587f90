// Stand-in for the app's HTTP backend: moments. The square, the following and a person's feeds,
// publishing (files or urls) and deleting, likes (one per user), comments and who may add them,
// and each author's inbox of the likes and comments on their moments. (The text check a publish
// makes first, /app/filter/validate, is RoomEndpoints'.)
package backend

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object MomentEndpoints {

    private const val PAGE_SIZE = 10

    fun register() {
        // Newest first; a page with no moments has no data.
        Backend.route("/ucenter/moment/square") { call ->
            page(call, Backend.state.moments.values.toList())
        }
        Backend.route("/ucenter/moment/concern") { call ->
            val me = id(call.user())
            page(call, Backend.state.moments.values.filter { Backend.state.follows.contains(me to author(it)) })
        }
        Backend.route("/ucenter/moment/user") { call ->
            val userId = call.int("userid")
            page(call, Backend.state.moments.values.filter { author(it) == userId })
        }
        // The same publish and delete with the media as files (V2) or as urls already uploaded.
        Backend.route("/ucenter/moment/usermomentV2") { call -> publishOrDelete(call) }
        Backend.route("/ucenter/moment/usermoment") { call -> publishOrDelete(call) }
        // A like counts once however often it is sent; dislike takes it back.
        Backend.route("/ucenter/moment/praise") { call ->
            val me = id(call.user())
            val moment = moment(call)
            val momentId = id(moment, "momentsid")
            if (call.str("action") == "like") {
                if (Backend.state.momentLikes.add(me to momentId)) interact(moment, me, "2", "")
            } else {
                Backend.state.momentLikes.remove(me to momentId)
                Backend.state.momentInteractions.removeAll { it["type"] == "2" && it["from"] == me && it["momentid"] == momentId }
            }
            null
        }
        // Anyone may comment unless the author has closed comments; a comment is deleted by its writer.
        Backend.route("/ucenter/moment/comment") { call ->
            val me = id(call.user())
            val moment = moment(call)
            val momentId = id(moment, "momentsid")
            if (call.str("action") == "add") {
                if (moment["interact_status"] == "0" && author(moment) != me) throw ApiError(4050, "作者已关闭评论")
                val content = call.str("content").trim()
                if (content.isEmpty()) throw ApiError(4051, "评论不能为空")
                val commentId = (Backend.state.momentComments.mapNotNull { it["commentid"] as? Int }.maxOrNull() ?: 0) + 1
                Backend.state.momentComments.add(mutableMapOf("commentid" to commentId, "momentid" to momentId, "userid" to me,
                    "content" to content, "create_time" to now()))
                interact(moment, me, "1", content)
            } else {
                val comment = Backend.state.momentComments.firstOrNull { it["commentid"] == call.int("commentid") && it["momentid"] == momentId }
                    ?: throw ApiError(4052, "评论不存在")
                if (comment["userid"] != me) throw ApiError(2040, "您不能进行该操作")
                Backend.state.momentComments.remove(comment)
            }
            null
        }
        Backend.route("/ucenter/moment/comments") { call ->
            val momentId = id(moment(call), "momentsid")
            val comments = Backend.state.momentComments.filter { it["momentid"] == momentId }.reversed()
            slice(call.int("pagenum"), PAGE_SIZE, comments)?.let { list ->
                mapOf("list" to list.map { it + ("userinfo" to Backend.state.user(it["userid"] as Int)) })
            }
        }
        // Only the author opens or closes the comments of a moment: type "1" open, "0" closed.
        Backend.route("/ucenter/moment/interactstatusmodify") { call ->
            val moment = moment(call)
            if (author(moment) != id(call.user())) throw ApiError(2040, "您不能进行该操作")
            moment["interact_status"] = call.str("type")
            null
        }
        Backend.route("/ucenter/moment/listmomentlike") { call ->
            call.user()
            val momentId = id(moment(call), "momentsid")
            val users = Backend.state.momentLikes.filter { it.second == momentId }.reversed().mapNotNull { Backend.state.user(it.first) }
            mapOf("list" to (slice(call.int("pagenum"), call.int("pagesize"), users) ?: emptyList()))
        }
        // The caller's inbox, newest first; what it lists is read from then on.
        Backend.route("/ucenter/moment/listinteractive") { call ->
            val me = id(call.user())
            val mine = Backend.state.momentInteractions.filter { it["to"] == me }.reversed()
            val list = (slice(call.int("pagenum"), call.int("pagesize"), mine) ?: emptyList()).map { inboxEntry(it) }
            mine.forEach { it["read"] = true }
            mapOf("list" to list)
        }
        // The newest unread like or comment on the caller's moments; none: no data.
        Backend.route("/ucenter/moment/latest") { call ->
            val me = id(call.user())
            Backend.state.momentInteractions.lastOrNull { it["to"] == me && it["read"] != true }?.let { inboxEntry(it) }
        }
    }

    private fun publishOrDelete(call: Call): Any? {
        val me = id(call.user())
        if (call.str("action") == "del") {
            val moment = Backend.state.moments[call.int("momentid")] ?: throw ApiError(4053, "动态不存在")
            if (author(moment) != me) throw ApiError(2040, "您不能进行该操作")
            val momentId = id(moment, "momentsid")
            Backend.state.moments.remove(momentId)
            Backend.state.momentLikes.removeAll { it.second == momentId }
            Backend.state.momentComments.removeAll { it["momentid"] == momentId }
            Backend.state.momentInteractions.removeAll { it["momentid"] == momentId }
            return momentId.toString()
        }
        if (call.str("action") != "add") throw ApiError(1000, "未知操作")
        // Pictures come as pic1..pic9, files or urls, in the order of their numbers.
        val images = (1..9).mapNotNull { n ->
            call.files["pic$n"]?.let { UserEndpoints.upload(it) } ?: call.params["pic$n"]
        }
        val video = call.files["video"]?.let { UserEndpoints.upload(it) }
        val voice = call.files["voice"]?.let { UserEndpoints.upload(it) }
        if (call.str("content").isBlank() && images.isEmpty() && video == null && voice == null) throw ApiError(4054, "动态不能为空")
        val momentId = (Backend.state.moments.keys.maxOrNull() ?: 100) + 1
        Backend.state.moments[momentId] = mutableMapOf(
            "momentsid" to momentId, "userid" to me, "content" to call.str("content"), "position" to call.str("position"),
            "images" to images, "video" to video, "video_cover" to call.files["video_cover"]?.let { UserEndpoints.upload(it) },
            "voice" to voice, "voice_dur" to call.params["voice_dur"], "create_time" to now(), "interact_status" to "1"
        )
        return momentId.toString()
    }

    /** One page of moments, newest first, as the caller sees them; null when the page holds none. */
    private fun page(call: Call, moments: List<MutableMap<String, Any?>>): Any? {
        val viewer = Backend.state.tokens[call.str("accesstoken")]
        return slice(call.int("pagenum"), PAGE_SIZE, moments.sortedByDescending { id(it, "momentsid") })?.let { list ->
            mapOf("list" to list.map { feedEntry(it, viewer) })
        }
    }

    private fun <T> slice(pageNum: Int, pageSize: Int, items: List<T>): List<T>? {
        val size = if (pageSize > 0) pageSize else PAGE_SIZE
        val list = items.drop((maxOf(pageNum, 1) - 1) * size).take(size)
        return list.ifEmpty { null }
    }

    /** The moment bean: the author as currentUser (followed or not by the viewer), likes and comments. */
    private fun feedEntry(moment: Map<String, Any?>, viewer: Int?): Map<String, Any?> {
        val momentId = id(moment, "momentsid")
        val author = author(moment)
        val user = (Backend.state.user(author) ?: emptyMap()) +
            ("isConcern" to (viewer != null && Backend.state.follows.contains(viewer to author)))
        val room = (Backend.state.joinedRooms[author]?.get("id") as? String)?.toIntOrNull() ?: 0
        return moment - "userid" - "interact_status" + mapOf(
            "like" to (viewer != null && Backend.state.momentLikes.contains(viewer to momentId)),
            "like_quantity" to Backend.state.momentLikes.count { it.second == momentId },
            "comment_quantity" to Backend.state.momentComments.count { it["momentid"] == momentId },
            "streamer_roomid" to room,
            "currentUser" to user
        )
    }

    /** A like or comment by from on someone else's moment goes to the author's inbox. */
    private fun interact(moment: Map<String, Any?>, from: Int, type: String, content: String) {
        val author = author(moment)
        if (author == from) return
        Backend.state.momentInteractions.add(mutableMapOf("type" to type, "from" to from, "to" to author,
            "momentid" to id(moment, "momentsid"), "content" to content, "time" to now(), "read" to false))
    }

    private fun inboxEntry(entry: Map<String, Any?>): Map<String, Any?> {
        val moment = Backend.state.moments[entry["momentid"] as Int] ?: emptyMap<String, Any?>()
        return mapOf(
            "type" to entry["type"], "userinfo_comment" to Backend.state.user(entry["from"] as Int),
            "comment_content" to entry["content"], "interact_count" to (if (entry["read"] == true) 0 else 1),
            "interact_time" to entry["time"],
            "moment" to mapOf("momentsid" to moment["momentsid"], "content" to moment["content"],
                "pic_1" to (moment["images"] as? List<*>)?.firstOrNull(), "video_cover" to moment["video_cover"],
                "interact_status" to moment["interact_status"])
        )
    }

    private fun moment(call: Call): MutableMap<String, Any?> =
        Backend.state.moments[call.int("momentid")] ?: throw ApiError(4053, "动态不存在")

    private fun author(moment: Map<String, Any?>): Int = id(moment, "userid")

    private fun id(map: Map<String, Any?>, key: String = "userid"): Int = (map[key] as Number).toInt()

    private fun now(): String = SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(Date())
}
