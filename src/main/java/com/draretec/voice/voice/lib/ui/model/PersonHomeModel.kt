/*
 * Backs a user's home page for PersonHomeContact. It covers the profile, follow state and follow
 * counts, the room the user is in, following and unfollowing, the contribution board and the gift
 * wall. Every method is a single request from FriendApiService, UserApi, RoomApi or
 * GiftServiceImpl, keyed by the user's int id and wrapped by BaseHttpLoader.observeSync.
 */
package com.draretec.voice.voice.lib.ui.model

import com.draretec.voice.baselib.bean.ConcernTotalBean
import com.draretec.voice.baselib.bean.GiftListResult
import com.draretec.voice.baselib.bean.RoomBean
import com.draretec.voice.baselib.bean.SyUserBean
import com.draretec.voice.gift.lib.bean.TopUserBeanList
import com.draretec.voice.network.api.FriendApiService
import com.draretec.voice.network.api.UserApi
import com.draretec.voice.network.base.BaseHttpLoader
import com.draretec.voice.network.result.HttpResponse
import com.draretec.voice.voice.lib.api.impl.GiftServiceImpl
import com.draretec.voice.voice.lib.api.impl.RoomApi
import com.draretec.voice.voice.lib.ui.contact.PersonHomeContact
import io.reactivex.Observable

class PersonHomeModel : PersonHomeContact.Model {

    override fun getUserInfo(uid: Int): Observable<HttpResponse<SyUserBean>> {
        return BaseHttpLoader.observeSync(FriendApiService.getUserInfo(uid))
    }

    /**
     * Not followed is an answer like any other, so no toast is shown for its errors.
     */
    override fun getConcernStatus(uid: Int): Observable<HttpResponse<Boolean>> {
        return BaseHttpLoader.observeSync(UserApi.getConfirmConcern(uid), false)
    }

    override fun getConcernTotal(uid: Int): Observable<HttpResponse<ConcernTotalBean>> {
        return BaseHttpLoader.observeSync(UserApi.getConcernTotal(uid))
    }

    override fun getUserJoinedRoom(uid: Int): Observable<HttpResponse<RoomBean>> {
        // Like the follow-state check, the joined-room lookup passes false as observeSync's second
        // argument.
        return BaseHttpLoader.observeSync(RoomApi.getUserJoind(uid), false)
    }

    /**
     * Follow and unfollow answer HttpResponse<Any>, so callers learn only whether the request
     * succeeded.
     */
    override fun addConcern(uid: Int): Observable<HttpResponse<Any>> {
        return BaseHttpLoader.observeSync(UserApi.addConcern(uid))
    }

    override fun cancelConcern(uid: Int): Observable<HttpResponse<Any>> {
        return BaseHttpLoader.observeSync(UserApi.deleteConcern(uid))
    }

    // 个人主页的贡献榜：总榜第一页
    override fun getBoardData(uid: Int): Observable<HttpResponse<TopUserBeanList>> {
        // The board endpoint takes the user id as a string, so the int uid is converted here.
        // RankModel.getPersonRank reaches the same call with a chosen range and page.
        return BaseHttpLoader.observeSync(GiftServiceImpl.getPersonTopStreamer(uid.toString(), "total", 1))
    }

    override fun getGiftWallData(uid: Int): Observable<HttpResponse<GiftListResult>> {
        return BaseHttpLoader.observeSync(GiftServiceImpl.getGiftWall(uid))
    }
}
