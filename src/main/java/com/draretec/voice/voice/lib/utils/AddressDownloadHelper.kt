/*
 * Downloads in the background the installer whose address is stored under the android_address key,
 * then installs it later from disk. start downloads to a .temp file and renames it to the final
 * apk only when the task completes, so start, isReady and download all treat the apk's existence
 * as "finished". mDownloadTask stops a second download from starting while one is running.
 */
package com.draretec.voice.voice.lib.utils

import android.content.Context
import com.draretec.voice.baselib.provider.SpManager
import com.draretec.voice.baselib.util.LogUtils
import com.draretec.voice.voice.lib.utils.SyAutoUpdateLoader.ApkFileHelper
import com.liulishuo.okdownload.DownloadTask
import com.liulishuo.okdownload.core.cause.EndCause
import com.liulishuo.okdownload.kotlin.listener.createListener1
import java.io.File

/**
 * desc : 安装包地址（android_address）的后台静默下载；打开该地址时，已下载好的安装包直接安装
 */
object AddressDownloadHelper {
    private val TAG = AddressDownloadHelper::class.java.simpleName
    private const val ANDROID_ADDRESS = "android_address"

    private var silentDownload = false
    private var mDownloadTask: DownloadTask? = null

    fun setSilentDownload(isOpen: Boolean) {
        silentDownload = isOpen
    }

    /**
     * 静默下载开启时，在后台下载安装包
     */
    fun start() {
        val url = SpManager.getKeyValue(ANDROID_ADDRESS, "")
        // Because of the apk check, a finished download is never fetched again, and a running task
        // blocks a parallel one.
        if (!silentDownload || url.isEmpty() || mDownloadTask != null || apkFile(url).exists()) return
        val dir = ApkFileHelper.getDir() + ApkFileHelper.getSeparator()
        mDownloadTask = DownloadTask.Builder(url, ApkFileHelper.getDirFile(dir))
                .setFilename(ApkFileHelper.getFileNameFromUrl(url) + ".temp")
                .setPassIfAlreadyCompleted(false)
                .setMinIntervalMillisCallbackProcess(100)
                .setPriority(5)
                .build()
        mDownloadTask?.enqueue(createListener1(null, null, null, { _, _, _ -> }, { task, endStatus, realCause, _ ->
            if (endStatus === EndCause.COMPLETED) {
                // Only a COMPLETED end renames the file, so a partial download never looks ready.
                task.file?.renameTo(apkFile(url))
            } else {
                LogUtils.e(TAG, "download--$endStatus $realCause")
            }
            // Cleared on every end, failed or not, so a later start can try again.
            mDownloadTask = null
        }))
    }

    /**
     * 安装包已下载好
     */
    fun isReady(context: Context): Boolean {
        val url = SpManager.getKeyValue(ANDROID_ADDRESS, "")
        return url.isNotEmpty() && apkFile(url).exists()
    }

    /**
     * 打开安装包地址时，不再重新下载，直接安装已下载好的安装包
     */
    fun download(context: Context) {
        // Does not check that the file exists; isReady is that check.
        ApkFileHelper.installApk(context, apkFile(SpManager.getKeyValue(ANDROID_ADDRESS, "")).path)
    }

    private fun apkFile(url: String): File = ApkFileHelper.getApkFile(url, ApkFileHelper.getDir())
}
