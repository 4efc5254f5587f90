/*
 * A list of Item packages, empty by default, each pairing a shine cost with beans.
 */
package com.draretec.voice.baselib.bean

/**
 * What shine can be exchanged for: each package's shine cost and the beans it gives.
 */
data class IntegralMenuListBean(var list: List<Item> = emptyList()) {

    data class Item(var id: Int = 0, var shine: Long = 0, var coin: Long = 0)
}
