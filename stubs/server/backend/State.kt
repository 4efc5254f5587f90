// Stand-in for the app's HTTP backend: its data, in memory, starting from seed.json.
package backend

import com.google.gson.reflect.TypeToken

class State {
    private val seed: Map<String, Any?> = State::class.java.getResourceAsStream("/backend/seed.json")!!.reader(Charsets.UTF_8).use {
        Backend.gson.fromJson(it, object : TypeToken<Map<String, Any?>>() {}.type)
    }

    @Suppress("UNCHECKED_CAST")
    private fun <T> seeded(key: String): T = Backend.gson.fromJson(Backend.gson.toJson(seed[key]), object : TypeToken<T>() {}.type)

    /** Users by id, each as the fields the app reads (the user bean's JSON). */
    val users: MutableMap<Int, MutableMap<String, Any?>> = LinkedHashMap<Int, MutableMap<String, Any?>>().also { map ->
        seeded<List<MutableMap<String, Any?>>>("users").forEach { map[(it["userid"] as Number).toInt()] = it }
    }

    /** Phone number to account: the user id and the password. */
    val accounts: MutableMap<String, MutableMap<String, Any?>> = seeded("accounts")

    /** Words a name or a text may not hold. */
    val bannedWords: List<String> = seeded("bannedWords")

    /** Access token to user id. */
    val tokens = HashMap<String, Int>()

    /** Text messages sent, by phone number: the last verification code and when it runs out. */
    val sms = HashMap<String, Pair<String, Long>>()

    /** Password-reset tokens to the phone number verified. */
    val resetTokens = HashMap<String, String>()

    /** Third-party codes and uids to the phone number of the account bound to them. */
    val thirdCodes: MutableMap<String, String> = seeded("thirdCodes")

    /** The launch ad. */
    val launch: Map<String, Any?> = seeded("launch")

    /** User properties by user id, e.g. bee_firstlogin. */
    val properties = HashMap<Int, MutableMap<String, Int>>()

    /** Uploaded files by name, served under /uploads/. */
    val uploads = HashMap<String, ByteArray>()

    fun user(id: Int): MutableMap<String, Any?>? = users[id]

    fun newUserId(): Int = (users.keys.maxOrNull() ?: 10000) + 1

    /** Users' last reported positions by user id: latitude to longitude. */
    val locations = HashMap<Int, Pair<Double, Double>>()

    /** Who follows whom: (follower, followed) user ids. */
    val follows: MutableSet<Pair<Int, Int>> =
        seeded<List<List<Number>>>("follows").map { it[0].toInt() to it[1].toInt() }.toMutableSet()

    /** Greetings sent from find-friends: (from, to) user ids. */
    val greetings = ArrayList<Pair<Int, Int>>()

    /** The official notices, newest first. */
    val systemMessages: List<Map<String, Any?>> = seeded("systemMessages")

    /** The most beans one red packet may hold. */
    val redPacketMax: Int = (seed["redPacketMax"] as Number).toInt()

    /** Red packets sent in private chat: from, to (user ids) and amount. */
    val redPackets = ArrayList<Map<String, Int>>()
}
