package com.draretec.voice.baselib.bean

/**
 * The answer to a login: the session token and the IM account; need_next_step asks for the
 * profile to be filled in; after a third-party login need_mobile asks for a phone number to bind
 * and need_info for the profile.
 */
data class DoLoginBean(
    var accesstoken: String = "",
    var em_username: String = "",
    var em_password: String = "",
    var need_next_step: Boolean = false,
    var need_mobile: Boolean = false,
    var need_info: Boolean = false
)
