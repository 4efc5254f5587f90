/*
 * Drives the edit-profile screen by calling EditInfoModel for profile updates, user-info reloads,
 * text filtering and image checks, and binds each stream to the view's lifecycle through
 * bindAutoDispose. Results go to private handlers that update the view, the user cached in
 * SpManager and the message center service. checkAndFilter chooses between a zipped
 * text-plus-image check and the single checks. A successful update caches the returned user and
 * closes the page, while an update with no data calls loadUserInfo(true), which closes the page
 * after reloading. Errors go to shared Consumer objects that log and may show a toast.
 */
package com.draretec.voice.mine.editinfo

import com.alibaba.android.arouter.launcher.ARouter
import com.draretec.voice.baselib.base.BasePresenter
import com.draretec.voice.baselib.bean.FilterValidateBean
import com.draretec.voice.baselib.bean.SyUserBean
import com.draretec.voice.baselib.provider.SpManager
import com.draretec.voice.baselib.provider.route.IDailyTaskService
import com.draretec.voice.baselib.provider.route.MessageCenterService
import com.draretec.voice.baselib.util.LogUtils
import com.draretec.voice.baselib.util.NetworkUtils
import com.draretec.voice.baselib.util.ToastUtils
import com.draretec.voice.mine.contact.EditInfoContact
import com.draretec.voice.mine.model.EditInfoModel
import com.draretec.voice.network.exception.ApiException
import com.draretec.voice.network.result.HttpResponse
import com.draretec.voice.network.result.ImgCheckResult
import io.reactivex.Observable
import io.reactivex.functions.BiFunction
import io.reactivex.functions.Consumer

class EditInfoPresenter : BasePresenter<EditInfoContact.View>(), EditInfoContact.Presenter {


    /**
     * Each presenter instance owns its own model.
     */
    private val model = EditInfoModel()


    override fun updateUserInfo(username: String, gender: String, signature: String,
                                birthday: String, residencePlace: Int, avatar_imgurl: String,
                                avatar_imgurl_file: String) {
        // Needs an attached view, because view!! throws when it is null.
        model.updateUserInfo(username, gender, signature, birthday, residencePlace, avatar_imgurl, avatar_imgurl_file)
                .`as`(view!!.bindAutoDispose())
                .subscribe(Consumer {
                    // The signature and gender are passed on so the handler can compare the
                    // signature and push the gender to the view afterwards.
                    onUpdateResponse(it as HttpResponse<SyUserBean>, signature, gender)
                }, UpdateInfoErrorConsumer)
    }


    override fun checkImage(imgurl_file: String) {
        model.ImgCheck(imgurl_file)
                .`as`(view!!.bindAutoDispose())
                .subscribe(Consumer {
                    onImgCheckResponse(it as HttpResponse<ImgCheckResult>)
                }, Consumer {
                    onImgCheckError(it as Throwable)
                })
    }

    override fun loadUserInfo(needFinish: Boolean) {
        // With no network or no stored access token, nothing is requested, so a needFinish of true
        // does not close the page.
        if (NetworkUtils.isNetworkAvailable()) {
            SpManager.getAccessToken()?.let {
                model.getUserInfo(it)
                        .`as`(view!!.bindAutoDispose())
                        .subscribe(Consumer {
                            onUserInfoResponse(it as HttpResponse<SyUserBean>, needFinish)
                        }, LogErrorConsumer)
            }
        }
    }

    override fun checkAndFilter(message: String, imgurl_file: String) {

        // For example, message "hi" with an empty imgurl_file only filters the text, and two empty
        // inputs do nothing.
        if (message.isNotEmpty() && imgurl_file.isNotEmpty()) {
            val observable1 = model.filterMessage(message)
            val observable2 = model.ImgCheck(imgurl_file)

            // zip waits for one item from each source and combines them into a single Boolean, and
            // an error from either source goes to onCheckError.
            Observable.zip(observable1, observable2, FilterImgCheckCombiner)
                    .`as`(view!!.bindAutoDispose())
                    .subscribe(Consumer {
                        onCheckResult(it as Boolean)
                    }, Consumer {
                        onCheckError(it as Throwable)
                    })

        } else if (message.isNotEmpty()) {
            filterMessage(message)
        } else if (imgurl_file.isNotEmpty()) {
            checkImage(imgurl_file)
        }
    }

    override fun filterMessage(message: String) {
        model.filterMessage(message)
                .`as`(view!!.bindAutoDispose())
                .subscribe(Consumer {
                    onFilterResponse(it as HttpResponse<FilterValidateBean>)
                }, ToastErrorConsumer)
    }

    private fun onUpdateResponse(response: HttpResponse<SyUserBean>, signature: String, gender: String) {

        // The passed signature is compared with the signature still cached in SpManager, which is
        // read before the response is cached below.
        val oldSignature = signature

        val newSignature = SpManager.getCurrentUserInfo()?.signature ?: ""

        // A changed signature is reported to the daily task service as task 10
        if (oldSignature != newSignature) {
            (ARouter.getInstance().build("/mine/DailyTaskManager").navigation() as IDailyTaskService)
                    .finishTask(10)
        }


        // With null data, the page is not closed here; loadUserInfo(true) reloads and then closes
        // it.
        if (response.data != null) {
            SpManager.setCurrentUserInfo(response.data!!)
            view?.showUserInfo(response.data!!)

            (ARouter.getInstance().build("/messagecenter/update")
                    .navigation() as MessageCenterService)
                    .updateUserInfo(response.data!!)

            view?.finishPage()
        } else {
            loadUserInfo(true)
        }

        // Runs in both branches, after finishPage in the success case.
        view?.updateGender(gender)
    }

    /**
     * Used by loadUserInfo, so failed reloads are only logged and the user sees nothing.
     */
    private object LogErrorConsumer : Consumer<Throwable> {
        override fun accept(t: Throwable?) {
            LogUtils.e(t?.message)
        }

    }

    /**
     * Used by filterMessage, which shows a toast and logs.
     */
    private object ToastErrorConsumer : Consumer<Throwable> {
        override fun accept(t: Throwable?) {
            ToastUtils.show("\u670d\u52a1\u5f02\u5e38\uff0c\u8bf7\u7a0d\u540e\u518d\u8bd5\u54e6\uff5e")
            LogUtils.e(t?.message)
        }

    }

    /**
     * Code 2022 gets its own toast, and every other ApiException or throwable shares the same
     * toast.
     */
    private object UpdateInfoErrorConsumer : Consumer<Throwable> {
        override fun accept(t: Throwable?) {
            if (t is ApiException) {
                if (t.code == 2022) {
                    ToastUtils.show("\u7528\u6237\u540d\u542b\u6709\u654f\u611f\u8bcd\u6c47\uff0c\u8bf7\u91cd\u65b0\u8f93\u5165")
                } else {
                    ToastUtils.show("\u4fe1\u606f\u4fee\u6539\u5931\u8d25\uff0c\u8bf7\u91cd\u8bd5")
                }

            } else {
                ToastUtils.show("\u4fe1\u606f\u4fee\u6539\u5931\u8d25\uff0c\u8bf7\u91cd\u8bd5")
            }
            LogUtils.e(t?.message)
        }

    }

    /**
     * Typed as Any because zip receives the model's observables; the result is true only when
     * validate is true and the image code is 0, so validate true with code 1 gives false.
     */
    private object FilterImgCheckCombiner : BiFunction<Any, Any, Any> {
        override fun apply(t1: Any, t2: Any): Any {
            val t1Res = t1 as HttpResponse<FilterValidateBean>
            val t2Res = t2 as HttpResponse<ImgCheckResult>
            return t1Res.data!!.validate && t2Res.code == 0
        }

    }

    /**
     * A response with null data leaves the view unchanged.
     */
    private fun onFilterResponse(response: HttpResponse<FilterValidateBean>) {
        val data = response.data
        if (data != null) {
            view?.showCheckResult(data.validate)
        }
    }

    /**
     * Only code 0 counts as a passed image.
     */
    private fun onImgCheckResponse(response: HttpResponse<ImgCheckResult>) {
        view?.showCheckResult(response.code == 0)
    }

    /**
     * Codes 4001, 4002 and 4003 count as a rejected image; other errors show a toast and never
     * call showCheckResult.
     */
    private fun onImgCheckError(throwable: Throwable) {
        if (throwable is ApiException) {
            if (throwable.code == 4001
                    || throwable.code == 4002
                    || throwable.code == 4003) {
                view?.showCheckResult(false)
            } else {
                ToastUtils.show("\u670d\u52a1\u5f02\u5e38\uff0c\u8bf7\u7a0d\u540e\u518d\u8bd5\u54e6\uff5e")
            }
        } else {
            ToastUtils.show("\u670d\u52a1\u5f02\u5e38\uff0c\u8bf7\u7a0d\u540e\u518d\u8bd5\u54e6\uff5e")
        }
        LogUtils.e(throwable.message)
    }

    /**
     * needFinish closes the page even when the response carries no data.
     */
    private fun onUserInfoResponse(response: HttpResponse<SyUserBean>, needFinish: Boolean) {
        response.data?.run {
            SpManager.setCurrentUserInfo(this)
            view?.showUserInfo(this)
            (ARouter.getInstance().build("/messagecenter/update").navigation() as MessageCenterService).updateUserInfo(this)
        }
        if (needFinish) {
            view?.finishPage()
        }
    }

    private fun onCheckResult(it: Boolean) {
        view?.showCheckResult(it)
    }

    /**
     * Any failure in the zipped check is reported as a failed check.
     */
    private fun onCheckError(t: Throwable?) {
        view?.showCheckResult(false)
        LogUtils.e(t?.message)
    }
}
