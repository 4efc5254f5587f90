package com.draretec.voice.baselib.config

import android.content.Context
import com.draretec.voice.baselib.StringDecoder
import com.draretec.voice.baselib.provider.SpManager
import com.draretec.voice.baselib.util.AppUtil
import com.draretec.voice.baselib.util.DensityUtils
import com.draretec.voice.baselib.util.LogUtils

/**
 * 包含应用于任务直接使用的配置，包括Api 地址
 */
object AppConfig {

    fun setTestAgora(value: Boolean) {
        _isTestAgora = value
    }

    fun getTestAgora() = _isTestAgora

    fun getTestApi() = _isTestApi

    fun setLogEnable(value: Boolean) {
        _isLogEnable = value
    }

    fun getLogEnable() = _isLogEnable

    fun setAllSwitch(debug: Boolean) = this.apply {
        _isTestApi = debug
        _isTestAgora = debug
    }

    fun setScreenHeight(value: Int) {
        _HEIGHT = value
    }

    fun getScreenHeight() = _HEIGHT

    var _isTestAgora = false
        private set

    var _isTestApi = false
        set(value) {
            api = if (value) apiTest else apiOfficial
            chatroomCommonId = if (value) chatroomCommonTest else chatroomCommonOfficial
            mineRedpackUrl = if (value) mineRedpackTest else mineRedpackOfficial
            smashEggUrl = if (value) smashEggTest else smashEggOfficial
            chatroomVideoId = if (value) chatroomVideoTest else chatroomVideoOfficial
            turnGameUrl = if (value) turnGameTest else turnGameOfficial

            h5PayUrl = if (value) h5PayTest else h5PayOfficial


            popRechargeUrl = if (value) popRechargeTest else popRechargeOfficial
            field = value
        }

    var _isLogEnable = false //日志开关

    var talkingKey: String = StringDecoder.decode("")
    var talkingSecret: String = StringDecoder.decode("")

    private val apiOfficial = StringDecoder.decode("")
    private val apiTest = StringDecoder.decode("")

    private val chatroomCommonOfficial = StringDecoder.decode("")
    private val chatroomCommonTest = StringDecoder.decode("")

    private val mineRedpackOfficial = StringDecoder.decode("")
    private val mineRedpackTest = StringDecoder.decode("")


    private val popRechargeOfficial = StringDecoder.decode("")
    private val popRechargeTest = StringDecoder.decode("")

    private val smashEggOfficial = StringDecoder.decode("")
    private val smashEggTest = StringDecoder.decode("")

    private val chatroomVideoOfficial = StringDecoder.decode("")
    private val chatroomVideoTest = StringDecoder.decode("")

    private val turnGameOfficial = StringDecoder.decode("")

    private val turnGameTest = StringDecoder.decode("")

    private val h5PayOfficial = StringDecoder.decode("")
    private val h5PayTest = StringDecoder.decode("")

    val umengAppKey: String = StringDecoder.decode("")
    val umengSdkOfficialKey: String = StringDecoder.decode("")
    val umengTestKey: String = StringDecoder.decode("")

    val officialEggUrl: String = StringDecoder.decode("")
    val officialRechargeUrl: String = StringDecoder.decode("")
    val testEggUrl: String = StringDecoder.decode("")
    val testRechargeUrl: String = StringDecoder.decode("")

    val miAppId: String = StringDecoder.decode("")
    val miAppKey: String = StringDecoder.decode("")

    val mtaDataKey: String = StringDecoder.decode("")

    var api: String = apiTest

    var eggUrl: String = officialEggUrl

    var versionCode: String = ""
    var packageName: String = StringDecoder.decode("")
    var ua: String = ""


    val normalWs: String = StringDecoder.decode("")

    @JvmField
    var screenWidth: Int = 0

    private var _HEIGHT: Int = 0
    var umengKey: String = StringDecoder.decode("")
    var umengSecret: String = StringDecoder.decode("")

    var chatroomCommonId: String = chatroomCommonTest

    var channelUa: String = StringDecoder.decode("")

    var tuPair: Pair<String, String> = Pair("", "")

    var versionName: String = ""

    var chatroomVideoId: String = chatroomVideoTest

    const val ROOM_TYPE_FILM = 7
    const val ROOM_TYPE_ORDER = 5

    var deviceId: String = ""

    var mineRedpackUrl: String = mineRedpackTest

    var turnGameUrl: String = turnGameTest

    var smashEggUrl: String = smashEggTest

    var popRechargeUrl: String = popRechargeTest

    var h5PayUrl: String = turnGameTest

    var pcode: String = StringDecoder.decode("")

    fun init(context: Context, platform: Int, pCode: String? = ""): AppConfig {
        screenWidth = DensityUtils.getScreenWidth(context)
        _HEIGHT = DensityUtils.getScreenHeight(context)

        versionCode = AppUtil.getVersionCode(context).toString()
        LogUtils.log(StringDecoder.decode("") + platform)
        //取友盟信息
        PlatformInfo.getUmeng(platform).let {
            umengKey = it.first
            umengSecret = it.second
        }
        packageName = PlatformInfo.getPackageName(platform).first

        tuPair = PlatformInfo.getWX(platform)

        PlatformInfo.getTalking(platform).let {
            talkingKey = it
        }

        channelUa = PlatformInfo.getChannelUA(platform)

        // 平台 8 必须传入可映射的 pCode
        if (platform == 8) {
            if (pCode.isNullOrBlank()) {
                throw IllegalStateException(StringDecoder.decode(""))
            }
            val code = PlatformInfo.getSDKPcode(pCode)

            if (code.isNullOrBlank()) {
                throw IllegalStateException(StringDecoder.decode(""))
            }
            pcode = code
        }else{
            pcode = PlatformInfo.getPcode(platform)
        }

        versionName = PlatformInfo.getVersionName(context, platform)

        deviceId = AppUtil.generateDeviceId()

        _isTestApi = SpManager.getUseTestApi()
        _isTestAgora = if (platform == 8) false else SpManager.getDebugEnable()

        if (_isTestApi) {
            eggUrl = testEggUrl
            rechargeUrl = testRechargeUrl
        } else {
            eggUrl = officialEggUrl
            rechargeUrl = officialRechargeUrl
        }

        LogUtils.getConfig()
            .setLogSwitch(_isTestAgora).setConsoleSwitch(_isTestAgora).setLog2FileSwitch(_isTestAgora)
        return this
    }

    var rechargeUrl: String = officialRechargeUrl

    const val ICON_DEFAULT_WIDTH = 200

    fun getDeviceInfo(): String = deviceId

    val sScreenWidth: Int get() = screenWidth

    fun isTestServer(): Boolean = _isTestApi

    fun pcode(): String = pcode

    /**
     * The values the modules read, under the names they use.
     */
    object AnalyticsConfig {
        val umengAppKey: String get() = umengKey
        val umengChannel: String get() = channelUa
        val umengMessageSecret: String get() = umengSecret

        fun getBaseUrl(): String = SpManager.getApiHost().ifEmpty { api }
        fun getToken(): String = SpManager.getAccessToken()
        fun getPcode(): String = pcode
        fun getVersion(): String = versionName
        fun getUserAgent(): String = ua
        fun getChannel(): String = channelUa
        fun getAppKey(): String = umengKey
        fun getPushSecret(): String = umengSecret
        fun getChargeUrl(): String = rechargeUrl
        fun getUniqueId(): String = deviceId
        fun getWeixinAppId(): String = tuPair.first
        fun getWeixinAppSecret(): String = tuPair.second
        fun getWxAppId(): String = tuPair.first
        fun getMiPushAppId(): String = miAppId
        fun getMiPushAppKey(): String = miAppKey
        fun getMainChatRoomId(): String = chatroomCommonId
        fun getSubChatRoomId(): String = chatroomVideoId
        fun defaultValue(): String = chatroomCommonId
        fun iconDefaultHeight(): Int = ICON_DEFAULT_WIDTH
        fun isDebug(): Boolean = _isTestAgora
        fun isEnabled(): Boolean = _isTestApi
        fun isLogEnabled(): Boolean = _isLogEnable
    }
}
