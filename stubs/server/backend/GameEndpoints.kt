// Stand-in for the app's HTTP backend: the room games. The finger-guessing game: a challenge
// stakes the beans of a prize gift and hides a hand (r, s or p); whoever accepts it stakes the
// same and shows a hand; the winner gets the gift into the backpack and the own stake back, a
// draw gives both stakes back, and an unaccepted challenge ends after 30 minutes with the stake
// given back. The honey-pot game: each flower of a round costs the pot's gift price (10 beans for
// a gift not in the catalogue, as the app shows) and draws a gift of the pot into the backpack.
package backend

import java.text.SimpleDateFormat
import java.util.Date

object GameEndpoints {
    private const val GAME_MS = 30 * 60 * 1000L

    fun register() {
        Backend.route("/sales/finger/prizes") {
            mapOf("list" to prizes().map { mapOf("id" to num(it["giftid"]), "name" to it["name"], "icon" to it["icon"], "price" to num(it["price"])) })
        }
        Backend.route("/sales/finger/create") { call ->
            val user = id(call.user())
            val finger = call.str("finger_id")
            if (finger !in BEATS) throw ApiError(4013, "请选择出拳")
            val gift = prizes().find { num(it["giftid"]) == call.int("gift_id") } ?: throw ApiError(4013, "请选择礼物")
            pay(user, num(gift["price"]).toLong())
            Backend.state.fingerGames.add(mutableMapOf("id" to Backend.state.fingerGames.size + 1, "creator" to user, "finger" to finger, "gift" to num(gift["giftid"]),
                "room" to call.int("room_id"), "created" to System.currentTimeMillis()))
            null
        }
        // Open challenges, newest first.
        Backend.route("/sales/finger/list") { call ->
            expire()
            val page = maxOf(call.int("pagenum"), 1)
            val size = call.int("pagesize").takeIf { it > 0 } ?: 20
            mapOf("list" to Backend.state.fingerGames.filter { it["result"] == null }.reversed().drop((page - 1) * size).take(size).map { game ->
                val creator = Backend.state.user(num(game["creator"]))!!
                val gift = gift(num(game["gift"]))
                mapOf("id" to game["id"], "publisher_name" to creator["username"], "publisher_avatar" to creator["avatar_imgurl"],
                    "gift_icon" to gift["icon"], "price" to num(gift["price"]),
                    "end_at" to SimpleDateFormat("HH:mm:ss").format(Date(game["created"] as Long + GAME_MS)))
            })
        }
        // result for the one who accepts: 1 won, 2 lost, 3 a draw. 1004: over; 4016: the own challenge.
        Backend.route("/sales/finger/accept") { call ->
            expire()
            val user = id(call.user())
            val game = Backend.state.fingerGames.find { num(it["id"]) == call.int("game_id") && it["result"] == null } ?: throw ApiError(1004, "该猜拳已结束")
            if (num(game["creator"]) == user) throw ApiError(4016, "不能应战自己发起的猜拳")
            val fight = call.str("finger_id")
            if (fight !in BEATS) throw ApiError(4013, "请选择出拳")
            val price = num(gift(num(game["gift"]))["price"]).toLong()
            pay(user, price)
            val creator = num(game["creator"])
            val result = when {
                fight == game["finger"] -> "draw"
                BEATS[game["finger"]] == fight -> "win"
                else -> "lose"
            }
            when (result) {
                "draw" -> listOf(creator, user).forEach { refund(it, price) }
                "win" -> award(creator, num(game["gift"]), price)
                else -> award(user, num(game["gift"]), price)
            }
            game.putAll(mapOf("accepter" to user, "fight" to fight, "result" to result, "ended" to System.currentTimeMillis()))
            mapOf("result" to when (result) { "lose" -> 1; "win" -> 2; else -> 3 })
        }
        // The user's challenges and accepted games, newest first.
        Backend.route("/sales/finger/records") { call ->
            expire()
            val user = id(call.user())
            val page = maxOf(call.int("pagenum"), 1)
            val size = call.int("pagesize").takeIf { it > 0 } ?: 20
            val format = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
            mapOf("list" to Backend.state.fingerGames.filter { num(it["creator"]) == user || num(it["accepter"]) == user }.reversed()
                .drop((page - 1) * size).take(size).map { game ->
                    val mine = num(game["creator"]) == user
                    val opponent = if (mine) game["accepter"]?.let { Backend.state.user(num(it)) } else Backend.state.user(num(game["creator"]))
                    val result = when (game["result"]) {
                        null -> "等待应战"
                        "expired" -> "已结束"
                        "draw" -> "平局"
                        "win" -> if (mine) "胜利" else "失败"
                        else -> if (mine) "失败" else "胜利"
                    }
                    mapOf("date" to format.format(Date((game["ended"] ?: game["created"]) as Long)),
                        "finger_id" to if (mine) game["finger"] else game["fight"],
                        "gift_pic" to gift(num(game["gift"]))["icon"], "result" to result,
                        "fight_user_info" to (opponent ?: mapOf("userid" to 0, "username" to "")))
                })
        }

        // One gift of the pot per flower, into the backpack.
        Backend.route("/sales/bee/play") { call ->
            val user = id(call.user())
            val pool = Backend.state.beePools[call.str("bucketid")] ?: throw ApiError(4013, "蜜罐不存在")
            val count = call.int("num")
            if (count !in listOf(1, 10, 30)) throw ApiError(4013, "请选择数量")
            val price = Backend.state.gifts.find { num(it["giftid"]) == call.int("bucketid") }?.let { num(it["price"]) } ?: 10
            pay(user, price.toLong() * count)
            val won = (1..count).map { gift(num(pool.random())) }
            val bag = Backend.state.bags.getOrPut(user) { HashMap() }
            won.forEach { bag[num(it["giftid"])] = (bag[num(it["giftid"])] ?: 0) + 1 }
            val log = Backend.state.beePrizes.getOrPut(call.str("channel")) { ArrayList() }
            won.groupBy { num(it["giftid"]) }.forEach { (giftid, list) -> log.add(mapOf("userid" to user, "giftid" to giftid, "nums" to list.size)) }
            mapOf("list" to won.map { giftBean(it, 1) })
        }
        // The room's latest prizes, newest first.
        Backend.route("/sales/bee/prizes") { call ->
            mapOf("list" to (Backend.state.beePrizes[call.str("channel")] ?: emptyList<Map<String, Int>>()).reversed().take(20)
                .map { giftBean(gift(it["giftid"]!!), it["nums"]!!) })
        }
    }

    /** The hand each hand beats. */
    private val BEATS = mapOf("r" to "s", "s" to "p", "p" to "r")

    /** The gifts a challenge can be posted for. */
    private fun prizes() = Backend.state.gifts.filter { num(it["category_id"]) == 1 && num(it["onsale"]) != 0 && num(it["price"]) > 0 }

    private fun gift(giftId: Int) = Backend.state.gifts.find { num(it["giftid"]) == giftId } ?: throw ApiError(4013, "礼物不存在")

    private fun giftBean(gift: Map<String, Any?>, nums: Int): Map<String, Any?> = mapOf("giftid" to num(gift["giftid"]), "name" to gift["name"],
        "category_id" to num(gift["category_id"]), "icon" to gift["icon"], "price" to num(gift["price"]), "nums" to nums)

    /** Debits the beans; 4003 when short. */
    private fun pay(user: Int, beans: Long) = Backend.state.pay(user, beans)

    private fun refund(user: Int, beans: Long) {
        Backend.state.coins[user] = (Backend.state.coins[user] ?: 0L) + beans
    }

    /** The winner's prize: the gift into the backpack and the own stake back. */
    private fun award(user: Int, giftId: Int, stake: Long) {
        val bag = Backend.state.bags.getOrPut(user) { HashMap() }
        bag[giftId] = (bag[giftId] ?: 0) + 1
        refund(user, stake)
    }

    /** Ends the challenges nobody accepted in time, giving the stakes back. */
    private fun expire() {
        val now = System.currentTimeMillis()
        Backend.state.fingerGames.filter { it["result"] == null && now - (it["created"] as Long) > GAME_MS }.forEach {
            it["result"] = "expired"
            it["ended"] = now
            refund(num(it["creator"]), num(gift(num(it["gift"]))["price"]).toLong())
        }
    }

    private fun id(user: Map<String, Any?>): Int = num(user["userid"])

    private fun num(value: Any?): Int = (value as? Number)?.toInt() ?: 0
}
