package com.draretec.voice.pay.lib

/**
 * The top-up tiers.
 */
data class TopUpProportionList(var list: MutableList<TopUpProportion> = mutableListOf())
