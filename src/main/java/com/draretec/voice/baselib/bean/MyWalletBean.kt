package com.draretec.voice.baselib.bean

/**
 * The user's wallet: coin_amount is the balance of beans.
 */
data class MyWalletBean(var coin_amount: String = "")
