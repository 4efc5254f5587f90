/*
 * Gathers in one object the text paths for routed activities, fragments and services across
 * feature modules. It also holds the keys for values passed along with them and small integer
 * codes for login states, create types and room types. Sender and receiver both read the same
 * constant, so each side uses the same string. Most members are const val and are inlined at
 * compile time. The three nested objects and the init array are ordinary properties read at run
 * time.
 */
package com.draretec.voice.baselib.constant

/**
 * As a Kotlin object it has one instance, and each const member compiles to a static field that
 * Java reads directly as ARouterConstants.NAME.
 */
object ARouterConstants {

    /**
     * Paths take the /group/name form. ARouter treats the first segment (voice here) as the route
     * group and loads that group's routes when one of them is first used. The target must register
     * under this exact string, letter case included.
     */
    const val VOICE_SEARCH_ACTIVITY = "/voice/SearchActivity"

    const val VOICE_NEED_LOGIN_INIT = "/voice/needlogin/init"//需要登陆初始化工作

    const val STREAMER_VIDEO_SERVICE = "/streamer/SyVideoServiceImpl"//视频贴摄

    const val VOICE_TWLEVE_HOUR_TOP = "/voice/TwelveHourTopFragment"

    const val APP_QUICK_LOGIN_ACTIVITY = "/login/quickLogin"

    const val APP_NORMAL_LOGIN_ACTIVITY = "/login/LoginActivity"

    const val APP_LOGIN_SERVICE = "/login/LoginService"

    const val APP_GIFT_INFO_LISTENER = "/app/GiftInfoListenerImpl"

    const val LOCATION_SELECT_ADDR_FRAGMENT = "/location/SelectAddressFragment"

    const val LOCATION_SERVICE = "/location/LocationServiceImpl"

    const val IDENTIFY_MAIN = "/identify/main"

    const val IDENTIFY_SCAN = "/identify/scan"

    const val WATCH_SELECT_FILM_PAGE_FRAGMENT = "/watch/SelectFilmPageFragment"

    const val WATCH_SELECT_FILM_FRAGMENT = "/watch/SelectFilmFragment"

    const val WATCH_PLAYING_LIST_FRAGMENT = "/watch/PlayingListFragment"

    const val FINGER_GAME_FRAGMENT = "/fingergame/FingerGameListFragment"

    const val FINGER_GAME_SERVICE = "/fingergame/FingerGameServiceImpl"

    const val FIND_FRIEND_LIST_FRAGMENT = "/findfriend/FindFriendListFragment"

    const val HDHZ_UTILS_SERVICE = "/hdhz/HdhzUtils"

    const val HDHZ_SERVICE = "/hdhz/HdhzService"

    const val GIFT_VEHICEL_SERVICE = "gift/vehicel"

    const val WATCH_SERVICE = "/watch/watch"

    /**
     * This is one of the three paths placed in MODULE_NEED_APP_INIT_LIST, together with
     * SHARE_APP_INIT and STATS_APP_INIT.
     */
    const val IM_APP_INIT = "/im/app"

    const val IM_MESSAGE_LIST_FRAGMENT = "/im/MessageListFragment"

    const val IM_CHAT_ROOM_MESSAGE_LIST_FRAGMENT = "/im/ChatRoomMessageListFragment"

    const val IM_SYSTEM_MESSAGE_ACTIVITY = "/im/SettingMessageActivity"

    const val IM_CHAT_ACTIVITY = "/im/ChatActivity"

    const val IM_MAIN_MESSAGE_FRAGMENT = "/im/MainMessageFragment"

    const val IM_ADDRESS_LIST_FRAGMENT = "/im/ImAddressListFragment"

    const val IM_CONCERN_LIST_FRAGMENT = "/im/ConcernListFragment"

    const val IM_PHOTO_VIEW_ACTIVITY = "/im/PhotoViewActivity"

    const val IM_PREVIEW_PHOTO_ACTIVITY = "/im/PreviewPhotoActivity"

    const val IM_CHAT_SDK_FRAGMENT = "/im/IMChatFragment"

    const val IM_CHAT_ROOM_CHAT_FRAGMENT = "/im/ChatRoomIMChatFragment"

    const val IM_RED_PACKET_FRAGMENT = "/im/IMRedPacketFragment"

    const val IM_SEND_MESSAGE_STATIC = "/im/SendMessageStatic"

    const val PAY_SY_TOPUP_FRAGMENT = "/pay/SyTopUpFragment"

    const val PAY_SY_TOPUP_FRAGMENT_HALF = "/pay/SyTopUpFragmentHalf"

    const val MINE_MINE_FRAGMENT = "/mine/MineFragment"

    const val MINE_SHINING_VALUES_ACTIVITY = "/mine/ShiningValuesActivity"

    const val MINE_INTEGRAL_RECHARGE_FRAGMENT = "/mine/MyWalletIntegralRechargeFragment"

    const val MINE_SETTINGSACTIVITY = "/mine/SettingsActivity"

    const val MINE_ABOUTACTIVITY = "/mine/AboutActivity"

    const val FLUTTER_FRAGMENT = "/flutter/FlutterFragment"

    const val MINE_UPLOADIdentityACTIVITY = "/mine/UploadIdentityActivity"

    const val MINE_InputIdentityACTIVITY = "/mine/InputIdentityActivity"

    const val MINE_WALLET_DETAIL_FRAGMENT = "/mine/WalletDetailFragment"

    const val MINE_WALLET_DETAIL_ACTIVITY = "/mine/WalletDetailActivity"

    const val MINE_EDIT_INFO_ACTIVITY = "/mine/EditInfoActivity"

    const val MINE_MY_WALLET_ACTIVITY = "/mine/MyWalletActivity"

    const val MINE_MYDRESS_PROP_ACTIVITY = "/mine/MyDressPropActivity"

    const val MINE_BAG_FRAGMENT = "/mine/MyBagFragment"

    const val MINE_MYDRESS_PROP_FRAGMENT = "/mine/MyDressPropFragment"

    const val MINE_DEBUG_FRAGMENT = "/mine/DebugFragment"

    const val MINE_LEVELACTIVITY = "/mine/LevelActivity"

    const val MINE_LEVELTAB = "/mine/LevelTabFragment"

    const val MINE_MY_FOLLOW_ACTIVITY = "/mine/MyFollowActivity"

    const val MINE_DAILY_TASK_ACTIVITY = "/mine/DailyTaskActivity"

    const val MINE_DAILYTASK_SERVICE = "/mine/DailyTaskManager"

    const val PUSH_PERSON_VOICE_WORD = "/push/IPushServiceImp"

    const val FIND_FIND_FRIEND_FRAGMENT = "/find/FindFriendFragment"

    const val FIND_PERSON_VOICE_WORD = "/find/PersonVoiceCardFragment"

    const val APP_MAIN_ACTIVITY = "/app/MainActivity"

    const val MINE_CREATE_MOMENT_FRAGMENT = "/mine/MomentCreateFragment"

    const val MINE_MOMENT_SQUARE_CONTAINER_FRAGMENT = "/mine/MomentSquareContainerFragment"

    const val MINE_MOMENT_MESSAGE_LIST_FRAGMENT = "/mine/MomentMessageFragment"

    const val MINE_TASK_CENTER_FRAGMENT = "/mine/TaskCenterFragment"

    /**
     * Both stats paths share one group. Only this one is listed in MODULE_NEED_APP_INIT_LIST.
     */
    const val STATS_APP_INIT = "/stats/app"

    const val STATS = "/stats/analytics"

    const val SHARE_APP_INIT = "/share/app"

    const val SHARE_SERVICE_IMP = "/share/ShareServiceImp"

    const val WS_LOGIN_CHANGE = "/ws/login"

    const val LBZ_GAME_INIT = "/game/load"

    const val FEEDBACK_INIT = "/feedback/load"

    const val MESSAGE_CENTER_INIT = "/messagecenter/update"

    const val FLOAT_WINDOW_INIT = "/floatwindow/init"

    const val MATE_MY_VOICE_ACTIVITY = "/mate/MateMyVoiceActivity"

    /**
     * This value has no leading slash, and neither do the BASE_WEB_*, KEY_* and LOGIN_FROM values
     * below, so none of them is in route path form. They read as keys for values handed over
     * alongside a route rather than as destinations.
     */
    const val INTENT_CODE = "code"

    const val BASE_WEB_Activity = "/base/SyWebActivity"

    const val STATS_UMENG_UTILS = "/anaylis/stats"

    const val JS_BRIDGE_WEB_FRAGMENT = "/jsbridge/SyWebJsFragment"

    const val BASE_WEB_URL = "base_web_url"

    const val BASE_WEB_TITLE = "base_web_title"

    const val BASE_WEB_ROOM_ID = "base_web_room_id"

    const val BASE_WEB_SHOW_TITLE_MAGIN = "base_web_show_title_magin"

    const val KEY_RED_PACK_RECORD = "key_red_pack_record"

    const val BASE_WEB_SHOW_CLOSE = "base_web_show_close"

    //跳转红包页
    const val KEY_PACK = "key_pack"

    /**
     * The array that follows is built from constants declared higher up. Because const values are
     * inlined, declaration order does not affect what the array holds.
     */
    const val LOGIN_FROM = "login_from"

    // 各个需要初始化的module.
    val MODULE_NEED_APP_INIT_LIST = arrayOf(
            IM_APP_INIT, SHARE_APP_INIT, STATS_APP_INIT
    )

    /**
     * Members here are plain val, not const. Each is a property read through a getter, which from
     * Java is ARouterConstants.LOGINPAGE.INSTANCE.getLOGIN_STATE_NORMAL(). They cannot be used
     * where a compile-time constant is required, such as an annotation argument.
     */
    object LOGINPAGE {
        val LOGIN_STATE_NORMAL = 0                 //直接登录
        val LOGIN_STATE_BINDPHONE = 1              //绑定手机号码
        val LOGIN_STATE_CHANGEPWD = 2              //修改密码（登录后)
        // The keys in this object are Strings while the three login states are Int. A value stored
        // under one of these keys must be read back with the matching type.
        val TO_LOGIN_INTENT_LOGIN_STATE = "state"
        val TO_LOGIN_INTENT_LOGIN_PHONE = "mobile"
        val TO_LOGIN_INTENT_LOGIN_ACCESS_TOKEN = "token"
        val TO_LOGIN_INTENT_LOGIN_RESET_TOKEN = "reset_token"
        val TO_LOGIN_INTENT_LOGIN_VENDOR = "vendor"
        val TO_LOGIN_INTENT_LOGIN_CODE = "vcode"
    }


    /**
     * This follows the same pattern as RoomType: one String key plus Int codes. The codes here are
     * 1 and 2.
     */
    object CreateType{
        val CREATE_TYPE = "create_type"
        //1联盟,2个人
        val CREATE_TYPE_UNION = 1
        val CREATE_TYPE_PERSON = 2
    }

    /**
     * The room codes are 1, 2 and 7, not a contiguous range. Code that branches on them must name
     * each value; a bounds check would wrongly accept 3 to 6.
     */
    object RoomType{
        val ROOM_TYPE = "room_type"
        //房间类型1：语音房间；2：视频房间；7：电影房间
        val ROOM_TYPE_FILM = 7
        val ROOM_TYPE_VIDEO = 2
        val ROOM_TYPE_VOICE = 1
    }

    /**
     * Because it sits in its own nested object, callers write
     * ARouterConstants.MineCharge.KEY_ROOM. Since it is not const, the value is read at run time.
     */
    object MineCharge{
        val KEY_ROOM = "key_room"
    }

    /**
     * This is declared after the nested objects but is still a direct member of ARouterConstants.
     * Its place in the file changes neither how it is accessed nor its value.
     */
    const val STREAMER_CONTROLLER_PLUS = "/streamer/SyVideoControllerPlusFragment"

    const val VIDEO_PLAY = "/video/play"

    const val VIDEO_ROOM_CLOSED_FRAGMENT = "/video/SyVideoRoomClosedFragment"

    const val VIDEO_ROOM_LEAVE_SHORT_TIME_FRAGMENT = "/video/SyVideoRoomLeaveShortTimeFragment"

    const val VIDEO_ROOM_LOVE_TEAM_CONTROLLER_FRAGMENT = "/video/SyVideoRoomLoveTeamControllerFragment"

    /**
     * All five order paths share the order group, so a service lookup and a fragment navigation in
     * this module resolve through the same group.
     */
    const val ORDER_ORDER_LIST_FRAGMENT = "/order/OrderListFragment"

    const val ORDER_ORDER_SERVICE_IMPL = "/order/OrderServiceImpl"

    const val ORDER_ORDER_SEND_FRAGMENT = "/order/OrderSendFragment"

    const val ORDER_ORDER_DEAL_DETAIL_FRAGMENT = "/order/OrderDealListFragment"

    const val ORDER_ORDER_DEAL_FRAGMENT = "/order/OrderDealFragment"

    const val VOICE_PERSON_VIDEO_ACYTIVITY = "/voice/PesonVideoActivity"

    const val VOICE_OPEN_ROOM = "/voice/openroom"

    const val VOICE_ACTIVITY = "/voice/VoiceActivity"

    const val VOICE_ROOMLIST_FRAGMENT = "/voice/ChatRoomFragment"

    const val VOICE_CHIPS_TABS_FRAGMENT = "/voice/ChipsTabsFragment"//菜单tab

    const val VOICE_CHAT_ROOM_BOSS_SEAT = "/voice/ChatRoomBossSeatFragment"//boss座位

    const val STREAMER_PERSON = "/streamer/VideoPersonActivity"

    const val VOICE_ROOMINFO = "/voice/RoomInfoActivity"

    const val VOICE_ROOMINFO_EDIT = "/voice/RoomInfoEditActivity"

    const val VOICE_ROOMINFO_MANAGE = "/voice/RoomInfoManageActivity"

    const val VOICE_MY_ROOM = "/voice/MyRoomFragment "

    const val VOICE_CREATE_ROOM = "/voice/CreateRoomFragment "

    const val VOICE_MY_ROOM_CREATE = "/voice/MyRoomCreateActivity"

    const val VOICE_ROOM_CREATE = "/voice/RoomCreateActivity"

    const val VOICE_RANK_LIST_ACTIVITY = "/voice/RankListActivity"

    const val VOICE_RANK_LIST_FRAGMENT = "/voice/RankListFragment"

    const val VOICE_RANK_FRAGMENT = "/voice/RankFragment"

    const val VOICE_RANK_DETAIL_FRAGMENT = "/voice/RankDetailFragment"

    const val VOICE_CHATROOM_MUSIC_ACTIVITY = "/voice/musicActivity"

    const val VOICE_CHATROOM = "/voice/chatRoom"

    const val VOICE_CHATROOM_ACTIVITY = "/voice/chatRoomActivity"

    const val VOICE_SELECT_BG_ACTIVITY = "/voice/RoomSelectBgActivity"

    /**
     * It ends in /init like VOICE_NEED_LOGIN_INIT and FLOAT_WINDOW_INIT but is not in
     * MODULE_NEED_APP_INIT_LIST. That array contains only the IM, share and stats init paths.
     */
    const val CHECK_VERSON_INIT = "/checkverson/init"

    const val VOICE_ROOMHOME_FRAGMENT = "/voice/RoomHomeFragment"

    const val VOICE_MY_VOICE_CARD = "/voice/MyVoiceCardFragment"

    const val VOICE_SOUND_WORD = "/voice/SoundWordFragment "

    const val VOICE_PERSON_GIFT_WALL_FRAGMENT = "/voice/PersonGiftWallFragment"

    /**
     * The person pages here and the other voice screens above all sit in the voice group. They are
     * resolved together with every other /voice/ path when that group is loaded.
     */
    const val VOICE_PERSON_HOME_FRAGMENT = "/voice/PersonHomeFragment"

    const val VOICE_EDIT_PERSON_HOME_ACYTIVITY = "/voice/EditPersonHomeActivity"


}
