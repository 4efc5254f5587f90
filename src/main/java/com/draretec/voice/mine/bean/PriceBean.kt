package com.draretec.voice.mine.bean

/**
 * One way to buy a prop: the beans for so many days.
 */
data class PriceBean(var price: Int = 0, var duration: Int = 0)
