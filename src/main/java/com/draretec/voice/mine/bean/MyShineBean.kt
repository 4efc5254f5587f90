package com.draretec.voice.mine.bean

/**
 * The user's shine.
 */
data class MyShineBean(var shine_amount: Long = 0)
