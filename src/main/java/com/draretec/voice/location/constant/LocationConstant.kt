package com.draretec.voice.location.constant

/**
 * Location limits shared across requests.
 */
object LocationConstant {

    /**
     * 一次请求最大地址数量
     */
    val ADDRESS_PER_COUNT = 20


}
