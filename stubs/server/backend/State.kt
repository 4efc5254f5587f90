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

    /** User properties by user id, e.g. bee_firstlogin. */
    val properties = HashMap<Int, MutableMap<String, Int>>()

    /** Uploaded files by name, served under /uploads/. */
    val uploads = HashMap<String, ByteArray>()

    fun user(id: Int): MutableMap<String, Any?>? = users[id]

    fun newUserId(): Int = (users.keys.maxOrNull() ?: 10000) + 1
}
