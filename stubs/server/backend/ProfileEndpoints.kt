// Stand-in for the app's HTTP backend: the home page of a user. Whether the caller follows
// someone (read from the follow edges of ImEndpoints), visits, the room a user is in, the photos,
// videos and voice of the home page, and the voice card made from that voice.
package backend

object ProfileEndpoints {

    /** The home page's url fields, by the file part sent in their place. */
    private val mediaFields = linkedMapOf(
        "photo1" to "photo_imgurl1", "photo2" to "photo_imgurl2", "photo3" to "photo_imgurl3", "voice" to "voice_url",
        "video1" to "video_url", "video2" to "video_url2", "video3" to "video_url3",
        "video_img1" to "video_imgurl", "video_img2" to "video_imgurl2", "video_img3" to "video_imgurl3"
    )

    fun register() {
        Backend.route("/ucenter/concern/status") { call ->
            Backend.state.follows.contains(id(call.user()) to other(call))
        }
        Backend.route("/ucenter/visit/report") { call ->
            val me = id(call.user())
            val visited = other(call)
            if (me != visited) Backend.state.visits.add(me to visited)
            null
        }
        // No data when the user is in no room.
        Backend.route("/room/user/joined") { call ->
            Backend.state.joinedRooms[other(call)]
        }
        // A url field sent replaces the stored one ("" clears it); a file sent in its place wins.
        Backend.route("/ucenter/user/homepage") { call ->
            val user = call.user()
            for (field in mediaFields.values) {
                call.params[field]?.let { user[field] = it }
            }
            for ((part, field) in mediaFields) {
                call.files[part]?.let { user[field] = UserEndpoints.upload(it) }
            }
            call.params["voice_duration"]?.toIntOrNull()?.let { user["voice_duration"] = it }
            if ((user["voice_url"] as? String).isNullOrEmpty()) user["voice_duration"] = 0
            user
        }
        // The voice card is the voice of the home page; 1002 when the user has none.
        Backend.route("/app/soundtone/user") { call ->
            val user = Backend.state.user(other(call))!!
            val voice = user["voice_url"] as? String
            if (voice.isNullOrEmpty()) throw ApiError(1002, "还没有声音名片")
            mapOf("user" to user, "voice_url" to voice, "voice_duration" to (user["voice_duration"] ?: 0))
        }
    }

    private fun id(user: Map<String, Any?>): Int = (user["userid"] as Number).toInt()

    /** The user named by the userid parameter; 1002 when there is none. */
    private fun other(call: Call): Int {
        val id = call.int("userid")
        Backend.state.user(id) ?: throw ApiError(1002, "用户不存在")
        return id
    }
}
