/*
 * Drives the room-creation screen. Each call gets an Rx stream from RoomCreateModel, binds it to
 * the view's lifecycle with bindAutoDispose, and turns the outcome into view callbacks, toasts or
 * log lines. Text and image checks also send an analytics event before subscribing. Every public
 * call reads getView()!! while building the chain, so the view must be attached or the call throws
 * before any request starts.
 */
package com.draretec.voice.voice.lib.ui.presenter

import android.view.View
import com.draretec.voice.baselib.ServiceRouter
import com.draretec.voice.baselib.base.BasePresenter
import com.draretec.voice.baselib.bean.FilterValidateBean
import com.draretec.voice.baselib.bean.RoomBean
import com.draretec.voice.baselib.provider.SpManager
import com.draretec.voice.baselib.provider.route.StatsUtilService
import com.draretec.voice.baselib.util.LogUtils
import com.draretec.voice.baselib.util.ToastUtils
import com.draretec.voice.network.exception.ApiException
import com.draretec.voice.network.result.HttpResponse
import com.draretec.voice.network.result.ImgCheckResult
import com.draretec.voice.voice.lib.bean.FilterMessageResult
import com.draretec.voice.voice.lib.bean.RoomTypeListResult
import com.draretec.voice.voice.lib.ui.contact.RoomCreateContact
import com.draretec.voice.voice.lib.ui.model.RoomCreateModel
import com.draretec.voice.voice.lib.utils.ApiErrorFormatter
import io.reactivex.Observable
import io.reactivex.functions.Consumer

class RoomCreatePresenter : BasePresenter<RoomCreateContact.View>(), RoomCreateContact.Presenter {

    private val mModel = RoomCreateModel()

    override fun createRoom(name: String, greeting: String, desc: String, icon: String, icon_169: String,
                            category: String, micConfig: String, lock: String, password: String,
                            background: Int, background_url: String, isSingle: Boolean) {
        mModel.createRoom(
            name,
            greeting,
            desc,
            icon,
            icon_169,
            category,
            micConfig,
            lock,
            password,
            background,
            background_url,
            isSingle
        )
            .`as`(getView()!!.bindAutoDispose())
            .subscribe(
                Consumer<HttpResponse<RoomBean>> { it ->
                    if (it.isSuccess) {
                        // A successful response with a nonzero code ends silently, with no
                        // callback and no toast.
                        if (it.code == 0) {
                            getView()?.onRoomCreated(it.toString())
                        }
                    } else {
                        ToastUtils.show(it.message)
                    }
                    // This runs for every response, success or not, so loading ends once the
                    // request completes.
                    getView()?.hideLoading()
                },
                Consumer { t: Throwable ->
                    getView()?.hideLoading()
                    // An API failure is formatted by ApiErrorFormatter. Any other throwable shows
                    // its raw message, which may be null.
                    if (t is ApiException) {
                        ToastUtils.show(ApiErrorFormatter.format(t))
                    } else {
                        ToastUtils.show(t.message)
                    }
                }
            )

    }

    /**
     * Loads the room categories. A failure is only logged, so the view gets no callback and no
     * change to its loading state.
     */
    override fun getRoomType() {
        mModel.fetchRoomTypes()
            .`as`(getView()!!.bindAutoDispose())
            .subscribe(Consumer<HttpResponse<List<RoomTypeListResult>>> {
                if (it.isSuccess) {
                    if (it.code == 0) {
                        getView()?.showRoomTypes(it.data!!)
                    }
                }
            }, LogErrorConsumer)
    }

    /**
     * Checks one text field and hands the same filterView back, so the view knows which field the
     * result belongs to. A response without data is dropped.
     */
    override fun filterMessage(msg: String, filterView: View) {
        mModel.filterMessage(msg, filterView)
            .`as`(getView()!!.bindAutoDispose())
            .subscribe(
                Consumer<HttpResponse<FilterValidateBean>> {
                    val result = it.data
                    if (result != null) {
                        getView()?.showFilterResult(result.validate, filterView)
                    }
                },
                ShowErrorConsumer
            )
    }

    /**
     * Checks name, description and welcome text together. The view gets a result only if all three
     * requests succeed, and any single failure hides loading and is logged.
     */
    fun filterMessage(name: String, desc: String, welcome: String) {

        val test0 = mModel.validateText(name)
        val test1 = mModel.validateText(desc)
        val test2 = mModel.validateText(welcome)

        // One event is sent per field before the checks subscribe, whatever the checks return.
        reportTextporn(name)
        reportTextporn(desc)
        reportTextporn(welcome)

        // zip waits for one response from each stream. For example, if the name check errors, the
        // other two results are discarded and no FilterMessageResult is emitted.
        Observable.zip(test0, test1, test2, FilterResultCombiner).`as`(getView()!!.bindAutoDispose()).subscribe(
            Consumer<FilterMessageResult> {
                getView()?.showFilterMessageResult(it)
            },
            Consumer<Throwable> {
                getView()?.hideLoading()
                LogUtils.e(it.message)
            })
    }

    override fun ImgCheck(imgurl_file: String, imgurl_file_169: String) {
        // only the first image is checked
        val observable = mModel.validateImage(imgurl_file)
        reportImagePorn(imgurl_file)
        observable
            .`as`(getView()!!.bindAutoDispose())
            .subscribe(
                Consumer<HttpResponse<ImgCheckResult>> {
                    // Any code other than 0 counts as a failed check, and this path does not hide
                    // loading.
                    getView()?.showImageCheck(it.code == 0)
                }, Consumer { t: Throwable ->
                    getView()?.hideLoading()
                    getView()?.showImageCheck(false)
                    LogUtils.e(t.message)
                }
            )
    }

    /**
     * Looks up the analytics service by path. If the router returns anything that is not a
     * StatsUtilService, no event is sent. With no current user, userID becomes the string "null".
     */
    private fun reportTextporn(title: String) {
        val bean = SpManager.getCurrentUserInfo()
        val eventParams = mapOf<String, String>("keyword" to title, "userID" to bean?.userid.toString(), "from" to "createroom")
        val service = ServiceRouter.getService("/stats/analytics")
        if (service is StatsUtilService) {
            service.trackEvent(getView()?.getContext(),"textPorn",eventParams)
        }
    }

    private fun reportImagePorn(url: String) {
        val bean = SpManager.getCurrentUserInfo()
        val eventParams = mapOf<String, String>("url" to "", "userID" to bean?.userid.toString(), "from" to "createroom")
        val service = ServiceRouter.getService("/stats/analytics")
        if (service is StatsUtilService) {
            service.trackEvent(getView()?.getContext(),"imagePorn",eventParams)
        }
    }
}
