/*
 * Contract for a user's home page. The presenter loads the user's info, follow status, counts,
 * current room, ranking board and gift wall, each through the matching Model request, and shows
 * them through View. It also follows and unfollows, and manages the block list by emUser.
 * isInBlackList answers synchronously rather than through View.
 */
package com.draretec.voice.voice.lib.ui.contact

import com.draretec.voice.baselib.base.BaseView
import com.draretec.voice.baselib.bean.ConcernTotalBean
import com.draretec.voice.baselib.bean.GiftListResult
import com.draretec.voice.baselib.bean.RoomBean
import com.draretec.voice.baselib.bean.SyUserBean
import com.draretec.voice.gift.lib.bean.TopUserBeanList
import com.draretec.voice.network.result.HttpResponse
import com.draretec.voice.voice.lib.bean.ConcernTotalResult
import io.reactivex.Observable

/**
 * 个人主页
 */
interface PersonHomeContact {

    interface View : BaseView {
        /**
         * The user's info is shown in two parts, basic info and tab info, from the same
         * SyUserBean.
         */
        fun showOtherUserBasicInfo(it: SyUserBean)
        fun showOtherUserTabsInfo(it: SyUserBean)
        fun loading()
        fun showContent()
        /**
         * Nullable, so the presenter must handle a view that has no user shown yet.
         */
        fun getShowUser(): SyUserBean?
        fun showConfirmConcern(isConcern: Boolean)
        fun showAddConfirmConcern(isConcern: Boolean)
        fun showUserJoind(roomBean: RoomBean)
        /**
         * Takes ConcernTotalResult, while Model.getConcernTotal answers ConcernTotalBean, so the
         * presenter converts between them.
         */
        fun showConcernTotal(concernTotalResult: ConcernTotalResult)
        /**
         * Both the board and the gift wall may arrive as null, and the view must accept that.
         */
        fun showBoardData(list: TopUserBeanList?)
        fun showGiftWallData(it: GiftListResult?)
        fun errorNoNet()
    }

    interface Presenter {
        /**
         * Both flags have defaults, so getUserInfo(uid) means isNeedRefreshRoomInfo true and
         * isFirstLoad false.
         */
        fun getUserInfo(uid: Int, isNeedRefreshRoomInfo: Boolean = true, isFirstLoad: Boolean = false)
        fun getConcernStatus(uid: Int)
        fun getConcernTotal(uid: Int)
        fun getUserJoinedRoom(uid: Int)
        fun addConcern(uid: Int)
        fun cancelConcern(uid: Int)
        fun getBoardData(uid: Int)
        fun getGiftWallData(uid: Int)
        fun addToBlackList(emUser: String)
        fun removeFromBlackList(emUser: String)
        fun isInBlackList(emUser: String): Boolean
    }

    interface Model {
        fun getUserInfo(uid: Int): Observable<HttpResponse<SyUserBean>>
        fun getConcernStatus(uid: Int): Observable<HttpResponse<Boolean>>
        fun getConcernTotal(uid: Int): Observable<HttpResponse<ConcernTotalBean>>
        fun getUserJoinedRoom(uid: Int): Observable<HttpResponse<RoomBean>>
        fun addConcern(uid: Int): Observable<HttpResponse<Any>>
        fun cancelConcern(uid: Int): Observable<HttpResponse<Any>>
        fun getBoardData(uid: Int): Observable<HttpResponse<TopUserBeanList>>
        fun getGiftWallData(uid: Int): Observable<HttpResponse<GiftListResult>>
    }
}
