/*
 * Turns a stored OrderResultBean into a query string and hands it to the LePay SDK. start opens
 * the SDK cashier with a LePayConfig, while startSimple pays directly through one channel. Both
 * translate ELePayState results into EnterCashierCallback calls. setmOrderResultBean must run
 * before either start method, since the order is read with !!. startSimple clears the callback
 * after a final state, so a reused task needs setmEnterCashierCallback again; start keeps it.
 */
package com.draretec.voice.pay.lib

import android.app.Activity
import android.content.Context
import android.text.TextUtils
import com.letv.lepaysdk.ELePayCountry
import com.letv.lepaysdk.ELePayState
import com.letv.lepaysdk.LePay
import com.letv.lepaysdk.LePayApi
import com.letv.lepaysdk.LePayConfig
import com.draretec.voice.baselib.util.LogUtils
import org.apache.http.message.BasicNameValuePair

class EnterCashierTask(context: Context) {
    private val TAG = "EnterCashierTask"
    private var mContext: Context
    /**
     * The order to pay; generateTradeInfo dereferences it with !!, so it must be set before start
     * or startSimple.
     */
    private var mOrderResultBean : OrderResultBean?=null
    /**
     * The receiver of results; when it is null, payResult only logs. startSimple sets it back to
     * null once a final state arrives.
     */
    private  var mEnterCashierCallback: EnterCashierCallback? = null

    init {
        this.mContext=context
    }

    fun setmOrderResultBean(mOrderResultBean: OrderResultBean){
        this.mOrderResultBean = mOrderResultBean
    }

    fun setmEnterCashierCallback(mEnterCashierCallback: EnterCashierCallback){
        this.mEnterCashierCallback = mEnterCashierCallback
    }

    /**
     * isHalf maps to hasHalfPay; a non-empty cashierTitle replaces the centre title, while an
     * empty one keeps the config default.
     */
    fun start(isHalf : Boolean, cashierTitle : String) {
        val bill = generateTradeInfo()
        LogUtils.d(TAG, "tradeInfo : $bill")
        val config = LePayConfig()
        config.hasShowTimer = false
        config.eLePayCountry = ELePayCountry.CN
        config.hasHalfPay = isHalf
        if (!TextUtils.isEmpty(cashierTitle)){
            config.lepaymentCenterTitle = cashierTitle
        }
        LePayApi.initConfig(mContext, config)
        LePayApi.doPay(mContext, bill, object : LePay.ILePayCallback {
            override fun payResult(s: ELePayState?, m: String?) {
                LogUtils.d(TAG, "payResult status: $s message: $m")
                // Without a callback, the result is dropped after logging.
                if (mEnterCashierCallback == null) {
                    return;
                }
                // States that are not listed, such as REINIT here, trigger no callback.
                when (s) {
                    // OK passes the SDK message m as the success argument; m!! throws if OK
                    // arrives with a null message.
                    ELePayState.OK ->
                        mEnterCashierCallback?.onPaySuccess(m!!)

                    // Here NONE counts as failure, whereas startSimple maps NONE to callExit.
                    ELePayState.NONETWORK, ELePayState.NONE,
                    ELePayState.FAILT ->
                        mEnterCashierCallback?.onPayFailed()

                    ELePayState.CANCEL ->
                        mEnterCashierCallback?.onPayCanceled()

                    else -> {
                    }
                }
            }

        })
    }

    /**
     * The channel id follows thirdPayMode: 1 gives "8"; 2 or any other value gives "24", the
     * initial value.
     */
    fun startSimple(thirdPayMode : Int){
        val bill = generateTradeInfo()
        var payChannelId : String? = "24"
        if (thirdPayMode == 1){
            payChannelId = "8"
        }else if (thirdPayMode == 2){
            payChannelId = "24"
        }
        LogUtils.d(TAG, "createGetdirectpay payChannelId： $payChannelId")
        // mContext is cast to Activity, so this path needs the task built with an Activity context
        // or the cast throws ClassCastException.
        LePayApi.createGetdirectpay(mContext as Activity, payChannelId, bill, object : LePay.ILePayCallback {
            override fun payResult(s: ELePayState?, m: String?) {
                LogUtils.d(TAG, "payResult status: $s message: $m")
                LogUtils.d(TAG, "mEnterCashierCallback == null ? :${mEnterCashierCallback == null}")
                if (mEnterCashierCallback == null) {
                    return;
                }
                when (s) {
                    ELePayState.OK ->
                        mEnterCashierCallback?.onPaySuccess(m!!)

                    // REINIT is treated as failure here, unlike in start, where it is ignored.
                    ELePayState.REINIT,
                    ELePayState.FAILT, ELePayState.NONETWORK ->
                        mEnterCashierCallback?.onPayFailed()

                    ELePayState.NONE ->
                        mEnterCashierCallback?.callExit()

                    ELePayState.CANCEL ->
                        mEnterCashierCallback?.onPayCanceled()

                    else -> {
                    }
                }
                // WAITTING and SHOWMODE keep the callback for a later result; any other state
                // releases it, so further results are only logged.
                if (!(s == ELePayState.WAITTING || s == ELePayState.SHOWMODE)) {//回调完成， 释放引用
                    mEnterCashierCallback = null;
                }
            }
        })
    }

    /**
     * Throws NullPointerException if no order was set.
     */
    private fun generateTradeInfo(): String {
        val orderResultBean : OrderResultBean = mOrderResultBean!!
        return requestCashierUrl(orderResultBean)
    }

    /**
     * Adds the order fields in a fixed order; some parameter names differ from their fields:
     * isContinuesmonth goes out as isContinuousmonth, product_url as product_urls and is_quick as
     * isquick.
     */
    fun requestCashierUrl(resultBean: OrderResultBean): String {
        val nameValuePairs = java.util.ArrayList<BasicNameValuePair>()
        nameValuePairs.add(BasicNameValuePair("user_id", resultBean.user_id))
        nameValuePairs.add(BasicNameValuePair("user_name", resultBean.user_name))
        nameValuePairs.add(BasicNameValuePair("version", resultBean.version))
        nameValuePairs.add(BasicNameValuePair("service", resultBean.service))
        nameValuePairs.add(BasicNameValuePair("merchant_business_id", resultBean.merchant_business_id))
        nameValuePairs.add(BasicNameValuePair("notify_url", resultBean.notify_url))
        nameValuePairs.add(BasicNameValuePair("call_back_url", resultBean.call_back_url))
        nameValuePairs.add(BasicNameValuePair("merchant_no", resultBean.merchant_no))
        nameValuePairs.add(BasicNameValuePair("out_trade_no", resultBean.out_trade_no))
        nameValuePairs.add(BasicNameValuePair("price", resultBean.price))
        nameValuePairs.add(BasicNameValuePair("currency", resultBean.currency))
        nameValuePairs.add(BasicNameValuePair("pay_expire", resultBean.pay_expire))
        nameValuePairs.add(BasicNameValuePair("product_id", resultBean.product_id))
        nameValuePairs.add(BasicNameValuePair("product_name", resultBean.product_name))
        nameValuePairs.add(BasicNameValuePair("isContinuousmonth", resultBean.isContinuesmonth))
        nameValuePairs.add(BasicNameValuePair("product_desc", resultBean.product_desc))
        nameValuePairs.add(BasicNameValuePair("timestamp", resultBean.timestamp))
        nameValuePairs.add(BasicNameValuePair("key_index", resultBean.key_index))
        nameValuePairs.add(BasicNameValuePair("input_charset", resultBean.input_charset))
        nameValuePairs.add(BasicNameValuePair("app_id", resultBean.app_id))
        nameValuePairs.add(BasicNameValuePair("ip", resultBean.ip))
        nameValuePairs.add(BasicNameValuePair("sign", resultBean.sign))
        nameValuePairs.add(BasicNameValuePair("sign_type", resultBean.sign_type))
        nameValuePairs.add(BasicNameValuePair("product_urls", resultBean.product_url))
        nameValuePairs.add(BasicNameValuePair("isquick", resultBean.is_quick))
        return getSimpleQueryUrl(nameValuePairs)
    }

    /**
     * Joins pairs as name=value&… in list order, trimming both parts. Pairs with a null or empty
     * name or value are dropped, and only the first pair with a repeated name is kept. Example:
     * [(a,1),(b,""),(a,2)] yields "a=1".
     */
    fun getSimpleQueryUrl(list: List<BasicNameValuePair>): String {
        val sb = StringBuilder()
        try {
            val nameList = java.util.ArrayList<String>()
            for (item in list) {  // iterate a list
                val name = item.getName()
                val value = item.getValue()
                if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(value)) {
                    if (!nameList.contains(name)) {
                        nameList.add(name.trim())
                        sb.append(name.trim())
                        sb.append("=")
                        sb.append(value.trim())
                        sb.append("&")
                    }
                }
            }
            var queryString = sb.toString()
            if (!TextUtils.isEmpty(queryString)) {
                // Removes the trailing "&"; if nothing was appended, execution falls through to
                // the empty-string return.
                queryString = queryString.substring(0, queryString.length - 1)
                return queryString
            }
        } catch (e: Exception) {
            // Any exception is printed and an empty string is returned.
            e.printStackTrace()
        }

        return ""
    }
}
