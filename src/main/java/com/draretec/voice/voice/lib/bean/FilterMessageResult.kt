package com.draretec.voice.voice.lib.bean

/**
 * Whether the room's name, description and welcome text passed the word filter.
 */
data class FilterMessageResult(val name_valid: Boolean, val desc_valid: Boolean, val welcome_valid: Boolean)
