// Stand-in for the app's HTTP backend: the real-name certification after the face compare, and
// what the H5 pages' bridge calls: the invite account's WeChat binding and cash withdrawal, and the
// special event's daily bean claim (one per user a day, from a daily pool); the newest installer.
package backend

import com.google.gson.reflect.TypeToken
import java.time.LocalDate

object WebEndpoints {
    private val seed: Map<String, Any?> = State::class.java.getResourceAsStream("/backend/seed.json")!!.reader(Charsets.UTF_8).use {
        Backend.gson.fromJson(it, object : TypeToken<Map<String, Any?>>() {}.type)
    }

    @Suppress("UNCHECKED_CAST")
    private fun <T> seeded(key: String): T = Backend.gson.fromJson(Backend.gson.toJson(seed[key]), object : TypeToken<T>() {}.type)

    /** The lowest face-compare score that certifies. */
    var certifyMinScore: Double = (seed["certifyMinScore"] as Number).toDouble()

    /** Certified identities: id number to user id and the name. */
    val identities = HashMap<String, Pair<Int, String>>()

    /** The WeChat account each invite account is bound to, by user id. */
    val wechatBindings: MutableMap<Int, String> = HashMap<Int, String>().also { map ->
        seeded<Map<String, String>>("wechatBindings").forEach { (id, name) -> map[id.toInt()] = name }
    }

    /** The WeChat accounts that sign in with these auth codes. */
    val wechatCodes: Map<String, String> = seeded("wechatCodes")

    /** Cash (yuan, in cents) earned by invites, by user id; withdrawals, oldest first. */
    val inviteCash: MutableMap<Int, Long> = HashMap<Int, Long>().also { map ->
        seeded<Map<String, Number>>("inviteCash").forEach { (id, cents) -> map[id.toInt()] = cents.toLong() }
    }
    val withdrawals = ArrayList<Map<String, Any>>()

    /** The least cash that may be taken out, in cents. */
    val withdrawMinCents: Long = (seed["withdrawMinCents"] as Number).toLong()

    /** The special event: beans for each claim and claims in a day. */
    val coinReward: Long = ((seed["coinEvent"] as Map<*, *>)["reward"] as Number).toLong()
    var coinDailyPool: Int = ((seed["coinEvent"] as Map<*, *>)["dailyPool"] as Number).toInt()

    /** Claims of the special event: (user id, day). */
    val coinClaims = ArrayList<Pair<Int, LocalDate>>()

    /** The newest installer, served under /uploads/ (some bytes of the seeded size). */
    val releaseFile: String = (seed["release"] as Map<*, *>)["file"] as String
    private val releaseSize: Int = ((seed["release"] as Map<*, *>)["size"] as Number).toInt()

    /** Offers the release as the new version: the update record of /app/update points at its file. */
    @Suppress("UNCHECKED_CAST")
    fun publishRelease(version: String, desc: String, updateType: Int) {
        (Backend.state.update as MutableMap<String, Any?>).putAll(mapOf("new" to 1, "update_type" to updateType,
            "version_new" to version, "version_desc" to desc, "download_url" to Backend.baseUrl + "uploads/" + releaseFile))
    }

    fun register() {
        Backend.state.uploads[releaseFile] = ByteArray(releaseSize) { (it % 251).toByte() }
        Backend.route("/ucenter/identity/certify") { call ->
            val user = call.user()
            val name = call.str("realname")
            val number = call.str("idnumber")
            if (name.isBlank() || number.isBlank()) throw ApiError(4030, "请填写姓名和身份证号")
            identities[number]?.let { if (it.first != id(user)) throw ApiError(4033, "该身份证已认证其他账号") }
            val score = call.str("score").toDoubleOrNull() ?: 0.0
            if (score < certifyMinScore) return@route mapOf("is_auth" to 0)
            identities[number] = id(user) to name
            user["auth_model"] = 2
            mapOf("is_auth" to 1)
        }
        // With a code, binds the WeChat account signed in with it; either way, how the account is bound.
        Backend.route("/ucenter/invite/bindUser") { call ->
            val user = id(call.user())
            call.params["code"]?.let { code ->
                wechatBindings[user] = wechatCodes[code] ?: throw ApiError(3001, "微信授权失败")
            }
            wechatBindings[user]?.let { mapOf("status" to 1, "uname" to it) } ?: mapOf("status" to 3, "uname" to "")
        }
        // All the cash goes to the bound WeChat account.
        Backend.route("/ucenter/invite/withdraw") { call ->
            val user = id(call.user())
            val account = wechatBindings[user] ?: throw ApiError(2047, "请先绑定微信")
            val cents = inviteCash[user] ?: 0L
            if (cents < withdrawMinCents) throw ApiError(2047, "满${yuan(withdrawMinCents)}元才能提现")
            inviteCash[user] = 0L
            withdrawals.add(mapOf("userid" to user, "cents" to cents, "account" to account))
            mapOf("cash" to yuan(cents), "remain" to yuan(0))
        }
        Backend.route("/sales/spcevent/getcoin") { call ->
            val user = id(call.user())
            val today = LocalDate.now()
            if (coinClaims.contains(user to today)) throw ApiError(4022, "已经领取过了")
            if (coinClaims.count { it.second == today } >= coinDailyPool) throw ApiError(4023, "今天的蜜豆已经抢完了")
            coinClaims.add(user to today)
            Backend.state.coins[user] = (Backend.state.coins[user] ?: 0L) + coinReward
            Backend.state.ledger.add(mapOf("userid" to user, "kind" to "coin", "amount" to coinReward, "title" to "活动领取", "time" to System.currentTimeMillis()))
            emptyMap<String, Any>()
        }
    }

    private fun yuan(cents: Long): String = String.format("%d.%02d", cents / 100, cents % 100)

    private fun id(user: Map<String, Any?>): Int = (user["userid"] as Number).toInt()
}
