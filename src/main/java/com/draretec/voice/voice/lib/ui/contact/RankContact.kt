/*
 * Contract between a ranking screen and its presenter: the presenter loads either a room's board
 * or one user's board and answers through showLoading, then showRank or showError.
 */
package com.draretec.voice.voice.lib.ui.contact

import com.draretec.voice.baselib.base.BaseView
import com.draretec.voice.baselib.widget.StateLayout
import com.draretec.voice.gift.lib.bean.TopUserBean

/**
 * 排行榜: a room's fans or streamers board, or the board of one user's fans.
 */
interface RankContact {

    interface View : BaseView {
        fun showLoading()

        /**
         * list holds the board's entries in the order to show, and hasMore says whether a further
         * page can be asked for.
         */
        fun showRank(list: List<TopUserBean>, hasMore: Boolean)

        fun showError(error: StateLayout.ErrorType)
    }

    interface Presenter {
        /**
         * anchorType 0 the fans who gave the most in the room, 1 the streamers who got the most.
         */
        fun getRoomRank(roomId: String, anchorType: Int, range: String)

        /**
         * range is a string here as in getRoomRank, while isMore is the only paging switch of the
         * two calls.
         */
        fun getPersonRank(userId: String, range: String, isMore: Boolean)
    }
}
