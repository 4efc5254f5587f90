package com.draretec.voice.gift.lib.bean

/**
 * The user's bean (蜜豆) balance.
 */
data class CoinResult(var coin_amount: Long = 0)
