package com.draretec.voice.baselib.bean

import com.draretec.voice.baselib.constant.EventCodes

/**
 * login is false when the user has logged out or was logged out.
 */
class LoginChangeEvent(val login: Boolean, type: Int = EventCodes.loginChangeType()) : EventMessage(type)
