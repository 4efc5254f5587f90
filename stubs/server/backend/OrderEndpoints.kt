// Stand-in for the app's HTTP backend: play orders. The skill categories, the order hall's cards by
// category, the streamers' skills (published for review, paused, resumed, deleted), and the orders
// placed on a skill: the buyer pays the beans up front (4003 when short; 4207 when the skill no
// longer takes orders), the streamer takes the order and finishes it, and then gets the beans as
// shine. The hall's banner is the rooms home's of room type 5 (/room/homefocus).
package backend

import java.text.SimpleDateFormat
import java.util.Date

object OrderEndpoints {

    private const val PAGE_SIZE = 10

    fun register() {
        Backend.route("/room/play/types") { Backend.state.orderTypes }
        // The streamers with a skill of the category taking orders, each with those skills.
        Backend.route("/room/play/list") { call ->
            val cid = call.int("cid")
            val cards = Backend.state.orderSkills.values.filter { num(it["category"]) == cid && num(it["status"]) == 1 }
                .groupBy { num(it["userid"]) }
                .mapNotNull { (userid, own) ->
                    val user = Backend.state.user(userid) ?: return@mapNotNull null
                    val room = (Backend.state.joinedRooms[userid]?.get("id") as? String)?.toIntOrNull()
                    mapOf("userinfo" to user, "skillInfo" to own.map { bean(it) },
                        "liveStatus" to if (room != null) 1 else 0, "liveRoom" to (room ?: 0))
                }
            val page = maxOf(call.int("pagenum"), 1)
            mapOf("list" to cards.drop((page - 1) * PAGE_SIZE).take(PAGE_SIZE), "pageCount" to (cards.size + PAGE_SIZE - 1) / PAGE_SIZE)
        }
        // Every skill of the user, whatever its status.
        Backend.route("/room/play/skills") { call ->
            mapOf("data" to Backend.state.orderSkills.values.filter { num(it["userid"]) == call.int("userid") }.map { bean(it) })
        }
        // A new skill waits for review; one skill a category.
        Backend.route("/room/play/skill/add") { call ->
            val user = id(call.user())
            if (num(Backend.state.user(user)!!["is_streamer"]) != 1) throw ApiError(2040, "您不能进行该操作")
            val category = call.int("category")
            Backend.state.orderTypes.find { num(it["id"]) == category } ?: throw ApiError(4013, "品类不存在")
            val price = call.int("price")
            if (price !in num(Backend.state.orderPrice["min"])..num(Backend.state.orderPrice["max"])) throw ApiError(4013, "价格超出区间")
            if (call.str("illustration").isEmpty() || call.str("illustration").length >= 20) throw ApiError(4013, "服务说明应小于20字")
            if (call.str("skillimg").isEmpty()) throw ApiError(4013, "请上传技能服务图片")
            if (Backend.state.orderSkills.values.any { num(it["userid"]) == user && num(it["category"]) == category }) throw ApiError(4030, "不可重复发布")
            val id = (Backend.state.orderSkills.keys.maxOrNull() ?: 0) + 1
            Backend.state.orderSkills[id] = mutableMapOf("id" to id, "userid" to user, "category" to category,
                "illustration" to call.str("illustration"), "price" to price, "skillimg" to call.str("skillimg"),
                "position" to call.str("position"), "status" to 2)
            null
        }
        Backend.route("/room/play/skill/del") { call ->
            Backend.state.orderSkills.remove(num(ownSkill(call)["id"]))
            null
        }
        // Only a reviewed skill is paused (0) or resumed (1).
        Backend.route("/room/play/skill/status") { call ->
            val skill = ownSkill(call)
            val status = call.int("status")
            if (num(skill["status"]) !in 0..1 || status !in 0..1) throw ApiError(4013, "技能审核中")
            skill["status"] = status
            null
        }
        Backend.route("/room/play/order") { call ->
            val buyer = id(call.user())
            val skill = Backend.state.orderSkills[call.int("skill_list_id")]
            if (skill == null || num(skill["status"]) != 1 || num(skill["userid"]) != call.int("anchorid")) throw ApiError(4207, "该技能失效")
            val anchor = num(skill["userid"])
            if (anchor == buyer) throw ApiError(4013, "不能给自己下单")
            val account = call.int("order_account")
            if (account <= 0) throw ApiError(4013, "请选择数量")
            val cost = num(skill["price"]).toLong() * account
            val coins = Backend.state.coins[buyer] ?: 0L
            if (coins < cost) throw ApiError(4003, "余额不足")
            Backend.state.coins[buyer] = coins - cost
            Backend.state.ledger.add(mapOf("userid" to buyer, "kind" to "coin", "amount" to -cost, "title" to "陪玩下单", "time" to System.currentTimeMillis()))
            val type = Backend.state.orderTypes.first { num(it["id"]) == num(skill["category"]) }
            val order = mutableMapOf<String, Any?>("order_id" to Backend.state.orders.size + 1, "userid" to buyer, "anchorid" to anchor,
                "skill" to num(skill["id"]), "name" to type["title"], "price" to num(skill["price"]), "unit" to type["unit"],
                "account" to account, "status" to 0, "create_time" to SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(Date()))
            Backend.state.orders.add(order)
            deal(order)
        }
        // role 0: the orders the user takes as the streamer; 1: the orders the user placed. Newest first.
        Backend.route("/room/play/orders") { call ->
            val user = id(call.user())
            val side = if (call.str("role") == "0") "anchorid" else "userid"
            val statuses = call.params["status"]?.split(",")?.mapNotNull { it.trim().toIntOrNull() }
            val mine = Backend.state.orders.filter { num(it[side]) == user && (statuses == null || num(it["status"]) in statuses) }.reversed()
            val page = maxOf(call.int("pagenum"), 1)
            mapOf("play_purchase_order_list" to mine.drop((page - 1) * PAGE_SIZE).take(PAGE_SIZE).map { deal(it) },
                "pageCount" to (mine.size + PAGE_SIZE - 1) / PAGE_SIZE)
        }
        // The streamer takes a paid order (status 1) and finishes a taken one (3).
        Backend.route("/room/play/purchaseorder") { call ->
            val user = id(call.user())
            val order = Backend.state.orders.find { num(it["order_id"]) == call.int("orderid") } ?: throw ApiError(4013, "订单不存在")
            if (num(order["anchorid"]) != user) throw ApiError(2040, "您不能进行该操作")
            val status = call.int("status")
            val from = when (status) {
                1 -> 0
                3 -> 1
                else -> throw ApiError(4013, "订单状态错误")
            }
            if (num(order["status"]) != from) throw ApiError(4013, "订单状态错误")
            order["status"] = status
            if (status == 3) {
                val earned = num(order["price"]).toLong() * num(order["account"])
                Backend.state.shine[user] = (Backend.state.shine[user] ?: 0L) + earned
                Backend.state.ledger.add(mapOf("userid" to user, "kind" to "shine", "amount" to earned, "title" to "陪玩订单", "time" to System.currentTimeMillis()))
            }
            null
        }
    }

    /** The caller's skill named by the id parameter. */
    private fun ownSkill(call: Call): MutableMap<String, Any?> {
        val skill = Backend.state.orderSkills[call.int("id")] ?: throw ApiError(4013, "技能不存在")
        if (num(skill["userid"]) != id(call.user())) throw ApiError(2040, "您不能进行该操作")
        return skill
    }

    /** A skill as the app reads it: price is the text shown, unitPrice the beans. */
    private fun bean(skill: Map<String, Any?>): Map<String, Any?> {
        val type = Backend.state.orderTypes.find { num(it["id"]) == num(skill["category"]) }
        return mapOf("skillId" to num(skill["id"]), "skillName" to (type?.get("title") ?: ""),
            "price" to "${num(skill["price"])}${type?.get("unit") ?: ""}", "status" to num(skill["status"]),
            "userid" to num(skill["userid"]), "unitPrice" to num(skill["price"]), "illustration" to skill["illustration"],
            "skillimg" to skill["skillimg"], "position" to skill["position"], "category" to num(skill["category"]))
    }

    /** An order as the app reads it. */
    private fun deal(order: Map<String, Any?>): Map<String, Any?> = mapOf(
        "order_id" to order["order_id"], "create_time" to order["create_time"], "status" to order["status"],
        "anchorinfo" to Backend.state.user(num(order["anchorid"])), "userinfo" to Backend.state.user(num(order["userid"])),
        "anchor_skill_id" to order["skill"], "skill_name" to order["name"], "skill_price" to num(order["price"]).toString(),
        "skill_unit" to order["unit"], "account" to order["account"])

    private fun id(user: Map<String, Any?>): Int = num(user["userid"])

    private fun num(value: Any?): Int = (value as? Number)?.toInt() ?: 0
}
