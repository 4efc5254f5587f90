/*
 * Binds FindFriendBeanV2 items to the main find-friend rows and keeps per-row UI state in step
 * with outside events. convertItem fills text, age and gender, and the avatar, and registers the
 * hello, follow and wave buttons as child click targets. updateConcern and the voice methods are
 * called from outside. They turn data indexes into adapter positions by adding the header count,
 * then refresh or animate that row. mLastVoicePosition links startPlayingVoice and
 * stopPlayingVoice.
 */
package com.draretec.voice.find.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.draretec.voice.baselib.util.ImageLoader
import com.draretec.voice.baselib.util.LogUtils
import com.draretec.voice.baselib.widget.GenderAgeView
import com.draretec.voice.baselib.widget.WaveLayout
import com.draretec.voice.find.R
import com.draretec.voice.find.bean.FindFriendBeanV2

class FindFriendV2Adapter(data: MutableList<FindFriendBeanV2>) :
    BaseQuickAdapter<FindFriendBeanV2, BaseViewHolder>(R.layout.item_find_friend_v2, data) {

    override fun convert(helper: BaseViewHolder, item: FindFriendBeanV2) {
        convertItem(helper, item)
    }

    /**
     * Adapter position of the row whose wave is animating, header offset included. -1 until a
     * voice has first been matched.
     */
    private var mLastVoicePosition = -1

    protected fun convertItem(helper: BaseViewHolder, item: FindFriendBeanV2) {

        val playingText = if (item.room_id == 0) item.skill_name else "交友厅"

        // This is false only when there is no room and skill_name is empty, the same rule as the
        // recommend row.
        val isShow = if (item.room_id != 0 || item.skill_name.isNotEmpty()) true else false

        // For example, location "X", distance 1.2 and unit "km" give "X 1.2km".
        val address = "${item.location} ${item.distance}${item.distance_unit}"

        // 昵称，个性签名，位置，状态
        with(helper) {
            // The follow button shows only while is_concern is false. The voice icon shows only
            // when voice_url is non-empty. Taps on the three registered ids reach the adapter's
            // child-click listener, not the row click.
            setText(R.id.item_find_friend_v2_tv_name, item.user.username)
                .setText(R.id.item_find_friend_v2_tv_remark, item.user.signature)
                .setText(R.id.item_find_friend_v2_tv_playing, "正在玩 $playingText")
                .setText(R.id.item_find_friend_v2_tv_location, address)
                .setGone(R.id.item_find_friend_v2_tv_playing, isShow)
                .setGone(R.id.item_find_friend_v2_tv_follow, !item.is_concern)
                .setGone(R.id.item_find_friend_v2_iv_voice, item.user.voice_url.isNotEmpty())
                .addOnClickListener(R.id.item_find_friend_v2_iv_hello)
                .addOnClickListener(R.id.item_find_friend_v2_tv_follow)
                .addOnClickListener(R.id.item_find_friend_v2_iv_wave)
        }

        // 年龄性别
        helper.getView<GenderAgeView>(R.id.item_find_friend_v2_genderage)
            .setGenderAndAge(item.user.gender, item.user.age)

        // 头像
        ImageLoader.showCircleImg(
            item.user.avatar_imgurl,
            helper.getView(R.id.item_find_friend_v2_iv_icon)
        )
    }

    /**
     * 更新关注
     */
    fun updateConcern(uid: Int, isConcern: Boolean) {
        // Header views take the first adapter positions, so data index i is drawn at position i +
        // count.
        val count = headerLayout?.childCount ?: 0

        // Every item with a matching userid is updated and refreshed, not just the first one.
        data.forEachIndexed { index, find ->
            if (find.user.userid == uid) {
                find.is_concern = isConcern
                notifyItemChanged(index + count)
            }
        }
    }

    /**
     * 开始播放语音
     */
    fun startPlayingVoice(voice: String) {
        // Exceptions from view lookup or casting are logged and swallowed, so a failed animation
        // never reaches the caller.
        try {
            val count = headerLayout?.childCount ?: 0
            // The previous row's wave is stopped before a new row is chosen, so at most one row is
            // left waving by this method.
            if (mLastVoicePosition != -1) {
                (getViewByPosition(
                    mLastVoicePosition,
                    R.id.item_find_friend_v2_iv_wave
                ) as? WaveLayout)?.stopWave()

            }

            // The scan does not stop early, so when several items share the URL the last one wins.
            data.forEachIndexed { index, find ->
                if (find.user.voice_url == voice) {
                    mLastVoicePosition = index + count
                }
            }

            // Views are looked up by adapter position. A row that is off screen may give no
            // WaveLayout, and the safe cast then skips it.
            if (mLastVoicePosition != -1) {
                (getViewByPosition(
                    mLastVoicePosition,
                    R.id.item_find_friend_v2_iv_wave
                ) as? WaveLayout)?.setWaving(true)
            }
        } catch (e: Exception) {
            LogUtils.e(e)
        }
    }

    /**
     * 播完语音
     */
    fun stopPlayingVoice() {
        try {
            // mLastVoicePosition is left unchanged here. The next startPlayingVoice stops that
            // same row again before picking a new one.
            if (mLastVoicePosition != -1) {
                (getViewByPosition(
                    mLastVoicePosition,
                    R.id.item_find_friend_v2_iv_wave
                ) as? WaveLayout)?.stopWave()
            }
        } catch (e: Exception) {
            LogUtils.e(e)
        }
    }


}
