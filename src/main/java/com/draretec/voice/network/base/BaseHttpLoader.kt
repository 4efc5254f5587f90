/*
 * Wraps RxJava streams of API calls in a shared pipeline that maps errors and unpacks HttpResponse
 * results. observeSync subscribes on the io scheduler and delivers on the main thread, while
 * observeThread leaves threading to the caller. Both first route upstream errors through
 * ErrorResumeFunction, then pass each item through ResponseFunction. ResponseFunction lets code 0
 * through and turns every other code into an ApiException. Codes 2007, 2008 and 2009 also clear
 * the stored session and notify other modules.
 */
package com.draretec.voice.network.base

import com.alibaba.android.arouter.launcher.ARouter
import com.draretec.voice.baselib.ServiceRouter
import com.draretec.voice.baselib.bean.LoginChangeEvent
import com.draretec.voice.baselib.bean.SyUserBean
import com.draretec.voice.baselib.provider.SpManager
import com.draretec.voice.baselib.provider.route.IMService
import com.draretec.voice.baselib.provider.route.MessageCenterService
import com.draretec.voice.baselib.provider.route.StatsService
import com.draretec.voice.baselib.util.LogUtils
import com.draretec.voice.baselib.util.ToastUtils
import com.draretec.voice.network.exception.ApiException
import com.draretec.voice.network.exception.CustomException as ApiExceptionHandler
import com.draretec.voice.network.result.HttpResponse
import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Function
import io.reactivex.schedulers.Schedulers
import org.greenrobot.eventbus.EventBus

/**
 * Desc     : 网络加载基类
 */
object BaseHttpLoader {

    fun getInstance(): BaseHttpLoader = this

    /**
     * observeSync under the names some modules use.
     */
    fun <T> request(observable: Observable<T>): Observable<T> = observeSync(observable)

    /**
     * Typed variant for HttpResponse streams; like request, it always uses the default isShowToast
     * of true.
     */
    fun <T> observe(observable: Observable<HttpResponse<T>>): Observable<HttpResponse<T>> = observeSync(observable)

    /**
     * 封装异步变换
     *
     * @param observable 事件源
     */
    fun <T> observeSync(
        observable: Observable<T>,
        isShowToast: Boolean = true
    ): Observable<T> {
        // onErrorResumeNext sits before flatMap, so it maps only upstream failures; the
        // ApiException raised by ResponseFunction reaches the subscriber unmapped. Because
        // observeOn comes first, the toast and logout side effects in ResponseFunction run on the
        // main thread.
        return observable.subscribeOn(Schedulers.io())
            .unsubscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .onErrorResumeNext(ErrorResumeFunction(isShowToast))
            .flatMap(ResponseFunction())
    }



    /**
     * 封装同步变换
     *
     * @param observable 事件源
     */
    fun <T> observeThread(
        observable: Observable<T>,
        isShowToast: Boolean = true
    ): Observable<T> {
        // No schedulers are applied, so the stream and ResponseFunction's side effects run on
        // whatever thread the caller subscribes on.
        return observable.onErrorResumeNext(ErrorResumeFunction(isShowToast))
                .flatMap(ResponseFunction())
    }

    /**
     * 用来统一处理错误信息
     */
    private class ErrorResumeFunction<T> internal constructor(var isShowToast: Boolean) :
        Function<Throwable, ObservableSource<out T>> {

        /**
         * Every upstream throwable becomes an error carrying whatever handleException returns, and
         * isShowToast is passed through so that handler decides whether to show a message.
         */
        @Throws(Exception::class)
        override fun apply(throwable: Throwable): ObservableSource<out T> {
            LogUtils.error("ErrorResumeFunction $throwable")
            return Observable.error(
                ApiExceptionHandler.handleException(
                    throwable,
                    isShowToast
                )
            )
        }
    }

    /**
     * 拆包函数
     */
    private class ResponseFunction<T> : Function<T, ObservableSource<T>> {

        @Throws(Exception::class)
        override fun apply(tResponse: T): ObservableSource<T> {
            LogUtils.debug("ResponseFunction $tResponse")
            // Items that are not HttpResponse skip all checks and are re-emitted at the end
            // unchanged.
            if (tResponse is HttpResponse<*>) {
                val response = tResponse as HttpResponse<T>
                val message: String = response.getMessage()
                val code: Int = response.getCode()
                // Any non-zero code ends as an error, including 2040, which only adds a toast
                // first.
                if (code == 0) {
                    return Observable.just(tResponse)
                } else {
                    if (code == 2040) {
                        ToastUtils.showToast("您不能进行该操作")
                    } else if (code == 2008 || code == 2009 || code == 2007) {
                        // The user is read before removal so the stats extra can still name their
                        // userid.
                        val userInfo = SpManager.getCurrentUserInfo()
                        SpManager.setAccessToken("")
                        SpManager.removeCurrentUserInfo()
                        val imService = ARouter.getInstance().build("/im/app").navigation() as IMService?
                        imService?.logout()
                        LogUtils.info(*arrayOf<Any>("ChatRoomFragment", "SettingsActivity"))
                        EventBus.getDefault()
                            .post(LoginChangeEvent(false))

                        // For example, userid 123 with code 2008 gives "123接口错误2008", and with no
                        // stored user it gives "-1接口错误2008".
                        val extra = if (userInfo != null) {
                            "${userInfo.userid}接口错误${code}"
                        } else {
                            "-1接口错误${code}"
                        }
                        val pmap = mapOf("reason" to "接口错误", "extra" to extra)
                        LogUtils.info("pjf", pmap.toString())
                        (ServiceRouter.getService("/anaylis/stats") as? StatsService)?.onEvent(
                            "logout_event",
                            pmap
                        )
                        // The message center is reset with an empty SyUserBean so it no longer
                        // holds the removed user's data.
                        val messageCenterService =
                            ARouter.getInstance().build("/messagecenter/update")
                                .navigation() as MessageCenterService?
                        messageCenterService?.updateUserInfo(SyUserBean())
                    }
                    // The server's code and message are kept, so subscribers can tell the cases
                    // apart.
                    val e = ApiException(code, message)
                    LogUtils.info("okhttp_", e.toString())
                    return Observable.error(e)
                }
            }
            return Observable.just(tResponse)
        }
    }
}
