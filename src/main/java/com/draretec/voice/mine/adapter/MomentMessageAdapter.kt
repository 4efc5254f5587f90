/*
 * Renders one message row per MomentMsgBean. The user's name, avatar, gender, age and level come
 * from userinfo_comment, and age and level fall back to 0 when it is null. The type string picks
 * the middle line: "1" shows the comment text and "2" shows a fixed liked-your-moment text with a
 * heart, and both show an unread badge from interact_count. A preview of the related moment
 * follows, chosen in the order first picture, video cover, plain text. Taps on the whole row are
 * delivered through the base adapter's child-click listener.
 */
package com.draretec.voice.mine.adapter

import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.draretec.voice.baselib.util.DensityUtils
import com.draretec.voice.baselib.util.ImageLoader
import com.draretec.voice.baselib.widget.GenderAgeView
import com.draretec.voice.baselib.widget.SyVipLevelView
import com.draretec.voice.mine.R
import com.draretec.voice.mine.bean.MomentMsgBean

/**
 * 消息列表 通用适配器
 */
class MomentMessageAdapter(data: List<MomentMsgBean>)
    : BaseQuickAdapter<MomentMsgBean, BaseViewHolder>(R.layout.mine_item_message_moment, data) {


    /**
     * 绑定数据
     */
    override fun convert(helper: BaseViewHolder, item: MomentMsgBean) {
        //user info
        helper.setText(R.id.name, item.userinfo_comment?.username)
                .addOnClickListener(R.id.item_message_moment)
        helper.getView<GenderAgeView>(R.id.im_ll_gender_age_layout)?.setGenderAge(item.userinfo_comment?.gender
                ,item.userinfo_comment?.age?:0)
        //根据用户等级显示图标
        helper.getView<SyVipLevelView>(R.id.im_ll_viplevel_layout)?.setLevel(item.userinfo_comment?.level?:0)
        ImageLoader.showCircleImg(item.userinfo_comment?.avatar_imgurl,
                helper.getView(R.id.avatar), R.drawable.sy_drawable_default_head_photo)
        //更新时间和未读数
        if (item.type == "1") {//评论
            // Type "1" is a comment, so the reply line shows comment_content, capped at 196dp.
            helper.setText(R.id.moment_msg_reply, item.comment_content)
            //修改Content长度
            helper.getView<TextView>(R.id.moment_msg_reply).setMaxWidth(DensityUtils.dp2pxFloat(196f).toInt())
            //隐藏heart view
            helper.setVisible(R.id.heart, false)
            // The badge shows the count, so 3 unread gives "3". At 0, setVisible(false) makes it
            // INVISIBLE, which keeps its space in the row.
            if (item.interact_count > 0) {
                helper.setVisible(R.id.moment_msg_unread, true)
                helper.setText(R.id.moment_msg_unread, item.interact_count.toString())
            } else {
                helper.setVisible(R.id.moment_msg_unread, false)
            }
        } else if (item.type == "2") {//赞
            // For type "2", the fixed text, the 180dp cap and the heart are applied only when
            // userinfo_comment is present. The cap is narrower than the comment case's 196dp,
            // where the heart stays hidden.
            if (item.userinfo_comment != null) {
                helper.setText(R.id.moment_msg_reply, "赞了你的动态")
                //修改Content长度
                helper.getView<TextView>(R.id.moment_msg_reply).setMaxWidth(DensityUtils.dp2pxFloat(180f).toInt())
                //显示heart view
                helper.setVisible(R.id.heart, true)
            }
            if (item.interact_count > 0) {
                helper.setVisible(R.id.moment_msg_unread, true)
                helper.setText(R.id.moment_msg_unread, item.interact_count.toString())
            } else {
                helper.setVisible(R.id.moment_msg_unread, false)
            }
        }
        // Types other than "1" and "2" reach this line without touching the reply line, heart or
        // badge.
        helper.setText(R.id.moment_msg_time, item.interact_time)
        //动态预览
        if (!item.moment?.pic_1.isNullOrEmpty()) {
            //图片
            helper.setVisible(R.id.media_type, true)
            // pic_1 takes priority, so when both pic_1 and video_cover are set, the image branch
            // wins and media_type shows the image marker.
            helper.setImageResource(R.id.media_type, R.drawable.moment_media_img)
            helper.setVisible(R.id.moment_img_first, true)
            helper.setVisible(R.id.moment_msg_content, false)
            ImageLoader.loadImg(item.moment?.pic_1, helper.getView(R.id.moment_img_first))
            ImageLoader.showRoomTag(item.moment?.pic_1,helper.getView(R.id.moment_img_first),10,centerCrop = true)
        } else if (!item.moment?.video_cover.isNullOrEmpty()) {
            // 视频
            helper.setVisible(R.id.media_type, true)
            helper.setImageResource(R.id.media_type, R.drawable.moment_media_video)
            helper.setVisible(R.id.moment_img_first, true)
            helper.setVisible(R.id.moment_msg_content, false)
            ImageLoader.showRoomTag(item.moment?.video_cover,helper.getView(R.id.moment_img_first),10,centerCrop = true)
        } else {
            //文本动态
            helper.setVisible(R.id.media_type, false)
            helper.setVisible(R.id.moment_img_first, false)
            helper.setVisible(R.id.moment_msg_content, true)
            helper.setText(R.id.moment_msg_content, item.moment?.content)
        }
    }

}
