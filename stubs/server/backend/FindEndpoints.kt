// Stand-in for the app's HTTP backend: the find-friends lists (everyone, and those near the caller,
// measured from the positions LocationEndpoints keeps), and the voice match: the voice cards of
// the users who have one, a page at a time, going round.
package backend

object FindEndpoints {

    private const val MATCH_PAGE = 10

    fun register() {
        // Everyone but the caller, those in a room first, then the newest; the first page carries
        // those in a room.
        Backend.route("/app/friend/find") { call ->
            val me = caller(call)
            val users = Backend.state.users.values.filter { id(it) != me }
                .sortedWith(compareBy({ if (roomOf(id(it)) != 0) 0 else 1 }, { -id(it) }))
            val list = page(call, users).map { bean(me, it, "", "") }
            val recommend = if (call.int("pagenum") <= 1) users.filter { roomOf(id(it)) != 0 }.take(10).map { bean(me, it, "", "") } else null
            mapOf("list" to list, "recommend" to recommend)
        }
        // The users whose position is known, nearest first; none while the caller's is not.
        Backend.route("/app/friend/nearby") { call ->
            val me = id(call.user())
            val here = Backend.state.locations[me]
            val near = if (here == null) emptyList() else Backend.state.locations.filterKeys { it != me && Backend.state.user(it) != null }
                .map { (user, there) -> user to distance(here, there) }.sortedBy { it.second }
            mapOf("list" to page(call, near).map { (user, metres) ->
                if (metres < 1000) bean(me, Backend.state.user(user)!!, metres.toInt().toString(), "m")
                else bean(me, Backend.state.user(user)!!, String.format("%.1f", metres / 1000), "km")
            })
        }
        Backend.route("/app/soundtone/match") { call ->
            val me = caller(call)
            val cards = Backend.state.users.values.filter { id(it) != me && !(it["voice_url"] as? String).isNullOrEmpty() }
            if (cards.isEmpty()) return@route mapOf("list" to emptyList<Any>())
            val from = (Backend.state.matchCursor[me] ?: 0) % cards.size
            Backend.state.matchCursor[me] = from + MATCH_PAGE
            val page = (0 until minOf(MATCH_PAGE, cards.size)).map { cards[(from + it) % cards.size] }
            mapOf("list" to page.map { user ->
                val seen = HashMap(user).apply { put("isConcern", Backend.state.follows.contains(me to id(user))) }
                mapOf("user" to seen, "voice_url" to user["voice_url"], "voice_duration" to (user["voice_duration"] ?: 0))
            })
        }
    }

    private fun bean(me: Int, user: Map<String, Any?>, distance: String, unit: String): Map<String, Any?> = mapOf(
        "user" to user, "room_id" to roomOf(id(user)), "skill_name" to "", "location" to "",
        "distance" to distance, "distance_unit" to unit, "is_concern" to Backend.state.follows.contains(me to id(user))
    )

    /** The room the user is in now; 0 for none. */
    private fun roomOf(user: Int): Int = (Backend.state.joinedRooms[user]?.get("id") as? String)?.toIntOrNull() ?: 0

    private fun <T> page(call: Call, items: List<T>): List<T> {
        val size = call.int("pagesize").takeIf { it > 0 } ?: 20
        val from = (maxOf(call.int("pagenum"), 1) - 1) * size
        return items.drop(from).take(size)
    }

    /** The caller's id; 0 for a guest. */
    private fun caller(call: Call): Int = Backend.state.tokens[call.str("accesstoken")] ?: 0

    private fun id(user: Map<String, Any?>): Int = (user["userid"] as Number).toInt()

    /** Metres between two positions (latitude, longitude). */
    private fun distance(a: Pair<Double, Double>, b: Pair<Double, Double>): Double {
        val dLat = Math.toRadians(b.first - a.first)
        val dLng = Math.toRadians(b.second - a.second)
        val h = Math.sin(dLat / 2) * Math.sin(dLat / 2) +
            Math.cos(Math.toRadians(a.first)) * Math.cos(Math.toRadians(b.first)) * Math.sin(dLng / 2) * Math.sin(dLng / 2)
        return 2 * 6371000.0 * Math.asin(Math.sqrt(h))
    }
}
