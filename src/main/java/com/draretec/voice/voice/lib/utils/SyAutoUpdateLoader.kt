/*
 * Shows one of three update dialogs based on server update info. On confirmation it downloads the
 * APK with OkDownload into the app-private Download folder, mirrors progress in a notification and
 * then opens the package installer. The singleton fields are shared state: a click handler must
 * set filePath and call initNotification before downLoadAPk, because updateNotify and installApk
 * read both. The download is written under a ".temp" name and renamed to the final name only on
 * completion. When pcode equals "1", notification updates and the automatic install are both
 * skipped.
 */
package com.draretec.voice.voice.lib.utils

import android.app.Activity
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.support.v4.content.FileProvider
import android.view.Gravity
import android.view.View
import com.liulishuo.okdownload.DownloadTask
import com.liulishuo.okdownload.core.cause.EndCause
import com.liulishuo.okdownload.core.listener.assist.Listener1Assist
import com.liulishuo.okdownload.kotlin.listener.createListener1
import com.draretec.voice.baselib.BaseApplication
import com.draretec.voice.baselib.bean.SyUpdateInfoBean
import com.draretec.voice.baselib.util.CommonDialog
import com.draretec.voice.baselib.util.DensityUtils
import com.draretec.voice.baselib.util.LogUtils
import com.draretec.voice.common.R
import java.io.File

/**
 * desc : 自动下载，安装包
 */
object SyAutoUpdateLoader {
    private var notificationManager: NotificationManager? = null
    private var notification: Notification? = null
    private var builder: Notification.Builder? = null
    /**
     * The same ID is used for every notify call, so each update replaces the one download
     * notification instead of adding another.
     */
    private val NOTIFICATION_ID = 1000000125
    private var lastProgress = 0
    /**
     * Set to true when the standard dialog is shown and reset when either of its buttons is
     * clicked.
     */
    private var isShowUpdateDialog = false
    /**
     * Keeps the most recently enqueued task so that the forced-update dialog's decline button can
     * cancel it.
     */
    private var mDownloadTask: DownloadTask? = null
    private val TAG = SyAutoUpdateLoader::class.java.simpleName

    private val ANDROID_PCODE = "android_pcode"
    private val AUTO_ADDRESS = "auto_address"
    private val MUST_UPDATE = "must_update"

    /**
     * Set by the click handlers to getDir()/lastPathSegment before the download starts; this is
     * the name the ".temp" file is renamed to, and the path that install intents point at.
     */
    private var filePath = ""      //apk文件的存储路径
    private var pcode = ""

    /**
     * new 为0时提示已是最新版本，update_type 为2时强制更新，其余为标准更新
     */
    fun showUpdateInfo(context: Context, info: SyUpdateInfoBean) {
        // This check comes first, so info with new == 0 shows the "latest version" dialog even
        // when update_type is 2.
        if (info.new == 0) { //已经是新版本
            showNotUpdateDialog(context)

        } else if (info.update_type == 2) { //强制更新
            showMustUpdateDialog(context, info)
        } else {
            //标准更新
            showUpdateDialog(context, true, info)
        }

    }


    /**
     * 已经是最新版本
     */
    private fun showNotUpdateDialog(context: Context?) {
        LogUtils.e(TAG, "showNotUpdateDialog")
        // With a null context nothing is shown.
        if (context != null) {
            val dialog = CommonDialog(context)
            dialog.setContent("已经是最新版本了～！")
            dialog.setMinHeight(DensityUtils.DensityHelper.dpToPx(50f))
            dialog.setNegativeButton("确定")
            dialog.setOnNegativeClickListener(NotUpdateConfirmListener(dialog))
            dialog.show()
        }

    }

    /**
     * 标准更新
     */
    private fun showUpdateDialog(context: Context, isClear:Boolean, bean: SyUpdateInfoBean) {
        LogUtils.e(TAG, "showUpdateDialog")

        val dialog = CommonDialog(context)
        dialog.setTitle("检测到最新版本${bean.version_new}")
        dialog.setContent(bean.version_desc, Gravity.LEFT)
        dialog.setMinHeight(DensityUtils.DensityHelper.dpToPx(50f))
        dialog.setNegativeButton("再等等")
        dialog.setPositiveButton("立即更新")
        dialog.setOnNegativeClickListener(UpdateLaterListener(dialog))
        dialog.setOnPositiveClickListener(UpdateNowListener(bean, context))
        dialog.show()
        isShowUpdateDialog = true
    }
    /**
     * 强制更新
     */
    private fun showMustUpdateDialog(context: Context, bean: SyUpdateInfoBean) {
        LogUtils.e(TAG, "showMustUpdateDialog")

        val dialog = CommonDialog(context)
        dialog.setTitle("检测到最新版本${bean.version_new}")
        dialog.setContent(bean.version_desc, Gravity.LEFT)
        dialog.setMinHeight(DensityUtils.DensityHelper.dpToPx(50f))
        dialog.setNegativeButton("再等等")
        dialog.setPositiveButton("立即更新", false)

        // Declining a forced update cancels any running download and finishes the host Activity,
        // so the screen cannot be used without updating.
        dialog.setOnNegativeClickListener(View.OnClickListener {
            dialog.cancel()
            mDownloadTask?.cancel()
            if (context is Activity) {
                context.finish()
            }
        })

        // Each click recomputes the path, rebuilds the notification and enqueues a new task; the
        // progress callback rewrites the button label, for example "立即更新(42%)".
        dialog.setOnPositiveClickListener(View.OnClickListener {
            filePath = ApkFileHelper.getDir() + ApkFileHelper.getSeparator() + ApkFileHelper.getFileNameFromUrl(bean.download_url)
            LogUtils.e(TAG, filePath)
            //下载
            initNotification(context)
            downLoadAPk(bean.download_url, context) {
                dialog.setPositiveButton("立即更新($it%)", false)
            }
        })

        // With both flags off, only the two buttons can close this dialog.
        dialog.setTouchOutsideCancelable(false)
        dialog.setCancelable(false)
        dialog.show()
    }



    /**
    更新通知栏
     */
    private fun updateNotify(i: Int,context: Context) {
        if (pcode == "1") return
        LogUtils.e(TAG, "updateNotify--$i")
        // Values outside 1..100 are ignored, so a 0% callback leaves the notification as
        // initNotification posted it.
        if (i < 1 || i > 100) {
            return
        }
        builder?.setProgress(100, i, false)
        builder?.setContentText("下载进度 「$i%」")
        notification = builder?.build()
        // At 100% a tap-to-install content intent is attached; it points at filePath, the name
        // after the rename.
        if (i == 100) {
            val intent = Intent(Intent.ACTION_VIEW)
            val file = File(filePath)
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            if (Build.VERSION.SDK_INT >= 24) {
                // From API 24 the file is shared through a FileProvider whose authority is the
                // package name, which needs a provider declared with that authority.
                val contentUri = FileProvider.getUriForFile(context, context.packageName, file)
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                intent.setDataAndType(contentUri, "application/vnd.android.package-archive")
            } else {
                intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive")
            }
            notification?.contentIntent = PendingIntent.getActivity(context, 0, intent, 0)
        }
        notificationManager?.notify(NOTIFICATION_ID, notification)
    }

    /**
     * Creates the notification builder and, on API 26+, its channel, then posts the notification
     * at 0%; this must run before downLoadAPk so that updateNotify has a builder and a manager.
     */
    private fun initNotification(context: Context) {
        val default = context.getString(R.string.base_app_name)
        notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

        // The channel ID is the app-name string, the same ID that is used to create the channel
        // below.
        builder = if (Build.VERSION.SDK_INT >= 26) {
            Notification.Builder(context, default)
        } else {
            Notification.Builder(context)
        }
        builder?.setContentTitle("发现新版本，正在下载更新")
        builder?.setSmallIcon(R.mipmap.draretec_icon_logo)
        builder?.setAutoCancel(true)

        if (Build.VERSION.SDK_INT >= 21) {
            builder?.setVisibility(Notification.VISIBILITY_PUBLIC)
        }
        builder?.setPriority(Notification.PRIORITY_HIGH)
        builder?.setWhen(System.currentTimeMillis())
        // 高版本需要渠道
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channel = NotificationChannel(default, "更新安装通知", NotificationManager.IMPORTANCE_DEFAULT)
            channel.enableLights(true)
            channel.lightColor = Color.RED
            channel.setShowBadge(false)
            notificationManager?.createNotificationChannel(channel)
        }

        //初始进度为0
        builder?.setProgress(100, 0, false)

        notification = builder?.build()
        notificationManager?.notify(NOTIFICATION_ID, notification)
    }

    /**
     * 下载安装包，block 回调下载进度
     */
    private fun downLoadAPk(apkUrl: String, context: Context, block: (Int) -> Unit) {
        LogUtils.e(TAG, "downLoadAPk")
        // mkdirs ensures the directory exists. The ".temp" suffix keeps the final name absent
        // until the download completes, setPassIfAlreadyCompleted(false) downloads again even
        // after an earlier completion, and progress is reported at most every 100 ms.
        mDownloadTask = DownloadTask.Builder(apkUrl, ApkFileHelper.getDirFile(ApkFileHelper.getDir() + ApkFileHelper.getSeparator()))
                .setFilename(ApkFileHelper.getFileNameFromUrl(apkUrl) + ".temp")
                .setPassIfAlreadyCompleted(false)
                .setMinIntervalMillisCallbackProcess(100)
                .setPriority(5)
                .build()

        mDownloadTask?.enqueue(

                createListener1(null, null, null, { task, offset, totalLength ->
                    if (totalLength != 0L && offset > 0L) {
                        // This runs only when the total length is known and bytes have arrived.
                        // Example: 5,242,880 of 10,485,760 bytes gives 0.5 * 100 = 50; fractions
                        // are truncated, so 99.9 becomes 99.
                        val currentProgress: Int = (offset.toFloat() / totalLength * 100).toInt()
                        updateNotify(currentProgress, context)
                        block(currentProgress)
                    }

                }, { task: DownloadTask, endStatus: EndCause, realCause: Exception?, model: Listener1Assist.Listener1Model ->
                    if (endStatus === EndCause.COMPLETED) {
                        LogUtils.e(TAG, "onFinish--" + task.file)

                        // This is the same directory and file name as filePath, so renaming the
                        // temp file here makes the path used by the install intents exist.
                        val target = ApkFileHelper.getApkFile(apkUrl, ApkFileHelper.getDir() + ApkFileHelper.getSeparator())
                        task.file?.renameTo(target)
                        // Forcing 100 attaches the install intent even when the last progress
                        // callback reported less.
                        updateNotify(100, context)
                        if (pcode != "1") {
                            ApkFileHelper.installApk(context, filePath)
                        }
                    }
                })
        )
    }

    /**
     * 安装包的存放目录与安装
     */
    object ApkFileHelper {
        fun getDir(): String {
            // The folder is the app's internal filesDir plus "Download", which is not shared
            // storage.
            return File(BaseApplication.INSTANCE.filesDir, Environment.DIRECTORY_DOWNLOADS).path
        }

        fun getSeparator(): String = File.separator

        /**
         * Only the last path segment is used, so query strings are dropped; a URL with no path
         * gives "".
         */
        fun getFileNameFromUrl(url: String): String = Uri.parse(url).lastPathSegment ?: ""

        fun getDirFile(path: String): File = File(path).apply { mkdirs() }

        fun getApkFile(url: String, dir: String): File = File(dir, getFileNameFromUrl(url))

        /**
         * Opens the system installer for the APK at path, through a FileProvider URI with read
         * permission on API 24+ and a file URI below that.
         */
        fun installApk(context: Context, path: String) {
            val intent = Intent(Intent.ACTION_VIEW)
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            val file = File(path)
            if (Build.VERSION.SDK_INT >= 24) {
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                intent.setDataAndType(FileProvider.getUriForFile(context, context.packageName, file), "application/vnd.android.package-archive")
            } else {
                intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive")
            }
            context.startActivity(intent)
        }
    }

    /**
     * 已是最新版本：确定
     */
    class NotUpdateConfirmListener(private val dialog: CommonDialog) : View.OnClickListener {
        override fun onClick(v: View?) {
            dialog.cancel()
        }
    }

    /**
     * 标准更新：再等等
     */
    class UpdateLaterListener(private val dialog: CommonDialog) : View.OnClickListener {
        override fun onClick(v: View?) {
            // The standard dialog is dismissed without starting a download.
            isShowUpdateDialog = false
            dialog.cancel()
        }
    }

    /**
     * 标准更新：立即更新，下载进度显示在通知栏
     */
    class UpdateNowListener(private val bean: SyUpdateInfoBean, private val context: Context) : View.OnClickListener {
        override fun onClick(v: View?) {
            isShowUpdateDialog = false
            filePath = ApkFileHelper.getDir() + ApkFileHelper.getSeparator() + ApkFileHelper.getFileNameFromUrl(bean.download_url)
            initNotification(context)
            // An empty block is passed because the standard update shows progress only in the
            // notification.
            downLoadAPk(bean.download_url, context) {}
        }
    }
}
