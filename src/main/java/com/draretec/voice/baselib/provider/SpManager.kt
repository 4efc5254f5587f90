/*
 * Keeps the app's persisted state as named keys spread over six SharedPrefsUtil files, with a get
 * and set method for each value. Server-side boot switches and limits are stored as strings in
 * app_cache through setKeyValue and read back through getKeyValue, and the numeric ones are parsed
 * with toInt. Login data, per-user records and one-time flags live in user_cache, while local
 * toggles live in setting_cache, channel, third and gift. Most reads pass their own default to
 * SharedPrefsUtil.get, and the file a key sits in decides its lifetime: clearUserFile empties
 * user_cache only. The aliases and properties near the top store nothing themselves; they forward
 * to the methods below or return key names.
 */
package com.draretec.voice.baselib.provider

import com.draretec.voice.baselib.R
import com.draretec.voice.baselib.BaseApplication
import com.draretec.voice.baselib.bean.SyUserBean
import com.draretec.voice.baselib.util.LogUtils
import com.draretec.voice.baselib.util.SharedPrefsUtil

object SpManager {

    /**
     * The six file names below partition the stored keys, so the same key string written to two
     * different files is two separate values.
     */
    private val FILE_APP_INFO = "app_cache"
    private val FILE_USER_INFO = "user_cache"
    private val FILE_USER_SETTING = "setting_cache"
    private val FILE_CHANNEL = "channel"
    private val FILE_THIRD = "third"
    private val FILE_GIFT = "gift"
    /**
     * KEY_GIFT_LIST and the KEY_BOOT_CONFIG_* names are plain key strings that no method here
     * writes directly; they hold values only after a caller passes them to setKeyValue or
     * saveJson, and they are read through getKeyValue, readJson or the typed getters further down.
     */
    val KEY_GIFT_LIST = "key_gift_list"
    //分享开关
    val KEY_BOOT_CONFIG_SHARE = "share"
    //应用内商城
    val KEY_BOOT_CONFIG_PROPSHOP = "propshop"
    //礼物动画开关
    val KEY_BOOT_CONFIG_GIFT_ANIMATION = "gift_animation"
    //全服弹幕开关
    val KEY_BOOT_CONFIG_DANMU = "danmu"
    //公屏是否展示用户进入
    val KEY_BOOT_CONFIG_FLOATING_SCREEN = "floating_screen"
    //公屏是否全屏礼物动画
    val KEY_BOOT_CONFIG_FLOATING_SINGLE = "floating_single"
    //公屏是否超级礼物动画
    val KEY_BOOT_CONFIG_FLOATING_SUPER = "topfloating_screen"
    //砸蛋全屏
    val KEY_BOOT_CONFIG_WINNING_SINGLE = "breakegg_single"
    //公屏砸蛋消息
    val KEY_BOOT_CONFIG_WINNING_SCREEN = "breakegg_screen"
    // 礼包提醒
    val KEY_BOOT_CONFIG_GIFT_PACKAGE = "gift_bag"
    // 拽拉勾游戏用户列表
    val KEY_BOOT_CONFIG_PULL_USERS = "pull_users"
    // 允许继续上线
    val KEY_BOOT_CONFIG_ON_LINE = "online_number"
    // 微信支付
    val KEY_BOOT_CONFIG_WX_PAY = "wxpay_yuyin"
    //红包发包数量最大值
    val KEY_BOOT_CONFIG_RED_PACKET_MAX = "redpacket_max"
    //红包发送权限
    val KEY_BOOT_CONFIG_RED_PACKET_PERMISSION = "newred_permission"
    //n级以上可以发送魔王
    val KEY_BOOT_CONFIG_BOSS_CD = "boss_cd"
    //充值n魔币消失
    val KEY_BOOT_CONFIG_BOSS_LINE = "boss_line"
    //只能守护者在公屏房间内聊天，显示守护图标
    val KEY_BOOT_CONFIG_GUARD_CD = "guard_cd"
    //守护的价格
    val KEY_BOOT_CONFIG_GUARD_LINE = "guard_price"
    //砸蛋消息的时间间隔
    val KEY_BOOT_CONFIG_EGG_MESSAGE_TIME = "eggmessage_cd"
    // 砸蛋左右数量
    val KEY_BOOT_CONFIG_ROOM_DISTRIBUTION = "room_distribution"
    //爱心棒游戏部小图弹幕
    val KEY_BOOT_CONFIG_ROOM_HONEY_SINGLE = "honey_single"
    //爱心棒游戏全屏弹幕
    val KEY_BOOT_CONFIG_ROOM_HONEY_SCREEN = "honey_screen"
    //爱心棒游戏超级弹幕
    val KEY_BOOT_CONFIG_ROOM_HONEY_SUPER = "tophoney_screen"
    //爱心棒游戏cd
    val KEY_BOOT_CONFIG_ROOM_HONEY_KEY = "honey_cd"
    //连送消息列表
    val KEY_BOOT_CONFIG_ROOM_MULTISEND_LIST = "multisend_list"
    //青少年模式
    val KEY_BOOT_CONFIG_CHILD_MODE = "identity_child"
    /**
     * Read by getChildModeWhiteList with an empty-string default; the format of the list is up to
     * its callers.
     */
    val KEY_BOOT_CONFIG_CHILD_MODE_ROOM_WHITE_LIST = "whitelist_child"
    val KEY_BOOT_CONFIG_IDENTIFY_AGE = "identity_age"

    //新红包控制
    val KEY_BOOT_CONFIG_RED_PACKET_RATIO = "redpacket_ratio"
    /**
     * Read by getGroupRedPacketSwitch, getGroupRedPacketRatio and getGroupRedPacketScreen, each
     * defaulting to "0"; only the screen value is converted to Int.
     */
    val KEY_BOOT_CONFIG_GROUP_RED_PACKET = "groupred_switch"
    val KEY_BOOT_CONFIG_GROUP_RED_PACKET_RATIO = "groupred_ratio"
    val KEY_BOOT_CONFIG_GROUP_RED_PACKET_SCREEN = "red_screen"
    //语音审核等级
    val KEY_BOOT_CONFIG_SOUND_GRADE = "voice_rec"
    //图标显示
    val KEY_BOOT_CONFIG_FAKER_LIST = "faker_list"
    //充值渠道
    val KEY_BOOT_CONFIG_CHARGE_TIP = "chargeTip"
    /**
     * The charge tip and download URL default to an empty string, while the switch defaults to "0"
     * and is parsed with toInt in getChargeSwitch.
     */
    val KEY_BOOT_CONFIG_CHARGE_DOWNLOAD_URL = "chargeDownloadUrl"
    val KEY_BOOT_CONFIG_CHARGE_SWITCH = "chargeswitch"

    /**
     * These four are read as Int through getAllBreakEgg, getAllHoney, getAllPlate and getAllGift,
     * each giving 0 when unset.
     */
    val KEY_BOOT_CONFIG_ALL_BREAKEGG = "all_breakegg"
    val KEY_BOOT_CONFIG_ALL_HONEY = "all_honey"
    val KEY_BOOT_CONFIG_ALL_PLATE = "all_plate"
    val KEY_BOOT_CONFIG_ALL_GIFT = "all_gift"

    //订单功能
    val KEY_BOOT_CONFIG_ORDER = "order_switch"
    //订单最大金额
    val KEY_BOOT_CONFIG_ORDER_PRICE_MAX = "order_maxprice"
    //订单最小金额
    val KEY_BOOT_CONFIG_ORDER_PRICE_MIN = "order_minprice"
    //裂变开关
    val KEY_BOOT_CONFIG_REDPACK = "fission_switch"

    //创建有奖直播
    val KEY_BOOT_CREATE_MOVIE_SWITCH = "movie_switch"

    /**
     * Holds a comma-separated list of numbers that isExtremCar matches against a user's vehicle.
     */
    val KEY_BOOT_EXTREAM_CAR = "extreme_car"
    //第一次登录是否显示隐藏礼物
    val KEY_FIRST_LOGIN_GIFT = "first_login_gift"

    /**
     * Stored in the gift file and read by isShowAnimation with a true default, so animations stay
     * on until setIsShowAnimation(false) is called.
     */
    val KEY_IS_SHOW_ANIMATION = "giftShowAnimation"

    /**
     * Written by saveSoftWareHeight and read with a default of 0, so a caller sees 0 until a
     * height has been saved.
     */
    val KEY_SOFTWARE_HEIGHT = "software_height"

    /**
     * Stored as a string in app_cache, so unlike the user_cache flags it stays across
     * clearUserFile.
     */
    val KEY_REMIND_LOVE_TEAM_ID = "remind_love_team_id"

    /**
     * Kept in app_cache by the danmaku remind getter and setter, so clearing the user file leaves
     * it as it was.
     */
    val KEY_REMIND_GLOBAL_DANMAKU = "remind_global_danmaku"

    /**
     * This key and the next two are stored in user_cache, so clearUserFile returns each of them to
     * its false default.
     */
    val KEY_HAS_SHOW_EGG_NOTIFY = "has_show_egg_notify"

    val KEY_HAS_UNREAD_SYSMSG = "has_unread_sysmsg"

    val KEY_HAS_SHOWN_FIRST_RECHARGE_DIALOG = "has_shown_recharge_dialog"


    /**
     * These functions return key names rather than stored values; a caller still has to pass the
     * result to getKeyValue or a similar reader to get the setting.
     */
    fun getKeyBootConfigFloatingScreen() = KEY_BOOT_CONFIG_FLOATING_SCREEN
    fun getKeyBootConfigFloatingSingle() = KEY_BOOT_CONFIG_FLOATING_SINGLE
    fun getKeyBootConfigFloatingSuper() = KEY_BOOT_CONFIG_FLOATING_SUPER
    fun getKeyBootConfigBreakeggScreen() = KEY_BOOT_CONFIG_WINNING_SCREEN
    fun getKeyBootConfigBreakeggSingle() = KEY_BOOT_CONFIG_WINNING_SINGLE
    fun getKeyBootConfigRoomHoneyScreen() = KEY_BOOT_CONFIG_ROOM_HONEY_SCREEN
    fun getKeyBootConfigRoomHoneySingle() = KEY_BOOT_CONFIG_ROOM_HONEY_SINGLE
    fun getKeyBootConfigRoomHoneySuper() = KEY_BOOT_CONFIG_ROOM_HONEY_SUPER

    fun getKeyGiftList() = KEY_GIFT_LIST
    fun getKeyBootConfigGiftPackage() = KEY_BOOT_CONFIG_GIFT_PACKAGE
    fun getKeyBootConfigIdentifyAge() = KEY_BOOT_CONFIG_IDENTIFY_AGE
    /**
     * Same as the functions above but as read-only properties, each returning a key string.
     */
    val keyBootConfigPropshop get() = KEY_BOOT_CONFIG_PROPSHOP
    val keyBootCreateMovieSwitch get() = KEY_BOOT_CREATE_MOVIE_SWITCH
    val keyBootConfigFissionSwitch get() = KEY_BOOT_CONFIG_REDPACK

    // The getters below as properties, the form some modules read them in.
    val accessToken: String @JvmName("accessTokenValue") get() = getAccessToken()
    val currentUserInfo: SyUserBean? @JvmName("currentUserInfoValue") get() = getCurrentUserInfo()
    val chargeTip: String @JvmName("chargeTipValue") get() = getChargeTip()
    val chargeDownloadUrl: String @JvmName("chargeDownloadUrlValue") get() = getChargeDownloadUrl()
    val chargeSwitch: Int @JvmName("chargeSwitchValue") get() = getChargeSwitch()
    val mainAutoJoinRoomID: String @JvmName("mainAutoJoinRoomIDValue") get() = getMainAutoJoinRoomID()
    val userIdentityID: String @JvmName("userIdentityIDValue") get() = getUserIdentityID()
    val identityName: String get() = getUserIdentityName()

    // Other names the modules use for members below.
    fun getEmUserName() = getEMUserName()
    /**
     * These aliases only rename: setEmUserName and setEMUserName write the same emUserName key, so
     * either can be used.
     */
    fun setEmUserName(emUserName: String) = setEMUserName(emUserName)
    fun getEmPwd() = getEMPwd()
    fun setEmPwd(emPwd: String) = setEMPwd(emPwd)
    /**
     * Looks up the record stored under the emUserName itself as a key in user_cache, the same file
     * that holds fixed keys such as currentUser and accessToken.
     */
    fun getUserByEmName(emUserName: String) = getUserInfo(emUserName)
    fun saveUserByEmName(emUserName: String, userBean: SyUserBean) = setUserInfo(emUserName, userBean)
    fun setHasClickedRedPack(click: Boolean) = setClickedRedPack(click)
    fun setHasUnreadSysMsg(hasUnread: Boolean) = setUnreadSysMsg(hasUnread)
    fun setNewUserTaskFinished(finish: Boolean) = setNEwUserTaskFinished(finish)
    fun getUser() = getCurrentUserInfo()
    fun saveUser(userBean: SyUserBean) = setCurrentUserInfo(userBean)
    /**
     * getConfig and getString both read app_cache through getKeyValue, so they return the stored
     * string as it is, even when it is empty.
     */
    fun getConfig(key: String, defaultValue: String) = getKeyValue(key, defaultValue)
    /**
     * Returns a literal key string that has no matching constant in this object.
     */
    fun roleListTimeKey() = "rolelist_time"
    fun breakEggTimeKey() = KEY_BOOT_CONFIG_EGG_MESSAGE_TIME
    fun honeyCollectTimeKey() = KEY_BOOT_CONFIG_ROOM_HONEY_KEY
    /**
     * screenNotice and getRoomTipText return the same text as getRoomAlert, including its built-in
     * welcome default.
     */
    fun screenNotice() = getRoomAlert()
    /**
     * Unlike getString, an empty stored value is also replaced by defaultValue; for example, a key
     * saved as "" gives defaultValue here but "" from getString.
     */
    fun getJson(key: String, defaultValue: String): String = readJson(key).ifEmpty { defaultValue }
    fun getRoomTipText() = getRoomAlert()
    /**
     * Reads from the channel file, not app_cache, so a key saved with saveJson is not found here.
     */
    fun getUrl(key: String) = getPlayUrl(key)
    fun getString(key: String, defaultValue: String = ""): String = getKeyValue(key, defaultValue)

    /**
     * The API host, e.g. http://127.0.0.1:8080/: the one setting that says where the backend is.
     */
    fun getApiHost(): String = SharedPrefsUtil.get(FILE_APP_INFO, "api_host", "")

    /**
     * Writes the same app_cache entry that getApiHost reads.
     */
    fun setApiHost(host: String) {
        SharedPrefsUtil.put(FILE_APP_INFO, "api_host", host)
    }

    fun getAccessToken(): String {
        return SharedPrefsUtil.get(FILE_USER_INFO, "accessToken", "")
    }

    /**
     * A blank token, such as "" or "   ", removes the first-login gift entry before it is stored,
     * so shouldShowFirstLoginGift falls back to its true default afterwards; a non-blank token
     * leaves that entry alone. The blank token itself is still written.
     */
    fun setAccessToken(accessToken: String) {
        if (accessToken.isBlank()) {
            removeShowFirstLoginGiftState()
        }
        SharedPrefsUtil.put(FILE_USER_INFO, "accessToken", accessToken)
    }

    fun getEMUserName(): String {
        return SharedPrefsUtil.get(FILE_USER_INFO, "emUserName", "")
    }

    fun setEMUserName(emUserName: String) {
        SharedPrefsUtil.put(FILE_USER_INFO, "emUserName", emUserName)
    }

    fun getEMPwd(): String {
        return SharedPrefsUtil.get(FILE_USER_INFO, "emPwd", "")
    }

    fun setEMPwd(emPwd: String) {
        SharedPrefsUtil.put(FILE_USER_INFO, "emPwd", emPwd)
    }

    /**
     * Defaults to true, so a fresh install counts as a first login until
     * setIsFirstTimeLogin(false) is called.
     */
    fun getIsFirstTimeLogin(): Boolean {
        return SharedPrefsUtil.get(FILE_USER_INFO, "isFirstTimeLogin", true)
    }

    fun setIsFirstTimeLogin(isFirst: Boolean) {
        SharedPrefsUtil.put(FILE_USER_INFO, "isFirstTimeLogin", isFirst)
    }

    /**
     * Defaults to false and is kept in user_cache, so clearUserFile resets it to not agreed.
     */
    fun getIsAgreePrivacy(): Boolean {
        return SharedPrefsUtil.get(FILE_USER_INFO, "isAgreePrivacy", false)
    }

    fun setIsAgreePrivacy(isAgree: Boolean) {
        SharedPrefsUtil.put(FILE_USER_INFO, "isAgreePrivacy", isAgree)
    }

    /**
     * Each read and write logs the value under a showCompleteInfoDialog tag; the stored value
     * defaults to false.
     */
    fun getIsDrareTecPushLetv(): Boolean {
        val isDrareTecPush: Boolean = SharedPrefsUtil.get(
            FILE_USER_INFO,
            "isDrareTecPushLetv",
            false
        )
        LogUtils.d("showCompleteInfoDialog getIsDrareTecPushLetv: $isDrareTecPush")
        return isDrareTecPush
    }

    fun setIsDrareTecPushLetv(isDrareTec: Boolean) {
        LogUtils.d("showCompleteInfoDialog setIsDrareTecPushLetv: $isDrareTec")
        SharedPrefsUtil.put(
            FILE_USER_INFO,
            "isDrareTecPushLetv",
            isDrareTec
        )
    }

    fun setSkipEditInfo(skip: Boolean) {
        SharedPrefsUtil.put(FILE_USER_INFO, "skipEditInfo", skip)
    }

    fun getSkipEditInfo(): Boolean {
        return SharedPrefsUtil.get(FILE_USER_INFO, "skipEditInfo", false)
    }

    /**
     * Written through putObject under the fixed key currentUser; getCurrentUserInfo reads it back
     * as SyUserBean? with no default, so callers must handle null.
     */
    fun setCurrentUserInfo(userBean: SyUserBean) {
        SharedPrefsUtil.putObject(FILE_USER_INFO, "currentUser", userBean)
    }

    fun getCurrentUserInfo(): SyUserBean? {
        return SharedPrefsUtil.getObject(FILE_USER_INFO, "currentUser", SyUserBean::class.java)
    }

    /**
     * Goes through removeUserInfo, which removes any key from user_cache; here the key is the
     * fixed currentUser.
     */
    fun removeCurrentUserInfo() {
        removeUserInfo("currentUser")
    }

    /**
     * Wipes all of user_cache: the token, login credentials, currentUser, per-name records,
     * identity fields and the user_cache flags. setting_cache, app_cache, channel, third and gift
     * stay as they were.
     */
    fun clearUserFile() {
        SharedPrefsUtil.clear(FILE_USER_INFO)
    }

    @JvmStatic
    fun isMsgNotifyAllowed(): Boolean {
        return SharedPrefsUtil.get(FILE_USER_SETTING, "msgNotifyAllowed", true)
    }

    @JvmStatic
    fun setMsgNotifyAllowed(allow: Boolean) {
        SharedPrefsUtil.put(FILE_USER_SETTING, "msgNotifyAllowed", allow)
    }

    @JvmStatic
    fun isSpeakerOpened(): Boolean {
        return SharedPrefsUtil.get(FILE_USER_SETTING, "speakerOpened", true)
    }

    @JvmStatic
    fun setSpeakerOpened(speaker: Boolean) {
        SharedPrefsUtil.put(FILE_USER_SETTING, "speakerOpened", speaker)
    }

    @JvmStatic
    fun isMsgVibrateAllowed(): Boolean {
        return SharedPrefsUtil.get(FILE_USER_SETTING, "msgVibrateAllowed", true)
    }

    @JvmStatic
    fun setMsgVibrateAllowed(allow: Boolean) {
        SharedPrefsUtil.put(FILE_USER_SETTING, "msgVibrateAllowed", allow)
    }

    @JvmStatic
    fun isMsgSoundAllowed(): Boolean {
        return SharedPrefsUtil.get(FILE_USER_SETTING, "msgSoundAllowed", true)
    }

    @JvmStatic
    fun setMsgSoundAllowed(allow: Boolean) {
        SharedPrefsUtil.put(FILE_USER_SETTING, "msgSoundAllowed", allow)
    }

    /**
     * The overloads differ only in value type and both write under emUserName, so the second call
     * for the same name replaces the first, whichever overload was used.
     */
    fun setUserInfo(emUserName: String, userBean: SyUserBean) {
        SharedPrefsUtil.putObject(FILE_USER_INFO, emUserName, userBean)
    }

    fun setUserInfo(emUserName: String, json: String) {
        SharedPrefsUtil.putObject(FILE_USER_INFO, emUserName, json)
    }

    fun getUserInfo(emUserName: String): SyUserBean? {
        return SharedPrefsUtil.getObject(FILE_USER_INFO, emUserName, SyUserBean::class.java)
    }

    /**
     * saveJson/readJson and setKeyValue/getKeyValue use the same app_cache file and key space, so
     * a value saved by one pair is returned by the other.
     */
    fun saveJson(key: String, json: String) {
        SharedPrefsUtil.put(FILE_APP_INFO, key, json)
    }

    fun readJson(key: String): String {
        return SharedPrefsUtil.get(FILE_APP_INFO, key, "")
    }

    fun removeUserInfo(emUserName: String) {
        SharedPrefsUtil.remove(FILE_USER_INFO, emUserName)
    }

    fun setUserIdentityName(name: String) {
        SharedPrefsUtil.put(FILE_USER_INFO, "identityName", name)
    }

    /**
     * The defaults are prompt texts asking for the name and number on an ID card, so a caller gets
     * that prompt, not an empty string, when nothing has been saved.
     */
    fun getUserIdentityName(): String {
        return SharedPrefsUtil.get(FILE_USER_INFO, "identityName", "请输入身份证上的姓名")
    }

    fun setUserIdentityID(id: String) {
        SharedPrefsUtil.put(FILE_USER_INFO, "identityID", id)
    }

    fun getUserIdentityID(): String {
        return SharedPrefsUtil.get(FILE_USER_INFO, "identityID", "请输入身份证上的号码")
    }

    /**
     * Values above 35 are stored as 35: 50 becomes 35 while 20 stays 20. There is no lower clamp,
     * and an unset volume reads back as 15.
     */
    fun setMusicVolume(volume: Int) {
        SharedPrefsUtil.put(
            FILE_CHANNEL,
            "channel_volume",
            if (volume > 35) 35 else volume
        )
    }

    fun getMusicVolume(): Int {
        return SharedPrefsUtil.get(
            FILE_CHANNEL,
            "channel_volume",
            15
        )
    }

    fun setRoomAlert(alert: String) {
        SharedPrefsUtil.put(FILE_CHANNEL, "channel_system_alert", alert)
    }

    /**
     * The default message is built on each read from the base_app_name string resource through
     * BaseApplication.INSTANCE, so that instance must be set before this is called; a stored alert
     * replaces the whole message.
     */
    fun getRoomAlert(): String {
        return SharedPrefsUtil.get(
            FILE_CHANNEL, "channel_system_alert", "欢迎来到聊天室，" + BaseApplication.INSTANCE.getString(
                R.string.base_app_name
            ) + "努力营造绿色健康的直播环境，对直播内容进行24小时巡查，任何传播违法、" +
                    "违规、低俗、暴力等不良信息的行为，一经发现，均会被封停账号。"
        )
    }

    /**
     * Both third-party values live in their own file and default to empty strings; clearUserFile
     * does not touch them.
     */
    fun setThirdUserInfo(user: String) {
        SharedPrefsUtil.put(FILE_THIRD, "user", user)
    }

    fun getThirdUserInfo(): String {
        return SharedPrefsUtil.get(FILE_THIRD, "user", "")
    }

    fun setThirdDeviceInfo(devid: String) {
        SharedPrefsUtil.put(FILE_THIRD, "devid", devid)
    }

    fun getThirdDeviceInfo(): String {
        return SharedPrefsUtil.get(
            FILE_THIRD, "devid", ""
        )
    }

    fun setKeyValue(key: String, value: String) {
        SharedPrefsUtil.put(FILE_APP_INFO, key, value)
    }

    fun getKeyValue(key: String, defaultValue: String = ""): String {
        return SharedPrefsUtil.get(FILE_APP_INFO, key, defaultValue)
    }

    /**
     * These three switches default to false and live in app_cache, so they survive clearUserFile.
     */
    fun getDebugEnable(): Boolean {
        return SharedPrefsUtil.get(FILE_APP_INFO, "app_debug_enable", false)
    }

    fun setDebugEnable(enable: Boolean) {
        SharedPrefsUtil.put(FILE_APP_INFO, "app_debug_enable", enable)
    }

    fun getUseTestApi(): Boolean {
        return SharedPrefsUtil.get(FILE_APP_INFO, "app_use_test_api", false)
    }

    fun setUseTestApi(enable: Boolean) {
        SharedPrefsUtil.put(FILE_APP_INFO, "app_use_test_api", enable)
    }

    fun getShengKaEnable(): Boolean {
        return SharedPrefsUtil.get(FILE_APP_INFO, "app_shengka_enable", false)
    }

    fun setShengKaEnable(enable: Boolean) {
        SharedPrefsUtil.put(FILE_APP_INFO, "app_shengka_enable", enable)
    }

    /**
     * Holds one boolean per gift key in the gift file with a false default, so every key reads as
     * not unzipped until it is set.
     */
    fun setGiftUnzipped(key: String, unzipped: Boolean) {
        SharedPrefsUtil.put(FILE_GIFT, key, unzipped)
    }

    fun getGiftUnzipped(key: String): Boolean {
        return SharedPrefsUtil.get(FILE_GIFT, key, false)
    }

    fun setUA(ua: String) {
        SharedPrefsUtil.put(FILE_APP_INFO, "user_agent", ua)
    }

    fun getUA(): String {
        return SharedPrefsUtil.get(FILE_APP_INFO, "user_agent", "")
    }


    /**
     * When BaseApplication.canShowWatch() is false this returns 2 without reading storage, the
     * same value the stored default "2" gives. Otherwise the stored string is parsed, and a value
     * that is not a decimal integer makes toInt throw NumberFormatException.
     */
    fun getChildMode(): Int {
        //如果青少年模式没有开启
        if (!BaseApplication.canShowWatch()) {
            return 0x0000002
        }
        return getKeyValue(KEY_BOOT_CONFIG_CHILD_MODE, "2").toInt()
    }

    fun getChildModeWhiteList(): String {
        return getKeyValue(KEY_BOOT_CONFIG_CHILD_MODE_ROOM_WHITE_LIST, "")
    }

    fun getRedPacketRatio(): String? {
        return getKeyValue(KEY_BOOT_CONFIG_RED_PACKET_RATIO, "0")
    }

    fun getGroupRedPacketSwitch(): String? {
        return getKeyValue(KEY_BOOT_CONFIG_GROUP_RED_PACKET, "0")
    }

    fun getGroupRedPacketRatio(): String? {
        return getKeyValue(KEY_BOOT_CONFIG_GROUP_RED_PACKET_RATIO, "0")
    }

    /**
     * Like the other Int getters below, this parses the stored string with toInt: "1" gives 1, an
     * unset key gives 0, and a non-numeric string throws NumberFormatException.
     */
    fun getGroupRedPacketScreen(): Int {
        return getKeyValue(KEY_BOOT_CONFIG_GROUP_RED_PACKET_SCREEN, "0").toInt()
    }

    fun getVoiceGrade(): Int {
        return getKeyValue(KEY_BOOT_CONFIG_SOUND_GRADE, "0").toInt()
    }

    fun getFakerList(): Int {
        return getKeyValue(KEY_BOOT_CONFIG_FAKER_LIST, "0").toInt()
    }

    fun getChargeTip(): String {
        return getKeyValue(KEY_BOOT_CONFIG_CHARGE_TIP, "")
    }

    fun getChargeDownloadUrl(): String {
        return getKeyValue(KEY_BOOT_CONFIG_CHARGE_DOWNLOAD_URL, "")
    }

    fun getChargeSwitch(): Int {
        return getKeyValue(KEY_BOOT_CONFIG_CHARGE_SWITCH, "0").toInt()
    }

    fun getAllBreakEgg(): Int {
        return getKeyValue(KEY_BOOT_CONFIG_ALL_BREAKEGG, "0").toInt()
    }

    fun getAllHoney(): Int {
        return getKeyValue(KEY_BOOT_CONFIG_ALL_HONEY, "0").toInt()
    }

    fun getAllPlate(): Int {
        return getKeyValue(KEY_BOOT_CONFIG_ALL_PLATE, "0").toInt()
    }

    fun getAllGift(): Int {
        return getKeyValue(KEY_BOOT_CONFIG_ALL_GIFT, "0").toInt()
    }


    fun getOrderSwitch(): Int {
        return getKeyValue(KEY_BOOT_CONFIG_ORDER, "0").toInt()
    }

    /**
     * Unset limits read as 600 for the maximum and 50 for the minimum.
     */
    fun getOrderPriceMax(): Int {
        return getKeyValue(KEY_BOOT_CONFIG_ORDER_PRICE_MAX, "600").toInt()
    }

    fun getOrderPriceMin(): Int {
        return getKeyValue(KEY_BOOT_CONFIG_ORDER_PRICE_MIN, "50").toInt()
    }

    /**
     * Defaults to true, and showFirstLoginGiftSuccess stores false. removeShowFirstLoginGiftState,
     * called from setAccessToken with a blank token, removes the entry so the true default applies
     * again.
     */
    fun shouldShowFirstLoginGift(): Boolean {
        return SharedPrefsUtil.get(FILE_GIFT, KEY_FIRST_LOGIN_GIFT, true)
    }

    fun showFirstLoginGiftSuccess() {
        SharedPrefsUtil.put(FILE_GIFT, KEY_FIRST_LOGIN_GIFT, false)
    }

    private fun removeShowFirstLoginGiftState() {
        SharedPrefsUtil.remove(FILE_GIFT, KEY_FIRST_LOGIN_GIFT)
    }

    fun isShowAnimation(): Boolean {
        return SharedPrefsUtil.get(FILE_GIFT, KEY_IS_SHOW_ANIMATION, true)
    }

    fun setIsShowAnimation(isCan: Boolean) {
        SharedPrefsUtil.put(FILE_GIFT, KEY_IS_SHOW_ANIMATION, isCan)
    }

    fun saveSoftWareHeight(height:Int){
        SharedPrefsUtil.put(FILE_APP_INFO,KEY_SOFTWARE_HEIGHT,height)
    }

    fun getSoftWareHeight(): Int{
        return SharedPrefsUtil.get(FILE_APP_INFO,KEY_SOFTWARE_HEIGHT,0)
    }

    fun getHasShowLoveTeamRemind(): String {
        return SharedPrefsUtil.get(FILE_APP_INFO,KEY_REMIND_LOVE_TEAM_ID,"")
    }

    fun setHasShowLoveTeamRemind(hasShow: String) {
        SharedPrefsUtil.put(FILE_APP_INFO,KEY_REMIND_LOVE_TEAM_ID,hasShow)
    }
    /**
     * setHasShowEggNotify takes no argument and stores true; the flag reads false again after
     * user_cache is cleared.
     */
    fun hasShowEggNotify():Boolean{
        return SharedPrefsUtil.get(FILE_USER_INFO,KEY_HAS_SHOW_EGG_NOTIFY,false)
    }
    fun setHasShowEggNotify(){
        SharedPrefsUtil.put(FILE_USER_INFO,KEY_HAS_SHOW_EGG_NOTIFY,true)
    }


    fun getIsShowGlobalDanmakuRemind(): Boolean {
        return SharedPrefsUtil.get(FILE_APP_INFO,KEY_REMIND_GLOBAL_DANMAKU,false)
    }
    /**
     * Splits the stored list on commas and compares each piece as an Int with user.vehicle, so
     * "3,7" with vehicle 7 gives true. Pieces that are not numbers count as -1, and an unset value
     * "" splits into one empty piece, which also becomes -1. A null user gives false without
     * reading storage.
     */
    fun isExtremCar(user: SyUserBean?): Boolean {
        if (user != null) {
            val extrem = SharedPrefsUtil.get(FILE_APP_INFO, KEY_BOOT_EXTREAM_CAR, "")
            return extrem.split(",").any { (it.toIntOrNull() ?: -1) == user.vehicle }
        }
        return false
    }


    fun setIsShowGlobalDanmakuRemind(hasShow:Boolean) {
        SharedPrefsUtil.put(FILE_APP_INFO,KEY_REMIND_GLOBAL_DANMAKU,hasShow)
    }

    fun setUnreadSysMsg(hasUnread: Boolean) {
        SharedPrefsUtil.put(FILE_USER_INFO,KEY_HAS_UNREAD_SYSMSG,hasUnread)
    }

    fun hasUnreadSysMsg():Boolean{
        return SharedPrefsUtil.get(FILE_USER_INFO,KEY_HAS_UNREAD_SYSMSG,false)
    }


    /**
     * Kept in user_cache, so it is reset by clearUserFile.
     */
    fun hasShowFirstRechargeDialog():Boolean{
        return SharedPrefsUtil.get(FILE_USER_INFO,KEY_HAS_SHOWN_FIRST_RECHARGE_DIALOG,false)
    }
    fun setHasShownFirstRechargeDialog(hasShow:Boolean){
        SharedPrefsUtil.put(FILE_USER_INFO,KEY_HAS_SHOWN_FIRST_RECHARGE_DIALOG,hasShow)
    }

    /**
     * Defaults to true and is kept in setting_cache, separate from the first-login gift flag in
     * the gift file.
     */
    fun setShowLoginGift(value: Boolean) {
        SharedPrefsUtil.put(FILE_USER_SETTING, "show_login_gift", value)
    }

    fun getShowLoginGift(): Boolean {
        return SharedPrefsUtil.get(FILE_USER_SETTING, "show_login_gift", true)
    }

    /**
     * The room ID defaults to empty, while the auto-join switch below defaults to true.
     */
    fun setMainAutoJoinRoomID(channel: String) {
        SharedPrefsUtil.put(FILE_USER_SETTING, "main_auto_channel", channel)
    }

    fun getMainAutoJoinRoomID(): String {
        return SharedPrefsUtil.get(FILE_USER_SETTING, "main_auto_channel", "")
    }

    fun setMainUpdateAutoJoin(enable: Boolean) {
        SharedPrefsUtil.put(FILE_USER_SETTING, "main_update_auto_join", enable)
    }

    fun getMainUpdateAutoJoin(): Boolean {
        return SharedPrefsUtil.get(FILE_USER_SETTING, "main_update_auto_join", true)
    }

    /**
     * The setter and getter names differ, but both use the isolation_mode key with a false
     * default.
     */
    fun setIsolationMode(enable: Boolean) {
        SharedPrefsUtil.put(FILE_USER_SETTING, "isolation_mode", enable)
    }

    fun getIsolationEnable(): Boolean {
        return SharedPrefsUtil.get(FILE_USER_SETTING, "isolation_mode", false)
    }

    /**
     * Kept in app_cache, so it survives clearUserFile.
     */
    fun getDeviceID(): String {
        return SharedPrefsUtil.get(FILE_APP_INFO, "device_id", "")
    }

    fun setDeviceID(device: String) {
        SharedPrefsUtil.put(FILE_APP_INFO, "device_id", device)
    }

    /**
     * Stored in user_cache with a false default; setNewUserTaskFinished above forwards to the
     * setter here.
     */
    fun getNewUserTaskFinished():Boolean {
        return SharedPrefsUtil.get(FILE_USER_INFO,"new_user_task_finish",false)
    }

    fun setNEwUserTaskFinished(finish:Boolean){
        SharedPrefsUtil.put(FILE_USER_INFO,"new_user_task_finish",finish)
    }

    /**
     * This is where setHasClickedRedPack forwards; the flag defaults to false.
     */
    fun setClickedRedPack(click:Boolean){
        SharedPrefsUtil.put(FILE_USER_INFO,"has_clicked_red_pack",click)
    }
    fun hasClickRedPack():Boolean{
        return SharedPrefsUtil.get(FILE_USER_INFO,"has_clicked_red_pack",false)
    }
    /**
     * Play URLs share the channel file with channel_volume and channel_system_alert, so a key
     * equal to either of those names would write over that value.
     */
    fun savePlayUrl(key:String,url:String){
        SharedPrefsUtil.put(FILE_CHANNEL,key,url)
    }
    fun getPlayUrl(key:String):String{
        return SharedPrefsUtil.get(FILE_CHANNEL,key,"")
    }

}
