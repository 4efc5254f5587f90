// Stand-in for the app's HTTP backend: log in by text-message code or password, the current user
// and other users, user properties, and the profile update.
package backend

import java.util.UUID

object UserEndpoints {

    private const val CODE_LIFETIME_MS = 5 * 60 * 1000L

    fun register() {
        Backend.route("/ucenter/login/vcode") { call ->
            val phone = phone(call)
            val code = (100000 + (Math.random() * 900000).toInt()).toString()
            Backend.state.sms[phone] = code to System.currentTimeMillis() + CODE_LIFETIME_MS
            null
        }
        Backend.route("/ucenter/login/mobile") { call ->
            val phone = phone(call)
            checkCode(phone, call.str("vcode"))
            val account = Backend.state.accounts[phone]
            if (account != null) login(account, false) else login(newAccount(phone), true)
        }
        Backend.route("/ucenter/login/password") { call ->
            val password = call.str("password")
            if (password.length < 6) throw ApiError(2032, "密码不能少于6位")
            val account = Backend.state.accounts[phone(call)]
            if (account == null || account["password"] != password) throw ApiError(2029, "账号或密码错误")
            login(account, false)
        }
        Backend.route("/ucenter/password/verify") { call ->
            val phone = phone(call)
            checkCode(phone, call.str("vcode"))
            if (Backend.state.accounts[phone] == null) throw ApiError(2004, "此手机号未注册")
            UUID.randomUUID().toString().also { Backend.state.resetTokens[it] = phone }
        }
        Backend.route("/ucenter/password/reset") { call ->
            val phone = phone(call)
            if (Backend.state.resetTokens.remove(call.str("token")) != phone) throw ApiError(2005, "验证已过期")
            val password = call.str("password")
            if (password.length < 6) throw ApiError(2032, "密码不能少于6位")
            val account = Backend.state.accounts[phone]!!
            account["password"] = password
            login(account, false)
        }
        // A third-party code (WeChat, the host app) stands for an account bound to it before.
        for (path in listOf("/ucenter/login/third", "/ucenter/login/quick")) {
            Backend.route(path) { call ->
                val phone = Backend.state.thirdCodes[call.str("code")] ?: throw ApiError(3001, "accesstoken获取失败")
                login(Backend.state.accounts[phone]!!, false)
            }
        }
        Backend.route("/ucenter/login/letv") { call ->
            val phone = Backend.state.thirdCodes[call.str("uid")] ?: throw ApiError(3002, "第三方信息获取失败")
            login(Backend.state.accounts[phone]!!, false)
        }
        Backend.route("/ucenter/user/info") { call ->
            if (call.params.containsKey("userid")) {
                Backend.state.user(call.int("userid")) ?: throw ApiError(1002, "用户不存在")
            } else {
                call.user()
            }
        }
        Backend.route("/ucenter/user/property") { call ->
            val id = (call.user()["userid"] as Number).toInt()
            mapOf("value" to (Backend.state.properties[id]?.get(call.str("key")) ?: 0))
        }
        Backend.route("/ucenter/user/update") { call ->
            val user = call.user()
            val name = call.params["username"]
            if (name != null && Backend.state.bannedWords.any { name.contains(it) }) throw ApiError(2022, "昵称含有敏感词")
            for (key in listOf("username", "signature", "birthday", "avatar_imgurl")) {
                call.params[key]?.let { user[key] = it }
            }
            call.params["gender"]?.let { user["gender"] = if (it == "female") 2 else 1 }
            call.files["avatar_imgurl_file"]?.let { user["avatar_imgurl"] = upload(it) }
            user
        }
    }

    /** The text-message code sent to the phone; used once. */
    private fun checkCode(phone: String, vcode: String) {
        val (code, expires) = Backend.state.sms[phone] ?: throw ApiError(2004, "请先获取验证码")
        if (System.currentTimeMillis() > expires) throw ApiError(2005, "验证码已过期")
        if (vcode != code) throw ApiError(2006, "验证码错误")
        Backend.state.sms.remove(phone)
    }

    /** The phone number, which the app sends Base64-encoded. */
    private fun phone(call: Call): String = String(java.util.Base64.getDecoder().decode(call.str("mobile")))

    private fun newAccount(phone: String): MutableMap<String, Any?> {
        val id = Backend.state.newUserId()
        Backend.state.users[id] = mutableMapOf(
            "userid" to id, "username" to "用户" + phone.takeLast(4), "avatar_imgurl" to "", "em_username" to "em$id",
            "gender" to 0, "age" to 0, "level" to 1, "streamer_level" to 0, "is_streamer" to 0, "auth_model" to 0
        )
        return mutableMapOf<String, Any?>("userid" to id, "password" to "", "em_password" to "emp$id").also {
            Backend.state.accounts[phone] = it
        }
    }

    private fun login(account: Map<String, Any?>, isNew: Boolean): Map<String, Any?> {
        val id = (account["userid"] as Number).toInt()
        val token = UUID.randomUUID().toString()
        Backend.state.tokens[token] = id
        return mapOf(
            "accesstoken" to token,
            "em_username" to Backend.state.user(id)!!["em_username"],
            "em_password" to account["em_password"],
            "need_next_step" to isNew,
            "need_info" to isNew,
            "need_mobile" to false
        )
    }

    /** Keeps an uploaded file and gives the address it is served at. */
    fun upload(bytes: ByteArray): String {
        val name = UUID.randomUUID().toString() + ".jpg"
        Backend.state.uploads[name] = bytes
        return Backend.baseUrl + "uploads/$name"
    }
}
