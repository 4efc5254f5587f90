/*
 * Collects the intent keys, values and request codes that the mine screens and
 * DailyTaskRequestHandler share. The Keys functions each return the same fixed value on every
 * call.
 */
package com.draretec.voice.mine.utils

/**
 * Keys and values the mine screens pass between each other.
 */
object MineConstants {
    // What DailyTaskRequestHandler refreshes
    const val DAILY_TASK_REQUEST_TYPE = "daily_task_request_type"
    /**
     * Each value picks one branch in DailyTaskRequestHandler; any other text does nothing.
     */
    const val MINE_DAILY_TASK_REFRESH = "mine_daily_task_refresh"
    const val MINE_NEW_USER_TASK_REFRESH = "mine_new_user_task_refresh"

    // The followed user picked on the follow list
    const val followRequestCode = 0x101
    /**
     * The key the follow list uses to return the picked user under followRequestCode.
     */
    const val followUserKey = "follow_user"

    // The dress-up page's kind (1 avatar frame, 2 vehicle, 3 name card): passed under detailTypeKey,
    // read under KEY_DRESS_TYPE
    const val detailTypeKey = "detail_type"
    /**
     * Same text as detailTypeKey, so a sender and a reader using either name meet on one key.
     */
    const val KEY_DRESS_TYPE = detailTypeKey

    /**
     * getDetailTypeKey's text differs from detailTypeKey's, so the wallet detail kind and the
     * dress kind never collide.
     */
    object Keys {
        // The wallet detail's kind: 1 beans, any other shine; the top-up pages pass "wallet_detail_type" = 1
        fun getDetailTypeKey(): String = "wallet_detail_type"

        /**
         * Returns the bean kind, 1, for pages that pass no detail type.
         */
        fun getDetailTypeDefault(): Int = 1

        // The records of a detail page: bean income, bean outcome, shine income, shine outcome
        fun getCoinFirstType(): Int = 1

        /**
         * These four values are distinct, so one number names both the currency and the direction.
         */
        fun getCoinSecondType(): Int = 2

        fun getValueFirstType(): Int = 3

        /**
         * Together with 3, this gives the shine side of the records.
         */
        fun getValueSecondType(): Int = 4

        // The most characters a moment may hold
        fun maxInputLength(): Int = 140

        // The action that publishes a moment
        fun momentType(): String = "add"
    }
}
