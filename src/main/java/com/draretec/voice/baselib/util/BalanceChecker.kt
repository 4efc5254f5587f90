/*
 * Gate that runs before spending: it calls exactly one of the two callbacks, synchronously, and
 * routes guests to login first.
 */
package com.draretec.voice.baselib.util

import android.content.Context
import com.draretec.voice.baselib.bean.SyUserBean
import com.draretec.voice.baselib.bean.USERID_VISITOR

/**
 * Checks that the user may spend beans before a purchase: a guest is sent to log in first.
 */
object BalanceChecker {

    interface Callback {
        fun onSuccess()
        fun onDismiss()
    }

    /** Callback under the name the gift panel uses. */
    interface Callback2 : Callback

    fun check(context: Context, user: SyUserBean?, cb: Callback) {
        // A user counts as a guest when it is missing, when userid is 0, or when userid is at or
        // above USERID_VISITOR; only other ids reach onSuccess.
        if (user == null || user.userid == 0 || user.userid >= USERID_VISITOR) {
            LoginChecker.RouteHelper.gotoLogin(context, "balance")
            cb.onDismiss()
        } else {
            cb.onSuccess()
        }
    }

    fun checkBalance(context: Context, user: SyUserBean?, cb: Callback) = check(context, user, cb)
}
