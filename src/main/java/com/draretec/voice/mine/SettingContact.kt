/*
 * Groups the contracts the settings presenter works through: the model returns RxJava observables
 * of HttpResponse, and the view receives their outcomes.
 */
package com.draretec.voice.mine

import com.draretec.voice.baselib.base.BaseView
import com.draretec.voice.baselib.bean.CheckIdentiyBean
import com.draretec.voice.baselib.bean.SyUpdateInfoBean
import com.draretec.voice.network.result.HttpResponse
import io.reactivex.Observable

class SettingContact {
    interface View: BaseView{
        fun showUpdateInfo(info: SyUpdateInfoBean?)

        /**
         * SettingPresenter passes true only when the upload response code is 0.
         */
        fun uploadResult(isSucess: Boolean)

    }

    interface Model{
        fun checkUpdate(): Observable<HttpResponse<SyUpdateInfoBean>>

        fun checkIdentity(): Observable<HttpResponse<CheckIdentiyBean>>

        /**
         * The body type is Nothing, so callers read only the response code and message.
         */
        fun uploadUserIdentity(
                realname: String,
                idcard_num: String,
                idcard_frontpic: String,
                idcard_backpic: String,
                idcard_withuser: String): Observable<HttpResponse<Nothing>>

    }

    /**
     * Only checkUpdate is in this contract; SettingPresenter adds uploadUserIdentity outside it.
     */
    interface Presenter{
        fun checkUpdate()
    }

}
