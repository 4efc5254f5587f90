/*
 * Binds each moment in a feed list to its row: avatar, name, text, one media area, gender and age,
 * location, time, counters and header icons. The media area is chosen in a fixed order. A
 * non-empty video shows its cover; otherwise a non-empty voice shows the audio bar; otherwise the
 * nine-grid of images shows. The other two areas are hidden. Taps on video and audio go to
 * VideoClickListener and AudioClickListener, which call back through this adapter, while header
 * and footer buttons are registered as child clicks.
 */
package com.draretec.voice.common.widget

import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.draretec.voice.baselib.bean.PlayingVoiceDisappered
import com.draretec.voice.baselib.bean.SyMomentBean
import com.draretec.voice.baselib.constant.CommonConstants
import com.draretec.voice.baselib.provider.SpManager
import com.draretec.voice.baselib.util.AppUtil
import com.draretec.voice.baselib.util.DensityUtils
import com.draretec.voice.baselib.util.ImageLoader
import com.draretec.voice.baselib.widget.GenderAgeView
import com.draretec.voice.common.R
import com.draretec.voice.common.ui.OnMomentClickListener
import com.draretec.voice.common.ui.SyNineGridView
import com.vanniktech.emoji.EmojiTextView

import org.greenrobot.eventbus.EventBus

/**
 * from is matched in convert only against three MomentType values; any other value leaves the more
 * and concern icons as a recycled row last set them.
 */
class SyMomentAdapter(
    data: MutableList<SyMomentBean>,
    val onActivitiesClickListener: OnMomentClickListener? = null,
    val from: String = CommonConstants.MomentType.MOMENT_FROM_SQUARE
) : BaseQuickAdapter<SyMomentBean, BaseViewHolder>(R.layout.common_item_moment_adapter_layout, data) {

    /**
     * Rows are recycled, so each view whose visibility depends on the bean is set in every branch;
     * a null bean returns before anything is touched, leaving the row's old contents.
     */
    protected override fun convert(helper: BaseViewHolder, bean: SyMomentBean?) {
        if (bean == null) return
        bean?.build()
        //头像
        ImageLoader.showCircleImg(bean?.currentUser?.avatar_imgurl, helper.getView<ImageView>(R.id.img_avatar))
        //显示昵称
        helper.setText(R.id.txt_user_name, bean?.currentUser?.username)

        //显示文本内容
        val txtContent = helper.getView<EmojiTextView>(R.id.txt_content)
        // Empty content hides the text view instead of leaving a blank line; position below
        // follows the same rule.
        if (bean.content.length > 0) {
            txtContent.visibility = View.VISIBLE
            txtContent.setText(bean!!.content)
        } else {
            txtContent.visibility = View.GONE
        }

        val nineGridView = helper.getView<SyNineGridView>(R.id.nine_grid_view)
        val videoCover = helper.getView<RelativeLayout>(R.id.video_cover)
        val audioContainer = helper.getView<RelativeLayout>(R.id.audio_container)

        //视频
        if (bean?.video?.length ?: 0 > 0) {
            videoCover.visibility = View.VISIBLE
            audioContainer.visibility = View.GONE
            nineGridView.visibility = View.GONE
            // cover封面
            val videoCoverUrl = if ((bean?.video_cover?.length ?: 0 > 0)) bean?.video_cover else bean?.video
            ImageLoader.showRoomTag(videoCoverUrl,
                videoCover.findViewById<ImageView>(R.id.video_cover_img), 10, centerCrop = true)
            bean.video?.let { videoCover.setOnClickListener(VideoClickListener(it, videoCover,bean, this, helper)) }
        } else if (bean.voice?.isNotEmpty()?:false) {
            bean.voice?.let {
                videoCover.visibility = View.GONE
                // A non-null tag on the reused container makes this post PlayingVoiceDisappered on
                // the default EventBus before the row is bound to a new voice.
                if (audioContainer.tag != null) {
                    EventBus.getDefault().post(PlayingVoiceDisappered())
                }
                audioContainer.visibility = View.VISIBLE
                nineGridView.visibility = View.GONE
                audioContainer.setOnClickListener(
                    AudioClickListener(it,videoCover ,audioContainer, nineGridView, bean, this, helper)
                )
                // voice_dur is parsed as an integer and multiplied by 10, so "6" gives 60, while
                // null or non-numeric text gives 0; the same value is stored as the time view's
                // tag.
                var voiceTime = (bean.voice_dur?.toIntOrNull() ?: 0) * 10
                // 时间
                helper.setText(R.id.moment_audio_time, AppUtil.formatVoiceTime(voiceTime))
                helper.setTag(R.id.moment_audio_time, voiceTime)
                // Each bind of an audio row resets the controller to the play drawable.
                helper.setBackgroundRes(R.id.moment_audio_controller, R.drawable.moment_audio_play)
            }

        } else {
            videoCover.visibility = View.GONE
            audioContainer.visibility = View.GONE
            nineGridView.visibility = View.VISIBLE
            //图片
            nineGridView.setOnImageClickListener(onActivitiesClickListener)
            nineGridView.setSingleImageSize(
                    DensityUtils.dp2px(180f),
                    DensityUtils.dp2px(180f)
            )
            // A new NineGridImageAdapter is set on every bind; the grid is then hidden only for an
            // empty images list, while a null list leaves it visible.
            nineGridView.setAdapter(NineGridImageAdapter(nineGridView.context, bean.images))
            if (bean.images == null) {
                nineGridView.visibility = View.VISIBLE
            } else {
                if ((bean?.images?.isEmpty()) ?: false) {
                    nineGridView.visibility = View.GONE
                } else {
                    nineGridView.visibility = View.VISIBLE
                }
            }

        }

        //性别和年龄显示
        helper.getView<GenderAgeView>(R.id.gender_view).setContent(
                bean?.currentUser?.gender,
                bean?.currentUser?.age ?:0
        )

        //位置信息
        val txtLocation = helper.getView<TextView>(R.id.txt_location)
        if (bean.position.length > 0) {
            txtLocation.visibility = View.VISIBLE
            txtLocation.setText(bean!!.position)
        } else {
            txtLocation.visibility = View.GONE
        }

        //发布时间
        helper.setText(R.id.txt_publish_time, bean?.create_time)

        //赞
        helper.setText(R.id.tv_praise_number, "0")
        helper.setText(R.id.tv_comment_number, "0")

        var iv_praise_img = helper.getView<ImageView>(R.id.iv_praise_img)
        var praiseNumber = helper.getView<TextView>(R.id.tv_praise_number)
        val commentImg = helper.getView<ImageView>(R.id.iv_comment_img)
        val commentNumber = helper.getView<TextView>(R.id.tv_comment_number)

        //是否赞过
        if (bean.like) {
            iv_praise_img.setBackgroundResource(R.drawable.common_include_item_moment_comments_praised)
        } else {
            iv_praise_img.setBackgroundResource(R.drawable.common_include_item_moment_comments_praise)
        }

        //设置赞和评论的数据
        val position = helper.layoutPosition
        praiseNumber.text = "${bean.like_quantity}"
        commentNumber.text = "${bean.comment_quantity}"
        // The live icon shows when streamer_roomid is non-zero; null counts as 0.
        helper.setVisible(R.id.iv_living_icon, (bean?.streamer_roomid ?: 0) != 0)
        val concernView = helper.getView<View>(R.id.iv_concern_icon)
        val moreIconView = helper.getView<RelativeLayout>(R.id.iv_more_icon)
        when(from){
            // On the square, the more icon appears only on the current user's own moments, and the
            // concern icon appears only on other users' moments that are not yet followed.
            CommonConstants.MomentType.MOMENT_FROM_SQUARE -> {
                moreIconView.visibility = View.GONE

                if(bean?.currentUser?.userid == SpManager.getCurrentUserInfo()?.userid ){
                    //是自己
                    moreIconView.visibility = View.VISIBLE
                    concernView.visibility = View.GONE
                } else {
                    //不是自己
                    if(bean?.currentUser?.isConcern ?: false){
                        concernView.visibility = View.GONE
                    } else {
                        //未关注
                        concernView.visibility = View.VISIBLE
                    }
                }
            }
            CommonConstants.MomentType.MOMENT_FROM_CONCERN ->{
                moreIconView.visibility = View.GONE
                concernView.visibility = View.GONE
            }
            CommonConstants.MomentType.MOMENT_FROM_PERSON ->{
                moreIconView.visibility = View.VISIBLE
                concernView.visibility = View.GONE
            }
        }

        // The button is hidden on the current user's own moments; when both ids are null they
        // compare equal, so it is hidden then too.
        helper.setVisible(R.id.btn_say_hello, bean?.currentUser?.userid != SpManager.getCurrentUserInfo()?.userid)

        // Registers these ids so taps reach the adapter's item-child click listener, which tells
        // them apart by view id.
        helper.addOnClickListener(R.id.iv_concern_icon)
        helper.addOnClickListener(R.id.iv_more_icon)
        helper.addOnClickListener(R.id.iv_living_icon)
        helper.addOnClickListener(R.id.ll_comment_root)
        helper.addOnClickListener(R.id.btn_say_hello)
        helper.addOnClickListener(R.id.ll_praise_root)
        helper.addOnClickListener(R.id.img_avatar)//点击头像事件
    }
}
