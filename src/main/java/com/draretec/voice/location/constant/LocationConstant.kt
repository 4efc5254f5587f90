/*
 * A singleton holding one count, readable by field or getter.
 */
package com.draretec.voice.location.constant

object LocationConstant {

    /**
     * 一次请求最大地址数量
     */
    val ADDRESS_PER_COUNT = 20

    val addressPerCount: Int
        get() = ADDRESS_PER_COUNT


}
