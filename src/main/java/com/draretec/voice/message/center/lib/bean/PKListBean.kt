/*
 * Every parameter has a default, so a key missing from the JSON leaves zero or null.
 */
package com.draretec.voice.message.center.lib.bean

/**
 * A room PK: each seated user's score (salesDetails), status 2 once it ended; unixMsno orders the
 * updates.
 */
class PKListBean(
    var salesDetails: List<SalesDetail>? = null,
    var status: Int = 0,
    var unixMsno: Long = 0L
) {
    /**
     * giftPrice is the score credited to toUserId.
     */
    class SalesDetail(var toUserId: Int = 0, var giftPrice: Int = 0)
}
