/*
 * Resolves a playable stream URL for a video id and rate through one shared object that owns a CDE
 * helper. init must run first: it keeps the application context, starts the helper and
 * asynchronously fetches a server clock offset. getRealPlayUrl fetches album info, may re-request
 * at a lower rate, makes sure the helper is running, builds a link-shell URL and then resolves it
 * either through the helper or through a second network request. Every outcome reaches the caller
 * only through the LeResponse callback as a VideoResult.
 */
package com.letv.android.sdk

import android.content.Context
import android.os.Environment
import com.letv.android.sdk.api.AppApi as ApiClient
import com.letv.android.sdk.model.ResponseBean as AlbumBean
import com.letv.android.sdk.model.Time as TimeBean
import com.letv.android.sdk.model.VideoBean
import com.letv.android.sdk.model.VideoResult
import com.letv.android.sdk.util.DebugLog
import com.letv.pp.func.CdeHelper
import com.letv.pp.listener.OnServiceConnectionListener
import java.io.File
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class LetvPlayerSDK private constructor() {

    companion object {
        /**
         * Created once when the companion loads; the synchronized getter hands out that single
         * shared object.
         */
        @get:Synchronized
        val instance = LetvPlayerSDK()
    }

    private var mContext: Context? = null
    var cdeHelper: CdeHelper? = null

    /**
     * Requires init to have run and onDestroy not since; otherwise the !! throws.
     */
    fun getContext(): Context {
        return mContext!!
    }

    /**
     * Local seconds minus server seconds, set by requestTime; stays 0 until that request succeeds.
     */
    var timeOffset = 0

    fun init(context: Context) {
        // Repeat calls are ignored while inited with a context; after onDestroy the whole setup
        // runs again.
        if (isInited && this.mContext != null) {
            return
        }
        // Keeping the application context rather than the given one stops the singleton from
        // holding an Activity.
        this.mContext = context.applicationContext
        this.cache = this.mContext?.cacheDir

        // The startup result is ignored here; getRealPlayUrl checks readiness again before each
        // lookup.
        startCde {

        }
        requestTime()
        isInited = true
    }

    private var isInited = false

    var cache: File? = null

    /**
     * Calls block with true at once if the helper is ready; otherwise block runs from the service
     * listener, with false on disconnect, which can arrive after an earlier true.
     */
    private fun startCde(block: ((Boolean) -> Unit)) {
        DebugLog.newBundle("pang", "startCde... ")
        DebugLog.newBundle("pang", "cde log file = " + CDELOG1)

        // The string is rebuilt on each call but only reaches the helper when it is first created
        // below.
        CDE_PARAMS = "port=6991&app_id=3011&ostype=android&channel_default_multi=0&log_type=4&log_file=" + CDELOG1 +
                "&channel_default_multi=1&channel_max_count=3&dcache_enabled=1&dcache_capacity=80&show_letv_cks=1&app_version=3.2.0"
        CDE_PARAMS += "&auto_download=0"
        CDE_PARAMS += "&download_check_space=0"
        CDE_PARAMS += "&log_size_capacity=10240000"

        if (cdeHelper == null)
            cdeHelper = CdeHelper.getInstance(mContext, CDE_PARAMS, false)
        if (cdeHelper?.isReady == true) {
            block(true)
        } else {
            cdeHelper?.setOnServiceConnectionListener(object : OnServiceConnectionListener {

                override fun onServiceDisconnected() {
                    DebugLog.newBundle("pang", "onServiceDisconnected ..")
                    block(false)
                }

                override fun onServiceConnected() {
                    DebugLog.newBundle("pang", "onServiceConnected ..")

                    block(true)
                }
            })
            cdeHelper?.start(false)
        }
    }

    fun stopCde() {
        cdeHelper?.stop()
    }

    fun onDestroy() {
        stopCde()
        mContext = null
        isInited = false
    }

    /**
     * isFromCde picks the last step: true asks the helper for the play URL, false makes a further
     * network request.
     */
    fun getRealPlayUrl(vid: String, rate: String, isFromCde: Boolean = false, block: LeResponse) {

        val call = ApiClient.getVideoInfo(vid, rate, "")

        call.enqueue(object : Callback<AlbumBean> {

            override fun onFailure(call: Call<AlbumBean>, t: Throwable) {
                DebugLog.newBundle("pang", "onFailure call=" + call + "   t=" + t)
                block(VideoResult(-1, "" + t))
            }

            override fun onResponse(call: Call<AlbumBean>, response: Response<AlbumBean>) {
                DebugLog.newBundle("pang", "---response=\n${response.body()}\n---")
                if (!response.isSuccessful) {
                    block(VideoResult(response.code(), response.message()))
                } else {
                    // When a lower-rate request has been started, that request calls block itself,
                    // so this response stops here.
                    if (!retryLowRateGet(response, rate, vid, isFromCde, block)) return

                    // A null helper skips the restart; getLinkShell then gets a null URL and
                    // reports error -1.
                    if (cdeHelper != null && cdeHelper?.isReady != true) {
                        startCde { isOk ->
                            if (isOk) {
                                getLinkShell(response, block, isFromCde)
                            } else {
                                block(VideoResult(-1, "cde start service error"))
                            }
                        }
                    } else {
                        getLinkShell(response, block, isFromCde)
                    }
                }
            }
        })
    }

    /**
     * Success carries the URL of the first node only; a missing or empty node list is reported
     * with the HTTP code and a message.
     */
    private fun getDdUrlFromNet(ddUrl: String?, block: LeResponse) {
        val call = ApiClient.getDdUrl(ddUrl ?: "")
        call.enqueue(object : Callback<VideoBean> {
            override fun onFailure(call: Call<VideoBean>, t: Throwable) {
                DebugLog.newBundle("pang", "onFailure1 call=" + call + "   t=" + t)

                block(VideoResult(-1, "" + t))
            }

            override fun onResponse(call: Call<VideoBean>, response: Response<VideoBean>) {
                DebugLog.newBundle("pang", "onResponse2  response=\n${response.body()}\n---")
                if (response.isSuccessful) {
                    val cdeResponse = response.body()
                    val node = cdeResponse?.nodes?.getOrNull(0)

                    if (node != null) {
                        block(VideoResult(response.code(), response.message(), node.url))
                    } else {
                        block(VideoResult(response.code(), "node list is null"))
                    }
                } else {
                    block(VideoResult(response.code(), response.message()))
                }
            }
        })
    }

    private fun requestTime() {
        val call = ApiClient.getServerTime()
        call.enqueue(object : Callback<TimeBean> {
            override fun onResponse(call: Call<TimeBean>, response: Response<TimeBean>) {
                val timeResponse = response.body()
                val time = timeResponse?.time?.toLongOrNull()
                if (time != null) {
                    // Example: a local clock of 1000 s and a server time of 990 s give an offset
                    // of 10. Failures and unparsable times leave the offset unchanged.
                    timeOffset = (System.currentTimeMillis() / 1000 - time).toInt()
                }
            }

            override fun onFailure(call: Call<TimeBean>, t: Throwable) {
            }
        })
    }

    // Returns true when the album can be played as is; otherwise requests a lower rate or reports an error.
    private fun retryLowRateGet(response: Response<AlbumBean>, rate: String, vid: String, isFromCde: Boolean, block: LeResponse): Boolean {
        // A title of exactly "0" lets the response through without any rate change.
        if (response.body()?.data?.info?.title == "0") return true

        if (response.body()?.data?.info?.tags.isNullOrEmpty()) {
            block(VideoResult(-2, "\u672a\u83b7\u53d6\u5230\u5f71\u7247\u4fe1\u606f"))
            return false
        }

        // Picks the tag before the requested rate, or the last tag when the rate is absent: with
        // tags [a, b, c], rate b gives index 0 (a) and rate x gives index 2 (c).
        var tmpIndex = if (response.body()?.data?.info?.tags?.contains(rate) == true) {
            (response.body()?.data?.info?.tags?.indexOf(rate) ?: 0) - 1
        } else {
            (response.body()?.data?.info?.tags?.size ?: 0) - 1
        }
        // A rate already at index 0 gives -1, clamped here, so the first tag is requested again.
        if (tmpIndex < 0) tmpIndex = 0
        val lowRate = response.body()?.data?.info?.tags?.get(tmpIndex)
        if (lowRate != null) {
            getRealPlayUrl(vid, lowRate, isFromCde, block)
        } else {
            block(VideoResult(-2, "\u672a\u83b7\u53d6\u5230\u5f71\u7247\u4fe1\u606f"))
            return false
        }
        // The new request now owns the callback, so the caller must stop.
        return false
    }

    private fun getLinkShell(response: Response<AlbumBean>, block: LeResponse, isFromCde: Boolean) {
        DebugLog.newBundle("pang", " cdeHelper =" + cdeHelper + "\n" +
                "cdeIsReadly=" + cdeHelper?.isReady)

        // The link joins the detail id with token and uid query parts; any null piece is
        // concatenated as the text null.
        val url: String? = cdeHelper?.getLinkshellUrl(response.body()?.data?.info?.detail?.id + "&token=" + response.body()?.data?.meta?.link?.icon +
                "&uid=" + response.body()?.data?.meta?.link?.label)
        if (url.isNullOrEmpty()) {
            block(VideoResult(-1, "cde getLinkShell message"))
            return
        }

        if (isFromCde) {//use cde first
            getDdUrlFromCde(url, block)
        } else {//使用网络请求
            getDdUrlFromNet(url, block)
        }
    }

    /**
     * Runs synchronously: the helper is asked directly and the result goes straight to block, with
     * -3 when it is empty.
     */
    private fun getDdUrlFromCde(ddUrl: String, block: LeResponse) {
        DebugLog.newBundle("pang", "getDdUrlFromCde cdeHelper =" + cdeHelper + "\n" +
                "cdeIsReadly=" + cdeHelper?.isReady)
        val playUrl = cdeHelper?.getPlayUrl(ddUrl)
        if (playUrl.isNullOrEmpty()) {
            block(VideoResult(-3, "cde getPlayUrl return null"))
        } else {
            block(VideoResult(200, "success", playUrl))
        }
    }

    /**
     * Resolved when the singleton is constructed, from the external storage root.
     */
    val CDELOG1: String = Environment.getExternalStorageDirectory().toString() + "/letvsdk/exceptionInfo/cde.txt"

    /**
     * Filled by startCde before the helper is created.
     */
    var CDE_PARAMS: String = ""
}
