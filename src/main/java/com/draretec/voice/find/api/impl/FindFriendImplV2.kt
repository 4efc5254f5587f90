/*
 * Singleton entry to the find-friends list endpoints. Each call passes the page straight to the
 * FindFriendServiceV2 instance from BaseApi and returns its Observable untouched, leaving any
 * wrapping to FindFriendListModel.
 */
package com.draretec.voice.find.api.impl

import com.draretec.voice.find.api.service.FindFriendServiceV2
import com.draretec.voice.find.bean.FindFriendListBeanV2
import com.draretec.voice.network.base.BaseApi
import com.draretec.voice.network.result.HttpResponse
import io.reactivex.Observable

object FindFriendImplV2 : BaseApi<FindFriendServiceV2>(clazz = FindFriendServiceV2::class.java) {

    fun getRecommendDataList(page: Int): Observable<HttpResponse<FindFriendListBeanV2>> =
        apiService.getRecommendDataList(page)

    fun getNearbyDataList(page: Int): Observable<HttpResponse<FindFriendListBeanV2>> =
        apiService.getNearbyDataList(page)
}
