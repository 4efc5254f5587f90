/*
 * Serves the MineContact model: each method hands a UserApi request to BaseHttpLoader.observeSync
 * and returns its Observable of HttpResponse, with no state kept between calls.
 */
package com.draretec.voice.mine.model

import com.draretec.voice.baselib.bean.ConcernTotalBean
import com.draretec.voice.baselib.bean.SyUserBean
import com.draretec.voice.mine.contact.MineContact
import com.draretec.voice.network.api.UserApi
import com.draretec.voice.network.base.BaseHttpLoader
import com.draretec.voice.network.result.HttpResponse
import io.reactivex.Observable

class MineModel : MineContact.Model {
    /**
     * The uid is passed on to UserApi.getConcernTotal unchecked here.
     */
    override fun getConcernTotal(uid: Int): Observable<HttpResponse<ConcernTotalBean>> {
        return BaseHttpLoader.observeSync(UserApi.getConcernTotal(uid))
    }

    override fun getUserInfo(accessToken: String): Observable<HttpResponse<SyUserBean>> {
        return BaseHttpLoader.observeSync(UserApi.getUserInfo())
    }


}
