// Stand-in for the app's HTTP backend: the gift shop and the backpack, the bean balance, sending
// gifts (a send debits the sender, 4003 when short, and credits the receivers), the gift wall and
// the gift boards, the first-login gifts, the chips store, and the props (avatar frames, vehicles,
// name cards) with their effects, served as zips under /uploads/.
package backend

import java.io.ByteArrayOutputStream
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream

object GiftEndpoints {

    private const val DAY_MS = 24 * 60 * 60 * 1000L

    fun register() {
        // Each effect a gift or prop names is a zip holding one .svga, or a game's frames.
        (Backend.state.gifts + Backend.state.props).mapNotNull { it["animation"] as? String }
            .filter { it.startsWith("uploads/") }
            .forEach { Backend.state.uploads[it.removePrefix("uploads/")] = effect(it.substringAfterLast('/').removeSuffix(".zip")) }

        Backend.route("/sales/gift/list") { call ->
            val all = call.int("all") == 1
            mapOf("list" to Backend.state.gifts.filter { all || num(it["onsale"]) != 0 }.map { gift(it) })
        }
        Backend.route("/sales/giftbag/list") { call ->
            mapOf("list" to bag(id(call.user())).filter { it.value > 0 }.map { (giftId, count) -> gift(catalogue(giftId), count) })
        }
        Backend.route("/sales/coin") { call ->
            mapOf("coin_amount" to (Backend.state.coins[id(call.user())] ?: 0L))
        }
        Backend.route("/sales/gift/send") { call -> send(call, false).first() }
        Backend.route("/sales/gift/sendbatch") { call -> mapOf("list" to send(call, false)) }
        Backend.route("/sales/giftbag/send") { call -> send(call, true).first() }
        Backend.route("/sales/giftbag/sendbatch") { call -> mapOf("list" to send(call, true)) }
        // The shop's gifts with the nums of each the user received (0: not yet), and retired gifts received.
        Backend.route("/sales/gift/wall") { call ->
            val user = call.int("userid")
            val received = Backend.state.giftLog.filter { it["to"] == user }.groupBy { it["giftid"] as Int }
                .mapValues { (_, entries) -> entries.sumOf { it["nums"] as Int } }
            mapOf("list" to Backend.state.gifts.filter { num(it["onsale"]) != 0 || num(it["giftid"]) in received }
                .map { gift(it, received[num(it["giftid"])] ?: 0) })
        }
        // Boards: beans given, most first; range daily, weekly or total.
        Backend.route("/sales/rank/room") { call ->
            ranking(entries(call) { it["rid"] == call.str("rid") }, "from")
        }
        Backend.route("/sales/rank/room/streamer") { call ->
            ranking(entries(call) { it["rid"] == call.str("rid") }, "to")
        }
        Backend.route("/sales/rank/person") { call ->
            val page = maxOf(call.int("pagenum"), 1)
            val list = ranking(entries(call) { it["to"] == call.int("userid") }, "from")["list"]!!
            mapOf("list" to list.drop((page - 1) * 20).take(20))
        }
        Backend.route("/sales/firstlogin/gift") { _ ->
            mapOf("list" to Backend.state.firstLoginGifts.map { gift(catalogue(num(it["giftid"])), num(it["nums"])) })
        }
        // Claimed once: the gifts go to the backpack and bee_firstlogin becomes 1.
        Backend.route("/sales/firstlogin/receive") { call ->
            val user = id(call.user())
            val properties = Backend.state.properties.getOrPut(user) { HashMap() }
            if (properties["bee_firstlogin"] == 1) throw ApiError(4022, "已经领取过了")
            Backend.state.firstLoginGifts.forEach { addToBag(user, num(it["giftid"]), num(it["nums"])) }
            properties["bee_firstlogin"] = 1
            "ok"
        }
        Backend.route("/sales/chips/list") { call ->
            val user = id(call.user())
            val type = call.int("type")
            val page = maxOf(call.int("pagenum"), 1)
            val size = call.int("pagesize").takeIf { it > 0 } ?: 10
            val owned = Backend.state.ownedProps[user] ?: emptySet<Int>()
            val items = Backend.state.chipProducts.filter { num(it["type"]) == type }.drop((page - 1) * size).take(size)
            mapOf("currentpage" to page,
                "total_fragment" to (Backend.state.chips[user]?.get(type) ?: 0),
                "list" to items.map { it + ("have_prop" to if (it["propid"] != null && num(it["propid"]) in owned) 1 else 0) })
        }
        // Gift chips buy a gift into the backpack, decoration chips a prop.
        Backend.route("/sales/chips/exchange") { call ->
            val user = id(call.user())
            val product = Backend.state.chipProducts.find { num(it["product_id"]) == call.int("product_id") }
                ?: throw ApiError(4013, "商品不存在")
            val type = num(product["type"])
            val held = Backend.state.chips.getOrPut(user) { HashMap() }
            val price = num(product["need_fragment"])
            if ((held[type] ?: 0) < price) throw ApiError(4003, "碎片数量不足")
            if (product["propid"] != null) {
                val owned = Backend.state.ownedProps.getOrPut(user) { HashSet() }
                if (!owned.add(num(product["propid"]))) throw ApiError(4016, "已拥有")
            } else {
                addToBag(user, num(product["giftid"]), 1)
            }
            held[type] = held[type]!! - price
            null
        }
        Backend.route("/sales/prop/list") { call ->
            mapOf("list" to Backend.state.props.filter { num(it["category_id"]) == call.int("category_id") }
                .map { it + ("animation" to url(it["animation"] as? String)) })
        }
    }

    /**
     * One send: every receiver gets giftnum of the gift; beans (or the backpack) pay for all. A
     * random gift (category 3) turns into another gift for each receiver.
     */
    private fun send(call: Call, fromBag: Boolean): List<Map<String, Any?>> {
        val from = id(call.user())
        val gift = Backend.state.gifts.find { num(it["giftid"]) == call.int("giftid") } ?: throw ApiError(4013, "礼物不存在")
        if (num(gift["category_id"]) == 6) throw ApiError(4013, "该礼物只能兑换")
        val count = call.int("giftnum")
        val receivers = call.str("receiverids").split(",").filter { it.isNotBlank() }.map { it.trim().toInt() }.distinct()
        if (count <= 0 || receivers.isEmpty()) throw ApiError(4013, "请选择礼物和收礼人")
        receivers.forEach { Backend.state.user(it) ?: throw ApiError(1002, "用户不存在") }
        val total = count * receivers.size
        val price = num(gift["price"])
        if (fromBag) {
            val bag = bag(from)
            if ((bag[num(gift["giftid"])] ?: 0) < total) throw ApiError(4015, "礼物数量不足")
            bag[num(gift["giftid"])] = bag[num(gift["giftid"])]!! - total
        } else {
            val coins = Backend.state.coins[from] ?: 0L
            if (coins < price.toLong() * total) throw ApiError(4003, "余额不足")
            Backend.state.coins[from] = coins - price.toLong() * total
        }
        val prizes = Backend.state.gifts.filter { num(it["category_id"]) == 1 && num(it["onsale"]) != 0 }
        return receivers.map { to ->
            val given = if (num(gift["category_id"]) == 3) prizes.random() else gift
            Backend.state.shine[to] = (Backend.state.shine[to] ?: 0L) + price.toLong() * count
            Backend.state.giftLog.add(mapOf("from" to from, "to" to to, "giftid" to num(given["giftid"]), "nums" to count,
                "price" to price, "rid" to call.str("rid"), "time" to System.currentTimeMillis()))
            gift(given, count) + ("userid" to to)
        }
    }

    /** The log entries of the board's range that pass the filter. */
    private fun entries(call: Call, filter: (Map<String, Any>) -> Boolean): List<Map<String, Any>> {
        val since = when (call.str("range")) {
            "daily" -> System.currentTimeMillis() - DAY_MS
            "weekly" -> System.currentTimeMillis() - 7 * DAY_MS
            else -> 0L
        }
        return Backend.state.giftLog.filter { (it["time"] as Long) >= since && filter(it) }
    }

    /** The users on one side of the entries (from or to), with the beans of their gifts, most first. */
    private fun ranking(entries: List<Map<String, Any>>, side: String): Map<String, List<Map<String, Any?>>> {
        val sums = entries.groupBy { it[side] as Int }.mapValues { (_, list) -> list.sumOf { (it["price"] as Int).toLong() * (it["nums"] as Int) } }
        return mapOf("list" to sums.entries.sortedByDescending { it.value }.mapNotNull { (user, sum) ->
            Backend.state.user(user)?.let { it + ("sum" to sum) }
        })
    }

    private fun catalogue(giftId: Int) = Backend.state.gifts.find { num(it["giftid"]) == giftId } ?: throw ApiError(4013, "礼物不存在")

    /** A gift as the app reads it; nums is the count (in a backpack, on a wall, or sent). */
    private fun gift(gift: Map<String, Any?>, nums: Int = 0): Map<String, Any?> =
        gift - "onsale" + mapOf("animation" to url(gift["animation"] as? String), "nums" to nums)

    private fun bag(user: Int) = Backend.state.bags.getOrPut(user) { HashMap() }

    private fun addToBag(user: Int, giftId: Int, count: Int) {
        val bag = bag(user)
        bag[giftId] = (bag[giftId] ?: 0) + count
    }

    /** Files of this server get its address. */
    private fun url(path: String?): String = when {
        path.isNullOrEmpty() -> ""
        path.startsWith("uploads/") -> Backend.baseUrl + path
        else -> path
    }

    /**
     * An effect: a zip holding the animation <name>.svga; for a name ending in _frames, 2 s of the
     * placeholder frame bee_frame.png (40 frames, as the bee game plays them 50 ms each).
     */
    private fun effect(name: String): ByteArray {
        val bytes = ByteArrayOutputStream()
        ZipOutputStream(bytes).use { zip ->
            if (name.endsWith("_frames")) {
                val frame = GiftEndpoints::class.java.getResourceAsStream("/backend/bee_frame.png")!!.use { it.readBytes() }
                (1..40).forEach {
                    zip.putNextEntry(ZipEntry("$it.png"))
                    zip.write(frame)
                    zip.closeEntry()
                }
            } else {
                zip.putNextEntry(ZipEntry("$name.svga"))
                // The .svga entry holds only the text "SVGA" and the name, not real SVGA animation
                // data, so an SVGA player reading it gets no animation.
                zip.write("SVGA $name".toByteArray())
                zip.closeEntry()
            }
        }
        return bytes.toByteArray()
    }

    private fun id(user: Map<String, Any?>): Int = (user["userid"] as Number).toInt()

    private fun num(value: Any?): Int = (value as? Number)?.toInt() ?: 0
}
