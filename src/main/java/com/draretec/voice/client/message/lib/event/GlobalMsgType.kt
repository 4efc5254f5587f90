/*
 * Tags the messages passed to onGlobalMessageReceived(); it has a single kind.
 */
package com.draretec.voice.client.message.lib.event

/**
 * The kind of a global socket message; GLOBAL_USER is one addressed to the user.
 */
enum class GlobalMsgType {
    GLOBAL_USER
}
