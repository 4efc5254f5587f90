package com.draretec.voice.baselib.config

import android.content.Context
import android.os.Build
import android.text.TextUtils
import com.draretec.voice.baselib.BaseApplication
import com.draretec.voice.baselib.StringDecoder
import com.draretec.voice.baselib.provider.SpManager
import com.draretec.voice.baselib.util.AppUtil

/**
 * 多渠道信息
 */
object PlatformInfo {

    const val PLATFORM_BEE = 0
    const val PLATFORM_LETV = 1
    const val PLATFORM_LETV_VOICE = 2
    const val PLATFORM_DRARETEC = 3
    const val PLATFORM_STORMLIVE = 4
    const val PLATFORM_YUEKA = 5
    const val PLATFORM_LEADING = 6
    const val PLATFORM_BEELIVE = 7
    const val PLATFORM_SDK = 8

    //    渠道包唯一
    var pCode: String? = null

    private val PCODE_DEFAULT = StringDecoder.decode("")
    private val PCODE_3 = StringDecoder.decode("")
    private val PCODE_2 = StringDecoder.decode("")
    private val PCODE_4 = StringDecoder.decode("")
    private val PCODE_5 = StringDecoder.decode("")
    private val PCODE_6 = StringDecoder.decode("")
    private val PCODE_7 = StringDecoder.decode("")

    private val UMENG_TEST_KEY_SDK = StringDecoder.decode("")
    private val UMENG_TEST_KEY_OTHER = StringDecoder.decode("")
    private val UMENG_KEY_DEFAULT = StringDecoder.decode("")
    private val UMENG_KEY_3 = StringDecoder.decode("")
    private val UMENG_KEY_2 = StringDecoder.decode("")
    private val UMENG_KEY_4 = StringDecoder.decode("")
    private val UMENG_KEY_6 = StringDecoder.decode("")
    private val UMENG_KEY_7 = StringDecoder.decode("")

    private val UMENG_TEST_MSG_SDK = StringDecoder.decode("")
    private val UMENG_TEST_MSG_OTHER = StringDecoder.decode("")
    private val UMENG_MSG_DEFAULT = StringDecoder.decode("")
    private val UMENG_MSG_3 = StringDecoder.decode("")
    private val UMENG_MSG_2 = StringDecoder.decode("")
    private val UMENG_MSG_4 = StringDecoder.decode("")
    private val UMENG_MSG_6 = StringDecoder.decode("")
    private val UMENG_MSG_7 = StringDecoder.decode("")

    private val WX_KEY_0 = StringDecoder.decode("")
    private val WX_SECRET_0 = StringDecoder.decode("")
    private val WX_KEY_1 = StringDecoder.decode("")
    private val WX_SECRET_1 = StringDecoder.decode("")
    private val WX_KEY_2 = StringDecoder.decode("")
    private val WX_SECRET_2 = StringDecoder.decode("")
    private val WX_KEY_3 = StringDecoder.decode("")
    private val WX_SECRET_3 = StringDecoder.decode("")
    private val WX_KEY_4 = StringDecoder.decode("")
    private val WX_SECRET_4 = StringDecoder.decode("")
    private val WX_KEY_6 = StringDecoder.decode("")
    private val WX_SECRET_6 = StringDecoder.decode("")

    private val USER_AGENT_PREFIX_0 = StringDecoder.decode("")
    private val USER_AGENT_PREFIX_3 = StringDecoder.decode("")
    private val USER_AGENT_PREFIX_2 = StringDecoder.decode("")
    private val USER_AGENT_PREFIX_4 = StringDecoder.decode("")
    private val USER_AGENT_PREFIX_6 = StringDecoder.decode("")
    private val USER_AGENT_PREFIX_7 = StringDecoder.decode("")
    private val USER_AGENT_PREFIX_8 = StringDecoder.decode("")

    private val PACKAGE_0 = StringDecoder.decode("")
    private val PACKAGE_2 = StringDecoder.decode("")
    private val PACKAGE_3 = StringDecoder.decode("")
    private val PACKAGE_4 = StringDecoder.decode("")

    private val TU_KEY_0 = StringDecoder.decode("")
    private val TU_KEY_2 = StringDecoder.decode("")
    private val TU_KEY_3 = StringDecoder.decode("")
    private val TU_KEY_4 = StringDecoder.decode("")

    private val TALKING_KEY_0 = StringDecoder.decode("")
    private val TALKING_KEY_SDK = StringDecoder.decode("")
    private val TALKING_KEY_DEFAULT = StringDecoder.decode("")

    private val SDKPCodeMap = mapOf(
        StringDecoder.decode("") to StringDecoder.decode(""),
        StringDecoder.decode("") to StringDecoder.decode("")
    )

    fun getSDKPcode(channel: String): String = pCode ?: SDKPCodeMap[channel] ?: ""

    fun getPcode(platform: Int): String {
        if (pCode != null) {
            return pCode!!
        }

        when (platform) {
            PLATFORM_BEE -> return PCODE_DEFAULT
            PLATFORM_LETV -> return PCODE_DEFAULT
            PLATFORM_LETV_VOICE -> return PCODE_2
            PLATFORM_DRARETEC -> return PCODE_3
            PLATFORM_STORMLIVE -> return PCODE_4
            PLATFORM_LEADING -> return PCODE_6
            PLATFORM_BEELIVE -> return PCODE_7
        }

        return PCODE_DEFAULT
    }

    fun getVersionName(context: Context, platform: Int): String = when (platform) {
        PLATFORM_BEE -> StringDecoder.decode("")
        PLATFORM_LETV -> StringDecoder.decode("")
        PLATFORM_SDK -> StringDecoder.decode("")
        else -> AppUtil.getVersionName(context)
    }

    fun getPackageName(platform: Int): Pair<String, String> = when (platform) {
        PLATFORM_BEE -> Pair(PACKAGE_0, TU_KEY_0)
        PLATFORM_LETV -> Pair(PACKAGE_0, TU_KEY_0)
        PLATFORM_LETV_VOICE -> Pair(PACKAGE_2, TU_KEY_2)
        PLATFORM_DRARETEC -> Pair(PACKAGE_3, TU_KEY_3)
        PLATFORM_STORMLIVE -> Pair(PACKAGE_4, TU_KEY_4)
        else -> Pair(PACKAGE_3, TU_KEY_3)
    }

    fun getWX(platform: Int): Pair<String, String> = when (platform) {
        PLATFORM_LEADING -> Pair(WX_KEY_6, WX_SECRET_6)
        PLATFORM_BEE -> Pair(WX_KEY_0, WX_SECRET_0)
        PLATFORM_LETV -> Pair(WX_KEY_1, WX_SECRET_0)
        PLATFORM_LETV_VOICE -> Pair(WX_KEY_2, WX_SECRET_2)
        PLATFORM_DRARETEC -> Pair(WX_KEY_3, WX_SECRET_3)
        PLATFORM_STORMLIVE -> Pair(WX_KEY_4, WX_SECRET_4)
        else -> Pair(WX_KEY_3, WX_SECRET_3)
    }

    fun getUmeng(platform: Int): Pair<String, String> {
        return if (SpManager.getUseTestApi()) {
            return if (BaseApplication.isSDKChannel())
                Pair(UMENG_TEST_KEY_SDK, UMENG_TEST_MSG_SDK)
            else
                Pair(UMENG_TEST_KEY_OTHER, UMENG_TEST_MSG_OTHER)
        } else {
            when (platform) {
                PLATFORM_BEE -> Pair(UMENG_KEY_DEFAULT, UMENG_MSG_DEFAULT)
                PLATFORM_LETV -> Pair(UMENG_KEY_DEFAULT, UMENG_MSG_DEFAULT)
                PLATFORM_LETV_VOICE -> Pair(UMENG_KEY_2, UMENG_MSG_2)
                PLATFORM_DRARETEC -> Pair(UMENG_KEY_3, UMENG_MSG_3)
                PLATFORM_STORMLIVE -> Pair(UMENG_KEY_4, UMENG_MSG_4)
                PLATFORM_LEADING -> Pair(UMENG_KEY_6, UMENG_MSG_6)
                PLATFORM_BEELIVE -> Pair(UMENG_KEY_7, UMENG_MSG_7)
                else -> Pair(UMENG_KEY_DEFAULT, UMENG_MSG_DEFAULT)
            }

        }
    }

    fun getTalking(platform: Int): String = when (platform) {
        PLATFORM_BEE -> TALKING_KEY_0
        PLATFORM_SDK -> TALKING_KEY_SDK
        else -> TALKING_KEY_DEFAULT
    }

    fun setUA(context: Context, platform: Int): String {
        var platformVersion = ""
        val clientVer = SpManager.getUA()
        val versionName: String
        when (platform) {
            PlatformInfo.PLATFORM_BEE -> {
                versionName = AppUtil.getVersionName(context)
                platformVersion = StringDecoder.decode("") + versionName
            }
            PlatformInfo.PLATFORM_LETV -> {
                versionName = AppUtil.getVersionName(context)
                platformVersion = StringDecoder.decode("") + versionName
            }
        }

        val platformTag = getChannelUA(platform)
        if (clientVer.isNotBlank()) {
            return platformTag + "/" + getVersionName(context, platform) + StringDecoder.decode("") + platformVersion + clientVer
        } else {
            try {
                val buffer = StringBuilder(64)
                buffer.append(StringDecoder.decode(""))
                val systemVersion = System.getProperty(StringDecoder.decode(""))
                buffer.append(systemVersion)
                buffer.append(StringDecoder.decode(""))
                val release = Build.VERSION.RELEASE
                buffer.append(if (TextUtils.isEmpty(release)) StringDecoder.decode("") else release)
                if (StringDecoder.decode("") == Build.VERSION.CODENAME) {
                    val device = Build.MODEL
                    if (!TextUtils.isEmpty(device)) {
                        buffer.append(StringDecoder.decode(""))
                        buffer.append(device)
                    }
                }
                val id = Build.ID
                if (!TextUtils.isEmpty(id)) {
                    buffer.append(StringDecoder.decode(""))
                    buffer.append(id)
                }
                buffer.append(StringDecoder.decode(""))
                SpManager.setUA(buffer.toString())

                return platformTag + "/" + getVersionName(context, platform) + StringDecoder.decode("") + platformVersion + buffer.toString()
            } catch (e: Exception) {
                e.printStackTrace()
                return platformTag + "/" + getVersionName(context, platform) + StringDecoder.decode("")
            }

        }
    }

    fun getChannelUA(platform: Int): String {
        return when (platform) {
            PlatformInfo.PLATFORM_BEE -> USER_AGENT_PREFIX_0
            PlatformInfo.PLATFORM_LETV -> USER_AGENT_PREFIX_0
            PlatformInfo.PLATFORM_DRARETEC -> USER_AGENT_PREFIX_3
            PlatformInfo.PLATFORM_LETV_VOICE -> USER_AGENT_PREFIX_2
            PlatformInfo.PLATFORM_STORMLIVE -> USER_AGENT_PREFIX_4
            PlatformInfo.PLATFORM_LEADING -> USER_AGENT_PREFIX_6
            PlatformInfo.PLATFORM_BEELIVE -> USER_AGENT_PREFIX_7
            PlatformInfo.PLATFORM_SDK -> USER_AGENT_PREFIX_8
            else -> USER_AGENT_PREFIX_3
        }
    }
}
