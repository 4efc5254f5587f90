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

    /** The boot config: each setting's key to its value, as the app stores them. */
    val bootConfig: Map<String, String> = seeded("bootConfig")

    /** User properties by user id, e.g. bee_firstlogin. */
    val properties = HashMap<Int, MutableMap<String, Int>>()

    /** Uploaded files by name, served under /uploads/. */
    val uploads = HashMap<String, ByteArray>()

    fun user(id: Int): MutableMap<String, Any?>? = users[id]

    /** Takes the beans from the user's balance; 4003 when it is short. */
    fun pay(user: Int, beans: Long) {
        val balance = coins[user] ?: 0L
        if (balance < beans) throw ApiError(4003, "余额不足")
        coins[user] = balance - beans
    }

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

    /** The gift catalogue, each as the fields the app reads (the gift bean's JSON); onsale 0: only in lists of all gifts. */
    val gifts: List<Map<String, Any?>> = seeded("gifts")

    /** Bean (蜜豆) balances by user id. */
    val coins: MutableMap<Int, Long> = HashMap<Int, Long>().also { map ->
        seeded<Map<String, Number>>("coins").forEach { (id, coins) -> map[id.toInt()] = coins.toLong() }
    }

    /** Shine (魅力值) received in gifts, by user id. */
    val shine = HashMap<Int, Long>()

    /** Backpack gifts by user id: gift id to count. */
    val bags: MutableMap<Int, MutableMap<Int, Int>> = HashMap<Int, MutableMap<Int, Int>>().also { map ->
        seeded<Map<String, Map<String, Number>>>("bags").forEach { (id, bag) ->
            map[id.toInt()] = bag.entries.associate { it.key.toInt() to it.value.toInt() }.toMutableMap()
        }
    }

    /** Gifts given, one entry per receiver: from, to, giftid, nums, price (of one), rid, time. */
    val giftLog = ArrayList<Map<String, Any>>()

    /** The gifts a first login may claim: giftid and nums. */
    val firstLoginGifts: List<Map<String, Any?>> = seeded("firstLoginGifts")

    /** Props: avatar frames (category_id 1), vehicles (2), name cards (3). */
    val props: List<Map<String, Any?>> = seeded("props")

    /** The props each user owns, by user id. */
    val ownedProps = HashMap<Int, MutableSet<Int>>()

    /** The chips store: type 1 items are gifts (giftid), type 2 decorations (propid). */
    val chipProducts: List<Map<String, Any?>> = seeded("chipProducts")

    /** Chips by user id: type (1 gift chips, 2 decoration chips) to count. */
    val chips: MutableMap<Int, MutableMap<Int, Int>> = HashMap<Int, MutableMap<Int, Int>>().also { map ->
        seeded<Map<String, Map<String, Number>>>("chips").forEach { (id, held) ->
            map[id.toInt()] = held.entries.associate { it.key.toInt() to it.value.toInt() }.toMutableMap()
        }
    }

    /** Home page visits: (visitor, visited) user ids, each pair once. */
    val visits: MutableSet<Pair<Int, Int>> = LinkedHashSet()

    /** The room each user is in now, by user id (the room bean's JSON). */
    val joinedRooms = HashMap<Int, MutableMap<String, Any?>>()

    /**
     * Rooms by id (a numeric string), each as the fields the app reads (the room bean's JSON) and the
     * backend's own: category (the cid of the lists), owner_id, admins (user ids), lock (1 private),
     * password, background, background_url.
     */
    val rooms: MutableMap<String, MutableMap<String, Any?>> = LinkedHashMap<String, MutableMap<String, Any?>>().also { map ->
        seeded<List<MutableMap<String, Any?>>>("rooms").forEach { map[it["id"] as String] = it }
    }

    fun newRoomId(): String = ((rooms.keys.mapNotNull { it.toIntOrNull() }.maxOrNull() ?: 1000) + 1).toString()

    /** The rooms home's tabs: each room type, its title and its categories (id, name, icons). */
    val roomTypes: List<Map<String, Any?>> = seeded("roomTypes")

    /** The banners above each room type's list, by type. */
    val homeFocus: Map<String, List<Map<String, Any?>>> = seeded("homeFocus")

    /** The notice on every room's public screen. */
    var roomAlert: String = seed["roomAlert"] as String

    /**
     * What each user may create, by user id: rooms (in all), movie (film rooms) and kind (1 union,
     * 2 personal). A user not listed may create none.
     */
    val createQuota: Map<String, Map<String, Number>> = seeded("createQuota")

    /** What goes on in each voice room, by room id. */
    val roomLive = HashMap<String, RoomLive>()

    /** Guests' user ids by device. */
    val guests = HashMap<String, Int>()

    /** The kinds of barrage a room offers: id, name and price. */
    val danmakuKinds: List<Map<String, Any?>> = seeded("danmakuKinds")

    /** The rooms' emoji: id, name and icon. */
    val emojis: List<Map<String, Any?>> = seeded("emojis")

    /**
     * Moments by id: momentsid, userid (the author), content, position, images, video, video_cover,
     * voice, voice_dur, create_time and interact_status ("1" others may comment, "0" closed).
     */
    val moments: MutableMap<Int, MutableMap<String, Any?>> = LinkedHashMap<Int, MutableMap<String, Any?>>().also { map ->
        seeded<List<MutableMap<String, Any?>>>("moments").forEach { map[(it["momentsid"] as Number).toInt()] = it }
    }

    /** Likes of moments: (user, moment) ids, each pair once. */
    val momentLikes: MutableSet<Pair<Int, Int>> = LinkedHashSet()

    /** Comments on moments, oldest first: commentid, momentid, userid, content, create_time. */
    val momentComments = ArrayList<MutableMap<String, Any?>>()

    /**
     * The likes ("2") and comments ("1") on users' moments, oldest first: type, from and to (the
     * author) user ids, momentid, content, time and whether the author has read it.
     */
    val momentInteractions = ArrayList<MutableMap<String, Any?>>()

    /** The daily tasks and the new-user tasks: id, title, type (the task_type reported), action and reward (beans). */
    val dailyTasks: List<Map<String, Any?>> = seeded("dailyTasks")
    val newbieTasks: List<Map<String, Any?>> = seeded("newbieTasks")

    /** Task states, by "userid:day:taskid" (daily) or "userid:taskid" (new-user): 2 claimable, 3 claimed. */
    val taskStatus = HashMap<String, Int>()

    /** Wallet records besides gifts: userid, kind (coin or shine), amount (+ in, - out), title, time. */
    val ledger = ArrayList<Map<String, Any>>()

    /** The top-up tiers and the banners over them. */
    val chargeTiers: List<Map<String, Any?>> = seeded("chargeTiers")
    val chargeImages: List<Map<String, Any?>> = seeded("chargeImages")

    /** Top-up orders by out_trade_no: userid, package_id, pay_mode, room_id, paid. */
    val chargeOrders = LinkedHashMap<String, MutableMap<String, Any?>>()

    /** What shine buys: id, shine (the cost), coin (the beans). */
    val exchangePackages: List<Map<String, Any?>> = seeded("exchangePackages")

    /** When a prop bought for a time runs out, by "userid:propid". */
    val propExpiry = HashMap<String, Long>()

    /** The points each user level and each streamer level starts at (index: level), and the VIP privileges. */
    val levelPoints: List<Number> = seeded("levelPoints")
    val streamerLevelPoints: List<Number> = seeded("streamerLevelPoints")
    val privileges: List<Map<String, Any?>> = seeded("privileges")

    /** Identity submissions by user id: realname, idcard_num and the pictures' addresses. */
    val identities = HashMap<Int, Map<String, Any?>>()

    /** The newest version of the app. */
    val update: Map<String, Any?> = seeded("update")

    /**
     * Finger-guessing challenges, oldest first: id, creator, finger, gift (its id), room, created,
     * and once over: accepter, fight (the accepter's finger), result ("win" the creator's, "lose",
     * "draw", "expired") and ended.
     */
    val fingerGames = ArrayList<MutableMap<String, Any?>>()

    /** The gifts each honey pot holds, by the pot's gift id. */
    val beePools: Map<String, List<Number>> = seeded("beePools")

    /** The honey-pot prizes of each room, oldest first: userid, giftid, nums. */
    val beePrizes = HashMap<String, MutableList<Map<String, Int>>>()

    /** The skill categories of play orders: id, title, unit (after the price), checkcover and nocheckcover. */
    val orderTypes: List<Map<String, Any?>> = seeded("orderTypes")

    /** The beans one unit of a skill may cost: min and max. */
    val orderPrice: Map<String, Number> = seeded("orderPrice")

    /**
     * The streamers' skills by id: userid, category, illustration, price (beans a unit), skillimg,
     * position and status (1 taking orders, 0 paused, 2 under review).
     */
    val orderSkills: MutableMap<Int, MutableMap<String, Any?>> = LinkedHashMap<Int, MutableMap<String, Any?>>().also { map ->
        seeded<List<MutableMap<String, Any?>>>("orderSkills").forEach { map[(it["id"] as Number).toInt()] = it }
    }

    /**
     * Play orders, oldest first: order_id, userid (who bought), anchorid, skill (its id), name, price
     * and unit of the skill then, account (how many), status (0 paid, 1 taken, 2 refunded, 3 done),
     * create_time.
     */
    val orders = ArrayList<MutableMap<String, Any?>>()

    /** The host's live of each video room, by room id: live (1 while streaming), anchor (user id), cover. */
    val videoLives: MutableMap<String, MutableMap<String, Any?>> = seeded("videoLives")

    /**
     * The film catalogue: albums (pid, albumName, covers, upload_user), each with its episodes (vid,
     * vname, duration in seconds, picUrl_4_3, and rates: the play rates it has, lowest first).
     */
    val watchAlbums: List<Map<String, Any?>> = seeded("watchAlbums")

    /** Each film room's playing list (vids in order), by room id. */
    val watchPlaylists: MutableMap<String, MutableList<Int>> = HashMap<String, MutableList<Int>>().also { map ->
        seeded<Map<String, List<Number>>>("watchPlaylists").forEach { (room, vids) -> map[room] = vids.map { it.toInt() }.toMutableList() }
    }

    /** The video each film room plays now, by room id. */
    val watchCurrent = HashMap<String, Int>()

    /** Where each caller's voice match goes on from, by user id (0 for a guest). */
    val matchCursor = HashMap<Int, Int>()

    /** Real-name certifications by id number: the user id and the name. */
    val certified = HashMap<String, Pair<Int, String>>()

    /** The lowest face-compare score that certifies. */
    var certifyMinScore: Double = (seed["certifyMinScore"] as Number).toDouble()
}
