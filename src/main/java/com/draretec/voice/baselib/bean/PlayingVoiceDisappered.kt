/*
 * Carries nothing but the default type code taken from EventCodes.
 */
package com.draretec.voice.baselib.bean

import com.draretec.voice.baselib.constant.EventCodes

class PlayingVoiceDisappered(type: Int = EventCodes.playingVoiceDisappearedType()) : EventMessage(type)
