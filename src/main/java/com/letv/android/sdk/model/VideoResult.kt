package com.letv.android.sdk.model

/**
 * A play URL lookup's answer: 200 with the URL, or an error code (-1 network or CDE, -2 no film
 * info, -3 local CDE lookup) with its message.
 */
data class VideoResult(val code: Int, val msg: String, val playUrl: String? = null)
