/*
 * Holds one page of wallet records; the list starts out empty rather than null.
 */
package com.draretec.voice.mine.bean

/**
 * One page of the wallet's income or outcome records.
 */
data class DetailListBean(var list: List<Detail> = emptyList()) {

    /**
     * amount is a Long, and create_time is kept as the text it arrives in.
     */
    data class Detail(var title: String = "", var amount: Long = 0, var create_time: String = "")
}
