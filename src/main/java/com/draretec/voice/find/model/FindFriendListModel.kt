/*
 * Model of the find-friends lists. Each method takes one server call and wraps it with
 * BaseHttpLoader.observeSync before handing the Observable back. List pages come from
 * FindFriendImplV2; follow, unfollow and greeting come from FriendApiService.UserApi.
 */
package com.draretec.voice.find.model

import com.draretec.voice.baselib.bean.SyUserBean
import com.draretec.voice.find.api.impl.FindFriendImplV2
import com.draretec.voice.find.bean.FindFriendListBeanV2
import com.draretec.voice.find.contact.FindFriendListContact
import com.draretec.voice.network.api.FriendApiService
import com.draretec.voice.network.base.BaseHttpLoader
import com.draretec.voice.network.result.HttpResponse
import io.reactivex.Observable

class FindFriendListModel : FindFriendListContact.Model {

    /**
     * The contract's near list maps to the server's nearby endpoint; the page number passes
     * through unchanged.
     */
    override fun getNearDataList(page: Int): Observable<HttpResponse<FindFriendListBeanV2>> =
        BaseHttpLoader.observeSync(FindFriendImplV2.getNearbyDataList(page))

    override fun getRecommendDataList(page: Int): Observable<HttpResponse<FindFriendListBeanV2>> =
        BaseHttpLoader.observeSync(FindFriendImplV2.getRecommendDataList(page))

    override fun addConcern(uid: Int): Observable<HttpResponse<Any>> =
        BaseHttpLoader.observeSync(FriendApiService.UserApi.addConcern(uid))

    override fun deleteConcern(uid: Int): Observable<HttpResponse<Any>> =
        BaseHttpLoader.observeSync(FriendApiService.UserApi.deleteConcern(uid))

    override fun sayHi(uid: Int): Observable<HttpResponse<SyUserBean>> =
        BaseHttpLoader.observeSync(FriendApiService.UserApi.sayHi(uid))
}
