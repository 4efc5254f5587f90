package com.draretec.voice.pay.lib

/**
 * The banners over the top-up tiers.
 */
data class TopUpImageListBean(var list: List<TopUpImageBean> = emptyList())
