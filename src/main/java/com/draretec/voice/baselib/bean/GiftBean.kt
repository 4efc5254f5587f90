package com.draretec.voice.baselib.bean

/**
 * Gift type codes run from 1 to 6; keep each value distinct.
 */
const val GIFT_TYPE_NORMAL = 1
const val GIFT_TYPE_VIP = 2
const val GIFT_TYPE_RANDOM = 3
const val GIFT_TYPE_PACKAGE = 4
const val GIFT_TYPE_LOVE = 5
const val GIFT_TYPE_CHIPS = 6
