/*
 * Holds the vehicle list in memory and answers where each vehicle's effect lives and whether it is
 * unpacked; GiftHelper's downloader does the fetching. refreshProps loads the list on the io
 * scheduler, merges it by propid and then calls GiftHelper.download.
 */
package com.draretec.voice.gift.lib

import com.draretec.voice.baselib.BaseApplication
import com.draretec.voice.baselib.provider.SpManager
import com.draretec.voice.baselib.util.LogUtils
import com.draretec.voice.gift.lib.api.PropApi
import com.draretec.voice.gift.lib.bean.PropBean
import io.reactivex.schedulers.Schedulers
import java.io.File
import java.util.concurrent.ConcurrentHashMap

/**
 * The vehicles (座驾) by propid and their entrance effects, which GiftHelper.download() fetches into
 * <external files dir>/prop/<propid>/.
 */
object PropManager {

    private const val TAG = "PropManager"

    private val props: MutableMap<Int, PropBean> = ConcurrentHashMap()

    @Volatile
    private var loading = false

    fun load() {
        refreshProps()
    }

    /**
     * Fetches the vehicles again, then the effects not downloaded yet.
     */
    fun refreshProps() {
        // loading drops calls while a request is in flight. It is cleared on both success and
        // error so the next call can run.
        if (loading) {
            return
        }
        loading = true
        PropApi.getVehicles()
                .subscribeOn(Schedulers.io())
                .subscribe({ respBean ->
                    respBean.data?.list?.forEach { props[it.propid] = it }
                    loading = false
                    GiftHelper.download()
                }, { e ->
                    LogUtils.log(TAG, e.message)
                    loading = false
                })
    }

    fun getProp(id: Int): PropBean? = props[id]

    /**
     * Returns the map's live values, which GiftHelper.download reads on its own thread.
     */
    fun getProps(): Collection<PropBean> = props.values

    fun getPropFile(propBean: PropBean): File {
        val cachePath = BaseApplication.AppContext.getExternalFilesDir(null)
        return File("${cachePath.path}/prop/${propBean.propid}/")
    }

    /**
     * Downloaded when this very effect (its address) was unpacked into the folder.
     */
    fun isDownloaded(propBean: PropBean): Boolean {
        return SpManager.getGiftUnzipped(unzippedKey(propBean)) && getPropFile(propBean).exists()
    }

    /**
     * Public so that GiftHelper.fetch marks the same key this checks. The effect address is part
     * of the key, so a new address means a new download.
     */
    fun unzippedKey(propBean: PropBean) = "prop_${propBean.propid}_${propBean.animation}"
}
