// Stand-in for the app's HTTP backend: the Me tab. The wallet (beans and shine, from GiftEndpoints'
// balances) and its records, the shine-to-beans exchange, top-up orders (paid only when the payment
// service notifies), levels, buying, giving and wearing props, the daily and new-user tasks with
// their rewards (each claimed once), the visitors, the identity upload, and the update check.
package backend

import java.text.SimpleDateFormat
import java.util.Date
import java.util.UUID

object MineEndpoints {

    private const val DAY_MS = 24 * 60 * 60 * 1000L

    /** The prop kinds and the user field that holds the one worn. */
    private val propFields = mapOf("avatarbox" to 1, "vehicle" to 2, "namecard" to 3)

    fun register() {
        Backend.route("/sales/wallet") { call -> mapOf("coin_amount" to coins(id(call.user())).toString()) }
        Backend.route("/sales/wallet/shine/incomesum") { call -> mapOf("shine_amount" to shine(id(call.user()))) }
        Backend.route("/sales/wallet/coin/income") { call -> page(call, records(id(call.user()), "coin", true)) }
        Backend.route("/sales/wallet/coin/outcome") { call -> page(call, records(id(call.user()), "coin", false)) }
        Backend.route("/sales/wallet/shine/income") { call -> page(call, records(id(call.user()), "shine", true)) }
        Backend.route("/sales/wallet/shine/outcome") { call -> page(call, records(id(call.user()), "shine", false)) }

        Backend.route("/sales/exchange/list") { _ -> mapOf("list" to Backend.state.exchangePackages) }
        Backend.route("/sales/exchange/c2p") { call ->
            val user = id(call.user())
            val pack = Backend.state.exchangePackages.find { num(it["id"]) == call.int("exchange_package_id") }
                ?: throw ApiError(4013, "兑换项不存在")
            val cost = num(pack["shine"]).toLong()
            if (shine(user) < cost) throw ApiError(4003, "蜜糖不足")
            Backend.state.shine[user] = shine(user) - cost
            record(user, "shine", -cost, "兑换蜜豆")
            credit(user, num(pack["coin"]).toLong(), "蜜糖兑换")
            null
        }

        Backend.route("/sales/charge/list") { _ -> mapOf("list" to Backend.state.chargeTiers) }
        Backend.route("/sales/charge/images") { _ -> mapOf("list" to Backend.state.chargeImages) }
        Backend.route("/sales/charge/order") { call -> order(call) }
        // The payment service's notice that an order was paid; the beans are credited once.
        Backend.route("/sales/charge/notify") { call ->
            val order = Backend.state.chargeOrders[call.str("out_trade_no")] ?: throw ApiError(4013, "订单不存在")
            if (order["paid"] != true) {
                order["paid"] = true
                val user = num(order["userid"])
                val tier = tier(num(order["package_id"]))
                val properties = Backend.state.properties.getOrPut(user) { HashMap() }
                val bonus = num(tier[if (properties["first_recharge"] == 1) "normal_give_coin" else "first_give_coin"])
                properties["first_recharge"] = 1
                credit(user, (num(tier["coin"]) + bonus).toLong(), "充值")
            }
            "success"
        }

        Backend.route("/ucenter/level") { call ->
            val user = call.user()
            val level = num(user["level"])
            mapOf("level" to level, "level_point" to points(user, "level_point", level, Backend.state.levelPoints),
                "next_level_point" to threshold(Backend.state.levelPoints, level + 1))
        }
        Backend.route("/ucenter/streamerlevel") { call ->
            val user = call.user()
            val level = num(user["streamer_level"])
            mapOf("streamer_level" to level, "streamer_point" to points(user, "streamer_point", level, Backend.state.streamerLevelPoints),
                "next_level_point" to threshold(Backend.state.streamerLevelPoints, level + 1))
        }
        Backend.route("/ucenter/vipright") { _ -> mapOf("list" to Backend.state.privileges) }

        Backend.route("/sales/prop") { call ->
            val user = id(call.user())
            mapOf("list" to Backend.state.props.filter { num(it["category_id"]) == call.int("category_id") && owns(user, num(it["propid"])) }
                .map { mapOf("propid" to num(it["propid"]).toString()) })
        }
        // With rcvuserid the prop is bought for that user.
        Backend.route("/sales/prop/buy") { call ->
            val buyer = id(call.user())
            val prop = Backend.state.props.find { num(it["propid"]) == call.int("propid") } ?: throw ApiError(4013, "装扮不存在")
            @Suppress("UNCHECKED_CAST")
            val tiers = prop["pricelist"] as List<Map<String, Any?>>
            tiers.find { num(it["price"]) == call.int("price") && num(it["duration"]) == call.int("duration") }
                ?: throw ApiError(4013, "价格已变化")
            val receiver = call.int("rcvuserid").takeIf { it > 0 } ?: buyer
            Backend.state.user(receiver) ?: throw ApiError(1002, "用户不存在")
            val price = call.int("price").toLong()
            if (coins(buyer) < price) throw ApiError(4003, "余额不足")
            Backend.state.coins[buyer] = coins(buyer) - price
            record(buyer, "coin", -price, (if (receiver == buyer) "购买" else "赠送") + prop["name"])
            Backend.state.ownedProps.getOrPut(receiver) { HashSet() }.add(num(prop["propid"]))
            val key = "$receiver:${num(prop["propid"])}"
            Backend.state.propExpiry[key] = maxOf(Backend.state.propExpiry[key] ?: 0L, System.currentTimeMillis()) + call.int("duration") * DAY_MS
            prop
        }
        for ((field, category) in propFields) {
            Backend.route("/ucenter/userprop/$field") { call ->
                val user = call.user()
                val prop = Backend.state.props.find { num(it["propid"]) == call.int("propid") && num(it["category_id"]) == category }
                if (prop == null || !owns(id(user), call.int("propid"))) throw ApiError(4017, "还未拥有该装扮")
                user[field] = call.int("propid")
                null
            }
            Backend.route("/ucenter/userprop/$field/cancel") { call ->
                call.user()[field] = 0
                null
            }
        }

        Backend.route("/sales/dailytask/list") { call -> mapOf("list" to tasks(id(call.user()), Backend.state.dailyTasks, true)) }
        Backend.route("/sales/newbietask/list") { call -> mapOf("list" to tasks(id(call.user()), Backend.state.newbieTasks, false)) }
        Backend.route("/sales/dailytask/reward") { call -> reward(call, Backend.state.dailyTasks, true) }
        Backend.route("/sales/newbietask/reward") { call -> reward(call, Backend.state.newbieTasks, false) }
        // A task of the type reported becomes claimable.
        Backend.route("/sales/dailytask/log") { call ->
            val user = id(call.user())
            (Backend.state.dailyTasks.map { it to true } + Backend.state.newbieTasks.map { it to false })
                .filter { (task, _) -> num(task["type"]) == call.int("task_type") }
                .forEach { (task, daily) ->
                    val key = taskKey(user, task, daily)
                    if (Backend.state.taskStatus[key] == null) Backend.state.taskStatus[key] = 2
                }
            null
        }

        Backend.route("/ucenter/visit/list") { call ->
            val visited = call.int("userid").takeIf { it > 0 } ?: id(call.user())
            mapOf("users" to Backend.state.visits.filter { it.second == visited }.reversed().mapNotNull { Backend.state.user(it.first) })
        }

        // Sent for review: the name, the number and the three pictures.
        Backend.route("/ucenter/identity/upload") { call ->
            val user = call.user()
            if (call.str("realname").isBlank() || call.str("idcard_num").isBlank()) throw ApiError(4030, "请填写姓名和身份证号")
            val pictures = listOf("idcard_frontpic", "idcard_backpic", "idcard_withuser").map {
                it to UserEndpoints.upload(call.files[it] ?: throw ApiError(4031, "请上传身份证照片"))
            }
            Backend.state.identities[id(user)] = mapOf("realname" to call.str("realname"), "idcard_num" to call.str("idcard_num")) + pictures
            user["auth_model"] = 1
            null
        }
        Backend.route("/ucenter/identity/check") { call ->
            if (num(call.user()["auth_model"]) != 2) throw ApiError(4032, "未通过实名认证")
            emptyMap<String, Any>()
        }

        Backend.route("/app/update") { _ -> Backend.state.update }
    }

    /** A LePay bill for the tier; paid when /sales/charge/notify hears of it. */
    private fun order(call: Call): Map<String, Any?> {
        val user = call.user()
        val tier = tier(call.int("package_id"))
        val tradeNo = UUID.randomUUID().toString().replace("-", "")
        Backend.state.chargeOrders[tradeNo] = mutableMapOf("userid" to id(user), "package_id" to num(tier["id"]),
            "pay_mode" to call.int("third_pay_mode"), "room_id" to call.str("room_id"), "paid" to false)
        val bill = linkedMapOf<String, Any?>(
            "user_id" to id(user).toString(), "user_name" to user["username"], "version" to "2.0",
            "service" to "lepay.app.api.show.cashier", "merchant_business_id" to "sy", "merchant_no" to "sy",
            "notify_url" to Backend.baseUrl + "sales/charge/notify", "call_back_url" to "", "out_trade_no" to tradeNo,
            "price" to tier["price"], "currency" to "RMB", "pay_expire" to "30", "product_id" to num(tier["id"]).toString(),
            "product_name" to "${num(tier["coin"])}蜜豆", "product_desc" to "${num(tier["coin"])}蜜豆",
            "timestamp" to System.currentTimeMillis().toString(), "key_index" to "1", "input_charset" to "UTF-8",
            "app_id" to "sy", "ip" to "127.0.0.1", "isContinuesmonth" to "0", "is_quick" to "0", "product_url" to "",
            "sign_type" to "MD5")
        bill["sign"] = java.security.MessageDigest.getInstance("MD5").digest(bill.values.joinToString("&").toByteArray())
            .joinToString("") { "%02x".format(it) }
        return bill
    }

    private fun tier(id: Int) = Backend.state.chargeTiers.find { num(it["id"]) == id } ?: throw ApiError(4013, "充值档位不存在")

    /** Each task with the user's status: 1 to do, 2 claimable, 3 claimed. */
    private fun tasks(user: Int, tasks: List<Map<String, Any?>>, daily: Boolean): List<Map<String, Any?>> =
        tasks.map { mapOf("id" to num(it["id"]), "title" to it["title"], "action" to num(it["action"]),
            "status" to (Backend.state.taskStatus[taskKey(user, it, daily)] ?: 1)) }

    private fun reward(call: Call, tasks: List<Map<String, Any?>>, daily: Boolean): String {
        val user = id(call.user())
        val task = tasks.find { num(it["id"]) == call.int("task_id") } ?: throw ApiError(4013, "任务不存在")
        val key = taskKey(user, task, daily)
        when (Backend.state.taskStatus[key]) {
            3 -> throw ApiError(4022, "已经领取过了")
            2 -> {
                Backend.state.taskStatus[key] = 3
                credit(user, num(task["reward"]).toLong(), "任务奖励")
            }
            else -> throw ApiError(4024, "任务还未完成")
        }
        return "${num(task["reward"])}蜜豆"
    }

    /** Daily tasks start again each day. */
    private fun taskKey(user: Int, task: Map<String, Any?>, daily: Boolean): String =
        if (daily) "$user:${System.currentTimeMillis() / DAY_MS}:${num(task["id"])}" else "$user:${num(task["id"])}"

    /** Props bought for a time are owned until it runs out; others (from chips) for good. */
    private fun owns(user: Int, propId: Int): Boolean =
        Backend.state.ownedProps[user]?.contains(propId) == true &&
            (Backend.state.propExpiry["$user:$propId"] ?: Long.MAX_VALUE) > System.currentTimeMillis()

    private fun credit(user: Int, amount: Long, title: String) {
        Backend.state.coins[user] = coins(user) + amount
        record(user, "coin", amount, title)
    }

    private fun record(user: Int, kind: String, amount: Long, title: String) {
        Backend.state.ledger.add(mapOf("userid" to user, "kind" to kind, "amount" to amount, "title" to title, "time" to System.currentTimeMillis()))
    }

    /**
     * The records of one side of a balance, newest first: the ledger's, and the gifts given (beans
     * out) or received (shine in).
     */
    private fun records(user: Int, kind: String, income: Boolean): List<Map<String, Any?>> {
        val own = Backend.state.ledger.filter { it["userid"] == user && it["kind"] == kind && ((it["amount"] as Long) > 0) == income }
            .map { Triple(it["title"] as String, Math.abs(it["amount"] as Long), it["time"] as Long) }
        val gifts = when {
            kind == "coin" && !income -> Backend.state.giftLog.filter { it["from"] == user }
            kind == "shine" && income -> Backend.state.giftLog.filter { it["to"] == user }
            else -> emptyList()
        }.map { gift ->
            val name = Backend.state.gifts.find { num(it["giftid"]) == gift["giftid"] }?.get("name") ?: ""
            Triple((if (income) "收到" else "送出") + name, (gift["price"] as Int).toLong() * (gift["nums"] as Int), gift["time"] as Long)
        }
        val format = SimpleDateFormat("yyyy-MM-dd HH:mm")
        return (own + gifts).sortedByDescending { it.third }
            .map { mapOf("title" to it.first, "amount" to it.second, "create_time" to format.format(Date(it.third))) }
    }

    private fun page(call: Call, records: List<Map<String, Any?>>): Map<String, Any?> {
        val page = maxOf(call.int("pagenum"), 1)
        val size = call.int("pagesize").takeIf { it > 0 } ?: 20
        return mapOf("list" to records.drop((page - 1) * size).take(size))
    }

    /** The user's points: the stored ones, else those the level starts at. */
    private fun points(user: Map<String, Any?>, field: String, level: Int, table: List<Number>): Long =
        (user[field] as? Number)?.toLong() ?: threshold(table, level)

    private fun threshold(table: List<Number>, level: Int): Long = table[minOf(level, table.size - 1)].toLong()

    private fun coins(user: Int): Long = Backend.state.coins[user] ?: 0L

    private fun shine(user: Int): Long = Backend.state.shine[user] ?: 0L

    private fun id(user: Map<String, Any?>): Int = (user["userid"] as Number).toInt()

    private fun num(value: Any?): Int = (value as? Number)?.toInt() ?: 0
}
