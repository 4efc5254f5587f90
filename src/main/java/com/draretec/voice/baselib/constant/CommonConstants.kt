/*
 * Gathers the string keys, integer codes, page addresses and small enums that other code refers to
 * by name, in one object with nested groups for moments, comments, tasks and video compression.
 * Several nested objects and properties repeat an outer value under another name, so both names
 * always read the same string, and changing the source value changes every alias.
 */
package com.draretec.voice.baselib.constant

object CommonConstants {

    const val MiniAppFrom = "mp"

    const val PARAMS_MAINACTIVITY_FRAGMETN_INDEX = "params_mainactivity_fragmetn_index"
    //社区引导进入任务列表
    const val REQ_FROM_TASK_TO_ROOMLIST = 0x1 shl 8
    const val TASK_FRAGMENT_TYPE = "task_fragment_type"
    //任务列表容器(我的Tab或房间)
    const val TASK_LIST_CONTAINER = "task_list_container"

    /**
     * These are plain val rather than const, so Java callers reach them through getters instead of
     * inlined constants.
     */
    val  PERSON_KEY_USER_ID = "user_id"
    val  PERSON_HOME_FROM = "person_home_from"
    val  PERSON_KEY_VIDEO_URI = "video_uri"

    val TYPE_CONCERN_KEY = "type_concern_key"
    val TYPE_CONCERN_BY_VALUE = 0
    val TYPE_CONCERN_VALUE = 1
    val TYPE_ADDRESS_INDEX_KEY = "type_address_index_key"


    val URL_TOP_UP_AGREEMENT = "https://static.example/sy/w/recharge_agreement.html"

    val URL_TOP_UP_HELP = "https://static.example/sy/w/recharge_help.html"

    val URL_USER_AGREEMENT = "https://static.example/sy/w/user_agreement.html"

    val URL_COMMUNITY_NORMS = "https://static.example/sy/w/community_norms.html"

    val TYPE_SHOW_BACK_KEY = "type_show_back_key"
    val TYPE_LOGIN_GIFT = "type_hide_login_gift"
    val TYPE_SHOW_BACK_DRAWABLE_KEY = "type_show_back_drawable_key"

    /**
     * Holds the same string as PERSON_KEY_USER_ID under a camel-case name.
     */
    val personKeyUserId = PERSON_KEY_USER_ID

    /**
     * The intent keys under their other names; the values are the ones above.
     */
    object IntentKeys {
        val PERSON_KEY_USER_ID = CommonConstants.PERSON_KEY_USER_ID
        /**
         * Both names give the user id key, so extras written under one name are found under the
         * other.
         */
        val KEY_USER_ID = CommonConstants.PERSON_KEY_USER_ID
        val KEY_BACK_DRAWABLE_RES = CommonConstants.TYPE_SHOW_BACK_DRAWABLE_KEY
    }

    //视频压缩异常
    object VideoCompressException {
        //过滤失败
        const val APIEXCEPTION_CODE_MOMENT_CREATE_FILTER_FAIL = 0xFFF4
        //转码失败
        const val APIEXCEPTION_CODE_MOMENT_CREATE_COMPRESS_FAIL = 0xFFF1
        /**
         * Four distinct codes, 0xFFF1 to 0xFFF4; a new code must not reuse any of them.
         */
        const val APIEXCEPTION_CODE_MOMENT_CREATE_COMPRESS_TOO_BIG = 0xFFF2
        //用户取消转码
        const val APIEXCEPTION_CODE_MOMENT_CREATE_COMPRESS_USERCANCEL = 0xFFF3

        /**
         * The codes under their getter names.
         */
        fun getAPIEXCEPTION_CODE_MOMENT_CREATE_FILTER_FAIL() = APIEXCEPTION_CODE_MOMENT_CREATE_FILTER_FAIL

        /**
         * Each getter returns its const unchanged, so callers can use either a method call or the
         * constant.
         */
        fun getAPIEXCEPTION_CODE_MOMENT_CREATE_COMPRESS_FAIL() = APIEXCEPTION_CODE_MOMENT_CREATE_COMPRESS_FAIL

        fun getAPIEXCEPTION_CODE_MOMENT_CREATE_COMPRESS_TOO_BIG() = APIEXCEPTION_CODE_MOMENT_CREATE_COMPRESS_TOO_BIG

        fun getAPIEXCEPTION_CODE_MOMENT_CREATE_COMPRESS_USERCANCEL() = APIEXCEPTION_CODE_MOMENT_CREATE_COMPRESS_USERCANCEL
    }

    const val SEX_MALE = "male"
    const val SEX_FEMALE = "female"

    object MomentType {
        val MOMENT_FROM = "moment_from"
        val MOMENT_USER_ID = "moment_user_id"
        val MOMENT_FROM_SQUARE = "moment_square"//广场
        val MOMENT_FROM_CONCERN = "moment_concern"//关注
        val MOMENT_FROM_PERSON = "moment_person"//他人主页
    }

    /**
     * MomentType under another name, with the same values.
     */
    object Moment {
        /**
         * Only three of MomentType's five values are repeated here; MOMENT_USER_ID and
         * MOMENT_FROM_PERSON are reachable only through MomentType.
         */
        val MOMENT_FROM = MomentType.MOMENT_FROM
        val MOMENT_FROM_SQUARE = MomentType.MOMENT_FROM_SQUARE
        val MOMENT_FROM_CONCERN = MomentType.MOMENT_FROM_CONCERN
    }

    /**
     * action holds a lowercase string separate from the constant's name, so renaming a constant
     * does not change its string.
     */
    enum class PraiseAction(val action: String) {
        LIKE("like"),
        DISLIKE("dislike")
    }

    enum class CommentAction(val action: String) {
        ADD("add"),
        DEL("del")
    }

    object CommentType {
        val COMMENT_TYPE_REPLY = 0
        val COMMENT_TYPE_SINGLE = 1
    }

    object TaskType {
        /**
         * TaskType and TaskContainer both use 0 and 1, so an int alone does not show which group
         * it belongs to.
         */
        const val  TASK_TYPE_DAILY = 0
        const val  TASK_TYPE_NEWUSER = 1
    }

    object TaskContainer {
        const val TASK_CONTAINER_MINE = 0
        const val TASK_CONTAINER_ROOM = 1
    }
}
