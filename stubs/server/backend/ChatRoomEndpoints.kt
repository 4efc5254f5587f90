// Stand-in for the app's HTTP backend: inside a voice room. Joining and leaving (a locked room
// wants its password, a kicked user gets disJoin 1), the heartbeat that keeps a user in the room,
// the seats, the director and the mic queue, PK, the online list, silencing and kicking, the room
// info and its changes, admins and password, red packets, sofas, barrage and emoji. What a room
// is (id, name, owner, admins, lock...) is its JSON in State.rooms; what happens in it is a RoomLive.
package backend

import java.util.UUID

/** What goes on in one room. */
class RoomLive {
    /** Users in the room: user id to when they were last heard of (join or heartbeat). */
    val members = LinkedHashMap<Int, Long>()

    /** Seat position to the user on it. */
    val seats = HashMap<Int, Int>()

    /** Seats whose mic is closed. */
    val closedSeats = HashSet<Int>()

    var director: Int? = null

    var directorClosed = false

    /** The mic queue, first come first. */
    val requesters = ArrayList<Int>()

    val silenced = HashSet<Int>()

    val kicked = HashSet<Int>()

    /** The running or last PK: start time, and status 1 running, 2 over. */
    var pkStart = 0L

    var pkStatus = 0

    val redPackets = ArrayList<RoomRedPacket>()

    /** Sofa id to its occupant (0 nobody) and the beans it takes next. */
    val sofas = linkedMapOf(1 to intArrayOf(0, 100), 2 to intArrayOf(0, 100), 3 to intArrayOf(0, 100))

    /** Barrage sent: user id and the words. */
    val danmakus = ArrayList<Pair<Int, String>>()
}

/** A room red packet: its shares still to grab and who got how much. */
class RoomRedPacket(val id: String, val from: Int, val amount: Int, val nums: Int) {
    val shares = ArrayList<Int>()
    val grabs = LinkedHashMap<Int, Int>()
}

object ChatRoomEndpoints {

    /** A user not heard of for this long is out of the online list. */
    private const val PRESENCE_MS = 30_000L

    private const val PAGE = 20

    fun register() {
        Backend.route("/room/info") { call -> info(room(call.str("rid"))) }
        Backend.route("/room/join") { call -> join(call.str("rid"), call.user(), call.str("password")) }
        Backend.route("/room/guest/join") { call -> join(call.str("rid"), guest(call.str("did")), call.str("password")) }
        Backend.route("/room/leave") { call -> leave(call.str("rid"), id(call.user())) }
        Backend.route("/room/guest/leave") { call -> leave(call.str("rid"), id(guest(call.str("did")))) }
        // The room service's heartbeat names the user as type.
        Backend.route("/room/heart") { call ->
            val live = live(call.str("rid"))
            if (live.members.containsKey(call.int("type"))) live.members[call.int("type")] = System.currentTimeMillis()
            null
        }
        Backend.route("/room/roles") { call -> roles(call.str("rid")) }
        Backend.route("/room/token") { call ->
            call.user()
            mapOf("mtToken" to "mt-" + call.str("rid") + "-" + call.int("uid") + "-" + UUID.randomUUID().toString().take(8))
        }
        Backend.route("/room/online") { call ->
            val live = live(call.str("rid"))
            val now = System.currentTimeMillis()
            live.members.entries.removeIf { now - it.value > PRESENCE_MS }
            val users = live.members.keys.mapNotNull { Backend.state.user(it) }.sortedByDescending { num(it["level"]) }
            val page = maxOf(call.int("pagenum"), 1)
            mapOf("data" to users.drop((page - 1) * PAGE).take(PAGE), "total" to users.size)
        }
        Backend.route("/room/user/status") { call ->
            val rid = call.str("rid")
            val user = call.int("guestid")
            val live = live(rid)
            mapOf("role" to role(rid, user), "disSay" to if (user in live.silenced) 1 else 0, "disJoin" to if (user in live.kicked) 1 else 0)
        }
        seatRoutes()
        manageRoutes()
        pkRoutes()
        redPacketRoutes()
        sofaRoutes()
        Backend.route("/room/danmaku/list") { _ -> mapOf("list" to Backend.state.danmakuKinds) }
        // A barrage is paid for with beans.
        Backend.route("/room/danmaku/send") { call ->
            val user = id(call.user())
            val kind = Backend.state.danmakuKinds.find { num(it["id"]) == call.int("danmakuid") } ?: throw ApiError(4013, "弹幕不存在")
            pay(user, num(kind["price"]))
            live(call.str("rid")).danmakus.add(user to call.str("word"))
            null
        }
        Backend.route("/room/emoji/list") { _ -> Backend.state.emojis }
        // The chat's word filter: a text with a banned word may not be sent.
        Backend.route("/app/filter") { call ->
            val text = call.str("msg")
            mapOf("text" to if (Backend.state.bannedWords.any { text.contains(it) }) "" else text)
        }
    }

    private fun seatRoutes() {
        Backend.route("/room/mic/request") { call ->
            val (rid, live, user) = self(call)
            if (user != live.director && user !in live.seats.values && user !in live.requesters) live.requesters.add(user)
            null
        }
        Backend.route("/room/mic/cancelrequest") { call ->
            val (_, live, user) = self(call)
            live.requesters.remove(user)
            null
        }
        // Only the owner and admins put users on seats; anyone may leave their own.
        Backend.route("/room/mic/up") { call ->
            val (rid, live, user) = target(call, true)
            val position = call.int("position")
            if (position !in 0 until seatCount(rid)) throw ApiError(4051, "麦位不存在")
            if (live.seats[position] != null) throw ApiError(4050, "麦位上已经有人了")
            takeOff(live, user)
            live.seats[position] = user
            null
        }
        Backend.route("/room/mic/down") { call ->
            val (_, live, user) = target(call, false)
            live.seats.entries.removeIf { it.value == user }
            null
        }
        Backend.route("/room/mic/open") { call ->
            val (_, live, _) = target(call, false)
            live.closedSeats.remove(call.int("position"))
            null
        }
        Backend.route("/room/mic/close") { call ->
            val (_, live, _) = target(call, false)
            live.closedSeats.add(call.int("position"))
            null
        }
        Backend.route("/room/director/up") { call ->
            val (_, live, user) = target(call, true)
            if (live.director != null) throw ApiError(4050, "主持位上已经有人了")
            takeOff(live, user)
            live.director = user
            live.directorClosed = false
            null
        }
        Backend.route("/room/director/down") { call ->
            val (_, live, user) = target(call, false)
            if (live.director == user) live.director = null
            null
        }
        Backend.route("/room/director/openmic") { call ->
            target(call, false).second.directorClosed = false
            null
        }
        Backend.route("/room/director/closemic") { call ->
            target(call, false).second.directorClosed = true
            null
        }
    }

    private fun manageRoutes() {
        for ((path, change) in listOf<Pair<String, (RoomLive, Int) -> Unit>>(
            "/room/user/silence" to { live, user -> live.silenced.add(user) },
            "/room/user/silencecancel" to { live, user -> live.silenced.remove(user) },
            "/room/user/goout" to { live, user ->
                live.kicked.add(user)
                takeOff(live, user)
                live.members.remove(user)
            },
            "/room/user/gooutcancel" to { live, user -> live.kicked.remove(user) }
        )) {
            Backend.route(path) { call ->
                val rid = call.str("rid")
                manager(call, rid)
                val user = call.int("uid")
                if (user == owner(rid)) throw ApiError(2040, "不能对房主操作")
                change(live(rid), user)
                if (path == "/room/user/goout") Backend.state.joinedRooms.remove(user)
                null
            }
        }
        Backend.route("/room/open") { call -> setStatus(call, 0) }
        Backend.route("/room/close") { call -> setStatus(call, 1) }
        Backend.route("/room/operation") { _ -> emptyList<Any>() }
        // The room's king: its top spender of all time.
        Backend.route("/room/bossking") { call ->
            val rid = call.str("rid")
            val top = Backend.state.giftLog.filter { it["rid"] == rid }.groupBy { it["from"] as Int }
                .maxByOrNull { (_, entries) -> entries.sumOf { num(it["price"]) * num(it["nums"]) } }?.key
            mapOf("user" to top?.let { Backend.state.user(it) })
        }
        Backend.route("/room/update") { call ->
            val rid = call.str("rid")
            manager(call, rid)
            val room = room(rid)
            val name = call.str("name")
            if (Backend.state.bannedWords.any { name.contains(it) || call.str("greeting").contains(it) || call.str("desc").contains(it) }) {
                throw ApiError(2022, "内容含有敏感词")
            }
            // Only the owner sets the lock and the password; an admin sends them as they are (a
            // password it can't see as "").
            val lock = call.params["lock"]?.toIntOrNull()
            val isOwner = id(call.user()) == owner(rid)
            if (!isOwner && ((lock != null && lock != num(room["lock"])) || call.str("password").let { it.isNotEmpty() && it != room["password"] })) {
                throw ApiError(2040, "只有房主可以设置密码")
            }
            for (key in listOf("name", "icon", "greeting", "desc", "background_url")) {
                call.params[key]?.let { if (it.isNotEmpty() || key == "background_url") room[key] = it }
            }
            call.params["background"]?.toIntOrNull()?.let { room["background"] = it }
            if (lock != null && isOwner) {
                room["lock"] = lock
                room["password"] = if (lock == 1) call.str("password") else ""
            }
            info(room)
        }
        Backend.route("/room/admin/list") { call ->
            val admins = admins(call.str("rid")).mapNotNull { Backend.state.user(it) }
            val page = maxOf(call.int("pagenum"), 1)
            mapOf("total" to admins.size, "list" to admins.drop((page - 1) * PAGE).take(PAGE))
        }
        Backend.route("/room/password") { call ->
            val rid = call.str("rid")
            if (id(call.user()) != owner(rid)) throw ApiError(2040, "只有房主可以查看密码")
            room(rid)["password"] as? String ?: ""
        }
    }

    private fun pkRoutes() {
        Backend.route("/room/pk/start") { call ->
            val rid = call.str("rid")
            manager(call, rid)
            val live = live(rid)
            live.pkStart = System.currentTimeMillis()
            live.pkStatus = 1
            pk(rid)
        }
        // A room's PK goes by the room's id.
        Backend.route("/room/pk/stop") { call ->
            val rid = call.int("sid").toString()
            manager(call, rid)
            live(rid).pkStatus = 2
            pk(rid)
        }
        Backend.route("/room/pk/sync") { call -> pk(call.str("rid")) }
    }

    /** Each seated user's gifts in beans since the PK began. */
    private fun pk(rid: String): Map<String, Any?> {
        val live = live(rid)
        val onStage = live.seats.values + listOfNotNull(live.director)
        val scores = onStage.map { user ->
            mapOf("toUserId" to user, "giftPrice" to Backend.state.giftLog
                .filter { it["rid"] == rid && it["to"] == user && (it["time"] as Number).toLong() >= live.pkStart }
                .sumOf { num(it["price"]) * num(it["nums"]) })
        }
        return mapOf("salesDetails" to scores, "status" to live.pkStatus, "unixMsno" to System.currentTimeMillis())
    }

    private fun redPacketRoutes() {
        // The beans are split into nums equal shares (the rest goes to the first); the fee is
        // paid on top.
        Backend.route("/room/redpacket/send") { call ->
            val user = id(call.user())
            val nums = call.int("nums")
            val amount = call.int("amount")
            if (nums <= 0 || amount < nums) throw ApiError(4004, "红包扣款失败")
            pay(user, amount)
            val packet = RoomRedPacket(UUID.randomUUID().toString().take(8), user, amount, nums)
            repeat(nums) { packet.shares.add(amount / nums + if (it == 0) amount % nums else 0) }
            live(call.str("roomid")).redPackets.add(packet)
            null
        }
        Backend.route("/room/redpacket/list") { call ->
            mapOf("list" to live(call.str("rid")).redPackets.filter { it.shares.isNotEmpty() }.map {
                mapOf("redbag_id" to it.id, "user" to Backend.state.user(it.from), "amount" to it.amount, "nums" to it.nums, "left" to it.shares.size)
            })
        }
        // One share per user; 0 coins when there was none left for them.
        Backend.route("/room/redpacket/grab") { call ->
            val user = id(call.user())
            val packet = live(call.str("rid")).redPackets.find { it.id == call.str("redid") } ?: throw ApiError(4014, "红包不存在")
            val coins = if (user in packet.grabs || packet.shares.isEmpty()) 0 else packet.shares.removeAt(0)
            if (coins > 0) {
                packet.grabs[user] = coins
                Backend.state.coins[user] = (Backend.state.coins[user] ?: 0L) + coins
            }
            mapOf("redbag_nums" to packet.shares.size, "owner_id" to packet.from, "coins" to coins)
        }
    }

    private fun sofaRoutes() {
        // The sofas of the room named by uid.
        Backend.route("/room/sofa/list") { call -> mapOf("list" to sofas(call.int("uid").toString())) }
        // A sofa is taken by paying what it takes now; it then takes 100 beans more.
        Backend.route("/room/sofa/buy") { call ->
            val user = id(call.user())
            val sofa = live(call.int("roomid").toString()).sofas[call.int("sofaid")] ?: throw ApiError(4013, "沙发不存在")
            if (call.int("price") != sofa[1]) throw ApiError(4052, "沙发价格已变化")
            if (sofa[0] == user) throw ApiError(4053, "你已经坐在这个沙发上了")
            pay(user, sofa[1])
            sofa[0] = user
            sofa[1] += 100
            null
        }
    }

    private fun sofas(rid: String) = live(rid).sofas.map { (sofaId, sofa) ->
        mapOf("sofa_id" to sofaId, "need_price" to sofa[1], "userinfo" to (Backend.state.user(sofa[0]) ?: mapOf("userid" to 0)))
    }

    private fun join(rid: String, user: MutableMap<String, Any?>, password: String): Map<String, Any?> {
        val room = room(rid)
        val userId = id(user)
        val live = live(rid)
        val isOwner = userId == owner(rid)
        if (num(room["status"]) == 1 && !isOwner) throw ApiError(4061, "房间已关闭")
        if (num(room["lock"]) == 1 && !isOwner && password != room["password"]) throw ApiError(4060, "房间密码错误")
        val kicked = userId in live.kicked
        if (!kicked) {
            val limit = num(room["people_limit"])
            if (limit > 0 && !live.members.containsKey(userId) && live.members.size >= limit) throw ApiError(4048, "房间人数已满")
            live.members[userId] = System.currentTimeMillis()
            Backend.state.joinedRooms[userId] = info(room).toMutableMap()
        }
        return mapOf(
            "role" to role(rid, userId),
            "disSay" to if (userId in live.silenced) 1 else 0,
            "disJoin" to if (kicked) 1 else 0,
            "roomInfo" to info(room),
            "userInfo" to user,
            "xlToken" to "xl-$rid-$userId",
            "mtToken" to "mt-$rid-$userId"
        )
    }

    private fun leave(rid: String, user: Int): Any? {
        val live = live(rid)
        live.members.remove(user)
        takeOff(live, user)
        if (Backend.state.joinedRooms[user]?.get("id") == rid) Backend.state.joinedRooms.remove(user)
        return null
    }

    /** A guest's user, one per device. */
    private fun guest(did: String): MutableMap<String, Any?> {
        if (did.isEmpty()) throw ApiError(2007, "请先登录")
        val id = Backend.state.guests.getOrPut(did) { 1000000000 + Backend.state.guests.size }
        return Backend.state.users.getOrPut(id) {
            mutableMapOf("userid" to id, "username" to "游客" + did.takeLast(4), "avatar_imgurl" to "", "level" to 0, "gender" to 0, "age" to 0)
        }
    }

    private fun roles(rid: String): Map<String, Any?> {
        val live = live(rid)
        return mapOf(
            "director" to live.director?.let { mapOf("position" to -1, "status" to if (live.directorClosed) 1 else 0, "user" to Backend.state.user(it)) },
            "seats" to live.seats.map { (position, user) ->
                mapOf("position" to position, "status" to if (position in live.closedSeats) 1 else 0, "user" to Backend.state.user(user))
            },
            "requesters" to live.requesters.mapNotNull { Backend.state.user(it) }
        )
    }

    /** 1 owner, 2 admin, 13 director, 14 on a seat, 15 queued, 0 audience. */
    private fun role(rid: String, user: Int): Int {
        val live = live(rid)
        return when {
            user == owner(rid) -> 1
            user in admins(rid) -> 2
            live.director == user -> 13
            user in live.seats.values -> 14
            user in live.requesters -> 15
            else -> 0
        }
    }

    /** The caller acts on themselves (uid): the room, what goes on in it and the user. */
    private fun self(call: Call): Triple<String, RoomLive, Int> {
        val rid = call.str("rid")
        val user = id(call.user())
        room(rid)
        return Triple(rid, live(rid), user)
    }

    /**
     * The caller acts on uid: a manager may act on anyone, others on themselves only (and never
     * put anyone up, when up).
     */
    private fun target(call: Call, up: Boolean): Triple<String, RoomLive, Int> {
        val rid = call.str("rid")
        val caller = id(call.user())
        val user = call.int("uid")
        if (!isManager(rid, caller) && (up || caller != user)) throw ApiError(2040, "您不能进行该操作")
        if (user in live(rid).kicked) throw ApiError(4062, "该用户已被请出房间")
        return Triple(rid, live(rid), user)
    }

    private fun manager(call: Call, rid: String) {
        if (!isManager(rid, id(call.user()))) throw ApiError(2040, "您不能进行该操作")
    }

    private fun setStatus(call: Call, status: Int): Any? {
        val rid = call.str("rid")
        if (id(call.user()) != owner(rid)) throw ApiError(2040, "只有房主可以开关房间")
        room(rid)["status"] = status
        return null
    }

    private fun isManager(rid: String, user: Int) = user == owner(rid) || user in admins(rid)

    private fun takeOff(live: RoomLive, user: Int) {
        live.seats.entries.removeIf { it.value == user }
        if (live.director == user) live.director = null
        live.requesters.remove(user)
    }

    /** Debits the user's beans; 4003 when they have too few. */
    private fun pay(user: Int, beans: Int) = Backend.state.pay(user, beans.toLong())

    private fun seatCount(rid: String) = (room(rid)["micConfig"] as? String)?.substringAfter("+", "0")?.toIntOrNull() ?: 0

    /** The room as the app reads it: the password stays on the server. */
    private fun info(room: Map<String, Any?>): Map<String, Any?> {
        val live = Backend.state.roomLive[room["id"]] ?: return room - "password" - "admins"
        return room - "password" - "admins" + ("concurrentUser" to live.members.size)
    }

    fun room(rid: String): MutableMap<String, Any?> = Backend.state.rooms[rid] ?: throw ApiError(4010, "房间不存在")

    fun live(rid: String): RoomLive {
        room(rid)
        return Backend.state.roomLive.getOrPut(rid) { RoomLive() }
    }

    private fun owner(rid: String) = num(room(rid)["owner_id"])

    private fun admins(rid: String): List<Int> = (room(rid)["admins"] as? List<*>)?.map { num(it) } ?: emptyList()

    private fun id(user: Map<String, Any?>): Int = num(user["userid"])

    private fun num(value: Any?): Int = (value as? Number)?.toInt() ?: (value as? String)?.toIntOrNull() ?: 0
}
