/*
 * One mutable text field, null until filled in.
 */
package com.letv.android.sdk.model

/**
 * The server time, in seconds.
 */
class Time {
    var time: String? = null
}
