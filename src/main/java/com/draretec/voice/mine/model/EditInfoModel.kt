/*
 * Provides the edit-info presenter with its requests: update the profile, check a picture, reload
 * the profile and filter text. It holds no state, so its calls may come in any order.
 */
package com.draretec.voice.mine.model

import com.draretec.voice.baselib.bean.FilterValidateBean
import com.draretec.voice.baselib.bean.SyUserBean
import com.draretec.voice.network.api.AppApi
import com.draretec.voice.network.api.FriendApiService
import com.draretec.voice.network.api.UserApi
import com.draretec.voice.network.base.BaseHttpLoader
import com.draretec.voice.network.result.HttpResponse
import com.draretec.voice.network.result.ImgCheckResult
import io.reactivex.Observable

/**
 * The requests of the edit-info page, each through BaseHttpLoader.observeSync.
 */
class EditInfoModel {

    /**
     * avatar_imgurl_file, when not empty, is a picture on the device sent in place of avatar_imgurl.
     */
    fun updateUserInfo(username: String, gender: String, signature: String, birthday: String,
                       residencePlace: Int, avatar_imgurl: String, avatar_imgurl_file: String): Observable<HttpResponse<SyUserBean>> {
        // All seven fields are sent on every update, not just the changed ones.
        return BaseHttpLoader.observeSync(UserApi.updateUserInfo(username, gender, signature, birthday,
                residencePlace, avatar_imgurl, avatar_imgurl_file))
    }

    /**
     * Takes a picture path on the device, such as the one picked for a new avatar.
     */
    fun ImgCheck(imgurl_file: String): Observable<HttpResponse<ImgCheckResult>> {
        return BaseHttpLoader.observeSync(AppApi.ImgCheck(imgurl_file))
    }

    /**
     * token is not sent: the request carries the stored access token.
     */
    fun getUserInfo(token: String): Observable<HttpResponse<SyUserBean>> {
        // The parameter is accepted but has no effect on the request.
        return BaseHttpLoader.observeSync(UserApi.getUserInfo())
    }

    /**
     * The result says whether the text passes the filter. The edit screen sends the name and sign
     * joined together.
     */
    fun filterMessage(message: String): Observable<HttpResponse<FilterValidateBean>> {
        return BaseHttpLoader.observeSync(FriendApiService.filterValidate(message))
    }
}
