/*
 * Binds each SyUserBean to an item_moment_like row showing the name, a circular avatar with a
 * default head image, gender and age, level, an ID, and an in-room entry for streamers. The ID is
 * either the plain userid or the bestid drawn in a BestIDView. Rows are recycled, so every
 * conditional branch sets the visibility and width of both alternatives. Taps on the in-room entry
 * go through the base adapter's child-click mechanism, so the hosting screen handles them.
 */
package com.draretec.voice.mine.adapter

import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.draretec.voice.baselib.bean.SyUserBean
import com.draretec.voice.baselib.util.DensityUtils
import com.draretec.voice.baselib.util.ImageLoader
import com.draretec.voice.baselib.widget.BestIDView
import com.draretec.voice.baselib.widget.GenderAgeView
import com.draretec.voice.baselib.widget.SyVipLevelView
import com.draretec.voice.mine.R

/**
 * 用户列表适配器
 */
open class MomentLikeAdapter(data: List<SyUserBean>)
    : BaseQuickAdapter<SyUserBean, BaseViewHolder>(R.layout.item_moment_like, data) {

    /**
     * 绑定数据
     */
    override fun convert(helper: BaseViewHolder, item: SyUserBean) {
        helper.setText(R.id.im_name, item.username)
        ImageLoader.showCircleImg(item.avatar_imgurl, helper.getView(R.id.avatar),
                R.drawable.sy_drawable_default_head_photo)
        // A bestid of 0 means there is none, so userid 12345 with bestid 0 shows "12345", while
        // bestid 888 would show "888".
        helper.setText(R.id.im_id_content, "${if (item.bestid == 0) item.userid else item.bestid}")
        // setGone(id, false) hides a view with GONE, so a non-zero bestid hides the plain ID and
        // its tag and shows the BestIDView instead.
        if (item.bestid != 0) {
            helper.setGone(R.id.im_id_content, false)
            helper.setGone(R.id.im_id_tag, false)
            helper.setGone(R.id.im_best_id, true)
            helper.getView<BestIDView>(R.id.im_best_id).setBestId(item.bestid.toString())
        }else{
            helper.setGone(R.id.im_id_content, true)
            helper.setGone(R.id.im_id_tag, true)
            helper.setGone(R.id.im_best_id, false)
            helper.setText(R.id.im_id_content, "${if (item.bestid == 0) item.userid else item.bestid}")
        }
        helper.getView<GenderAgeView>(R.id.im_ll_gender_age_layout)?.setGenderAge(item.gender,item.age)
        //根据用户等级显示图标
        helper.getView<SyVipLevelView>(R.id.im_ll_viplevel_layout)?.setLevel(item.level)
        //主播且在房间中（streamer_roomid > 0）时显示“在房间”入口
        if (item.is_streamer == 1 && item.streamer_roomid > 0) {
            helper.setGone(R.id.im_ll_online_in_room, true)
            // 启用限制最大宽度
            helper.getView<TextView>(R.id.im_name).maxWidth = DensityUtils.dp2px(100)
        } else {
            // Both widths must be set, since a recycled row may still carry the 100dp cap left by
            // a streamer row.
            helper.setGone(R.id.im_ll_online_in_room, false)
            helper.getView<TextView>(R.id.im_name).maxWidth = DensityUtils.dp2px(200)
        }
        helper.addOnClickListener(R.id.im_ll_online_in_room)

    }
}
