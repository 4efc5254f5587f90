/*
 * Merges three text-check responses, in the order name, description, welcome message, into one
 * FilterMessageResult. RoomCreatePresenter passes it to Observable.zip, so it runs only after all
 * three responses have arrived.
 */
package com.draretec.voice.voice.lib.ui.presenter

import com.draretec.voice.baselib.bean.FilterValidateBean
import com.draretec.voice.network.result.HttpResponse
import com.draretec.voice.voice.lib.bean.FilterMessageResult
import io.reactivex.functions.Function3

object FilterResultCombiner : Function3<HttpResponse<FilterValidateBean>,
        HttpResponse<FilterValidateBean>, HttpResponse<FilterValidateBean>, FilterMessageResult> {
    override fun apply(
        t1: HttpResponse<FilterValidateBean>,
        t2: HttpResponse<FilterValidateBean>,
        t3: HttpResponse<FilterValidateBean>
    ): FilterMessageResult {
        // If data or validate is null, this throws, and zip delivers the error to the subscriber's
        // error consumer.
        val name_valid = t1.data?.validate!!
        val desc_valid = t2.data?.validate!!
        val welcome_valid = t3.data?.validate!!
        return FilterMessageResult(name_valid, desc_valid, welcome_valid)
    }
}
