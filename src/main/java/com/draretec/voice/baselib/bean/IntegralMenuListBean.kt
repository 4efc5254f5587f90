package com.draretec.voice.baselib.bean

/**
 * The packages coins can be exchanged for.
 */
class IntegralMenuListBean
