/*
 * Event carrying a nullable SyUserBean under its default EventCodes type code.
 */
package com.draretec.voice.baselib.bean

import com.draretec.voice.baselib.constant.EventCodes

class ClickMsgJumpToUserInfo(type: Int = EventCodes.clickMsgJumpToUserInfoType(), val user: SyUserBean?) : EventMessage(type)
