/*
 * Turns any throwable from a network call into an ApiException carrying a numeric code. It can
 * also show a toast for connectivity failures. Only UNKNOWN, PARSE_ERROR and NETWORK_ERROR are
 * used by handleException.
 */
package com.draretec.voice.network.exception

import android.net.ParseException
import com.google.gson.JsonParseException
import com.draretec.voice.baselib.util.ToastUtils
import com.draretec.voice.network.lib.R
import io.reactivex.exceptions.UndeliverableException
import org.json.JSONException
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException

object CustomException {
    /**
     * 未知错误
     */
    const val UNKNOWN = 1000


    /**
     * 解析错误
     */
    const val PARSE_ERROR = 1001


    /**
     * 网络错误
     */
    const val NETWORK_ERROR = 10020000
    /**
     * 权限不足
     */
    const val ERR_USERPOWER = 2040
    /**
     * 协议出错
     */
    const val HTTP_ERROR = 1003
    /**
     * token无效
     */
    const val TOKEN_INVALID = 2007 //无效
    /**
     * token过期
     */
    const val TOKEN_OUTDATE = 2008 //过期
    /**
     * 禁止登陆
     */
    const val USER_FORBBIDEN = 2009


    /**
     * Checks run top to bottom and the first match wins. For example, a SocketTimeoutException
     * with isShowToast true yields code 10020000 and shows the no-network toast.
     */
    fun handleException(e: Throwable, isShowToast: Boolean): ApiException {
        val ex: ApiException
        if (e is JsonParseException || e is JSONException || e is ParseException) { //解析错误
            ex = ApiException(PARSE_ERROR, e.message)
        } else if (e is ConnectException
            || e is UnknownHostException
            || e is SocketTimeoutException
            ) { //连接错误
            ex = ApiException(NETWORK_ERROR, e.message)
            // Connection failures are the only branch that can show a toast.
            if (isShowToast) ToastUtils.showToast(R.string.netError_noNet)
        } else if (e is UndeliverableException) {
            ex = ApiException(UNKNOWN, "UndeliverableException" + e.message)
        } else if (e is ApiException) {
            // An existing ApiException passes through with its code unchanged, so handling an
            // already-handled error does not rewrap it.
            ex = e
        } else {      //未知错误
            ex = ApiException(UNKNOWN, e.message)
        }
        return ex
    }
}
