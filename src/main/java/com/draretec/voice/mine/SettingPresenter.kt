/*
 * Drives the settings view by subscribing to SettingsModel requests and forwarding their results
 * to it. Each request is tied to the view through its bindAutoDispose, so a view must be attached
 * when a request starts, or the !! throws. The methods ending in 2 only delegate.
 */
package com.draretec.voice.mine

import com.draretec.voice.baselib.base.BasePresenter
import com.draretec.voice.baselib.util.LogUtils
import com.draretec.voice.baselib.util.ToastUtils
import com.draretec.voice.mine.model.SettingsModel

class SettingPresenter : BasePresenter<SettingContact.View>(), SettingContact.Presenter {
    private val mModel = SettingsModel()


    /**
     * Errors become a toast through ErrorConsumer, while a response with a nonzero code still
     * toasts its message and reports false.
     */
    fun uploadUserIdentity(realname: String, idcard_num: String, idcard_frontpic: String, idcard_backpic: String, idcard_withuser: String) {
        mModel.uploadUserIdentity(realname, idcard_num, idcard_frontpic, idcard_backpic, idcard_withuser)
                .`as`(view!!.bindAutoDispose())
                .subscribe({
                    view?.uploadResult(it.code == 0)
                    ToastUtils.show(it.message)
                }, ErrorConsumer)
    }

    /**
     * The name the identity upload page calls uploadUserIdentity by.
     */
    fun uploadUserIdentity2(name: String, idNum: String, front: String, back: String, withUser: String) =
        uploadUserIdentity(name, idNum, front, back, withUser)

    /**
     * The name the settings page calls checkUpdate by.
     */
    fun checkUpdate2() = checkUpdate()

    override fun checkUpdate() {
        mModel.checkUpdate()
                .`as`(view!!.bindAutoDispose())
                .subscribe({
                    var updateBean = it.data
                    // Both branches call showUpdateInfo, so the view gets null whenever no update
                    // info came back.
                    if (updateBean == null){
                        view?.showUpdateInfo(null)
                    }else{
                        view?.showUpdateInfo(updateBean)
                    }
                }, {
                    // On failure the view still hears back with null, as for an empty response.
                    LogUtils.log(it)
                    view?.showUpdateInfo(null)
                })
    }
}
