/*
 * MessageCenter sets it in open and close, and setCurrentUser checks it before logging in again.
 */
package com.draretec.voice.message.center.lib

/**
 * Whether a user session is open (UserSession.init until clear); the RTM login itself is
 * MessageCenter.isLoggedIn.
 */
enum class LoginState {
    LOGGED_OUT,
    LOGGED_IN
}
