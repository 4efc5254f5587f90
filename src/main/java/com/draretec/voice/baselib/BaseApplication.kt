/*
 * Holds app-wide state for a library module: the Application, a database session, a channel number
 * and a gift-dialog flag. init must run first. It stores the application, then sets up the
 * district database, the image picker, config, utilities and toast style in that order. The
 * remaining methods turn the channel number into feature switches, and appContext hands out a
 * context that wraps the stored application.
 */
package com.draretec.voice.baselib

import android.app.Application
import android.content.ContextWrapper
import android.view.Gravity
import com.lzy.imagepicker.ImagePicker
import com.lzy.imagepicker.view.CropImageView
import com.draretec.voice.baselib.config.AppConfig
import com.draretec.voice.baselib.db.DbCopyHelper
import com.draretec.voice.baselib.db.DistrictDbOpenHelper
import com.draretec.voice.baselib.db.gen.DaoMaster
import com.draretec.voice.baselib.db.gen.DaoSession
import com.draretec.voice.baselib.provider.SpManager
import com.draretec.voice.baselib.util.AppUtils
import com.draretec.voice.baselib.util.DensityUtils
import com.draretec.voice.baselib.util.ToastUtils
import com.draretec.voice.baselib.widget.GlideImageLoader

object BaseApplication {

    /**
     * Set only by init. Reading it earlier throws UninitializedPropertyAccessException, and
     * isInstanceInitialized lets callers test for that first.
     */
    lateinit var INSTANCE: Application

    /**
     * Stays null until init runs initDB.
     */
    var daoSession: DaoSession? = null

    var channel: Int = 0

    var shouldShowSendGiftDialog: Boolean = true

    fun isInstanceInitialized(): Boolean {
        return this::INSTANCE.isInitialized
    }

    /**
     * Call once at startup, before any member that reads INSTANCE. pCode defaults to an empty
     * string and is passed to AppConfig.init unchanged.
     */
    fun init(application: Application, channel: Int, debug: Boolean, pCode: String? = "") {
        INSTANCE = application
        this.channel = channel
        // Writes only when debug is true; a false flag leaves the stored setting as it is.
        if (debug) SpManager.setUseTestApi(debug)
        initDB(application)
        initImagePicker()
        AppConfig.init(application, channel, pCode)
        AppUtils.init(application)
        initToastUtils()
        // Resets the flag on every init, so a second init shows the gift dialog again.
        shouldShowSendGiftDialog = true
        // Reads device info after AppConfig.init has received the application, channel and pCode.
        SpManager.setThirdDeviceInfo(AppConfig.getDeviceInfo())
    }

    private fun initToastUtils() {
        ToastUtils.setGravity(Gravity.CENTER, 0, 0)
        ToastUtils.setBackground(R.drawable.base_drawable_toast_bg)
        ToastUtils.setPadding(
            DensityUtils.dpToPx(36F),
            DensityUtils.dpToPx(36F),
            DensityUtils.dpToPx(14F),
            DensityUtils.dpToPx(14F)
        )
        ToastUtils.setTextSize(14)
        // Reads INSTANCE, so this must run after init has assigned it.
        ToastUtils.setTextColor(INSTANCE.resources.getColor(R.color.color_ffffff))
    }

    private fun initDB(application: Application) {
        //数据库
        val dbFileName = "districts.db"
        // Runs before the open helper is created with the same file name.
        DbCopyHelper.copyDb(application, dbFileName)
        daoSession = DaoMaster(DistrictDbOpenHelper(application, dbFileName).writableDb).newSession()
    }

    private fun initImagePicker() {
        val imagePicker = ImagePicker.getInstance()
        imagePicker.imageLoader = GlideImageLoader()   //设置图片加载器
        imagePicker.setShowCamera(true)
        imagePicker.setCrop(false)
        imagePicker.setSaveRectangle(true)
        imagePicker.setSelectLimit(1)
        imagePicker.setMultiMode(true)
        imagePicker.style = CropImageView.Style.RECTANGLE
        imagePicker.setFocusWidth(1000)
        imagePicker.setFocusHeight(1000)
        imagePicker.setOutPutX(1000)
        imagePicker.setOutPutY(1000)
    }

    /**
     * 是否来源于SDK
     */
    @JvmStatic
    fun isSDKChannel(): Boolean {
        // Channels 0 and 1 both count here, so channel 1 makes both this and isLeading true.
        return channel == 0 || channel == 1
    }


    /**
     * 是否是乐听SDK
     */
    @JvmStatic
    fun isLetvVoice(): Boolean {
        return channel == 3
    }

    /**
     * 是否是领跑SDK
     */
    fun isLeading(): Boolean {
        return channel == 1
    }

    /**
     * 是派乐渠道
     */
    @JvmStatic
    fun isLetvChannel(): Boolean {
        return channel == 8
    }

    /**
     * 微信登录，派乐渠道不能唤起微信
     */
    fun isCanWx(): Boolean {
        return channel != 8 && channel != 7
    }

    /**
     * 招财猫Tab，派乐渠道不能展示招财猫
     */
    fun canShowWatch(): Boolean {
        return channel != 8
    }

    /**
     * 是否展示视频
     */
    fun canShowVideo(): Boolean {
        // For example, channel 0 gives true through isSDKChannel, while channel 3 gives false.
        return channel == 8 || channel == 7 || isSDKChannel()
    }

    /**
     * 直播
     */
    fun canStream(): Boolean {
        return channel != 8 && channel != 7
    }

    /**
     * 应用更新，领跑渠道不能更新
     */
    fun canUpdate(): Boolean {
        return !isSDKChannel()
    }

    /**
     * \领跑渠道，派乐渠道不能狐点分享
     */
    fun canShowRedShare(): Boolean {
        // Channel 8 or 0 gives false, and channel 3 gives true. canMapPositon uses the same test,
        // so showNearbyTab follows it.
        return !isLetvChannel() && !isSDKChannel()
    }

    /**
     * 定位，上报定位信息
     */
    fun canMapPositon(): Boolean {
        return !isLetvChannel() && !isSDKChannel()
    }


    fun isShowChildMode(): Boolean {
        return channel == 2 || channel == 3 || channel == 4
    }


    fun useH5Charge(): Boolean {
        return channel != 8 && channel != 7
    }

    /**
     * 合作渠道: the partner channel is the Paile one
     */
    fun isPartnerChannel(): Boolean = isLetvChannel()

    /**
     * 附近Tab, shown where location is reported
     */
    fun showNearbyTab(): Boolean = canMapPositon()

    val appContext: ContextWrapper get() = AppContext


    /**
     * Kotlin builds this object on first access, using whatever INSTANCE holds at that moment.
     * Touching it before init throws, and afterwards it keeps that first application.
     */
    object AppContext : ContextWrapper(INSTANCE) {
        object Holder {
            /**
             * Returns the same AppContext object that appContext returns.
             */
            val INSTANCE: ContextWrapper get() = AppContext
        }
    }
}
