/*
 * Reasons a room join fails, from network trouble to a locked or full room.
 */
package com.draretec.voice.voice.lib.bean

/**
 * Why a room could not be entered (the film room's join errors).
 */
enum class ErrorType {
    DATA_ERROR,
    FORBIDDEN,
    NETWORK_ERROR,
    ROOM_LOCK,
    ROOM_INVALID,
    ROOM_UNEXSIT,
    ROOM_APP_ONLY,
    ROOM_FULL,
    ROOM_ERROR
}
