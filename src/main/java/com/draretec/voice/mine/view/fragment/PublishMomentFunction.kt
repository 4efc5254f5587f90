/*
 * Has the shape of an RxJava flatMap step. It takes the text-check response and returns either an
 * error or the publish observable it was built with, so publishing runs only after a passing
 * check.
 */
package com.draretec.voice.mine.view.fragment

import com.draretec.voice.baselib.bean.FilterValidateBean
import com.draretec.voice.baselib.constant.CommonConstants
import com.draretec.voice.network.exception.ApiException
import com.draretec.voice.network.result.HttpResponse
import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.functions.Function

/**
 * The step of MomentCreateFragment's publish after the text check: the moment is created only when
 * the text passed; otherwise the publish fails with the filter code.
 */
class PublishMomentFunction(private val publish: Observable<HttpResponse<String>>) :
    Function<HttpResponse<FilterValidateBean>, ObservableSource<HttpResponse<String>>> {

    override fun apply(response: HttpResponse<FilterValidateBean>): ObservableSource<HttpResponse<String>> {
        // A failed check call keeps the server's own code and message.
        if (!response.isSuccess) {
            return Observable.error(ApiException(response.code, response.message))
        }
        // A null payload or a null validate counts as a failed check, the same as false.
        if (response.data?.validate != true) {
            return Observable.error(ApiException(CommonConstants.VideoCompressException.APIEXCEPTION_CODE_MOMENT_CREATE_FILTER_FAIL,
                    "内容含有敏感词，请修改后再发布"))
        }
        // The publish observable is only handed on here, not subscribed; it runs when the chain
        // subscribes to it.
        return publish
    }
}
