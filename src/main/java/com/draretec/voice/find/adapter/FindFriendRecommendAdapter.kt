/*
 * Binds one FindFriendBeanV2 to a recommend-list row: nickname, a "正在玩" status line, a rounded
 * avatar and a gender icon. convert only forwards to convertItem, which does all the binding.
 * BaseQuickAdapter calls it for each visible row. Views are recycled, so every visibility is set
 * on each bind and never left over from an earlier item.
 */
package com.draretec.voice.find.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.draretec.voice.baselib.util.DensityUtils
import com.draretec.voice.baselib.util.ImageLoader
import com.draretec.voice.find.R
import com.draretec.voice.find.bean.FindFriendBeanV2

class FindFriendRecommendAdapter(data: MutableList<FindFriendBeanV2>) :
        BaseQuickAdapter<FindFriendBeanV2, BaseViewHolder>(R.layout.item_find_friend_recommend, data) {

    override fun convert(helper: BaseViewHolder, item: FindFriendBeanV2) {
        convertItem(helper, item)
    }


    protected fun convertItem(helper: BaseViewHolder, item: FindFriendBeanV2) {

        // room_id 0 means the user is not in a room, so the status shows skill_name. Any other
        // room_id shows the fixed hall label instead, whatever skill_name holds.
        val playingText = if (item.room_id == 0) item.skill_name else "交友厅"

        // The status line is hidden only when room_id is 0 and skill_name is empty. For example,
        // room_id 0 with skill_name "" gives false, and setGone then hides it.
        val isShow = item.room_id != 0 || item.skill_name.isNotEmpty()

        // 昵称，状态
        with(helper) {
            setText(R.id.item_find_recommend_name, item.user.username)
                    .setText(R.id.item_find_recommend_play, "正在玩 $playingText")
                    .setGone(R.id.item_find_recommend_play, isShow)
        }

        // 头像
        ImageLoader.showRoomTag(
                item.user.avatar_imgurl,
                helper.getView(R.id.item_find_recommend_avatar),
                DensityUtils.dp2px(6f),
                R.drawable.iv_find_friend_recommend_default_head_photo
        )

        // 性别
        helper.setGone(R.id.item_find_recommend_gender, true)

        // The gender icon is first made visible so a recycled row hidden for an earlier item shows
        // again. Gender 1 loads the male drawable, 2 the female one, and any other value hides the
        // icon.
        when (item.user.gender) {
            1 -> ImageLoader.showLocalImg(
                    R.drawable.find_friend_recommend_male,
                    helper.getView(R.id.item_find_recommend_gender),
                    0,
                    R.drawable.find_friend_recommend_male)
            2 -> ImageLoader.showLocalImg(R.drawable.find_friend_recommend_female,
                    helper.getView(R.id.item_find_recommend_gender),
                    0,
                    R.drawable.find_friend_recommend_female)
            else -> helper.setGone(R.id.item_find_recommend_gender, false)
        }


    }
}
