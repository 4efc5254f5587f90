/*
 * Supplies the SettingContact model: identity upload and identity check go to UserApi, the update
 * check goes to AppApi, and each request comes back as the Observable from
 * BaseHttpLoader.observeSync, with no state shared between methods.
 */
package com.draretec.voice.mine.model

import com.draretec.voice.baselib.bean.CheckIdentiyBean
import com.draretec.voice.baselib.bean.SyUpdateInfoBean
import com.draretec.voice.mine.SettingContact
import com.draretec.voice.network.api.AppApi
import com.draretec.voice.network.api.UserApi
import com.draretec.voice.network.base.BaseHttpLoader
import com.draretec.voice.network.result.HttpResponse
import io.reactivex.Observable

class SettingsModel : SettingContact.Model {
    /**
     * All five identity strings are forwarded in the same order to UserApi.uploadUserIdentity,
     * unchecked here, and the result is typed Nothing, so it carries no payload value.
     */
    override fun uploadUserIdentity(realname: String, idcard_num: String, idcard_frontpic: String, idcard_backpic: String, idcard_withuser: String): Observable<HttpResponse<Nothing>> {
        return BaseHttpLoader.observeSync(UserApi.uploadUserIdentity(realname, idcard_num, idcard_frontpic, idcard_backpic, idcard_withuser))
    }

    override fun checkIdentity(): Observable<HttpResponse<CheckIdentiyBean>> {
        return BaseHttpLoader.observeSync(UserApi.checkIdentity())
    }

    override fun checkUpdate(): Observable<HttpResponse<SyUpdateInfoBean>> {
        return BaseHttpLoader.observeSync(AppApi.checkUpdate())
    }
}
