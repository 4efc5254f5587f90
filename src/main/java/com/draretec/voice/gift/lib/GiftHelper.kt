/*
 * Keeps the gift catalogue in memory and makes sure each gift and vehicle effect zip is unpacked
 * on disk. load merges the fetched list into the map by giftid and then calls download. download
 * runs on one background thread and fetches only what isDownloaded rejects. fetch records a
 * success in SpManager and a failure in SyGiftLoader.
 */
package com.draretec.voice.gift.lib

import com.draretec.voice.baselib.BaseApplication
import com.draretec.voice.baselib.bean.GiftBean
import com.draretec.voice.baselib.provider.SpManager
import com.draretec.voice.baselib.util.LogUtils
import com.draretec.voice.gift.lib.api.PropApi
import com.draretec.voice.network.base.BaseApi
import io.reactivex.schedulers.Schedulers
import okhttp3.Request
import java.io.File
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.Executors
import java.util.zip.ZipInputStream

/**
 * Every gift by giftid, and the effects of gifts and vehicles: each a zip holding an .svga and maybe
 * an .mp3 (or a game's frames), unpacked into a folder of its own (gifts: <external files
 * dir>/animation/<giftid>/, where the bee game reads its pots' frames).
 */
object GiftHelper {

    private const val TAG = "GiftHelper"

    private val gifts: MutableMap<Int, GiftBean> = ConcurrentHashMap()

    /**
     * Downloads run one after the other; each run skips what is there already.
     */
    private val downloader = Executors.newSingleThreadExecutor()

    fun load() {
        // Gifts missing from a new answer stay in the map, and only entries with the same giftid
        // are replaced. A failed request is only logged.
        PropApi.getGiftList()
                .subscribeOn(Schedulers.io())
                .subscribe({ respBean ->
                    respBean.data?.list?.forEach { gifts[it.giftid] = it }
                    download()
                }, { e -> LogUtils.log(TAG, e.message) })
    }

    fun getGift(id: Int): GiftBean? = gifts[id]

    fun getGiftInfo(id: Int): GiftBean? = getGift(id)

    fun getGiftFile(gift: GiftBean): File {
        val cachePath = BaseApplication.AppContext.getExternalFilesDir(null)
        return File("${cachePath.path}/animation/${gift.giftid}/")
    }

    fun isDownloaded(gift: GiftBean): Boolean {
        // Both the flag and the folder must exist, so a deleted folder or a new effect address
        // (which changes the key) leads to a fresh download.
        return SpManager.getGiftUnzipped(unzippedKey(gift)) && getGiftFile(gift).exists()
    }

    /**
     * 下载礼物和座驾特效
     */
    fun download() {
        downloader.execute {
            // Each run checks isDownloaded again, so a second download() queued behind the first
            // skips whatever the first one fetched.
            gifts.values.filter { it.animation.isNotEmpty() && !isDownloaded(it) }.forEach {
                fetch(it.animation, getGiftFile(it), unzippedKey(it))
            }
            PropManager.getProps().filter { !it.animation.isNullOrEmpty() && !PropManager.isDownloaded(it) }.forEach {
                fetch(it.animation!!, PropManager.getPropFile(it), PropManager.unzippedKey(it))
            }
        }
    }

    /**
     * The address is part of the key: gift 12 with effect a.zip gives gift_12_a.zip. A changed
     * address therefore does not count as unpacked.
     */
    private fun unzippedKey(gift: GiftBean) = "gift_${gift.giftid}_${gift.animation}"

    /**
     * A failed effect is left for the next session (SyGiftLoader).
     */
    private fun fetch(url: String, dir: File, key: String) {
        if (SyGiftLoader.hasFailed(url)) {
            return
        }
        try {
            val bytes = BaseApi.client.newCall(Request.Builder().url(url).build()).execute().use { response ->
                if (!response.isSuccessful) throw IllegalStateException("${response.code()} $url")
                response.body()!!.bytes()
            }
            // The old folder is removed first so that files from an earlier effect do not mix with
            // the new ones.
            dir.deleteRecursively()
            dir.mkdirs()
            ZipInputStream(bytes.inputStream()).use { zip ->
                var entry = zip.nextEntry
                while (entry != null) {
                    if (!entry.isDirectory) {
                        // Only each entry's base name is kept, so every file lands directly in
                        // dir; when two entries share a base name, the later one remains.
                        File(dir, File(entry.name).name).outputStream().use { zip.copyTo(it) }
                    }
                    entry = zip.nextEntry
                }
            }
            // The key is set only after every entry is written. A failure before this point leaves
            // the key unset and puts the address in SyGiftLoader.
            SpManager.setGiftUnzipped(key, true)
        } catch (e: Exception) {
            LogUtils.log(TAG, "特效下载失败 $url ${e.message}")
            SyGiftLoader.setFailed(url)
        }
    }
}
