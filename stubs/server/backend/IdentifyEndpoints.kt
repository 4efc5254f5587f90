// Stand-in for the app's HTTP backend: the real-name certification after the face compare.
package backend

object IdentifyEndpoints {

    fun register() {
        // Certifies the user when the face compare scored enough; an id number certifies one account.
        Backend.route("/ucenter/identity/certify") { call ->
            val user = call.user()
            val name = call.str("realname")
            val number = call.str("idnumber")
            if (name.isBlank() || number.isBlank()) throw ApiError(4030, "请填写姓名和身份证号")
            Backend.state.certified[number]?.let { if (it.first != id(user)) throw ApiError(4033, "该身份证已认证其他账号") }
            val score = call.str("score").toDoubleOrNull() ?: 0.0
            if (score < Backend.state.certifyMinScore) return@route mapOf("is_auth" to 0)
            Backend.state.certified[number] = id(user) to name
            user["auth_model"] = 2
            mapOf("is_auth" to 1)
        }
    }

    private fun id(user: Map<String, Any?>): Int = (user["userid"] as Number).toInt()
}
