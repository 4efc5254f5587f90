/*
 * Reads device, package and configuration details and wraps a few system actions behind one
 * stateless-looking singleton. Most package lookups follow the same shape: they ask PackageManager
 * about this app's own package and fall back to a fixed default when the lookup throws. The config
 * getters read strings through SpManager, parse them, and fall back to built-in numbers on
 * negative or unparsable values. The only mutable state is the cached reflection field used by
 * fixLeak, which later calls reuse. generateDeviceId persists what it creates, so only the first
 * call on a fresh install builds a new identifier.
 */
package com.draretec.voice.baselib.util

import android.annotation.SuppressLint
import android.app.Activity
import android.app.ActivityManager
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.media.AudioFormat
import android.media.AudioRecord
import android.media.MediaRecorder
import android.net.Uri
import android.net.wifi.WifiManager
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.provider.Settings
import android.telephony.TelephonyManager
import android.view.inputmethod.InputMethodManager
import com.alibaba.android.arouter.launcher.ARouter
import com.draretec.voice.baselib.BaseApplication
import com.draretec.voice.baselib.base.BaseFragment
import com.draretec.voice.baselib.base.BaseFragmentActivity
import com.draretec.voice.baselib.bean.TopUpEvent
import com.draretec.voice.baselib.config.AppConfig
import com.draretec.voice.baselib.constant.ARouterConstants
import com.draretec.voice.baselib.provider.SpManager
import org.greenrobot.eventbus.EventBus
import java.lang.reflect.Field
import java.util.UUID

/**
 * Android Utils
 *
 */
object AppUtil {

    /**
     * Gate for fixLeak: once false, fixLeak returns at once without touching InputMethodManager
     * again.
     */
    private var hasField = true
    /**
     * Reflected InputMethodManager field cached by fixLeak after the first successful lookup, so
     * getDeclaredField runs at most once per process while it succeeds.
     */
    private var field: Field? = null

    /**
     * @return sd卡是否存在
     */
    val isSdcardExist: Boolean
        get() = if (Environment.getExternalStorageState() == Environment.MEDIA_MOUNTED) {
            //有SDCard
            true
        } else {
            //没有SDCard
            false
        }


    /**
     * @param context
     * @return 判断是否在主进程
     */
    fun inMainProcess(context: Context): Boolean {
        // A process started from this app's default process carries the package name as its
        // process name, so equality with getProcessName marks that process.
        val packageName = context.packageName
        val processName = getProcessName(context)
        return packageName == processName
    }

    /**
     * @param context
     * @return String 包名
     */
    fun getAppPackageName(context: Context): String? {
        // Stays null if the lookup throws NameNotFoundException, so callers must handle a null
        // package name.
        var appPackageName: String? = null
        try {
            val packageManager = context.packageManager
            val packageInfo: PackageInfo
            packageInfo = packageManager.getPackageInfo(context.packageName, 0)
            val labelRes = packageInfo.applicationInfo.labelRes
            appPackageName = packageInfo.packageName
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }

        return appPackageName
    }

    /**
     * @param context
     * @return String 应用名称
     */
    fun getAppName(context: Context): String? {
        // Null is returned only when the package lookup fails; otherwise the label resource is
        // resolved through this context's resources.
        var appName: String? = null
        try {
            val packageManager = context.packageManager
            val packageInfo: PackageInfo
            packageInfo = packageManager.getPackageInfo(context.packageName, 0)
            val labelRes = packageInfo.applicationInfo.labelRes
            appName = context.resources.getString(labelRes)
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }

        return appName
    }

    /**
     * @param context
     * @return String 版本名称
     */
    fun getVersionName(context: Context): String {
        // Returned unchanged when the package lookup throws.
        var versionStr = "1.1"
        try {
            val packageManager = context.packageManager
            val packageInfo: PackageInfo
            packageInfo = packageManager.getPackageInfo(context.packageName, 0)
            versionStr = packageInfo.versionName
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }

        return versionStr
    }

    /**
     * @param context
     * @return int 版本号
     */
    fun getVersionCode(context: Context): Int {
        // -1 marks a failed package lookup, since a real version code read here comes from the
        // installed package.
        var versionInt = -1
        try {
            val packageManager = context.packageManager
            val packageInfo: PackageInfo
            packageInfo = packageManager.getPackageInfo(context.packageName, 0)
            versionInt = packageInfo.versionCode
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }

        return versionInt
    }


    /**
     * 获取友盟渠道号
     *
     * @param context
     * @return
     */
    fun getUmengChannel(context: Context): String {
        // Empty string both when the UMENG_CHANNEL meta-data key is absent and when any exception
        // occurs.
        var metaChannelIcon = ""
        try {
            val ai = context.packageManager.getApplicationInfo(context.packageName, PackageManager.GET_META_DATA)
            //友盟提供的多渠道打包的键的key
            if (ai != null && ai.metaData != null && ai.metaData.get("UMENG_CHANNEL") != null) {
                val value = ai.metaData.get("UMENG_CHANNEL")
                // toString is applied because meta-data values can be non-string types, e.g. a
                // numeric value comes back as its decimal text.
                metaChannelIcon = value!!.toString()
            }
        } catch (e: Exception) {
            return ""
        }
        return metaChannelIcon
    }

    /**
     * Same lookup as getUmengChannel for an arbitrary key: any missing application info, meta-data
     * bundle or key, or any exception, yields an empty string.
     */
    fun getMetaData(context:Context,key: String): String {
        var metaChannelIcon = ""
        try {
            val ai = context.packageManager.getApplicationInfo(context.packageName, PackageManager.GET_META_DATA)
            if (ai != null && ai.metaData != null && ai.metaData.get(key) != null) {
                val value = ai.metaData.get(key)
                metaChannelIcon = value!!.toString()
            }
        } catch (e: Exception) {
            return ""
        }
        return metaChannelIcon
    }


    /**
     * 通过包名去判断当前手机是否安装这个应用
     *
     * @return 未安装时返回true
     */
    fun isPkgInstalled(context: Context, pkgName: String): Boolean {
        // The result is inverted: true means the lookup failed, i.e. pkgName is not installed,
        // matching the doc comment above.
        var packageInfo: PackageInfo? = null
        try {
            packageInfo = context.packageManager.getPackageInfo(pkgName, 0)
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }

        return packageInfo == null
    }

    val brand: String
        get() = Build.BRAND

    val manufacturer: String
        get() = Build.MANUFACTURER

    val model: String
        get() = Build.MODEL

    fun getBrandName(): String {
        // An empty result gives "", otherwise spaces are replaced through getData, e.g. "Some
        // Brand" becomes "Some_Brand".
        val brandValue = BaseTypeUtils.ensureStringValidate(brand)
        return if (brandValue.isNullOrEmpty()) {
            ""
        } else {
            getData(brandValue)
        }
    }

    /**
     * @param context
     * @return String IMEI
     */
    @SuppressLint("MissingPermission")
    fun getImei(context: Context?): String? {
        // A null context returns null before any system service is requested.
        if (context == null) {
            return null
        }
        val telephonyManager = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
        // Reading deviceId can throw SecurityException without the phone permission; that case is
        // treated like an empty id and falls through to getWifiMac.
        val deviceId = try {
            telephonyManager.deviceId
        } catch (e: SecurityException) {
            null
        }
        if (deviceId.isNullOrEmpty()) {
            //取不到Imei时用mac地址替之
            return getWifiMac(context)
        }
        return deviceId
    }

    /**
     * @param context
     * @return String mac地址
     */
    fun getWifiMac(context: Context?): String? {
        // Null when the context is null or WifiManager reports no connection info.
        if (context == null) {
            return null
        }
        val wifiManager = context.getSystemService(Context.WIFI_SERVICE) as WifiManager
        val info = wifiManager.connectionInfo
        return if (info != null) {
            info.macAddress
        } else null
    }


    val version: String
        get() = android.os.Build.VERSION.RELEASE

    /**
     * @return 版本号机器类型
     */
    val sdkVersion: Int
        get() = android.os.Build.VERSION.SDK_INT

    /**
     * Scans every running process for the one whose pid equals this process's pid and returns its
     * name, polling every 100 ms until a non-empty name is found, so the call blocks rather than
     * returns null.
     */
    fun getProcessName(context: Context): String? {
        var processName: String? = null
        val manager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        while (true) {
            val runningApps = manager.runningAppProcesses
            if (runningApps != null) {
                for (proInfo in runningApps) {
                    // If several entries match, the last one seen wins.
                    if (proInfo.pid == android.os.Process.myPid()) {
                        processName = proInfo.processName
                    }
                }
            }
            if (!processName.isNullOrEmpty()) {
                return processName
            }
            try {
                Thread.sleep(100L)
            } catch (exception: InterruptedException) {
                // An interrupt is only printed; the loop keeps polling.
                exception.printStackTrace()
            }
        }
    }

    /**
     * Opens the system settings page for this app in a new task, because the context may not be an
     * Activity.
     */
    fun gotoAppDetail(context: Context) {
        val intent = Intent()
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
        intent.data = Uri.fromParts("package", getAppPackageName(context), null)
        // Starting is skipped when no activity can handle the intent, so the call simply does
        // nothing in that case.
        if (isIntentAvailable(context, intent)) {
            context.startActivity(intent)
        }
    }

    /**
     * 判断intent是否可用
     */
    fun isIntentAvailable(mContext: Context, intent: Intent): Boolean {
        // Only activities that accept the default category count, which is what startActivity with
        // an implicit intent would resolve to.
        val packageManager = mContext.packageManager
        val list = packageManager.queryIntentActivities(intent,
                PackageManager.MATCH_DEFAULT_ONLY)
        return list != null && list.size > 0
    }


    /**
     * 检查是否安装指定的APP
     * @param context
     * @param packageName
     * @return
     */
    fun isAppAvilible(context: Context, packageName: String) : Boolean{
        // Walks every installed package and compares names ignoring case, returning on the first
        // match.
        val packageManager = context.packageManager;
        val pinfo = packageManager.getInstalledPackages(0) ;
        val num = pinfo.size;
        for ( i in 0 until num){
            if(pinfo.get(i).packageName.equals(packageName,ignoreCase = true)){
                return true;
            }
        }
        return false;
    }


    // The config getters below as properties, the form some modules read them in.
    val configFloatingSingle: Int @JvmName("configFloatingSingleValue") get() = getConfigFloatingSingle()
    /**
     * Each read goes back through the matching getter, so it reparses the stored value on every
     * access.
     */
    val configFloatingSuper: Int @JvmName("configFloatingSuperValue") get() = getConfigFloatingSuper()
    val configWinningSingle: Int @JvmName("configWinningSingleValue") get() = getConfigWinningSingle()

    fun getConfigFloatingScreen(): Int {
        // The "-1" default is negative, so a missing key falls to 500 through the check below; a
        // stored "abc" also gives 500 through the catch.
        val configKeyFl1 = SpManager.getKeyValue(SpManager.getKeyBootConfigFloatingScreen(), "-1");
        return try {
            Integer.parseInt(configKeyFl1).let { if (it < 0) 500 else it }
        } catch (e: Exception) {
            e.logError()
            500
        }
    }

    fun getConfigFloatingSingle(): Int {
        // Same scheme as getConfigFloatingScreen: missing, negative or unparsable values give
        // 3000, e.g. stored "-20" returns 3000 and "0" returns 0.
        val configKeyFl2 = SpManager.getKeyValue(SpManager.getKeyBootConfigFloatingSingle(), "-1");
        return try {
            Integer.parseInt(configKeyFl2).let { if (it < 0) 3000 else it }
        } catch (e: Exception) {
            e.logError()
            3000
        }
    }


    fun getConfigFloatingSuper(): Int {
        // Missing, negative or unparsable values give 1880.
        val configKeySup1 = SpManager.getKeyValue(SpManager.getKeyBootConfigFloatingSuper(), "-1");
        return try {
            Integer.parseInt(configKeySup1).let { if (it < 0) 1880 else it }
        } catch (e: Exception) {
            e.logError()
            1880
        }
    }


    fun getConfigHoneyScreen(): Int {
        // Here the default string already equals the fallback, so a missing key parses straight to
        // 500; negatives and parse errors still give 500.
        val configKeyHc1 = SpManager.getKeyValue(SpManager.getKeyBootConfigRoomHoneyScreen(), "500");
        return try {
            Integer.parseInt(configKeyHc1).let { if (it < 0) 500 else it }
        } catch (e: Exception) {
            e.logError()
            500
        }
    }


    fun getConfigHoneySingle(): Int {
        // Missing, negative or unparsable values give 1880.
        val configKeyHc2 = SpManager.getKeyValue(SpManager.getKeyBootConfigRoomHoneySingle(), "1880");
        return try {
            Integer.parseInt(configKeyHc2).let { if (it < 0) 1880 else it }
        } catch (e: Exception) {
            e.logError()
            1880
        }
    }

    fun getConfigHoneySuper(): Int {
        // Missing, negative or unparsable values give 500.
        val configKeyHc3 = SpManager.getKeyValue(SpManager.getKeyBootConfigRoomHoneySuper(), "500");
        return try {
            Integer.parseInt(configKeyHc3).let { if (it < 0) 500 else it }
        } catch (e: Exception) {
            e.logError()
            500
        }
    }

    fun getConfigWinningScreen(): Int {
        // Reads the breakegg screen key; missing, negative or unparsable values give 1880.
        val configKeyHc4 = SpManager.getKeyValue(SpManager.getKeyBootConfigBreakeggScreen(), "1880");
        return try {
            Integer.parseInt(configKeyHc4).let { if (it < 0) 1880 else it }
        } catch (e: Exception) {
            e.logError()
            1880
        }
    }

    fun getConfigWinningSingle(): Int {
        // Reads the breakegg single key; missing, negative or unparsable values give 3000.
        val configKeyHc5 = SpManager.getKeyValue(SpManager.getKeyBootConfigBreakeggSingle(), "3000");
        return try {
            Integer.parseInt(configKeyHc5).let { if (it < 0) 3000 else it }
        } catch (e: Exception) {
            e.logError()
            3000
        }
    }

    /**
     * Picks one of three charge flows: a web page when BaseApplication.canShowVideo() is true,
     * otherwise an EventBus TopUpEvent when half is set, otherwise the native top-up fragment with
     * roomID.
     */
    fun goChargeActivity(context: Context, roomID: String?, half: Boolean = false) {
        if (BaseApplication.canShowVideo()) {
            (ARouter.getInstance().build("/jsbridge/SyWebJsFragment").navigation() as? BaseFragment)?.let {
                val bundle = Bundle()
                bundle.putString("base_web_url", AppConfig.AnalyticsConfig.getChargeUrl())
                bundle.putInt("base_web_show_close", 1)
                bundle.putString("base_web_title", "充值")
                BaseFragmentActivity.launch(context, it.javaClass.name, bundle)
            }
        } else {
            if (half) {
                // No navigation happens here; whichever subscriber handles TopUpEvent is expected
                // to show the half-screen top-up.
                EventBus.getDefault().post(TopUpEvent())
            } else {
                (ARouter.getInstance().build("/pay/SyTopUpFragment").navigation() as BaseFragment).let {
                    val bundle = Bundle()
                    // roomID may be null and is passed through as-is under the room key.
                    bundle.putString(ARouterConstants.MineCharge.KEY_ROOM, roomID)
                    BaseFragmentActivity.launch(context, it.javaClass.name, bundle)
                }
            }

        }

    }

    /**
     * 解决web页面内存泄漏问题
     *
     * @param context
     */
    fun fixLeak(context: Context) {
        // Skips all reflection once the field has been marked as unavailable.
        if (!hasField) {
            return
        }
        val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // Names of InputMethodManager fields to clear; each is nulled so the manager stops holding
        // a reference to the last view.
        val arr = arrayOf("mLastSrvView")
        for (i in arr.indices) {
            val param = arr[i]
            try {
                //字段只查找一次，之后复用
                if (field == null) {
                    // The cached field is reused for every later call and every entry in arr, so
                    // the lookup happens only while it is still null.
                    field = imm.javaClass.getDeclaredField(param)
                }
                if (field == null) {
                    hasField = false
                }
                if (field != null) {
                    field!!.isAccessible = true
                    field!!.set(imm, null)
                }
            } catch (t: Throwable) {
                // Any reflection failure, including a missing field, is printed and the loop
                // continues.
                t.printStackTrace()
            }

        }
    }

    fun copyToClipBoard(context: Context, text: String, success: String) {
        // The label is only the clip description; the text is what gets pasted.
        val clip = ClipData.newPlainText("Android", text)
        val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        clipboard.setPrimaryClip(clip)
        // An empty success message copies silently without a toast.
        if (success.isNotEmpty()) {
            ToastUtils.showToast(success)
        }
    }


    /**
     * Probes the microphone by opening a 44100 Hz mono recorder, starting it and checking it
     * actually reaches the recording state.
     */
    fun validateMicAvailability(): Boolean {
        val audioRecord = AudioRecord(MediaRecorder.AudioSource.MIC, 44100,
                AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_DEFAULT, 44100)

        var isAvailable: Boolean
        try {
            //检测是否可以进入初始化状态
            if (audioRecord.recordingState == AudioRecord.RECORDSTATE_STOPPED) {
                isAvailable = true
            } else {
                isAvailable = false
            }

            //检测是否可以进入开始状态
            audioRecord.startRecording()
            // Another app holding the microphone typically leaves the state short of recording,
            // which is treated as unavailable.
            if (audioRecord.recordingState != AudioRecord.RECORDSTATE_RECORDING) {
                isAvailable = false
                audioRecord.stop()
            }
            audioRecord.stop()

        } catch (e: IllegalStateException) {
            // startRecording throws IllegalStateException when the recorder did not initialize,
            // which is also reported as unavailable.
            isAvailable = false
        } finally {
            // Released in finally so the microphone is freed on both the success and the failure
            // path.
            audioRecord.release()
        }

        return isAvailable

    }

    /**
     * Scans all installed packages for one fixed package name and stops at the first exact match.
     */
    fun isWeiXinInstalledAndSupport(context: Activity): Boolean {
        val packageInfos = context.packageManager.getInstalledPackages(0)

        for (info in packageInfos) {
            if (!info.packageName.isNullOrEmpty() && info.packageName == "com.tencent.mm") {
                return true
            }
        }
        return false

    }


    /**
     * Same scan as isWeiXinInstalledAndSupport with a different fixed package name.
     */
    fun isQQInstalledAndSupport(context: Activity): Boolean {
        val packageInfos = context.packageManager.getInstalledPackages(0)
        for (info in packageInfos) {
            if (!info.packageName.isNullOrEmpty() && info.packageName == "com.tencent.mobileqq") {
                return true
            }
        }
        return false

    }

    fun getBottomBarHeight(): Int {
        // Only the existence of this framework resource is checked, not its boolean value; a zero
        // id means it is absent and the height is reported as 0.
        val rid = BaseApplication.AppContext.resources.getIdentifier("config_showNavigationBar", "bool", "android")
        if (rid != 0) {
            // Pixel size of the framework navigation bar dimension, read from the application
            // context.
            val resourceId = BaseApplication.AppContext.resources.getIdentifier("navigation_bar_height", "dimen", "android")
            return BaseApplication.AppContext.resources.getDimensionPixelSize(resourceId)
        } else
            return 0
    }


    /**
     * @return 唯一标识生成 （由UUID,设备名,品牌名拼接生成）
     */
    fun generateDeviceId(): String {
        // Precedence: the analytics unique id, then the id saved in SpManager, then a newly
        // generated one.
        if (!AppConfig.AnalyticsConfig.getUniqueId().isNullOrEmpty()) {
            return AppConfig.AnalyticsConfig.getUniqueId()
        }
        val randomUDID = SpManager.getDeviceID()
        return if (randomUDID.isNullOrEmpty()) {
            // The random UUID alone already makes the value unique; model and brand are appended
            // before hashing, e.g. "<uuid>Pixel_7Google" is passed to MD5.
            val uuidStr = UUID.randomUUID().toString()
            val deviceId = "$uuidStr${getDeviceName()}${getBrandName()}"
            val md5DeviceId = MD5.MD5Encode(deviceId)
            // Persisting the hash is what keeps the id stable, since a second generation would
            // start from a different random UUID.
            SpManager.setDeviceID(md5DeviceId)
            md5DeviceId
        } else {
            randomUDID
        }
    }

    /**
     * @return 设备名称
     */
    fun getDeviceName(): String = BaseTypeUtils.ensureStringValidate(Build.MODEL)

    /**
     * Null or empty input becomes "-", otherwise each space becomes an underscore, e.g. "Mi 9"
     * gives "Mi_9".
     */
    fun getData(data: String?): String {
        if (data.isNullOrEmpty()) {
            return "-"
        }
        return data.replace(" ", "_")
    }

    /**
     * Same result as showVoiceTime.
     */
    fun formatVoiceTime(duration: Int): String = showVoiceTime(duration)

    /**
     * Formats as mm:ss after dividing the input by 10; e.g. 1234 gives 123 seconds, so 3 seconds
     * and 2 minutes, returned as "02:03".
     */
    fun showVoiceTime(duration: Int): String {
        if (duration == 0) return "00:00"
        // Integer division drops the remainder, so inputs 1 through 9 also print "00:00".
        val minsec = (duration / 10)
        val secs = (minsec % 60)
        val secString = if (secs >= 10) "$secs" else "0$secs"
        // Minutes are not wrapped into hours, so 36000 gives 3600 seconds and returns "60:00".
        val minutes = (minsec / 60)
        val minutesString = if (minutes >= 10) "$minutes" else "0$minutes"
        return "$minutesString:$secString"
    }

}
