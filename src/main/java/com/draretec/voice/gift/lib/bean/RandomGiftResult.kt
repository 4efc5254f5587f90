package com.draretec.voice.gift.lib.bean

/**
 * The answer to a send to several receivers: one entry per receiver.
 */
data class RandomGiftResult(var list: List<SendGiftBean> = emptyList())
