// Stand-in for the app's HTTP backend: where each user last was, which the nearby list is measured
// from.
package backend

object LocationEndpoints {

    fun register() {
        Backend.route("/ucenter/user/location") { call ->
            val userId = (call.user()["userid"] as Number).toInt()
            val lat = call.str("lat").toDoubleOrNull()
            val lng = call.str("lng").toDoubleOrNull()
            if (lat == null || lng == null || lat !in -90.0..90.0 || lng !in -180.0..180.0) throw ApiError(1001, "位置无效")
            Backend.state.locations[userId] = lat to lng
            null
        }
    }
}
