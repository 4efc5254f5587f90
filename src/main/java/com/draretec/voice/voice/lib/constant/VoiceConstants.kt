package com.draretec.voice.voice.lib.constant

/**
 * @desc 语音房模块的常量
 */
object VoiceConstants {
    // 排行榜页面要看的用户 id
    const val KEY_RANK_USER_ID = "rank_user_id"
}
