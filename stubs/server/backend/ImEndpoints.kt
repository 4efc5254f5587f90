// Stand-in for the app's HTTP backend: follows and fans (one edge per follow; the lists and totals
// are read from the edges), greetings, the system messages and the red packets of private chat.
package backend

object ImEndpoints {

    fun register() {
        Backend.route("/ucenter/concern/add") { call ->
            Backend.state.follows.add(id(call.user()) to other(call))
            null
        }
        Backend.route("/ucenter/concern/del") { call ->
            Backend.state.follows.remove(id(call.user()) to other(call))
            null
        }
        Backend.route("/ucenter/concern/list") { call ->
            val me = id(call.user())
            mapOf("users" to Backend.state.follows.filter { it.first == me }.mapNotNull { Backend.state.user(it.second) })
        }
        Backend.route("/ucenter/fans/list") { call ->
            val me = id(call.user())
            mapOf("users" to Backend.state.follows.filter { it.second == me }.mapNotNull { Backend.state.user(it.first) })
        }
        // Another user's totals with userid, else the caller's.
        Backend.route("/ucenter/concern/total") { call ->
            val user = if (call.params.containsKey("userid")) other(call) else id(call.user())
            val visitors = Backend.state.visits.count { it.second == user }
            mapOf("concern_total" to Backend.state.follows.count { it.first == user },
                "fans_total" to Backend.state.follows.count { it.second == user },
                "track_total" to visitors, "track_live" to visitors)
        }
        // The user greeted, whose IM name the app opens a chat with.
        Backend.route("/ucenter/sayhi") { call ->
            val target = other(call)
            Backend.state.greetings.add(id(call.user()) to target)
            Backend.state.user(target)
        }
        Backend.route("/ucenter/sysmsg/list") { call ->
            call.user()
            mapOf("list" to Backend.state.systemMessages)
        }
        Backend.route("/sales/redpacket/user") { call ->
            val from = id(call.user())
            val to = other(call)
            val amount = call.int("amount")
            if (amount <= 0) throw ApiError(4004, "红包扣款失败")
            if (amount > Backend.state.redPacketMax) throw ApiError(4005, "红包超过最大限额")
            Backend.state.pay(from, amount.toLong())
            Backend.state.redPackets.add(mapOf("from" to from, "to" to to, "amount" to amount))
            null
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
