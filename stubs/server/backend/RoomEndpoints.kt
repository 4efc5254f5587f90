// Stand-in for the app's HTTP backend: the rooms home (room types, banners, the notice, the hour
// top), the room lists by category, the user's rooms, creating a room (with what the user may
// create), and the search with the word and picture checks the create form uses.
package backend

object RoomEndpoints {

    private const val PAGE_SIZE = 10

    private const val HOUR_MS = 60 * 60 * 1000L

    fun register() {
        // The seeded rooms' pictures (uploads/...) are this server's placeholder room_cover.png.
        Backend.state.uploads["room_cover.png"] = RoomEndpoints::class.java.getResourceAsStream("/backend/room_cover.png")!!.use { it.readBytes() }
        Backend.state.rooms.values.forEach { room ->
            listOf("icon", "picW16h9").forEach { key -> (room[key] as? String)?.takeIf { it.startsWith("uploads/") }?.let { room[key] = Backend.baseUrl + it } }
        }
        Backend.route("/room/types") { Backend.state.roomTypes }
        Backend.route("/room/homefocus") { call -> Backend.state.homeFocus[call.str("type")] ?: emptyList<Map<String, Any?>>() }
        Backend.route("/room/alert") { mapOf("content" to Backend.state.roomAlert) }
        // The open rooms of a category, newest first.
        Backend.route("/room/list") { call ->
            page(Backend.state.rooms.values.filter { num(it["category"]) == call.int("cid") && num(it["status"]) == 0 }
                .reversed().map { bean(it, 0) }, call)
        }
        // The most visited open rooms of a category.
        Backend.route("/room/manual") { call ->
            mapOf("list" to Backend.state.rooms.values.filter { num(it["category"]) == call.int("cid") && num(it["status"]) == 0 }
                .sortedByDescending { num(it["concurrentUser"]) }.take(3).map { bean(it, 0) })
        }
        // The rooms the user owns (role 1) or manages (role 2), open or closed.
        Backend.route("/room/my") { call ->
            val user = id(call.user())
            page(Backend.state.rooms.values.mapNotNull { room -> role(room, user).takeIf { it > 0 }?.let { bean(room, it) } }, call)
        }
        // The streamers who got the most beans in gifts in the past hour, first first.
        Backend.route("/room/hourtop") {
            val since = System.currentTimeMillis() - HOUR_MS
            val sums = Backend.state.giftLog.filter { (it["time"] as Long) >= since }.groupBy { it["to"] as Int }
                .mapValues { (_, list) -> list.sumOf { (it["price"] as Int).toLong() * (it["nums"] as Int) } }
            mapOf("list" to sums.entries.sortedByDescending { it.value }.take(10).mapNotNull { Backend.state.user(it.key) })
        }
        Backend.route("/room/checkcreate") { call ->
            val user = id(call.user())
            val quota = Backend.state.createQuota[user.toString()]
            val left = roomsLeft(user)
            mapOf(
                "canCreateRoomNum" to (if (left > 0) left else -1),
                "canAdminRoomNum" to Backend.state.rooms.values.count { role(it, user) == 2 },
                "canCreateMovie" to num(quota?.get("movie")),
                "createRoomType" to num(quota?.get("kind"))
            )
        }
        // Voice rooms (1) while the user has rooms left, film rooms (7) with a film quota; no video rooms (2).
        Backend.route("/room/createtypes") { call ->
            val user = id(call.user())
            listOf(
                mapOf("id" to 1, "can_create" to if (roomsLeft(user) > 0) 1 else 0),
                mapOf("id" to 2, "can_create" to 0),
                mapOf("id" to 7, "can_create" to if (num(Backend.state.createQuota[user.toString()]?.get("movie")) > 0) 1 else 0)
            )
        }
        Backend.route("/room/create") { call ->
            val user = id(call.user())
            if (roomsLeft(user) <= 0) throw ApiError(2040, "您不能进行该操作")
            val name = call.str("name").trim()
            if (name.isEmpty()) throw ApiError(4013, "请填写房间名称")
            if (listOf("name", "desc", "greeting").any { key -> Backend.state.bannedWords.any { call.str(key).contains(it) } }) {
                throw ApiError(2022, "内容含有敏感词")
            }
            val category = call.int("category")
            val type = Backend.state.roomTypes.firstOrNull { type -> (type["data"] as List<*>).any { num((it as Map<*, *>)["id"]) == category } }
                ?: throw ApiError(4013, "房间分类不存在")
            val id = Backend.state.newRoomId()
            val room = mutableMapOf<String, Any?>(
                "id" to id, "name" to name,
                "icon" to (call.files["icon"]?.let { UserEndpoints.upload(it) } ?: ""),
                "picW16h9" to (call.files["icon_169"]?.let { UserEndpoints.upload(it) } ?: ""),
                "desc" to call.str("desc"), "greeting" to call.str("greeting"),
                "type" to num(type["type"]), "category" to category, "status" to 0, "concurrentUser" to 0,
                "groupId" to "g$id", "need_login" to 0, "micConfig" to call.str("micConfig").ifEmpty { "1+8" },
                "lock" to call.int("lock"), "password" to call.str("password"),
                "background" to call.int("background"), "background_url" to call.str("background_url"),
                // a film room's viewers: two (isSingle) or many
                "people_limit" to if (num(type["type"]) == 7) (if (call.str("isSingle") == "1") 2 else 50) else 0,
                "owner_id" to user, "admins" to mutableListOf<Int>()
            )
            Backend.state.rooms[id] = room
            bean(room, 1)
        }
        // Users whose name holds the keyword or whose id it is; streamer_roomid is the room they are in.
        Backend.route("/app/search/SearchUserinfo") { call ->
            val keyword = call.str("keywords").trim()
            if (keyword.isEmpty()) emptyList() else Backend.state.users.values
                .filter { (it["username"] as String).contains(keyword) || it["userid"].toString() == keyword }
                .map { user ->
                    val room = Backend.state.joinedRooms[num(user["userid"])]?.get("id") as? String
                    user + ("streamer_roomid" to (room?.toIntOrNull() ?: num(user["streamer_roomid"])))
                }
        }
        Backend.route("/app/filter/validate") { call ->
            mapOf("validate" to Backend.state.bannedWords.none { call.str("text").contains(it) })
        }
        // Every picture passes; it is kept and its address given.
        Backend.route("/app/imgcheck") { call ->
            mapOf("image" to (call.files["img_file"]?.let { UserEndpoints.upload(it) } ?: ""))
        }
    }

    /** The rooms the user may still create. */
    private fun roomsLeft(user: Int): Int {
        val quota = num(Backend.state.createQuota[user.toString()]?.get("rooms"))
        return quota - Backend.state.rooms.values.count { num(it["owner_id"]) == user }
    }

    /** 1 owner, 2 admin, 0 neither. */
    private fun role(room: Map<String, Any?>, user: Int): Int = when {
        num(room["owner_id"]) == user -> 1
        (room["admins"] as List<*>).any { num(it) == user } -> 2
        else -> 0
    }

    /** The room as the app reads it, with the viewer's role and without its password. */
    private fun bean(room: Map<String, Any?>, role: Int): Map<String, Any?> = room - "password" - "admins" + ("role" to role)

    /** One page (pagenum from 1) of PAGE_SIZE rooms, and how many pages there are. */
    private fun page(rooms: List<Map<String, Any?>>, call: Call): Map<String, Any?> {
        val page = maxOf(call.int("pagenum"), 1)
        return mapOf("data" to rooms.drop((page - 1) * PAGE_SIZE).take(PAGE_SIZE),
            "pageCount" to (rooms.size + PAGE_SIZE - 1) / PAGE_SIZE)
    }

    private fun id(user: Map<String, Any?>): Int = num(user["userid"])

    private fun num(value: Any?): Int = (value as? Number)?.toInt() ?: 0
}
